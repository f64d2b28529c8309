/*
 * Full-screen dialog that runs one pairing operation, chosen by the operation code as pair, unpair
 * or scan, and shows its progress. When the view is created it sets the title and failure text for
 * the operation and starts a PairDeviceTask through the presenter. The task's callback either
 * closes the dialog after a success or reveals the failure text and a refresh button, which starts
 * a fresh task. The close button cancels the running task before dismissing. The presenter and
 * operation are set only by the two-argument constructor.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.Application;
import com.cytavex.android.smarthome.R;

public final class PairDeviceDialog extends DialogFragment {
    private TextView titleText;
    ImageButton refreshButton;
    ProgressBar progressBar;
    TextView statusText;
    DevicesPresenter listener;
    /**
     * Holds the most recently started task; it is replaced on every refresh and cleared when the
     * close button cancels it.
     */
    PairDeviceTask pairTask;
    /**
     * One of the ActionKind codes PAIR, UNPAIR or SCAN. Any other value keeps the layout's own
     * texts and still starts a task.
     */
    private int operation;

    public PairDeviceDialog(DevicesPresenter listener, int operation) {
        super();
        this.operation = operation;
        this.listener = listener;
    }

    /**
     * Used by the framework when it recreates the fragment; the presenter is not available then.
     */
    public PairDeviceDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pair, null);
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
        // A transparent background plus a MATCH_PARENT layout make the inflated layout draw over
        // the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (listener == null) {
            // Recreated by the framework without its presenter; the flow cannot continue.
            dismiss();
            return;
        }
        ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.close_btn);
        refreshButton = (ImageButton) rootView.findViewById(R.id.pair_refresh_btn);
        refreshButton.setOnClickListener(refreshClickListener);

        titleText = (TextView) rootView.findViewById(R.id.pair_zwave_textview);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_colored);
        statusText = (TextView) rootView.findViewById(R.id.pair_status_textview);

        closeButton.setOnClickListener(closeClickListener);

        // The status text set here is the message that showFailure reveals when a run fails.
        switch (operation) {
            case ActionKind.PAIR:
                titleText.setText(getString(R.string.local_server_pair_zwave_device));
                statusText.setText(getString(R.string.local_server_pair_status_msg));
                break;
            case ActionKind.UNPAIR:
                titleText.setText(getString(R.string.local_server_unpair_zwave_device));
                statusText.setText(getString(R.string.local_server_wasnt_unpair));
                break;
            case ActionKind.SCAN:
                titleText.setText(getString(R.string.local_server_scan_bluetooth));
                statusText.setText(getString(R.string.local_server_scan_not_found));
                break;
            default:
                break;
        }
        // The first run starts as soon as the view exists, with no user action needed.
        startPairing();
    }

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Puts the view back in its running state, with the spinner shown and the failure text
            // and button hidden, before retrying.
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            startPairing();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // cancel(true) requests interruption of a task still running. The reference is
            // dropped, and the dialog is dismissed whether or not a task existed.
            if (pairTask != null && !pairTask.isCancelled()) {
                pairTask.cancel(true);
                pairTask = null;
            }
            getDialog().dismiss();
        }
    };

    void startPairing() {
        // Each call builds a new task with the presenter's session and account and runs it through
        // the presenter, overwriting the previous pairTask reference.
        pairTask = new PairDeviceTask(new FutureCallback() {
            @Override
            public void onSuccess(Object o) {
                // The task's Boolean result decides the outcome: true calls selectDevice(null) on
                // the presenter and closes the dialog, and false is shown the same way as an
                // error.
                if ((boolean) o) {
                    listener.selectDevice(null);
                    getDialog().dismiss();
                } else {
                    showFailure();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                showFailure();
            }

            private void showFailure()
            {
                statusText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The refresh button reappears with the scale animation so that another run can be
                // started.
                Animation animation = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.scale);
                refreshButton.setAnimation(animation);
                refreshButton.setVisibility(View.VISIBLE);
            }

        }, listener.getSession(), listener.getAccount(), Application.getAppContext(), operation, listener);
        listener.runTask(pairTask);
    }

}
