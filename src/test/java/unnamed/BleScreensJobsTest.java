/*
 * Robolectric tests drive the Bluetooth-mode screens through the BleJobs helper. A device object
 * starts advertising, and helpSeen is called wherever the first-run help should stay hidden.
 * enterBleMode opens the activity, and each click or menu option is followed by BleJobs.pump
 * before the test checks views, stored preferences, the frames the bulb received or the service's
 * status map. The Beat source feeds the microphone for the light organ, and quiet removes it after
 * each test. showcase searches the window's view tree for the help overlay, and switchOff makes
 * the adapter report that it is off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.localble.LocalBLEActivity;
import com.cytavex.android.smarthome.standin.StandInCytavexLight;
import com.cytavex.android.smarthome.standin.StandInWeatherStation;
import com.cytavex.android.smarthome.ui.activity.LoginActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Light organ, first-run help, settings, history and Bluetooth switched off. */
@RunWith(RobolectricTestRunner.class)
public class BleScreensJobsTest {

    @After
    public void quiet() {
        // The audio source is static shadow state, so clearing it keeps a Beat set by one test
        // from feeding the microphone in the next.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Depth-first search in child order that returns the first visible ShowcaseView, or null when
     * the tree holds none. A hidden one is not returned, but if it is a ViewGroup its children are
     * still searched.
     */
    private static ShowcaseView showcase(View view) {
        if (view instanceof ShowcaseView && view.getVisibility() == View.VISIBLE) {
            return (ShowcaseView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShowcaseView found = showcase(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A microphone that hears a beat: loud and soft reads in turn. */
    static final class Beat implements ShadowAudioRecord.AudioRecordSource {
        private int reads;

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            // Reads are counted from one, so odd reads give 1000 and even reads give 2000. The
            // level alternates 1000, 2000, 1000 from buffer to buffer, and every sample in one
            // buffer has the same value.
            short sample = (short) (++reads % 2 == 0 ? 2000 : 1000);
            for (int i = 0; i < sizeInShorts; i++) {
                audioData[offsetInShorts + i] = sample;
            }
            try {
                // The short sleep spaces the reads out in time. On interruption the flag is set
                // again so the calling thread can still see it.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Returning the full requested count tells the recorder that every slot was filled.
            return sizeInShorts;
        }
    }

    /** The organ option makes the bulb follow the sound; cancel stops it. */
    @Test
    public void lightOrganFollowsTheSound() {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:30:01");
        bulb.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        // The record-audio grant and the Beat source must both be in place before the mode is
        // entered.
        shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new Beat());
        run.enterBleMode();
        // The detail row of the light is tapped, so the menu checked below is the light's own.
        run.row("Cytavex Light").findViewById(R.id.detail).performClick();
        BleJobs.pump(Duration.ofSeconds(3));
        assertTrue(run.host.get().getMenuOptions().contains(MenuOption.OPTION_LIGHT_ORGAN));

        // Frames already in the log before the option is chosen are skipped, so only what the
        // organ sends is counted.
        int frames = bulb.log.size();
        run.screen().onMenuOption(MenuOption.OPTION_LIGHT_ORGAN);
        BleJobs.pump(Duration.ofSeconds(3), 50);
        assertEquals(View.VISIBLE, run.find(R.id.overlay_organ).getVisibility());
        int colours = 0;
        List<String> sent;
        // The copy is taken under the log's own lock. A subList is only a view of the list behind
        // it, so copying gives the loop a fixed set of frames.
        synchronized (bulb.log) {
            sent = new ArrayList<String>(bulb.log.subList(frames, bulb.log.size()));
        }
        for (String frame : sent) {
            if (frame.startsWith("W ffe1:14")) {
                colours++;
            }
        }
        // More than one matching write shows that the colour kept changing with the alternating
        // levels rather than being set once.
        assertTrue(colours > 1);

        run.find(R.id.cancel_organ_btn).performClick();
        BleJobs.pump(Duration.ofSeconds(2));
        assertEquals(View.GONE, run.find(R.id.overlay_organ).getVisibility());
    }

    /** The first start shows the edit help, the edit tap the group help, then the ungroup help. */
    @Test
    public void firstRunHelpShowsOnce() {
        // helpSeen is not called here, so the help overlays are expected to appear.
        BleJobs run = new BleJobs();
        LocalBLEActivity activity = run.enterBleMode();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(showcase(decor));

        run.find(R.id.action_edit).performClick();
        BleJobs.pump(Duration.ofSeconds(1));
        Context app = run.app;
        // The stored key shows that tapping the edit button records the edit help as seen.
        assertTrue(app.getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+edit"));
        assertNotNull(showcase(decor));

        run.find(R.id.action_group).performClick();
        BleJobs.pump(Duration.ofSeconds(1));
        run.find(R.id.action_ungroup).performClick();
        BleJobs.pump(Duration.ofSeconds(1));
        assertTrue(app.getSharedPreferences("prefs_help", Context.MODE_PRIVATE).contains("help+group"));

        // Back closes a showcase still on screen before it leaves anything else.
        activity.onBackPressed();
        BleJobs.pump(Duration.ofSeconds(1));
        assertTrue(run.screen() instanceof BleDevicesFragment);
    }

    /** The temperature unit set in the BLE settings is stored and applied to the station. */
    @Test
    public void settingsChangeTheUnits() {
        StandInWeatherStation station = new StandInWeatherStation("C4:BE:84:00:30:02");
        station.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();

        run.find(R.id.settings_textview).performClick();
        BleJobs.pump(Duration.ofSeconds(1));
        assertTrue(run.screen() instanceof LocalSettingsFragment);
        // In this settings screen the password row is hidden.
        assertEquals(View.GONE, run.find(R.id.set_change_pass_lyt).getVisibility());

        run.find(R.id.set_temperature_lyt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.farenheit_mm_hg_view).performClick();
        BleJobs.pump(Duration.ofSeconds(3));
        assertEquals(TemperatureUnit.FARENGEIT, SettingsManager.getInstance().getTempMeasure());
        // The station reads 25.0 °C, as the widget tests draw it, which in Fahrenheit is 25 × 9 /
        // 5 + 32 = 77.0.
        assertEquals("77.0", run.service.getDevice(station.address).getStatusMap().get("temperature"));
    }

    /** The clear row empties the phone's event log and hides itself. */
    @Test
    public void clearTheHistory() {
        StandInWeatherStation station = new StandInWeatherStation("C4:BE:84:00:30:03");
        station.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();
        // Entering the mode must have logged events for the station, so an empty result after the
        // clear comes from the clear itself.
        assertFalse(DatabaseHolder.getInstance().getActionRepository().getLogsByDevice(station.address, 0L, 10L).isEmpty());

        run.find(R.id.settings_textview).performClick();
        BleJobs.pump(Duration.ofSeconds(1));
        run.find(R.id.clear_notifications_lyt).performClick();
        // No pump follows the click, so both the deletion and the hiding of the row must take
        // effect within the click.
        List<LogEntry> left = DatabaseHolder.getInstance().getActionRepository().getLogsByDevice(station.address, 0L, 10L);
        assertTrue(left.isEmpty());
        assertEquals(View.GONE, run.find(R.id.clear_notifications_lyt).getVisibility());
    }

    /** Bluetooth switched off: Turn on switches it back on; Exit goes to the mode chooser. */
    @Test
    public void bluetoothSwitchedOff() {
        BleJobs run = new BleJobs();
        run.helpSeen();
        LocalBLEActivity activity = run.enterBleMode();

        // The first time, the dialog's positive button must turn the adapter back on.
        switchOff(run);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BleJobs.pump(Duration.ofSeconds(2));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // The second time, the negative button must finish the activity and start the next one.
        switchOff(run);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        BleJobs.pump(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void switchOff(BleJobs run) {
        // Both steps are needed. The shadow adapter reports off when read, and the broadcast
        // carries STATE_OFF to receivers that listen for the change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        run.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        BleJobs.pump(Duration.ofMillis(500));
    }
}
