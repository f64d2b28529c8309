package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ReloginDialog;
            }
        });
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("dialog").isAdded());

        // The relogin takes at least six seconds.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.getSupportFragmentManager().findFragmentByTag("dialog") == null;
            }
        });
        assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(host.isFinishing());
        assertEquals(SceneListFragment.class, host.currentFragment().getClass());
    }
}
