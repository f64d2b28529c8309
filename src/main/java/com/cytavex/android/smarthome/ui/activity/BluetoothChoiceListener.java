/*
 * Click handler for the Bluetooth choice on the login screen. It rejects devices without the BLE
 * feature, reporting this with a toast and an analytics event. If the adapter is off, it opens a
 * dialog whose turn-on button carries a BleModeStarter; otherwise it starts BLE mode directly.
 * startBleMode sets the activity's started flag so later clicks do nothing, logs the mode start,
 * launches the local BLE screen and finishes the login activity.
 */
package com.cytavex.android.smarthome.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localble.LocalBLEActivity;

import unnamed.AuthHelper;
import unnamed.CancelDialogListener;
import unnamed.ExitAppDialogListener;
import unnamed.TurnOnBluetoothListener;

final class BluetoothChoiceListener implements android.view.View.OnClickListener
{

    BluetoothChoiceListener(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Locking on the activity uses the same monitor as its synchronized modeStarted accessors,
        // so a rapid second click waits and then sees the flag already set.
        synchronized(activity)
        {
            if(!activity.isModeStarted())
            {
                if(!activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"))
                {
                    Toast.makeText(activity, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    EasyTracker.getInstance(activity).send(MapBuilder.createEvent("dev_state", "state_error", "no_ble", null).build());
                } else
                if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
                {
                    LoginActivity context = activity;
                    // Handed to the turn-on button's listener; when run, it starts BLE mode and
                    // then schedules the delayed scan.
                    BleModeStarter onEnabled = new BleModeStarter(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.ble_bluetooth_not_enabled);
                    builder.setMessage(R.string.ble_bluetooth_required).setCancelable(false);
                    builder.setPositiveButton(R.string.turn_on, new TurnOnBluetoothListener(onEnabled));
                    // always true, so the dialog offers cancel instead of exit
                    if(TextUtils.equals("bluetooth_cancel", "bluetooth_cancel"))
                    {
                        builder.setNegativeButton(R.string.dialog_cancel, new CancelDialogListener());
                        (AuthHelper.dialog = builder.create()).show();
                    } else
                    {
                        builder.setNegativeButton(R.string.exit, new ExitAppDialogListener(context));
                        (AuthHelper.dialog = builder.create()).show();
                    }
                } else
                    startBleMode();
            }
            return;
        }
    }

    public final void startBleMode()
    {
        // Set first so that isModeStarted turns away further clicks even while the activity is
        // still finishing.
        activity.setModeStarted(true);
        EasyTracker.getInstance(activity).send(MapBuilder.createEvent("app_mode_start", "ble", null, null).build());
        LocalBLEActivity.start(activity);
        activity.finish();
    }

    final LoginActivity activity;
}
