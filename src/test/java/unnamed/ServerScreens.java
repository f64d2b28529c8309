package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;
import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import homeserver.HomeServer;

/**
 * For the tests against the stand-in home server running in the same process: each test starts
 * it and ends by closing the host and stopping it. Drives the app from its start to the server
 * device list and waits for the screens' background work; screens open from the host's slide
 * menu; a second login of the app's own connector reads what a job changed there.
 */
public abstract class ServerScreens {
    /** The location id the app's connection uses for the home server. */
    static final String HOME = "location";
    private static final long WAIT_NANOS = 20000000000L;

    /** A condition the main looper is run until. */
    public interface Condition {
        boolean holds();
    }

    protected HomeServer server;
    /** The host and its device list, once a test has opened them. */
    protected LocalServerActivity host;
    protected ZoneDevicesFragment list;
    private ActivityController<LocalServerActivity> hostController;

    @Before
    public void runServer() throws Exception {
        server = startServer();
    }

    /**
     * Closes the host as the system would (its screens stop polling and drop their receivers),
     * lets the requests in flight finish, then stops the server.
     */
    @After
    public void stopServer() {
        if (hostController != null) {
            hostController.pause().stop().destroy();
        }
        long end = System.nanoTime() + 1000000000L;
        while (System.nanoTime() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        server.stop();
        probe = null;
    }

    /**
     * Starts the stand-in home server on the port the app always uses; while another run holds
     * that port, waits for it (up to 5 minutes).
     */
    static HomeServer startServer() throws Exception {
        HomeServer server = new HomeServer();
        long end = System.nanoTime() + 300000000000L;
        while (true) {
            try {
                server.start(HomeServer.DEFAULT_PORT);
                return server;
            } catch (java.net.BindException e) {
                if (System.nanoTime() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The saved-server list, reached from the mode chooser. */
    static LocalServerLoginActivity openServerList() {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);
        chooser.findViewById(R.id.login_local_lyt).performClick();
        LocalServerLoginActivity list = Robolectric.buildActivity(LocalServerLoginActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        idle();
        return list;
    }

    /** Adds a server through the "+" button and the New server dialog. */
    static void addServer(LocalServerLoginActivity list, String name, String address, String login, String password) {
        list.findViewById(R.id.new_server).performClick();
        idle();
        View dialog = ((AddServerDialog) list.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) dialog.findViewById(R.id.server_name_view)).setText(name);
        ((EditText) dialog.findViewById(R.id.server_url_view)).setText(address);
        ((EditText) dialog.findViewById(R.id.server_login_view)).setText(login);
        ((EditText) dialog.findViewById(R.id.server_pass_view)).setText(password);
        dialog.findViewById(R.id.new_server_ok_btn).performClick();
        idle();
    }

    /** Waits until the activity starts another one (the login runs on its own thread); returns its intent. */
    static Intent nextStarted(final android.app.Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Mode chooser, local server, new server 127.0.0.1 (admin/admin), tap it: the host opens and
     * shows the device list, loaded.
     */
    public void openDeviceList() {
        LocalServerLoginActivity servers = openServerList();
        addServer(servers, "Home", "127.0.0.1", "admin", "admin");
        ServersFragment shown = (ServersFragment) servers.getLocalServer();
        shown.serversList.getAdapter().getView(0, null, shown.serversList).performClick();
        hostController = Robolectric.buildActivity(LocalServerActivity.class, nextStarted(servers)).setup();
        host = hostController.get();
        waitForScreen(host, ZoneDevicesFragment.class);
        list = waitForList(host);
    }

    /** Waits until the host shows a device list whose location has loaded; returns it. */
    static ZoneDevicesFragment waitForList(final LocalServerActivity host) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.currentFragment() instanceof ZoneDevicesFragment
                        && ((ZoneDevicesFragment) host.currentFragment()).adapter.location != null;
            }
        });
        return (ZoneDevicesFragment) host.currentFragment();
    }

    /** Waits until the host shows a screen of this class that has loaded its data. */
    public static <T extends TaskFragment> T waitForScreen(final LocalServerActivity host, final Class<T> type) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return type.isInstance(host.currentFragment()) && host.currentFragment().loaded;
            }
        });
        return type.cast(host.currentFragment());
    }

    /** Opens a slide-menu item and returns its screen once loaded. */
    static <T extends TaskFragment> T openFromMenu(LocalServerActivity host, int item, Class<T> screen) {
        host.getSupportActionBar().getCustomView().findViewById(R.id.action_menu).performClick();
        host.findViewById(item).performClick();
        return waitForScreen(host, screen);
    }

    /** Clicks an action-bar button of the host. */
    static void clickBar(LocalServerActivity host, int id) {
        View button = host.getSupportActionBar().getCustomView().findViewById(id);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
    }

    /** Hands an entry of the options popup to the screen, as the popup does. */
    static void option(LocalServerActivity host, MenuOption option) {
        assertTrue(option + " offered", host.getMenuOptions().contains(option));
        host.currentFragment().onMenuOption(option);
        idle();
    }

    /** Types a new name into the host's title field while a screen renames. */
    static void typeTitle(LocalServerActivity host, String text) {
        ((EditText) host.getSupportActionBar().getCustomView().findViewById(R.id.action_edit_title)).setText(text);
    }

    /** The row of a device on a page of the list, bound as the list shows it. */
    static View row(ZoneDevicesFragment list, int page, String deviceId) {
        DeviceListAdapter adapter = list.adapter.adapters.get(page);
        ListView listView = list.adapter.listViews.get(page);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Device && ((Device) item).getDeviceId().equals(deviceId)) {
                return adapter.getView(i, null, listView);
            }
        }
        return null;
    }

    /** From the list, taps the device's row on the All page and waits for its loaded detail screen. */
    static DeviceInfoFragment openDevice(final LocalServerActivity host, ZoneDevicesFragment list, final String deviceId) {
        row(list, 0, deviceId).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return host.currentFragment() instanceof DeviceInfoFragment
                        && deviceId.equals(((DeviceInfoFragment) host.currentFragment()).deviceId)
                        && host.currentFragment().loaded;
            }
        });
        return (DeviceInfoFragment) host.currentFragment();
    }

    /** Back from a screen over the list to the list. */
    static ZoneDevicesFragment backToList(LocalServerActivity host) {
        host.onBackPressed();
        idle();
        return waitForList(host);
    }

    /** The controls the detail screen built, one per channel. */
    static java.util.List<Control> controls(DeviceInfoFragment detail) {
        try {
            java.lang.reflect.Field field = DeviceInfoFragment.class.getDeclaredField("controlsHolder");
            field.setAccessible(true);
            return ((ControlPanel) field.get(detail)).views;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends an action to a device over the probe connection, as another phone would. */
    static void serverAction(String deviceId, com.cytavex.android.smarthome.data.entity.ActionType action, String... keysAndValues) {
        Map<String, String> params = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        probe().getDeviceRepository().invokeAction(HOME, deviceId, action, params);
    }

    /** A state value of a device as the home server has it now, read over a connection of the app's own. */
    static String serverState(String deviceId, String key) {
        Map<String, String> state = probe().getDeviceRepository().getDeviceState(HOME, deviceId);
        return state == null ? null : state.get(key);
    }

    private static Connector probe;

    /** The app's own connection to the home server, to read what a job changed there. */
    static Connector probe() {
        if (probe == null) {
            probe = login("admin", "admin");
        }
        probe.clearCache();
        return probe;
    }

    /** A session of the app's own connector on the home server. */
    static Connector login(String user, String password) {
        Connector connector = Connector.create(ConnectionType.ACCESS_CONTROL_SERVER);
        connector.connect(RuntimeEnvironment.getApplication(), "127.0.0.1", user, password, new Runnable() {
            @Override
            public void run() {
            }
        });
        return connector;
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Condition condition) {
        long end = System.nanoTime() + WAIT_NANOS;
        while (!condition.holds()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
