/*
 * Drives the server host's device list through the jobs a user does there: browsing by zone or by
 * category, reading locked and offline rows, reloading, switching or refreshing a device from its
 * row, and opening its details. Each test acts through views or the list's menu. Where the result
 * arrives later, it polls with waitFor until the list's device status or the server's state shows
 * that result, and only then checks the row views. Rows are looked up by device id on page 0, the
 * All tab, so any device can be found there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Jobs of the server device list, from the list the host opens after login.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest extends ServerScreens {

    /**
     * Runs before each test, so each one starts on a newly opened list rather than on what an
     * earlier test left behind.
     */
    @Before
    public void openList() throws Exception {
        openDeviceList();
    }

    /** Tabs All, one per zone, Unassigned; rows with name, protocol label and their control. */
    @Test
    public void browseDevicesByZone() {
        // Four pages: All, then one per zone (two here), then Unassigned.
        assertEquals(4, list.adapter.getCount());
        assertEquals("All", list.adapter.getPageTitle(0).toString());
        assertEquals("Living room", list.adapter.getPageTitle(1).toString());
        assertEquals("Kitchen", list.adapter.getPageTitle(2).toString());
        assertEquals("Unassigned", list.adapter.getPageTitle(3).toString());
        // Page 1, the Living room tab, holds three devices.
        assertEquals(3, list.adapter.adapters.get(1).getCount());
        // Each kind of device gets its own control layout: on/off for the plug, refresh for the
        // weather sensor and a sensor layout for the door.
        View plug = row(list, 0, "plug-1");
        assertEquals("Coffee maker", ((TextView) plug.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.VISIBLE, plug.findViewById(R.id.lyt_type_on_off).getVisibility());
        View weather = row(list, 0, "C4:7C:8D:6A:12:01");
        assertEquals(View.VISIBLE, weather.findViewById(R.id.lyt_type_refresh).getVisibility());
        View door = row(list, 0, "door-1");
        assertEquals(View.VISIBLE, door.findViewById(R.id.lyt_type_sensor).getVisibility());
    }

    /** A bulb with a wrong PIN shows the lock and its toggle is disabled; an offline row is dimmed and not tappable. */
    @Test
    public void lockedAndOfflineRows() {
        final String bulb = "F0:C7:7F:10:00:01";
        // The PIN is changed on the server side only, so the next refresh is expected to report
        // the bulb's pin_status as wrong.
        serverAction(bulb, com.cytavex.android.smarthome.data.entity.ActionType.SET_PIN, "pin", "9999");
        server.report("door-1", Collections.singletonMap("offline", "true"));
        list.onMenuOption(MenuOption.BTN_REFRESH);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return "wrong".equals(list.getDeviceStatus(bulb).get("pin_status"))
                        && list.getDeviceStatus("door-1").containsKey("offline");
            }
        });
        // The row is fetched only after the wait, so it is built from the updated status.
        View locked = row(list, 0, bulb);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock).getVisibility());
        assertFalse(locked.findViewById(R.id.btn_on_off).isEnabled());
        View offline = row(list, 0, "door-1");
        // An offline row is drawn at half opacity and has no click listener, so tapping it does
        // nothing.
        assertEquals(0.5f, offline.findViewById(R.id.lyt_text).getAlpha(), 0.001f);
        assertFalse(offline.hasOnClickListeners());
    }

    /** The Lighting item of the slide menu lists only lights. */
    @Test
    public void browseOneCategory() {
        // The slide menu's Lighting item opens a separate ZoneDevicesFragment, which the test
        // waits for instead of reusing list.
        host.findViewById(R.id.lighting_textview).performClick();
        idle();
        final ZoneDevicesFragment lights = waitForList(host);
        assertNotNull(row(lights, 0, "dimmer-1"));
        // row returns null when the id is not on the page, so a missing plug shows that the
        // category filter applied.
        assertEquals(null, row(lights, 0, "plug-1"));
    }

    /** Action-bar refresh reads the states again; the spinner stands in for refresh meanwhile. */
    @Test
    public void reloadTheList() {
        server.report("door-1", Collections.singletonMap("ON", "true"));
        // The spinner and the refresh button live in the action bar's custom view, which is read
        // once and checked both during and after the reload.
        final View bar = host.getSupportActionBar().getCustomView();
        list.onMenuOption(MenuOption.BTN_REFRESH);
        // Straight after the menu refresh, before any idle, the spinner has already replaced the
        // refresh button.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.action_progress).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.action_refresh).getVisibility());
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return "true".equals(list.getDeviceStatus("door-1").get("ON"))
                        && bar.findViewById(R.id.action_refresh).getVisibility() == View.VISIBLE
                        && bar.findViewById(R.id.action_progress).getVisibility() == View.GONE;
            }
        });
        // The reload keeps the same four tabs.
        assertEquals(4, list.adapter.getCount());
    }

    /** The row's on/off toggle switches the device. */
    @Test
    public void switchADeviceFromItsRow() {
        View row = row(list, 0, "plug-1");
        // The plug's toggle must be enabled here, unlike the locked bulb's.
        assertTrue(row.findViewById(R.id.btn_on_off).isEnabled());
        row.findViewById(R.id.btn_on_off).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Success is judged by the server's own state rather than by the row, so the wait
                // shows that the switch reached the server.
                return "false".equals(serverState("plug-1", "ON"));
            }
        });
    }

    /** The refresh button refreshes a sensor and the row shows the update time. */
    @Test
    public void refreshASensorFromItsRow() {
        final String weather = "C4:7C:8D:6A:12:01";
        // A click on the row's refresh button starts a refresh for that one device, which the list
        // tracks through isRefreshing.
        row(list, 0, weather).findViewById(R.id.btn_refresh).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Both parts must hold: the refresh has finished, and it left a lastUpdate entry
                // that the row shows as its refresh time.
                return !list.isRefreshing(weather) && list.getDeviceStatus(weather).containsKey("lastUpdate");
            }
        });
        View row = row(list, 0, weather);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_refresh_time).getVisibility());
        // Refreshing from the row does not select it.
        assertFalse(list.isSelected(weather));
    }

    /** Tapping a row opens the device's detail screen. */
    @Test
    public void openADevice() {
        row(list, 0, "dimmer-1").performClick();
        DeviceInfoFragment detail = waitForScreen(host, DeviceInfoFragment.class);
        assertEquals("dimmer-1", detail.deviceId);
    }
}
