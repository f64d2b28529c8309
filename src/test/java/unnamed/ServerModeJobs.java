package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cytavex.android.smarthome.localserver.LocalServerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import homeserver.HomeServer;

/**
 * Server-mode jobs from the app's start: the stand-in home server runs on 127.0.0.1:8185, the host
 * logs in to it as the login screen makes it do, and each job starts from the host's slide menu.
 * A second connection of the app's own, "probe", reads what reached the server.
 */
abstract class ServerModeJobs {
    static final String HOME = "location";

    HomeServer homeServer;
    LocalServerActivity host;
    private Connector probe;

    @Before
    public void logIn() throws Exception {
        homeServer = new HomeServer();
        homeServer.start(HomeServer.DEFAULT_PORT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalServerActivity.class);
        String prefix = "com.cytavex.android.smarthome.localserver.LocalServerActivity.";
        intent.putExtra(prefix + "EXTRA_SERVER_NAME", "Home");
        intent.putExtra(prefix + "EXTRA_ADDRESS", "127.0.0.1");
        intent.putExtra(prefix + "EXTRA_LOGIN", "admin");
        intent.putExtra(prefix + "EXTRA_PASSWORD", "admin");
        host = Robolectric.buildActivity(LocalServerActivity.class, intent).setup().get();
        waitForScreen(LocalDevicesFragment3.class);
    }

    @After
    public void stopServer() {
        homeServer.stop();
    }

    /** The app's own connection to the server, to read what a job changed there. */
    Connector probe() {
        if (probe == null) {
            probe = Connector.create(ConnectionType.ACCESS_CONTROL_SERVER);
            probe.connect(RuntimeEnvironment.getApplication(), "127.0.0.1", "admin", "admin", new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        probe.clearCache();
        return probe;
    }

    /** Runs the main looper until the condition holds (server calls run on their own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    TaskFragment screen() {
        return host.currentFragment();
    }

    /** Waits until a screen of this class is shown and has loaded its data. */
    <T extends TaskFragment> T waitForScreen(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TaskFragment shown = screen();
                return type.isInstance(shown) && shown.loaded;
            }
        });
        return type.cast(screen());
    }

    /** Taps an item of the slide menu. */
    void menu(int itemId) {
        host.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an action-bar button. */
    void bar(int buttonId) {
        View button = host.findViewById(buttonId);
        assertTrue(button.getVisibility() == View.VISIBLE);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
