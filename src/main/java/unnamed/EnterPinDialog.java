/*
 * The OK button runs submitPin, which hides any earlier error, signals busy and hands a SetPinTask
 * to the host fragment. PinSetCallback ends the busy state in every outcome. It then either passes
 * the returned attributes to the controller and notifies the listener, or shows the error view.
 * Cancel only dismisses the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

/**
 * Asks for the device PIN from the wrong-pin block and sends it with SetPinTask. When the PIN
 * takes, the device state goes to the controller and the dialog closes; otherwise an error shows.
 */
public final class EnterPinDialog extends DialogFragment {
    /**
     * No constructor sets these public fields, so the host must assign all four before OK is
     * pressed; submitPin and PinSetCallback use them without null checks.
     */
    public DeviceInfoFragment fragment;
    public String deviceId;
    public ControlListener controller;
    public PinDialogListener listener;

    /**
     * Looked up in onViewCreated and null before it runs.
     */
    EditText pinView;
    TextView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_dialog_enter_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinView = (EditText) view.findViewById(R.id.pin_value);
        errorView = (TextView) view.findViewById(R.id.pin_error);
        view.findViewById(R.id.dlg_ok).setOnClickListener(new SubmitPinClickListener(this));
        view.findViewById(R.id.dlg_cancel).setOnClickListener(new CancelPinClickListener(this));
    }

    /**
     * Sends the typed PIN to the device.
     */
    final void submitPin() {
        // Hiding the error first means a repeat attempt shows it again only if that attempt fails
        // too.
        errorView.setVisibility(View.GONE);
        listener.onBusyStart();
        // The PIN is sent exactly as typed, with no length or format check here.
        fragment.runTask(new SetPinTask(new PinSetCallback(this), fragment.getSession(),
                fragment.getHostCallbacks().getSession(), getActivity(), deviceId, pinView.getText().toString()));
    }

    /** OK button: sends the PIN. */
    private static final class SubmitPinClickListener implements View.OnClickListener {
        private final EnterPinDialog dialog;

        SubmitPinClickListener(EnterPinDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.submitPin();
        }
    }

    /** Cancel button: closes the dialog. */
    private static final class CancelPinClickListener implements View.OnClickListener {
        private final EnterPinDialog dialog;

        CancelPinClickListener(EnterPinDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    /** Result of SetPinTask: a valid PIN closes the dialog, a wrong one shows the error. */
    private static final class PinSetCallback implements FutureCallback<PinResult> {
        private final EnterPinDialog dialog;

        PinSetCallback(EnterPinDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onSuccess(PinResult result) {
            dialog.listener.onBusyEnd();
            if (result.valid.booleanValue()) {
                // The controller gets the device states that came back with the valid PIN before
                // the listener hears of the change and the dialog closes.
                dialog.controller.onStatesLoaded(result.attributes);
                dialog.listener.onPinChanged();
                dialog.dismiss();
            } else {
                dialog.errorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            // A failed task shows the same error as a wrong PIN, so the dialog stays open for
            // another try.
            dialog.listener.onBusyEnd();
            dialog.errorView.setVisibility(View.VISIBLE);
        }
    }
}
