/*
 * Info step of the pin-update dialog flow. It supplies this step's layout and title. When the flow
 * advances, it builds a PinUpdateTimerStep that carries over the device id, controller, listener
 * and pin held here.
 */
package unnamed;

import android.support.v4.app.DialogFragment;

import com.cytavex.android.smarthome.R;

public final class PinUpdateInfoStep extends ClearPinInfoDialog {
    String pin;

    public PinUpdateInfoStep(boolean z) {
        super(false);
    }

    public PinUpdateInfoStep() {
        super(false);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.local_dialog_update_pin_step_info;
    }

    @Override
    public final int getStepTitleResId() {
        return R.string.ble_third_step_update;
    }

    @Override
    public final DialogFragment createNextFragment() {
        PinUpdateTimerStep pinUpdateTimerStep = new PinUpdateTimerStep();
        pinUpdateTimerStep.setDeviceId(this.deviceId);
        pinUpdateTimerStep.setController(this.controller);
        // pin is copied as it stands, so it must be set before the flow advances.
        pinUpdateTimerStep.pinCode = this.pin;
        pinUpdateTimerStep.setListener(this.listener);
        return pinUpdateTimerStep;
    }
}
