package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;
import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;

import org.robolectric.Robolectric;


/**
 * What the job tests of users, roles, notifications and settings share: opening a screen from the
 * host's slide menu after login, waiting for the screen's tasks, and a second login to the same
 * stand-in server (StandInServer) to read what the app changed there.
 */
public final class ServerJobs {

    /** Something to wait for. */
    public interface Condition {
        boolean holds();
    }

    private ServerJobs() {
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.nanoTime() + 20000000000L;
        while (!condition.holds()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a slide-menu item and returns its screen once loaded. */
    static TaskFragment openFromMenu(final LocalServerActivity host, int item, Class<? extends TaskFragment> screen)
            throws InterruptedException {
        host.getSupportActionBar().getCustomView().findViewById(R.id.action_menu).performClick();
        host.findViewById(item).performClick();
        return waitForScreen(host, screen);
    }

    /** Waits until the host shows a loaded screen of the class. */
    public static TaskFragment waitForScreen(final LocalServerActivity host, final Class<? extends TaskFragment> screen)
            throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                TaskFragment shown = host.currentFragment();
                return shown != null && shown.getClass() == screen && shown.loaded;
            }
        });
        return host.currentFragment();
    }

    /** Clicks an action-bar button of the host. */
    static void clickBar(LocalServerActivity host, int id) {
        View button = host.getSupportActionBar().getCustomView().findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands an entry of the options popup to the screen, as the popup does. */
    static void option(LocalServerActivity host, MenuOption option) {
        assertTrue(option + " offered", host.getMenuOptions().contains(option));
        host.currentFragment().onMenuOption(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a new name into the host's title field while a screen renames. */
    static void typeTitle(LocalServerActivity host, String text) {
        ((android.widget.EditText) host.getSupportActionBar().getCustomView().findViewById(R.id.action_edit_title)).setText(text);
    }

    /**
     * From the mode chooser: adds the server at 127.0.0.1, logs in as admin through the server
     * list and returns the host once its first screen shows.
     */
    public static LocalServerActivity openHost() throws InterruptedException {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);
        chooser.findViewById(R.id.login_local_lyt).performClick();
        final LocalServerLoginActivity list = Robolectric.buildActivity(LocalServerLoginActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.new_server).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((AddServerDialog) list.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) dialog.findViewById(R.id.server_name_view)).setText("Home");
        ((EditText) dialog.findViewById(R.id.server_url_view)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.server_login_view)).setText("admin");
        ((EditText) dialog.findViewById(R.id.server_pass_view)).setText("admin");
        dialog.findViewById(R.id.new_server_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServersFragment servers = (ServersFragment) list.getLocalServer();
        servers.serversList.getAdapter().getView(0, null, servers.serversList).performClick();

        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(list).getNextStartedActivity();
                return next[0] != null;
            }
        });
        LocalServerActivity host = Robolectric.buildActivity(LocalServerActivity.class, next[0]).setup().get();
        waitForScreen(host, LocalDevicesFragment3.class);
        return host;
    }
}
