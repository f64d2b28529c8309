/*
 * Shows the info step of a PIN-clearing flow as a full-screen dialog, and sends the device an
 * unlock task as soon as it starts. Before the dialog is shown, the caller must hand it the device
 * id, controller and listener through the setters. Tapping the confirm button dismisses this
 * dialog and adds a ClearPinTimerDialog that carries those same three values. The close button
 * only dismisses. An instance recreated by the framework has no controller, so it dismisses itself
 * in onStart.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

public class ClearPinInfoDialog extends DialogFragment {
    /**
     * Chooses the window background in onActivityCreated: true gives the fragment_background
     * colour and false gives a transparent one. Only the one-argument constructor sets it, so a
     * framework-recreated instance is always transparent.
     */
    private boolean opaque;
    private ImageButton closeButton;
    private Button firstButton;
    protected String deviceId;
    protected TaskFragment controller;
    protected ControlListener listener;

    public ClearPinInfoDialog(boolean opaque) {
        this.opaque = opaque;
    }

    /**
     * Used by the framework when it recreates the fragment; the controller is not available then.
     */
    public ClearPinInfoDialog() {
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ends the flow here; no next step is added.
            getDialog().dismiss();
        }
    };
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().dismiss();
            // The transaction adds the next step under the tag "dialog" right after this dialog is
            // dismissed, so only one step of the flow is on screen at a time.
            FragmentTransaction c = getActivity().getSupportFragmentManager().beginTransaction();
            c.add(createNextFragment(), "dialog");
            c.commit();
        }
    };

    public int getStepTitleResId() {
        return R.string.ble_third_step;
    }

    /**
     * Public and not final, so a subclass can return another next step. The device id, controller
     * and listener are copied over because the timer dialog needs all three to submit the reset
     * task and report the result.
     */
    public DialogFragment createNextFragment() {
        ClearPinTimerDialog dialog = new ClearPinTimerDialog();
        dialog.setDeviceId(deviceId);
        dialog.setController(controller);
        dialog.setListener(listener);
        return dialog;
    }

    public int getLayoutResId() {
        return R.layout.local_dialog_clear_pin_step_info;
    }

    @Override
    public final void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);

        // The window exists only once the dialog has been created, which is why its background and
        // size are set here and not in onCreate.
        Window window = getDialog().getWindow();
        if (!opaque) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
        }
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
        window.setLayout(-1, -1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (controller == null) {
            // Recreated by the framework without its controller; the flow cannot continue.
            dismiss();
            return;
        }
        // The unlock task runs each time the fragment starts, so it runs again when the dialog
        // comes back to the foreground.
        controller.runTask(DeviceActionTask.newUnlock(true, controller.getSession(), controller.getHostCallbacks().getSession(), getActivity(), deviceId));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent skips the layout params of the root, so the full-screen
        // size comes only from the window setup in onActivityCreated.
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        closeButton = (ImageButton) rootView.findViewById(R.id.close_clear_pin_btn);
        firstButton = (Button) rootView.findViewById(R.id.clear_pin_first_btn);
        closeButton.setOnClickListener(closeListener);
        firstButton.setOnClickListener(confirmListener);
        TextView stepText = ((TextView) rootView.findViewById(R.id.third_step_value));
        // The step label comes from getStepTitleResId, which a subclass can override to show a
        // different step title.
        stepText.setText(getStepTitleResId());
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setController(TaskFragment controller) {
        this.controller = controller;
    }

    public final void setListener(ControlListener listener) {
        this.listener = listener;
    }

}
