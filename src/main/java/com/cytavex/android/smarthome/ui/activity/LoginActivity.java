/*
 * Login screen that offers two connection modes, a local server choice and a Bluetooth LE choice,
 * each handled by a listener built from this activity. The BLE listener and its chained runnables
 * reach back to this activity and its synchronized modeStarted flag, which keeps a mode from being
 * started twice. The activity also confirms exit on back press, reports start and stop to
 * analytics, shows errors from ErrorListener callbacks as toasts on the UI thread, and finishes
 * itself when the configuration changes.
 */
package com.cytavex.android.smarthome.ui.activity;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.provider.ErrorCode;

import unnamed.DismissDialogListener;
import unnamed.ErrorListener;
import unnamed.ErrorMessages;
import unnamed.ExitDialogListener;

public class LoginActivity extends ActionBarActivity implements ErrorListener {

    private RelativeLayout localLayout;
    private RelativeLayout bluetoothLayout;

    /**
     * Shares one monitor with setModeStarted and with the Bluetooth listener's lock on this
     * activity, so reads and writes of the flag cannot interleave.
     */
    public final synchronized boolean isModeStarted() {
        return modeStarted;
    }

    public final synchronized void setModeStarted(boolean modeStarted) {
        this.modeStarted = true;
    }

    private boolean modeStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_login);

        localLayout = (RelativeLayout) findViewById(R.id.login_local_lyt);
        localLayout.setOnClickListener(localClickListener);

        bluetoothLayout = (RelativeLayout) findViewById(R.id.login_bluetooth_lyt);
        bluetoothLayout.setOnClickListener(bluetoothClickListener);
    }

    /**
     * Field initializers run at construction, before onCreate, so both listeners already exist
     * when onCreate attaches them.
     */
    private View.OnClickListener localClickListener = new LocalServerChoiceListener(this);

    private View.OnClickListener bluetoothClickListener = new BluetoothChoiceListener(this);

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_exit)
                .setCancelable(true)
                .setPositiveButton(com.cytavex.android.smarthome.R.string.dialog_ok, new ExitDialogListener(this))
                .setNegativeButton(com.cytavex.android.smarthome.R.string.dialog_cancel, new DismissDialogListener())
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


    @Override
    public final void onError(ErrorCode errorCode) {
        // Posting through runOnUiThread lets this callback be invoked from any thread while the
        // toast is still shown on the main thread.
        final String message = ErrorMessages.describeError(errorCode);
        runOnUiThread(new ErrorToast(this, message));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The DateTime locale update runs first; the activity then finishes instead of adapting
        // its views to the new configuration.
        DateTime.updateLocale();
        finish();
        super.onConfigurationChanged(newConfig);
    }
}
