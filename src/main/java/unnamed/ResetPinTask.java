/*
 * Resets a device's pin to 0000 in the background and reports the outcome as a PinResult. It reads
 * the current pin first. It then sends CLEAR_PIN, posting a failure toast if that returns false
 * but carrying on, sends SET_PIN with 0000 and reads the device state. A pin_status of "ok" gives
 * success with that state. Otherwise it restores the old pin, sends UNLOCK and returns failure
 * with the same state.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.HashMap;
import java.util.Map;

public final class ResetPinTask extends ServerTask {
    private String deviceId;
    private Context context;

    @Override
    protected final Object runInBackground() {
        // The pin is read before clearing so it can be set again if the reset fails.
        String pin = this.session.getDeviceRepository().findDevice(this.connection.getToken(), this.deviceId).getPin();
        if (!this.session.getDeviceRepository().invokeAction(this.connection.getToken(), this.deviceId, ActionType.CLEAR_PIN, new HashMap())) {
            // The task runs in the background, so the toast is posted to the main looper's thread.
            new Handler(Looper.getMainLooper()).post(new ClearPinFailedToast(this.context));
        }
        HashMap hashMap = new HashMap();
        hashMap.put("pin", "0000");
        this.session.getDeviceRepository().invokeAction(this.connection.getToken(), this.deviceId, ActionType.SET_PIN, hashMap);
        Map<String, String> status = this.session.getDeviceRepository().getDeviceState(this.connection.getToken(), this.deviceId);
        if (status.containsKey("pin_status") && status.get("pin_status").equals("ok")) {
            return new PinResult(true, status);
        }
        // The reset failed: restore the previous pin and unlock the device again.
        HashMap hashMap2 = new HashMap();
        hashMap2.put("pin", pin);
        this.session.getDeviceRepository().invokeAction(this.connection.getToken(), this.deviceId, ActionType.SET_PIN, hashMap2);
        this.session.getDeviceRepository().invokeAction(this.connection.getToken(), this.deviceId, ActionType.UNLOCK, new HashMap());
        return new PinResult(false, status);
    }

    public ResetPinTask(FutureCallback<PinResult> futureCallback, Connector connector, Account account, Context context, String str) {
        super(futureCallback, connector, account, context);
        this.deviceId = str;
        this.context = context;
    }
}
