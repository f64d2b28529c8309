/*
 * Logs in from the saved-server list by tapping a server row, once with the right password and
 * once with a wrong one. A success starts LocalServerActivity with the server's details, finishes
 * the list and saves the server's address in the default preferences. A failure leaves the list
 * open and shows an error dialog, which comes after the progress dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;
import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest extends ServerScreens {
    /** A tap on a saved server logs in and opens the server host with that server. */
    @Test
    public void tapOnServerLogsInAndOpensHost() throws Exception {
        LocalServerLoginActivity list = openServerList();
        addServer(list, "Home", "127.0.0.1", "admin", "admin");

        // Row 0 is the server just added.
        ServersFragmentTest.row(list, 0).performClick();

        Intent host = nextStarted(list);
        assertEquals(LocalServerActivity.class.getName(), host.getComponent().getClassName());
        // Extras are checked by value whatever their keys, so only the name, address and user must
        // be present among them.
        List<Object> extras = new ArrayList<Object>();
        for (String key : host.getExtras().keySet()) extras.add(host.getExtras().get(key));
        assertTrue(extras.containsAll(Arrays.asList("Home", "127.0.0.1", "admin")));
        assertTrue(list.isFinishing());
        // The address is saved under the key_save_ip preference.
        assertEquals("127.0.0.1", PreferenceManager.getDefaultSharedPreferences(list).getString(list.getString(R.string.key_save_ip), null));
    }

    /** A wrong password ends in the "wrong name or password" dialog, and the list stays. */
    @Test
    public void wrongPasswordIsReported() throws Exception {
        LocalServerLoginActivity list = openServerList();
        addServer(list, "Home", "127.0.0.1", "admin", "wrong");

        ServersFragmentTest.row(list, 0).performClick();

        // The result dialog only appears later, so the test polls for the latest dialog instead of
        // asserting at once.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The progress dialog comes first; the result dialog follows it.
                return dialog != null && !(dialog instanceof ProgressDialog) && shadowOf(dialog).getMessage() != null;
            }
        });
        assertEquals(list.getString(R.string.error_msg_wrong_name_pass),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed login does not finish the list.
        assertFalse(list.isFinishing());
    }
}
