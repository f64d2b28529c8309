/*
 * Runs the timed second step of the PIN-clearing flow. When the view is created, a 30-second
 * countdown starts. If the user presses the second button before it ends, the timer is hidden, a
 * wait layout is shown and a ResetPinTask is submitted through the controller. A valid PinResult
 * sets finished, dismisses the dialog and passes the result's attributes to
 * listener.onStatesLoaded. An invalid result, a task failure or being stopped while unfinished
 * shows the failure state with a retry button. A partial wake lock is held from onStart until
 * onStop, with a 10-minute cap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.R;

public class ClearPinTimerDialog extends DialogFragment {
    protected String deviceId;
    protected TaskFragment controller;
    protected ControlListener listener;
    /**
     * Written on the UI thread when a valid result arrives and read in onStop to decide whether to
     * show the failure state.
     */
    protected volatile boolean finished = false;
    TextView timerText;
    CountDownTimer countDownTimer;
    Button secondButton;
    ImageButton retryButton;
    LinearLayout waitLayout;
    RelativeLayout timerLayout;
    /**
     * Becomes false in onTimeout and true again after a retry tap. While it is false, the second
     * button cannot start verification.
     */
    boolean canRetry = true;
    private PowerManager.WakeLock wakeLock;

    private View.OnClickListener secondClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canRetry) {
                // The countdown is cancelled so that onTimeout cannot swap the buttons while the
                // reset task is pending.
                countDownTimer.cancel();
                timerLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                startVerification();
            }
        }
    };
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().dismiss();
        }
    };
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the pre-timeout layout and starts a fresh 30-second countdown, replacing
            // the old timer reference.
            secondButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            startTimer();
            canRetry = true;
        }
    };

    @Override
    public final void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(-1, -1);
    }

    protected void submitPin(FutureCallback<PinResult> cb) {
        // Protected so that a subclass can submit a different task. The callback receives the
        // task's PinResult.
        controller.runTask(new ResetPinTask(cb, controller.getSession(), controller.getHostCallbacks().getSession(), controller.getHostCallbacks().getActivity(), deviceId));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // With no activity there is no context from which to get the PowerManager, so no wake lock
        // is taken.
        if (getActivity() != null) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            // 600000 ms is 10 minutes. The lock releases itself after that even if onStop never
            // runs.
            wakeLock.acquire(600000);
        }
    }

    protected final void startVerification() {
        submitPin(new FutureCallback<PinResult>() {
            @Override
            public void onSuccess(final PinResult pinResult) {
                // A null dialog means this fragment has already been dismissed, so the result is
                // dropped.
                if (getDialog() != null) {
                    // Dismissing and changing views has to happen on the UI thread, so the result
                    // is posted there.
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (pinResult.valid) {
                                // finished is set before dismissing, so the onStop that follows
                                // does not switch the views to the failure state.
                                finished = true;
                                getDialog().dismiss();
                                listener.onStatesLoaded(pinResult.attributes);

                            } else {
                                showFailure();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // An exception from the task is shown the same way as an invalid PIN.
                if (getDialog() != null)
                    showFailure();
            }
        });
    }

    public int getTimerLayoutResId() {
        return R.layout.local_dialog_clear_pin_step_timer;
    }

    public int getFailureStringResId() {
        return R.string.ble_cleer_pin_fail;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getTimerLayoutResId(), null);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Without a device id or controller, the reset task cannot be built, so the dialog is
        // dismissed.
        boolean valid = deviceId != null && controller != null;
        if (!valid) {
            dismiss();
        }
        ImageButton cancelButton = (ImageButton) rootView.findViewById(R.id.cancel_second_btn);
        secondButton = (Button) rootView.findViewById(R.id.clear_pin_second_btn);
        timerText = (TextView) rootView.findViewById(R.id.timer_clear_pin_view);
        waitLayout = (LinearLayout) rootView.findViewById(R.id.wait_lyt);
        timerLayout = (RelativeLayout) rootView.findViewById(R.id.timer_lyt);
        retryButton = ((ImageButton) rootView.findViewById(R.id.retry_clear_btn));
        retryButton.setOnClickListener(retryClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        secondButton.setOnClickListener(secondClickListener);
        // A null timer means this is the first view creation. If a timer already exists, the view
        // is being recreated after the step started, so the failure and retry state is shown
        // instead of a fresh countdown.
        if (countDownTimer == null)
            startTimer();
        else
            showFailure();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops the countdown so that onTimeout does not fire while the fragment is stopped.
        countDownTimer.cancel();

        // Leaving the screen before a valid result counts as a failure, so on return the user sees
        // the retry button.
        if (!finished)
            showFailure();
        // isHeld is checked first because the timed acquire may already have released the lock.
        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
            wakeLock = null;
        }

    }

    final void startTimer() {
        // The starting text matches the 30000 ms duration below.
        timerText.setText("30");

        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.ble_timer_size));
        // Ticks every 20 ms. The label shows whole seconds left, rounded down, so 29999 ms shows
        // "29".
        countDownTimer = new CountDownTimer(30000, 20) {

            public void onTick(long millisUntilFinished) {
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                onTimeout();
            }
        };
        countDownTimer.start();
    }

    /**
     * canRetry is cleared before the view guard, so a timeout that fires without views still
     * blocks verification.
     */
    final void onTimeout() {
        canRetry = false;
        if (secondButton == null || timerText == null || getActivity() == null)
            return;
        secondButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ble_text_size_progress_medium));
        timerText.setText(getString(R.string.ble_time_is_over));
    }

    /**
     * Reuses onTimeout to swap the second button for the retry button, then replaces the time-over
     * text with the failure string.
     */
    public final void showFailure() {
        AppLogger.debug("DLG", "not pass clear - continue");
        waitLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);
        onTimeout();
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.ble_text_size_progress_medium));
        timerText.setText(getActivity().getString(getFailureStringResId()));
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
