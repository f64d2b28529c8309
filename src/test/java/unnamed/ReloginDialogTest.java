package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavex.android.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReloginDialogTest extends ServerScreens {
    /** J98: a dropped login opens the relogin dialog, which logs in again and lets the screen go on. */
    @Test
    public void droppedLoginIsRestored() throws Exception {
        openDeviceList();
        server.dropSessions();

        // The next server call answers NO_SESSION.
        host.getSupportActionBar().getCustomView().findViewById(R.id.action_menu).performClick();
        host.findViewById(R.id.scenes_textview).performClick();
        ReloginDialog dialog = null;
        long end = System.nanoTime() + 20000000000L;
        while (dialog == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (ReloginDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
            Thread.sleep(50);
        }
        assertTrue(dialog.isAdded());

        // The relogin takes at least six seconds.
        end = System.nanoTime() + 30000000000L;
        while (host.getSupportFragmentManager().findFragmentByTag("dialog") != null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(host.isFinishing());
        assertEquals(SceneListFragment.class, host.currentFragment().getClass());
    }
}
