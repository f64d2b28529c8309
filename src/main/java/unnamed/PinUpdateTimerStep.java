/*
 * Timer step of the pin update. It supplies its layout and failure text. It submits the pin by
 * running an UnlockDeviceTask on the controller with the device id and pinCode, and the task's
 * PinResult goes to the given callback.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

public final class PinUpdateTimerStep extends ClearPinTimerDialog {
    String pinCode;

    @Override
    public final int getTimerLayoutResId() {
        return R.layout.local_dialog_update_pin_step_timer;
    }

    @Override
    public final int getFailureStringResId() {
        return R.string.ble_updater_pin_fail;
    }

    @Override
    protected final void submitPin(FutureCallback<PinResult> futureCallback) {
        this.controller.runTask(new UnlockDeviceTask(futureCallback, this.controller.getSession(), this.controller.getHostCallbacks().getSession(), this.controller.getHostCallbacks().getActivity(), this.deviceId, this.pinCode));
    }
}
