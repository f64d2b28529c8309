package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.localble.LocalBLEActivity;
import com.cytavex.android.smarthome.standin.StandInCytavexLight;
import com.cytavex.android.smarthome.standin.StandInWeatherStation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Entering Bluetooth mode and the bulb list. */
@RunWith(RobolectricTestRunner.class)
public class BleModeJobsTest {

    /** The Bluetooth panel with Bluetooth on opens BLE mode on the bulb list. */
    @Test
    public void bluetoothChoiceOpensBleMode() {
        BleJobs run = new BleJobs();
        run.openChooser();
        run.tapBluetooth();
        // With Bluetooth on, tapping the panel finishes the chooser and queues the
        // LocalBLEActivity intent.
        assertTrue(run.login.get().isFinishing());
        // peek leaves the intent queued, so openStarted can still take it with
        // getNextStartedActivity and build the activity from it.
        Intent started = shadowOf(run.login.get()).peekNextStartedActivity();
        assertEquals(LocalBLEActivity.class.getName(), started.getComponent().getClassName());
        run.openStarted(run.login.get());
        assertTrue(run.screen() instanceof BleDevicesFragment);
    }

    /** With Bluetooth off, the dialog's Turn on switches it on and opens BLE mode. */
    @Test
    public void turningBluetoothOnEntersBleMode() {
        BleJobs run = new BleJobs();
        // Turns the adapter off after the constructor turned it on, before the chooser is created,
        // so the tap shows the enable dialog instead of starting BLE mode.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        run.openChooser();
        run.tapBluetooth();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Pumps 6 s after Turn on is pressed, before the adapter and the started intent are
        // checked.
        BleJobs.pump(Duration.ofSeconds(6));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(LocalBLEActivity.class.getName(),
                shadowOf(run.login.get()).peekNextStartedActivity().getComponent().getClassName());
        boolean scanAsked = false;
        // Looks through every broadcast the app sent. The |= keeps scanAsked true once the
        // start-scan action has been seen.
        for (Intent sent : shadowOf(run.app).getBroadcastIntents()) {
            scanAsked |= "com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_START_SCAN".equals(sent.getAction());
        }
        assertTrue(scanAsked);
    }

    /** A phone without Bluetooth LE gets a toast and stays on the chooser. */
    @Test
    public void phoneWithoutBleStaysOnTheChooser() {
        BleJobs run = new BleJobs();
        // Removes the LE feature that the constructor declared.
        shadowOf(run.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        run.openChooser();
        run.tapBluetooth();
        assertEquals(run.app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        // No activity is queued and the chooser is not finishing, so it stays on screen.
        assertNull(shadowOf(run.login.get()).peekNextStartedActivity());
        assertFalse(run.login.get().isFinishing());
    }

    /**
     * The first scan finds the bulbs and the station; the list shows them with their state,
     * a lock on the bulb whose PIN is not the stored one.
     */
    @Test
    public void scanFillsTheBulbList() {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:10:01");
        StandInWeatherStation station = new StandInWeatherStation("C4:BE:84:00:10:02");
        StandInCytavexLight locked = new StandInCytavexLight("C4:BE:84:00:10:04", "Cytavex Porch Light", 0);
        locked.setPin("1234");
        bulb.startAdvertising(1000);
        station.startAdvertising(1000);
        locked.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();

        assertEquals("ok", run.service.getDevice(bulb.address).getStatusMap().get("pin_status"));
        assertEquals("25.0", run.service.getDevice(station.address).getStatusMap().get("temperature"));
        ExpandableListView list = (ExpandableListView) run.find(R.id.list);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, run.find(R.id.no_devices_lyt).getVisibility());
        assertEquals(View.GONE, run.row("Cytavex Light").findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, run.row("Cytavex Porch Light").findViewById(R.id.lock).getVisibility());
        // The station's row shows the same temperature text that its status map holds as "INFO" in
        // BleRulesTest.
        assertEquals("25.0 °C", ((android.widget.TextView) run.row("Cytavex PTH01BT").findViewById(R.id.device_info)).getText().toString());
    }

    /** The empty list's Scan button finds a bulb switched on later; refresh is offered again after. */
    @Test
    public void scanButtonFindsNewBulbs() {
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();
        // Nothing advertises during the first scan, so the empty-list layout shows.
        assertEquals(View.VISIBLE, run.find(R.id.no_devices_lyt).getVisibility());

        // The bulb starts advertising only after the first scan, so only the Scan button's new
        // scan can find it.
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:10:03");
        bulb.startAdvertising(1000);
        run.find(R.id.scan_btn_lyt).performClick();
        BleJobs.pump(Duration.ofSeconds(15));
        // The bulb got the same login frame that INIT sends first in BleRulesTest, so the new scan
        // also ran its INIT.
        assertTrue(bulb.log.contains("W ffe1:210000000000000000"));
        assertEquals(1, ((ExpandableListView) run.find(R.id.list)).getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, run.find(R.id.action_refresh).getVisibility());
    }

    /** An empty list offers the shop. */
    @Test
    public void emptyListOpensTheShop() {
        // helpSeen is not called here; the empty-list layout is still expected to show.
        BleJobs run = new BleJobs();
        LocalBLEActivity activity = run.enterBleMode();
        assertEquals(View.VISIBLE, run.find(R.id.no_devices_lyt).getVisibility());
        run.find(R.id.buy_devices_lyt).performClick();
        // Buying opens a VIEW intent on the buy_url string resource, from the activity itself.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.buy_url), browser.getDataString());
    }
}
