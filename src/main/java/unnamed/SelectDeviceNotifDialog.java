/*
 * Shows a fixed full-screen notice from the local_dialog_select_device_notif layout. Its only
 * behaviour is the close button, wired once the view exists, which dismisses the dialog.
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

import com.cytavex.android.smarthome.R;

public final class SelectDeviceNotifDialog extends DialogFragment {
    public SelectDeviceNotifDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the window size is set later in onActivityCreated.
        View view = inflater.inflate(R.layout.local_dialog_select_device_notif, null);
        return view;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        View view = rootView.findViewById(R.id.select_close_btn);
        view.setOnClickListener(closeClickListener);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after the dialog exists, which getDialog() needs. The transparent background and
        // MATCH_PARENT layout make the layout fill the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialog().dismiss();
        }
    };
}
