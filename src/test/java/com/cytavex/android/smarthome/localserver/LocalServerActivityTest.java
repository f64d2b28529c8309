package com.cytavex.android.smarthome.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import homeserver.HomeServer;
import unnamed.ActionsListFragment;
import unnamed.AddServerDialog;
import unnamed.LocalDevicesFragment3;
import unnamed.NotificationFragment;
import unnamed.RolesFragment;
import unnamed.SceneListFragment;
import unnamed.SceneTemplatesFragment;
import unnamed.ServersFragment;
import unnamed.SettingsFragment;
import unnamed.TaskFragment;
import unnamed.UsersFragment;

@RunWith(RobolectricTestRunner.class)
public class LocalServerActivityTest {

    private HomeServer server;

    @Before
    public void startServer() throws Exception {
        server = startHomeServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the stand-in home server on the app's port, waiting while another run holds the port.
     */
    public static HomeServer startHomeServer() throws Exception {
        HomeServer server = new HomeServer();
        long end = System.nanoTime() + 300000000000L;
        while (true) {
            try {
                server.start(HomeServer.DEFAULT_PORT);
                return server;
            } catch (java.net.BindException e) {
                if (System.nanoTime() > end) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /**
     * From the mode chooser: adds the server at 127.0.0.1, logs in and returns the host once its
     * first screen is shown.
     */
    public static LocalServerActivity openHost() throws InterruptedException {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);
        chooser.findViewById(R.id.login_local_lyt).performClick();
        LocalServerLoginActivity list = Robolectric.buildActivity(LocalServerLoginActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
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

        Intent next = null;
        long end = System.nanoTime() + 20000000000L;
        while (next == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(list).getNextStartedActivity();
            Thread.sleep(50);
        }
        LocalServerActivity host = Robolectric.buildActivity(LocalServerActivity.class, next).setup().get();
        idleUntilShown(host, LocalDevicesFragment3.class);
        return host;
    }

    /** Runs the main looper until the host shows a screen of the given class with its data, or 20 s pass. */
    public static TaskFragment idleUntilShown(LocalServerActivity host, Class<? extends TaskFragment> screen) throws InterruptedException {
        long end = System.nanoTime() + 20000000000L;
        while (System.nanoTime() < end && (host.currentFragment() == null || host.currentFragment().getClass() != screen || !host.currentFragment().loaded)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return host.currentFragment();
    }

    /** After login the device list shows, and each slide-menu item opens its screen. */
    @Test
    public void slideMenuItemsOpenTheirScreens() throws Exception {
        LocalServerActivity host = openHost();
        assertEquals(LocalDevicesFragment3.class, host.currentFragment().getClass());
        assertEquals("Home", ((android.widget.TextView) host.findViewById(R.id.server_name_txtview)).getText().toString());

        int[] items = {R.id.scenes_textview, R.id.scene_templates_textview, R.id.actions_textview, R.id.notifications_textview,
                R.id.users_textview, R.id.roles_textview, R.id.settings_textview, R.id.lighting_textview, R.id.server_name_txtview};
        Class<?>[] screens = {SceneListFragment.class, SceneTemplatesFragment.class, ActionsListFragment.class, NotificationFragment.class,
                UsersFragment.class, RolesFragment.class, SettingsFragment.class, LocalDevicesFragment3.class, LocalDevicesFragment3.class};
        for (int i = 0; i < items.length; i++) {
            host.getSupportActionBar().getCustomView().findViewById(R.id.action_menu).performClick();
            host.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(host.currentFragment());
            assertEquals(screens[i], host.currentFragment().getClass());
            assertEquals(true, host.findViewById(items[i]).isSelected());
        }
        idleUntilShown(host, LocalDevicesFragment3.class);
    }
}
