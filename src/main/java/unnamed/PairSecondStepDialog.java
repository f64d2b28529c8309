/*
 * Second pairing step: a full-screen dialog showing the picture and instruction text for the
 * device type picked in the first step. Its next button opens PairDeviceDialog for a pair
 * operation and closes this dialog.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

public final class PairSecondStepDialog extends DialogFragment {
    DevicesPresenter listener;
    private DeviceInstruction item;

    public PairSecondStepDialog(DevicesPresenter listener, DeviceInstruction item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_dialog_pair_second_step, null);

        ImageView image = (ImageView) view.findViewById(R.id.pair_instruction_image);
        // Both resources come from the DeviceInstruction chosen in SelectDeviceDialog: imageResId
        // is a drawable id and textResId is a string id.
        image.setImageDrawable(getResources().getDrawable(item.imageResId));

        TextView text = (TextView) view.findViewById(R.id.second_step_view);
        text.setText(item.textResId);

        view.findViewById(R.id.pair_next_second_btn).setOnClickListener(nextClickListener);
        return view;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The presenter is passed on unchanged so that the pairing dialog can run its task and
            // report back. The new dialog is shown before this one is dismissed, with the same
            // tag.
            new PairDeviceDialog(listener, ActionKind.PAIR)
                    .show(getActivity().getSupportFragmentManager(), "dialog");
            getDialog().dismiss();
        }
    };
}
