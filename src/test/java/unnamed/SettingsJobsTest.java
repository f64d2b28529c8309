/*
 * Robolectric tests of the settings screen and of notification setup, run against the in-process
 * home server. JUnit runs the base class's runServer before openSettings, which logs in through
 * the screens and opens Settings from the slide menu. Tests tap rows of that fragment by view id
 * and pick entries in the dialogs found through ShadowAlertDialog. They then check the singletons,
 * the shared preferences and the broadcasts. Values that must reach the server are read back
 * through a second login of the app's connector, polled with waitFor until they appear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Notification setup and the settings screen, from the host after login as admin. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends ServerScreens {
    /**
     * The screen opened before each test; row and text look up their views inside it.
     */
    private SettingsFragment settings;

    @Before
    public void openSettings() throws Exception {
        // Needs the server already listening on its port, which the base class's @Before has
        // ensured.
        openDeviceList();
        settings = (SettingsFragment) openFromMenu(host, R.id.settings_textview, SettingsFragment.class);
    }

    /** A category toggle is stored on the phone and locks its devices on; settings then name it. */
    @Test
    public void chooseWhichDevicesNotify() throws Exception {
        row(R.id.set_notification_setup_lyt).performClick();
        NotificationsFragment setup = (NotificationsFragment) waitForScreen(host, NotificationsFragment.class);
        ExpandableListView list = setup.groupList;
        // Turning everything off first makes the plug toggle below a switch to on, whatever was
        // stored before.
        setup.onMenuOption(MenuOption.OPTION_DISABLE_ALL);
        assertFalse(DatabaseHolder.getInstance().getZoneRepository().isNotificationEnabled("plug"));
        // The index in defaultCategories is used as the group position, so the groups are expected
        // in that list's order.
        int plugs = NotificationsAdapter.defaultCategories.indexOf("plug");
        ((ToggleButton) setup.adapter.getGroupView(plugs, true, null, list).findViewById(R.id.btn_on_off)).performClick();

        assertTrue(DatabaseHolder.getInstance().getZoneRepository().isNotificationEnabled("plug"));
        // While its category is on, a device's toggle is shown checked and disabled, that is,
        // locked on.
        ToggleButton coffeeMaker = (ToggleButton) setup.adapter.getChildView(plugs, 0, false, null, list).findViewById(R.id.btn_on_off);
        assertTrue(coffeeMaker.isChecked());
        assertFalse(coffeeMaker.isEnabled());

        setup.onMenuOption(MenuOption.OPTION_ENABLE_ALL);
        // Enable all also stores a per-device flag, checked here for the device id "plug-1".
        assertTrue(DatabaseHolder.getInstance().getZoneRepository().isNotificationEnabled("plug-1"));

        // A new Settings instance builds its summary text after the changes above, so it must name
        // both the plug category and a device in it.
        final SettingsFragment reopened = (SettingsFragment) openFromMenu(host, R.id.settings_textview, SettingsFragment.class);
        String plugCaption = RuntimeEnvironment.getApplication().getString(CategoryIcons.getInstance().getCaption("plug"));
        assertTrue(reopened.notificationSetupText.getText().toString().contains(plugCaption));
        assertTrue(reopened.notificationSetupText.getText().toString().contains("Coffee maker"));
    }

    /** The chosen check interval is stored and shown, and the checker is told. */
    @Test
    public void setTheNotificationCheckInterval() throws Exception {
        row(R.id.set_notification_update_time_lyt).performClick();
        // 5 minutes gives 5 × 60 × 1000 = 300000 ms, the value both the singleton and the stored
        // preference must hold.
        pickMinutes("5");
        assertEquals("5 min", text(R.id.update_minutes_textview));
        assertEquals(300000L, SettingsManager.getInstance().updateInterval);
        assertEquals(300000L, RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.cytavex.android.smarthome.data.provider.SettingsHelper.SETTINGS_PREFS", 0)
                .getLong("com.cytavex.android.smarthome.data.provider.SettingsHelper.UPDATE_NOTIFICATION_INTERVAL", 0));
        boolean told = false;
        // Scans every broadcast the application sent; the |= keeps told true once any one of them
        // matches.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "com.cytavex.android.smarthome.notifications.NotificationsHelper.ACTION_NOTIFY_INTERVAL_CHANGED".equals(sent.getAction());
        }
        assertTrue(told);
    }

    /** The unit rows show for a user who may create users; a new unit is shown, sent and used for weather values. */
    @Test
    public void setTheMeasurementUnits() throws Exception {
        // These rows are visible because admin may create users.
        assertEquals(View.VISIBLE, row(R.id.set_temperature_lyt).getVisibility());
        row(R.id.set_temperature_lyt).performClick();
        // The same view id picks the second choice in both unit dialogs: Fahrenheit for
        // temperature and mm Hg for pressure.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.farenheit_mm_hg_view).performClick();
        row(R.id.set_pressure_lyt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.farenheit_mm_hg_view).performClick();
        assertEquals("\u00B0F", text(R.id.temp_value_textview));
        assertEquals("mm Hg", text(R.id.press_value_textview));

        // The units reach the server in the background, so a separate session polls the stored
        // user settings for up to 20 s, in the spellings the server keeps.
        final Connector check = login("admin", "admin");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                java.util.Map<String, String> stored = check.getDeviceStateRepository().getUserSettings("location");
                return "FARENGEIT".equals(stored.get("temp")) && "MM_HG".equals(stored.get("press"));
            }
        });
        openFromMenu(host, R.id.weather_textview, ZoneDevicesFragment.class);
        View station = openDevice(host, waitForList(host), "C4:7C:8D:6A:12:01").getView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        station.findViewsWithText(found, "66.2 \u00B0F", View.FIND_VIEWS_WITH_TEXT);
        station.findViewsWithText(found, "759.1 mm Hg", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText appends to the same list, so two views in total must carry the
        // converted weather-station texts.
        assertEquals(2, found.size());
    }

    /** The refresh interval is shown and sent with the settings. */
    @Test
    public void setTheDataRefreshInterval() throws Exception {
        assertEquals(View.VISIBLE, row(R.id.set_update_time_lyt).getVisibility());
        row(R.id.set_update_time_lyt).performClick();
        assertEquals("Refresh data from server",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());
        pickMinutes("10");
        assertEquals("10 min", text(R.id.minutes_textview));
        // 10 minutes gives 600000 ms, which the server keeps as the string "600000".
        assertEquals(600000L, AppSettings.refreshInterval);

        final Connector check = login("admin", "admin");
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return "600000".equals(check.getDeviceStateRepository().getUserSettings("location").get("refresh"));
            }
        });
    }

    /** The colour-control row flips the stored mode and the toggle follows. */
    @Test
    public void switchColourControl() {
        // The check is relative to the starting value, so it holds whichever mode was stored
        // before.
        boolean before = SettingsManager.getInstance().controlEnabled;
        row(R.id.lyt_color_check).performClick();
        assertEquals(!before, SettingsManager.getInstance().controlEnabled);
        assertEquals(!before, ((ToggleButton) row(R.id.btn_color_check)).isChecked());
        // Tapping the toggle itself flips the mode back, like tapping the row does.
        row(R.id.btn_color_check).performClick();
        assertEquals(before, SettingsManager.getInstance().controlEnabled);
    }

    /** A wrong current password and a new one with other symbols are refused; a good one is saved and sent. */
    @Test
    public void changeMyPassword() throws Exception {
        row(R.id.set_change_pass_lyt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText current = (EditText) dialog.findViewById(R.id.current_pass_text);
        EditText fresh = (EditText) dialog.findViewById(R.id.new_pass_text);

        current.setText("guess");
        fresh.setText("admin_2");
        dialog.findViewById(R.id.change_ok_btn).performClick();
        // A wrong current password shows the incorrect-password text and leaves the dialog open.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.incorrect_pass_view).getVisibility());

        current.setText("admin");
        fresh.setText("admin 2!");
        dialog.findViewById(R.id.change_ok_btn).performClick();
        // With the right current password the incorrect-password text hides, but a space or "!" in
        // the new one shows the symbols text instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.incorrect_pass_view).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pass_symbols_view).getVisibility());

        fresh.setText("admin_2");
        dialog.findViewById(R.id.change_ok_btn).performClick();
        // On success the dialog closes and the new password is kept in LocalLoginStore under
        // key_save_pass.
        assertFalse(dialog.isShowing());
        LocalLoginStore store = new LocalLoginStore(host);
        assertEquals("admin_2", store.prefs.getString(host.getString(R.string.key_save_pass), ""));
        // The server change is asynchronous, so the loop logs in again until the new password is
        // accepted; a refused login throws IllegalStateException.
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                try {
                    login("admin", "admin_2");
                    return true;
                } catch (IllegalStateException wrongPassword) {
                    return false;
                }
            }
        });
    }

    private View row(int id) {
        return settings.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) row(id)).getText().toString();
    }

    /** Taps the grid entry with this number of minutes in the open interval dialog. */
    private static void pickMinutes(String minutes) {
        // Grid items are strings, compared with equals; the matching view is bound and clicked
        // with its position used as both position and id.
        GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.minutes_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (minutes.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // Fails the test when the dialog offers no such number of minutes.
        throw new AssertionError("no entry " + minutes);
    }
}
