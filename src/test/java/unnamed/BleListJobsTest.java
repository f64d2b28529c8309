package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;
import com.cytavex.android.smarthome.standin.StandInCytavexLight;
import com.cytavex.android.smarthome.standin.StandInWeatherStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The bulb list of Bluetooth mode: switch, refresh, detail, groups. */
@RunWith(RobolectricTestRunner.class)
public class BleListJobsTest {

    private BleJobs twoBulbs(StandInCytavexLight first, StandInCytavexLight second) {
        first.startAdvertising(1000);
        second.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();
        return run;
    }

    /**
     * Pumps 3 s in 100 ms steps, which is 30 main-looper steps with 10 ms of real sleep after
     * each, so the click's AsyncTask and colour-write work can finish before the caller asserts.
     */
    private static void tap(View view) {
        view.performClick();
        BleJobs.pump(Duration.ofSeconds(3));
    }

    /**
     * True if any frame starts with the prefix of the level write frame seen in BleRulesTest, for
     * example "W ffe1:140000009200000000". An empty list gives false.
     */
    private static boolean colorWritten(List<String> frames) {
        for (String frame : frames) {
            if (frame.startsWith("W ffe1:14")) {
                return true;
            }
        }
        return false;
    }

    /** The row's switch writes the bulb's full level; off writes level 0. */
    @Test
    public void switchABulbFromTheList() {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:20:01");
        // The second bulb gets its own name so that row("Cytavex Light") can only match the first
        // one. row returns the first match in list order.
        StandInCytavexLight other = new StandInCytavexLight("C4:BE:84:00:20:02", "Cytavex Desk Light", 0);
        BleJobs run = twoBulbs(bulb, other);

        // row draws a fresh view from the adapter on each call, so the row is looked up again
        // after every tap instead of reusing a view that would show the old state.
        tap(run.row("Cytavex Light").findViewById(R.id.lyt_type_on_off));
        // Switching on leaves 0xFF in the bulb's fourth colour byte, and the service's status map
        // then reports "ON" as "true".
        assertEquals((byte) 0xFF, bulb.color[3]);
        assertEquals("true", run.service.getDevice(bulb.address).getStatusMap().get("ON"));
        assertTrue(((ToggleButton) run.row("Cytavex Light").findViewById(R.id.btn_on_off)).isChecked());

        tap(run.row("Cytavex Light").findViewById(R.id.lyt_type_on_off));
        // The second tap leaves 0x25 in that byte. The other bulb's colour is still four zero
        // bytes, so neither tap reached it.
        assertEquals(0x25, bulb.color[3]);
        assertArrayEquals(new byte[4], other.color);
    }

    /** A station's refresh button reads its values again and stores them in the history. */
    @Test
    public void refreshAStationFromTheList() {
        StandInWeatherStation station = new StandInWeatherStation("C4:BE:84:00:20:03");
        station.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();

        station.temperature = 18.5;
        run.row("Cytavex PTH01BT").findViewById(R.id.btn_refresh).performClick();
        BleJobs.pump(Duration.ofSeconds(10));
        assertEquals("18.5", run.service.getDevice(station.address).getStatusMap().get("temperature"));
        // Checks for at least two history records for the station: the first scan's reading and
        // the refreshed one.
        assertTrue(DatabaseHolder.getInstance().getActionRepository().getLogsByDevice(station.address, 0L, 10L).size() >= 2);
        assertEquals(View.VISIBLE, run.row("Cytavex PTH01BT").findViewById(R.id.btn_refresh).getVisibility());
    }

    /** A row's detail button opens the bulb's detail screen, whose commands reach the bulb. */
    @Test
    public void openABulbsDetail() {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:20:04");
        bulb.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();

        // The detail button replaces the list fragment with DeviceInfoFragment in the same
        // LocalBLEActivity, so run.find and run.screen now work on the detail screen.
        tap(run.row("Cytavex Light").findViewById(R.id.detail));
        assertTrue(run.screen() instanceof DeviceInfoFragment);

        // Every command of the detail goes to the bulb: here the action bar's switch.
        tap(run.find(R.id.action_on_off));
        // A further 3 s on top of tap's own 3 s, six in all, before the bulb's fourth colour byte
        // is checked.
        BleJobs.pump(Duration.ofSeconds(3));
        assertEquals((byte) 0xFF, bulb.color[3]);
    }

    /** Two bulbs found and grouped as "Hall". */
    private BleJobs hall(StandInCytavexLight first, StandInCytavexLight second) {
        // The order matters: edit mode first, then select all, then group, which opens the name
        // dialog. dialog() idles the looper and returns the view of the fragment tagged "dialog",
        // or null if none is added.
        BleJobs run = twoBulbs(first, second);
        tap(run.find(R.id.action_edit));
        tap(run.find(R.id.action_select_all));
        tap(run.find(R.id.action_group));
        View dialog = run.dialog();
        ((android.widget.EditText) dialog.findViewById(R.id.group_name)).setText("Hall");
        tap(dialog.findViewById(R.id.dlg_ok));
        return run;
    }

    private static String hallId() {
        // Takes the first stored group. After hall() that is the only one; with no group stored,
        // get(0) throws.
        return DatabaseHolder.getInstance().getDeviceGroupRepository().getGroups().get(0).getID();
    }

    /** Edit, nothing ticked: a toast; all ticked: the name dialog creates the group. */
    @Test
    public void groupSelectedDevices() {
        StandInCytavexLight first = new StandInCytavexLight("C4:BE:84:00:20:05");
        StandInCytavexLight second = new StandInCytavexLight("C4:BE:84:00:20:06", "Cytavex Desk Light", 0);
        BleJobs run = twoBulbs(first, second);

        // Group is tapped in edit mode with nothing ticked, so the expected result is a toast and
        // no dialog.
        tap(run.find(R.id.action_edit));
        tap(run.find(R.id.action_group));
        assertEquals(run.app.getString(R.string.ble_choose_devices), ShadowToast.getTextOfLatestToast());

        // Once all devices are ticked, the same group action opens the name dialog that creates
        // the group.
        tap(run.find(R.id.action_select_all));
        tap(run.find(R.id.action_group));
        View dialog = run.dialog();
        assertNotNull(dialog);
        ((android.widget.EditText) dialog.findViewById(R.id.group_name)).setText("Hall");
        tap(dialog.findViewById(R.id.dlg_ok));
        List<DeviceGroup> groups = DatabaseHolder.getInstance().getDeviceGroupRepository().getGroups();
        assertEquals(1, groups.size());
        assertEquals("Hall", groups.get(0).getDeviceName());
        assertEquals(2, DatabaseHolder.getInstance().getDeviceGroupRepository().getGroupDevices(groups.get(0).getID()).size());
        // After grouping, the list has one top-level entry, the group, with both bulbs below it as
        // children. row() searches those children too.
        assertEquals(1, ((ExpandableListView) run.find(R.id.list)).getExpandableListAdapter().getGroupCount());
    }

    /** A new group shows open; the arrow's first tap folds it, the next opens it; kept in the settings. */
    @Test
    public void foldAGroup() {
        BleJobs run = hall(new StandInCytavexLight("C4:BE:84:00:20:07"),
                new StandInCytavexLight("C4:BE:84:00:20:08", "Cytavex Desk Light", 0));
        ExpandableListView list = (ExpandableListView) run.find(R.id.list);
        // A group that was just created shows expanded at index 0.
        assertTrue(list.isGroupExpanded(0));
        tap(run.row("Hall").findViewById(R.id.lyt_expand));
        // The fold state is stored in the settings' collapsed map under the group's ID: TRUE after
        // the first tap, FALSE after the second.
        assertEquals(Boolean.TRUE, SettingsManager.getInstance().getCollapsed().get(hallId()));
        assertTrue(!list.isGroupExpanded(0));
        tap(run.row("Hall").findViewById(R.id.lyt_expand));
        assertEquals(Boolean.FALSE, SettingsManager.getInstance().getCollapsed().get(hallId()));
        assertTrue(list.isGroupExpanded(0));
    }

    /** The group's switch goes to every member. */
    @Test
    public void switchAWholeGroup() {
        StandInCytavexLight first = new StandInCytavexLight("C4:BE:84:00:20:09");
        StandInCytavexLight second = new StandInCytavexLight("C4:BE:84:00:20:0A", "Cytavex Desk Light", 0);
        BleJobs run = hall(first, second);
        // The log sizes are taken before the tap, so the subList checks below only see frames the
        // group switch sent, not those from the scan or from grouping.
        int firstFrames = first.log.size();
        int secondFrames = second.log.size();
        tap(run.row("Hall").findViewById(R.id.lyt_type_on_off));
        BleJobs.pump(Duration.ofSeconds(5));
        assertTrue(colorWritten(first.log.subList(firstFrames, first.log.size())));
        assertTrue(colorWritten(second.log.subList(secondFrames, second.log.size())));
        // Both members end with identical colour bytes, so the single group command reached each
        // of them with the same value.
        assertArrayEquals(first.color, second.color);
    }

    /** Ticked devices are taken out of their group. */
    @Test
    public void ungroupSelectedDevices() {
        BleJobs run = hall(new StandInCytavexLight("C4:BE:84:00:20:0B"),
                new StandInCytavexLight("C4:BE:84:00:20:0C", "Cytavex Desk Light", 0));
        // All devices are ticked in edit mode and then ungrouped.
        tap(run.find(R.id.action_edit));
        tap(run.find(R.id.action_select_all));
        tap(run.find(R.id.action_ungroup));
        // The group is left with no members while both devices stay stored.
        assertEquals(0, DatabaseHolder.getInstance().getDeviceGroupRepository().getGroupDevices(hallId()).size());
        assertEquals(2, DatabaseHolder.getInstance().getDeviceGroupRepository().getAllDevices().size());
    }

    /** In edit mode a group row asks, then deletes the group. */
    @Test
    public void deleteAGroup() {
        BleJobs run = hall(new StandInCytavexLight("C4:BE:84:00:20:0D"),
                new StandInCytavexLight("C4:BE:84:00:20:0E", "Cytavex Desk Light", 0));
        tap(run.find(R.id.action_edit));
        // Tapping the group row's edit area in edit mode opens a confirmation dialog. Its OK
        // deletes the group.
        tap(run.row("Hall").findViewById(R.id.lyt_mode_edit));
        tap(run.dialog().findViewById(R.id.dlg_ok));
        assertTrue(DatabaseHolder.getInstance().getDeviceGroupRepository().getGroups().isEmpty());
        // dialog() returns null once the confirmation is dismissed.
        assertNull(run.dialog());
    }
}
