/*
 * Checks the login chooser under Robolectric. A tap on the local-server panel must start
 * LocalServerLoginActivity and finish the chooser. Back must show an exit dialog: its Cancel keeps
 * the activity, and its OK finishes it and sends a broadcast that stops the BLE scan.
 */
package com.cytavex.android.smarthome.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The local-server panel opens the saved-server list and closes the chooser. */
    @Test
    public void localServerPanelOpensServerList() {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);

        chooser.findViewById(R.id.login_local_lyt).performClick();

        // getNextStartedActivity returns the intent Robolectric recorded instead of launching it,
        // so only the target class name is compared.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(LocalServerLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    /** Back asks to exit; OK stops the BLE scan (no widgets) and closes, Cancel stays. */
    @Test
    public void backAsksBeforeLeaving() {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);

        chooser.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chooser.getString(R.string.dialog_exit), shadowOf(dialog).getMessage().toString());
        // Cancel is tried first so that the same activity can be asked again; after OK it is
        // finishing and cannot be checked further.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.isFinishing());

        chooser.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chooser.isFinishing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest recorded broadcast is checked, so the stop-scan action must be the last
        // broadcast sent by the time OK's click has run.
        assertEquals("action_ble_need_stop_scan", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
