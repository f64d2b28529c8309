/*
 * Sets a device PIN by sending SET_PIN with the new value. It then reads the device state to check
 * whether the change was accepted and reports both in a PinResult.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.HashMap;
import java.util.Map;

public final class SetPinTask extends ServerTask {
    private String pin;
    private String deviceId;

    public SetPinTask(FutureCallback<PinResult> futureCallback, Connector navigationContext,
                      Account sessionHolder, Context context, String deviceId, String pin) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
        this.pin = pin;
    }

    @Override
    protected final Object runInBackground() {
        HashMap hashMap = new HashMap();
        hashMap.put("pin", this.pin);
        session.getDeviceRepository().invokeAction(this.connection.getSession(), this.deviceId, ActionType.SET_PIN, hashMap);
        Map state = session.getDeviceRepository().getDeviceState(this.connection.getSession(), this.deviceId);
        // The result is valid only when pin_status is present and equals "ok". A missing key or
        // any other value gives false, and the state map is returned in both cases.
        return (!state.containsKey("pin_status") || !state.get("pin_status").equals("ok")) ? new PinResult(Boolean.valueOf(false), state) : new PinResult(Boolean.valueOf(true), state);
    }
}
