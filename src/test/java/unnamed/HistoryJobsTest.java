/*
 * Opens the server's device list before each test and follows the history screens from there: the
 * weather sensor's graph, the Notifications screen from the slide menu and one device's
 * Notifications option. Each test waits for its target screen and then works on that screen's
 * views or fields directly. It polls with waitFor wherever data loads later, such as older graph
 * data or further notification entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.cytavex.android.smarthome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * History jobs: a weather reading's graph, the event history of all devices and of one
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest extends ServerScreens {
    /**
     * Id of the weather sensor whose readings and notifications every test here uses.
     */
    private static final String WEATHER = "C4:7C:8D:6A:12:01";

    @Before
    public void openList() throws Exception {
        openDeviceList();
    }

    /** The temperature graph in landscape; period spinner; dragging back loads older data; back. */
    @Test
    public void seeAReadingsHistory() {
        DeviceInfoFragment detail = openDevice(host, list, WEATHER);
        ViewGroup controls = (ViewGroup) detail.getView().findViewById(R.id.controls_list);
        // The weather sensor's first control row holds the graph button.
        controls.getChildAt(0).findViewById(R.id.weather_graph).performClick();
        final GraphFragment graph = waitForScreen(host, GraphFragment.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        assertEquals("temperature", graph.graphStateType);
        assertEquals(1, graph.chart.series.size());
        assertTrue(graph.chart.series.get(0).points.length > 1);

        Spinner modes = (Spinner) graph.getView().findViewById(R.id.graph_mode);
        // There are four period choices; index 2 spans seven days, checked as now minus
        // windowStart.
        assertEquals(4, modes.getCount());
        modes.setSelection(2);
        idle();
        assertEquals(GraphFragment.graphPeriods.get(2), graph.period);
        assertEquals(graph.now - graph.windowStart, 7L * 24 * 60 * 60 * 1000);

        final long end = graph.windowEnd;
        // Asking for a minimum one period before the window moves the window back at once, so
        // windowEnd is already below its old value before the data has loaded.
        graph.setMin(graph.windowStart - graph.period.durationMs);
        assertTrue(graph.windowEnd < end);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return !graph.chart.loading;
            }
        });
        // A maximum past now is held at now, so windowEnd ends exactly at now.
        graph.setMax(graph.now + graph.period.durationMs);
        assertEquals(graph.now, graph.windowEnd);

        graph.getView().findViewById(R.id.graph_back).performClick();
        idle();
        // Leaving the graph puts the host back in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
    }

    /** The Notifications item lists each device's two latest changes; a group's more row loads older ones. */
    @Test
    public void seeTheEventHistoryOfAllDevices() {
        host.findViewById(R.id.notifications_textview).performClick();
        idle();
        final NotificationFragment notifications = waitForScreen(host, NotificationFragment.class);
        final ExpandableNotificationAdapter adapter = notifications.expandableAdapter;
        assertTrue(adapter.devices.size() >= 3);
        // The overview keeps the two latest entries for each device; each group shows them plus a
        // more row, which makes three children.
        assertEquals(2, adapter.logsByDevice.get(WEATHER).size());
        int group = 0;
        while (!adapter.devices.get(group).getDeviceId().equals(WEATHER)) {
            group++;
        }
        assertEquals(3, adapter.getChildrenCount(group));
        View expandable = notifications.getView().findViewById(R.id.all_notification_list);
        // Child 2 is the more row; clicking it loads older entries into the same map.
        adapter.getChildView(group, 2, true, null, (ViewGroup) expandable).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return adapter.logsByDevice.get(WEATHER).size() > 2;
            }
        });
    }

    /** A device's Notifications option lists its entries in pages of 20 with a more row. */
    @Test
    public void seeOneDevicesEventHistory() {
        DeviceInfoFragment detail = openDevice(host, list, WEATHER);
        detail.onMenuOption(MenuOption.OPTION_NOTIFICATION);
        idle();
        final NotificationFragment notifications = waitForScreen(host, NotificationFragment.class);
        final NotificationListAdapter adapter = notifications.notificationAdapter;
        // A page of 20 entries plus a more row makes 21 list items, and position 20 is that row.
        assertEquals(20, adapter.entries.size());
        assertEquals(21, adapter.getCount());
        ListView view = (ListView) notifications.getView().findViewById(R.id.notification_list);
        adapter.getView(20, null, view).performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return adapter.allLoaded;
            }
        });
        // After the second load the list holds 23 entries in all and allLoaded is set.
        assertEquals(23, adapter.entries.size());
        // With entries present, the empty-list view stays hidden.
        assertEquals(View.GONE, notifications.getView().findViewById(R.id.no_notifications_view).getVisibility());
    }
}
