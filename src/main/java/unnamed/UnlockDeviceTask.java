/*
 * Changes a device's PIN and, if the change is not confirmed, puts the old PIN back. The current
 * PIN is read before the change so it can be restored later. Success needs two things: changePin
 * must return true, and the state read afterwards must have a pin_status of "ok".
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class UnlockDeviceTask extends ServerTask {
    private String deviceId;
    private String newPin;

    public UnlockDeviceTask(FutureCallback<PinResult> futureCallback, Connector navigationContext,
                            Account sessionHolder, Context context, String deviceId, String newPin) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
        this.newPin = newPin;
    }

    @Override
    protected final Object runInBackground() {
        // This is read before changePin because it is the only copy of the old PIN kept for the
        // rollback below.
        String pin = session.getDeviceRepository().findDevice(this.connection.getSession(), this.deviceId).getPin();
        List linkedList = new LinkedList();
        // changePin takes a list of devices. Here the list holds one Device, made from the id and
        // the new PIN.
        linkedList.add(Device.getFakeDevice(this.deviceId, this.newPin));
        boolean applied = session.getDeviceRepository().changePin(this.newPin, linkedList, this.connection.getSession());
        Map state = session.getDeviceRepository().getDeviceState(this.connection.getSession(), this.deviceId);
        if (applied && state.containsKey("pin_status") && state.get("pin_status").equals("ok")) {
            return new PinResult(Boolean.valueOf(true), state);
        }
        // Restore the previous pin and unlock the device again
        Map hashMap = new HashMap();
        hashMap.put("pin", pin);
        session.getDeviceRepository().invokeAction(this.connection.getSession(), this.deviceId, ActionType.SET_PIN, hashMap);
        session.getDeviceRepository().invokeAction(this.connection.getSession(), this.deviceId, ActionType.UNLOCK, new HashMap());
        // The returned state is the one read before the rollback, so it shows the failed change,
        // not the restored PIN.
        return new PinResult(Boolean.valueOf(false), state);
    }
}
