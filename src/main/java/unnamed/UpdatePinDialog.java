package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytavex.android.smarthome.R;

/**
 * Asks for the new device PIN, then hands it to the PIN update steps (information, then timer),
 * which set it on the device.
 */
public final class UpdatePinDialog extends DialogFragment {
    public DeviceInfoFragment fragment;
    public String deviceId;
    public ControlListener controller;

    EditText pinView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_dialog_update_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinView = (EditText) view.findViewById(R.id.pin_value);
        view.findViewById(R.id.dlg_ok).setOnClickListener(new NewPinClickListener(this));
        view.findViewById(R.id.dlg_cancel).setOnClickListener(new CancelUpdateClickListener(this));
    }

    /**
     * Closes this dialog and opens the first PIN update step with the new PIN.
     */
    final void startUpdate() {
        PinUpdateInfoStep step = new PinUpdateInfoStep(false);
        step.pin = pinView.getText().toString();
        step.setDeviceId(deviceId);
        step.setController(fragment);
        step.setListener(controller);
        dismiss();
        step.show(getFragmentManager(), "dialog");
    }

    /** OK button: goes on to the update steps. */
    private static final class NewPinClickListener implements View.OnClickListener {
        private final UpdatePinDialog dialog;

        NewPinClickListener(UpdatePinDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.startUpdate();
        }
    }

    /** Cancel button: closes the dialog. */
    private static final class CancelUpdateClickListener implements View.OnClickListener {
        private final UpdatePinDialog dialog;

        CancelUpdateClickListener(UpdatePinDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
}
