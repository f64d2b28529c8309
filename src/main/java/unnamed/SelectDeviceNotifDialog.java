package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cytavex.android.smarthome.R;

/**
 * Full-screen notice with only a close button; it holds no state and starts no task.
 */
public final class SelectDeviceNotifDialog extends BaseDialogFragment {
    public SelectDeviceNotifDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.local_dialog_select_device_notif, null);
        return view;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setStyle(1, 0);
    }

    @Override
    public void onViewCreated()
    {
        super.onViewCreated();
        // The close button is found through rootView in onViewCreated. Closing only dismisses the
        // dialog.
        View view = rootView.findViewById(R.id.select_close_btn);
        view.setOnClickListener(closeClickListener);
    }

    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };
}
