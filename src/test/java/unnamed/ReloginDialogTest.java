package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavex.android.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReloginDialogTest extends ServerScreens {
    /**
     * A dropped login opens the relogin dialog; Close ends the host. After a new login, the
     * next relogin logs in again and the screen goes on, and a later drop opens the dialog again.
     */
    @Test
    public void droppedLoginIsRestored() throws Exception {
        openDeviceList();
        dropLoginOnScenes().getView().findViewById(R.id.close_relogin_btn).performClick();
        assertTrue(host.isFinishing());

        openDeviceList();
        dropLoginOnScenes();
        // The relogin takes at least six seconds; then the scenes load.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.getSupportFragmentManager().findFragmentByTag("dialog") == null
                        && host.currentFragment().loaded;
            }
        });
        assertFalse(host.isFinishing());
        assertEquals(SceneListFragment.class, host.currentFragment().getClass());
        // That relogin has ended, so the next drop opens the dialog again.
        dropLoginOnScenes();
    }

    /** The server forgets the login and the next call, opening Scenes, answers NO_SESSION: the dialog opens. */
    private ReloginDialog dropLoginOnScenes() {
        server.dropSessions();
        host.getSupportActionBar().getCustomView().findViewById(R.id.action_menu).performClick();
        host.findViewById(R.id.scenes_textview).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ReloginDialog;
            }
        });
        return (ReloginDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
    }
}
