/*
 * Robolectric tests of the saved-server list screen. Each test reaches the list through the mode
 * chooser with ServerScreens.openServerList, then acts on it by clicks and through the New server
 * dialog. It checks the bound rows, the activity's private preferences and which activity is
 * started next. In those preferences, "EntityList" is a set holding one id per saved server, and
 * each id keys that server's entry as a JSON string. Only the Wi-Fi search test starts the
 * in-process home server, so the server field is null in the other tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ServerScreens.addServer;
import static unnamed.ServerScreens.openServerList;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localserver.LocalServerLoginActivity;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Set;

import homeserver.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class ServersFragmentTest {

    /**
     * Set only by searchFindsServerOnWifiNetwork; in every other test it stays null.
     */
    private HomeServer server;

    @After
    public void stopServer() {
        // The null check lets tests that never start the server finish cleanly; stopping it frees
        // the fixed port that ServerScreens.startServer waits on.
        if (server != null) server.stop();
    }

    /**
     * The cast fails at once if the login activity is showing some other screen.
     */
    static ServersFragment shownList(LocalServerLoginActivity list) {
        return (ServersFragment) list.getLocalServer();
    }

    /** The row views the list shows for the saved servers. */
    static View row(LocalServerLoginActivity list, int position) {
        // Binds a new row from the adapter with a null convertView, so the row reflects the
        // adapter's data at the time of the call and not any view on screen.
        ServersFragment fragment = shownList(list);
        return fragment.serversList.getAdapter().getView(position, null, fragment.serversList);
    }

    /** With nothing saved the no-servers text shows; a saved server is listed by name. */
    @Test
    public void savedServersAreListed() {
        LocalServerLoginActivity list = openServerList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_servers_view).getVisibility());

        addServer(list, "Home", "127.0.0.1", "admin", "admin");

        // A new instance shows what the list loads at start-up, so the checks cover the stored
        // entry and not only the first instance's adapter.
        list = openServerList();
        assertEquals(View.GONE, list.findViewById(R.id.no_servers_view).getVisibility());
        assertEquals(1, shownList(list).serversList.getAdapter().getCount());
        assertEquals("Home", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        // Tapping this layout must not launch anything; a null next-started intent proves no
        // activity was started.
        list.findViewById(R.id.pres_acc_lyt).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Every field is required; a complete entry is saved under a new id and listed. */
    @Test
    public void addServerNeedsAllFields() {
        LocalServerLoginActivity list = openServerList();

        // The password is a single space, so the toast shows that a blank-only field counts as
        // missing.
        addServer(list, "Home", "127.0.0.1", "admin", " ");
        assertEquals(list.getString(R.string.local_server_fill_all_fields), ShadowToast.getTextOfLatestToast());
        // The refused dialog stays added and keeps the other fields, so only the password has to
        // be filled in before trying again.
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("dialog").isAdded());
        View dialog = list.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        ((EditText) dialog.findViewById(R.id.server_pass_view)).setText("admin");
        dialog.findViewById(R.id.new_server_ok_btn).performClick();
        // Runs the queued main-looper work so the save and the dialog's dismissal are done before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The single id in the set keys the entry's JSON string, which is why the address is
        // matched as a JSON fragment.
        Set<String> ids = list.getPreferences(Context.MODE_PRIVATE).getStringSet("EntityList", null);
        assertEquals(1, ids.size());
        assertTrue(list.getPreferences(Context.MODE_PRIVATE).getString(ids.iterator().next(), "").contains("\"ip\":\"127.0.0.1\""));
        assertEquals(1, shownList(list).serversList.getAdapter().getCount());
        // No fragment under the tag means the dialog was dismissed after the save.
        assertNull(list.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** Turning the screen with the New server dialog open brings the list back, without the dialog. */
    @Test
    public void turnTheScreenWithTheDialogOpen() {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);
        chooser.findViewById(R.id.login_local_lyt).performClick();
        // Built through a controller instead of setupActivity so the test can call recreate on it
        // later.
        ActivityController<LocalServerLoginActivity> screen = Robolectric.buildActivity(
                LocalServerLoginActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.new_server).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate replaces the activity with a new instance restored from saved state, as a
        // rotation does; the dialog must not come back, and the empty-list text must show again.
        LocalServerLoginActivity list = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_servers_view).getVisibility());
    }

    /** The edit dialog shows the stored values and overwrites the entry under the same id. */
    @Test
    public void editServerKeepsItsId() {
        LocalServerLoginActivity list = openServerList();
        addServer(list, "Home", "127.0.0.1", "admin", "admin");
        // Read before the edit so the later check can show that the edited JSON sits under this
        // same key.
        String id = list.getPreferences(Context.MODE_PRIVATE).getStringSet("EntityList", null).iterator().next();

        row(list, 0).findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = list.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // The add and edit dialogs use one layout; only the title text tells edit mode apart.
        assertEquals(list.getString(R.string.local_server_edit_server), ((TextView) dialog.findViewById(R.id.server_title_view)).getText().toString());
        assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.server_url_view)).getText().toString());
        ((EditText) dialog.findViewById(R.id.server_name_view)).setText("Cottage");
        dialog.findViewById(R.id.new_server_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Still one id, so the edit overwrote the entry instead of adding a second one.
        assertEquals(1, list.getPreferences(Context.MODE_PRIVATE).getStringSet("EntityList", null).size());
        assertTrue(list.getPreferences(Context.MODE_PRIVATE).getString(id, "").contains("\"serverName\":\"Cottage\""));
        assertEquals("Cottage", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
    }

    /** Remove drops the row and the id from the stored list. */
    @Test
    public void removeServerDropsItsId() {
        LocalServerLoginActivity list = openServerList();
        addServer(list, "Home", "127.0.0.1", "admin", "admin");
        addServer(list, "Cottage", "127.0.0.2", "admin", "admin");

        // There is no idle before the checks, so the row and the stored id must be gone as soon as
        // the click returns.
        row(list, 0).findViewById(R.id.remove).performClick();

        assertEquals(1, shownList(list).serversList.getAdapter().getCount());
        assertEquals(1, list.getPreferences(Context.MODE_PRIVATE).getStringSet("EntityList", null).size());
    }

    /** The search lists the addresses of the Wi-Fi network that answer; back restores the list. */
    @Test
    public void searchFindsServerOnWifiNetwork() throws Exception {
        server = ServerScreens.startServer();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifiManager = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        LocalServerLoginActivity list = openServerList();
        TextView title = (TextView) list.getSupportActionBar().getCustomView().findViewById(R.id.action_title);

        list.getSupportActionBar().getCustomView().findViewById(R.id.action_serach).performClick();
        assertEquals(list.getString(R.string.local_server_searching_servers), title.getText().toString());
        ServersFragment fragment = shownList(list);
        // While the search runs, the list carries at least one header view. The loop turns the
        // main looper until the headers are gone or 60 s pass; if the deadline passes first, the
        // next assertion fails.
        long end = System.nanoTime() + 60000000000L;
        while (fragment.serversList.getHeaderViewsCount() > 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, fragment.serversList.getHeaderViewsCount());
        // Exactly one address answered: the server on 127.0.0.1.
        assertEquals(1, fragment.foundServers.size());
        assertEquals("127.0.0.1", fragment.foundServers.get(0));

        list.getSupportActionBar().getCustomView().findViewById(R.id.action_back).performClick();
        assertEquals(list.getString(R.string.local_server_servers), title.getText().toString());
        // Back during a search only restores the list title and keeps the activity; compare
        // backOpensModeChooser.
        assertFalse(list.isFinishing());
    }

    /** Action-bar back (no search) closes the list and opens the mode chooser. */
    @Test
    public void backOpensModeChooser() {
        LocalServerLoginActivity list = openServerList();

        list.getSupportActionBar().getCustomView().findViewById(R.id.action_back).performClick();

        assertTrue(list.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
