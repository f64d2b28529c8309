/*
 * Robolectric tests of the weather home-screen widget and of timed actions. placeWidget registers
 * a widget id with the shadow AppWidgetManager, and setUp runs the configure activity, which links
 * the widget to the first listed station. systemUpdate delivers the update broadcast straight to
 * WeatherWidget and runs any services it started, and the tests then read the drawn views back
 * from the shadow manager. linkedWidget keeps the linked id in the widgetId field for the test
 * that called it. The last tests check the alarms that keep stations fresh and fire saved daily
 * actions, reading them from the shadow AlarmManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.TriggerType;
import com.cytavex.android.smarthome.data.entity.Widget;
import com.cytavex.android.smarthome.data.entity.WidgetType;
import com.cytavex.android.smarthome.localble.LocalBLEActivity;
import com.cytavex.android.smarthome.localble.LocalBLEWidgetConfigActivity;
import com.cytavex.android.smarthome.standin.StandInCytavexLight;
import com.cytavex.android.smarthome.standin.StandInTintLight;
import com.cytavex.android.smarthome.standin.StandInWeatherStation;
import com.cytavex.android.smarthome.ui.widget.WeatherWidget;
import com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Home-screen weather widgets, background refresh and timed actions. */
@RunWith(RobolectricTestRunner.class)
public class BleWidgetJobsTest {

    /**
     * Address of the advertising station; every widget linked in these tests expects this id.
     */
    private static final String STATION = "C4:BE:84:00:40:01";

    private AppWidgetManager widgets(BleJobs run) {
        return AppWidgetManager.getInstance(run.app);
    }

    /** A weather widget put on the home screen; the system then asks for its set-up. */
    private int placeWidget(BleJobs run) {
        // createWidget draws the loading layout for the new id. putWidgetInfo then gives the id
        // provider info with the home-screen category, so it reads as a placed weather widget.
        int id = shadowOf(widgets(run)).createWidget(WeatherWidget.class, R.layout.widget_temperature_loading);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(run.app, WeatherWidget.class);
        info.widgetCategory = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
        shadowOf(widgets(run)).putWidgetInfo(id, info);
        return id;
    }

    private static String text(View widget, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no such view exists.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The system's update of every placed weather widget. */
    private static void systemUpdate(BleJobs run, int id) {
        // onReceive is called on a new WeatherWidget directly instead of sending a broadcast, so
        // the update is handled at once. The services it starts run only on the runStartedServices
        // call that follows.
        new WeatherWidget().onReceive(run.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        run.runStartedServices();
        BleJobs.idle();
    }

    /** The set-up screen lists the station; a tap links the widget and ends with OK. */
    private static ActivityController<LocalBLEWidgetConfigActivity> setUp(int id) {
        // The configure intent carries the widget id in the same extra that the system's set-up
        // request uses.
        ActivityController<LocalBLEWidgetConfigActivity> setup = Robolectric.buildActivity(LocalBLEWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // The 15 second pump gives the station's advertising time to reach the list.
        BleJobs.pump(Duration.ofSeconds(15));
        ListView list = (ListView) setup.get().findViewById(R.id.list);
        // The row view is taken from the adapter and clicked, so the list must have at least one
        // row. Tapping row 0 links the widget to that station.
        list.getAdapter().getView(0, null, list).performClick();
        BleJobs.pump(Duration.ofSeconds(2));
        return setup;
    }

    /** A station advertising and a widget linked to it. */
    private BleJobs linkedWidget(StandInWeatherStation station) {
        station.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        // widgetId is set before setUp and read later by the calling test, so linkedWidget must
        // run before the field is used. JUnit creates a new instance for each test, so the value
        // never carries over between tests.
        widgetId = placeWidget(run);
        setUp(widgetId);
        return run;
    }

    /**
     * Id of the linked widget, set by linkedWidget; it is zero until that method runs.
     */
    private int widgetId;

    /** The set-up screen lists the stations; a tap draws and links the widget and ends with OK. */
    @Test
    public void addAWidget() {
        StandInWeatherStation station = new StandInWeatherStation(STATION);
        station.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        int id = placeWidget(run);
        ActivityController<LocalBLEWidgetConfigActivity> setup = Robolectric.buildActivity(LocalBLEWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        BleJobs.pump(Duration.ofSeconds(15));
        assertTrue(setup.get().currentFragment() instanceof SelectDeviceFragment);
        ListView list = (ListView) setup.get().findViewById(R.id.list);
        // Exactly one row is expected, since only one station advertises in this test.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        BleJobs.pump(Duration.ofSeconds(2));

        assertEquals(Activity.RESULT_OK, shadowOf(setup.get()).getResultCode());
        // The result extra name "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID,
        // so the host gets back the same id it placed.
        assertEquals(id, shadowOf(setup.get()).getResultIntent().getIntExtra("appWidgetId", 0));
        assertTrue(setup.get().isFinishing());
        assertEquals(STATION, WidgetHelper.getWidgetDeviceId(id));
        View widget = shadowOf(widgets(run)).getViewFor(id);
        assertEquals("Cytavex PTH01BT", text(widget, R.id.loc_name_view));
        // Values drawn right after linking come from the station's first reading.
        assertEquals("25.0 °C", text(widget, R.id.widget_temp_value));
        assertEquals("1013.0 hPa", text(widget, R.id.widget_pressure_value));
    }

    /** An unlinked widget offers the picker; a linked one is drawn from the live values. */
    @Test
    public void readAWidget() {
        StandInWeatherStation station = new StandInWeatherStation(STATION);
        BleJobs run = linkedWidget(station);
        // A second widget is placed but never set up, so it has no station.
        int unlinked = placeWidget(run);
        systemUpdate(run, unlinked);
        // The unlinked widget is drawn with the detail area that opens the picker and without the
        // temperature field.
        assertNotNull(shadowOf(widgets(run)).getViewFor(unlinked).findViewById(R.id.detail));
        assertNull(shadowOf(widgets(run)).getViewFor(unlinked).findViewById(R.id.widget_temp_value));

        systemUpdate(run, widgetId);
        // The update started services again, and running them draws the linked widget from the
        // live values.
        run.runStartedServices();
        View widget = shadowOf(widgets(run)).getViewFor(widgetId);
        assertEquals("25.0 °C", text(widget, R.id.widget_temp_value));
        assertEquals("34%", text(widget, R.id.widget_humidity_value));
    }

    /** The refresh icon shows a spinner and asks for a new reading, which redraws the widget. */
    @Test
    public void refreshAWidget() {
        StandInWeatherStation station = new StandInWeatherStation(STATION);
        BleJobs run = linkedWidget(station);
        // The temperature changes only after linking, so 19.0 can reach the widget only through
        // the refresh.
        station.temperature = 19.0;
        shadowOf(widgets(run)).getViewFor(widgetId).findViewById(R.id.refresh_widget).performClick();
        run.runStartedServices();
        // The spinner is checked after the services run but before the pump, while the new reading
        // is still pending.
        assertEquals(View.VISIBLE, shadowOf(widgets(run)).getViewFor(widgetId).findViewById(R.id.refresh_widget_progress).getVisibility());
        BleJobs.pump(Duration.ofSeconds(15));
        run.runStartedServices();
        View redrawn = shadowOf(widgets(run)).getViewFor(widgetId);
        assertEquals("19.0 °C", text(redrawn, R.id.widget_temp_value));
        assertEquals(View.GONE, redrawn.findViewById(R.id.refresh_widget_progress).getVisibility());
    }

    /** A widget linked to a station the app does not know waits on the loading view through updates and refreshes. */
    @Test
    public void widgetOfAnUnknownStationWaits() {
        BleJobs run = new BleJobs();
        run.helpSeen();
        int id = placeWidget(run);
        // The link is written straight into the repository, and no station with this address
        // advertises, so the app knows no device for it.
        DatabaseHolder.getInstance().getWidgetRepository().saveWidget(new Widget(WidgetType.WeatherFull, id, STATION));
        systemUpdate(run, id);
        // A device-update intent and a refresh intent are each sent to the updater service, and
        // neither may replace the loading view.
        run.app.startService(new Intent(run.app, WidgetUpdaterService.class)
                .setAction("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.ACTION_BLE_DEVICE_UPDATE")
                .putExtra("com.cytavex.android.smarthome.data.provider.ble.server.BLEManager.EXTRA_BLE_DEVICE_ID", STATION));
        run.app.startService(new Intent(run.app, WidgetUpdaterService.class)
                .setAction("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.ACTION_REFRESH")
                .putExtra("com.cytavex.android.smarthome.ui.widget.WidgetUpdaterService.EXTRA_WIDGET_ID", id));
        run.runStartedServices();
        // After both intents, the name field must still show the loading layout's text.
        assertEquals("Brightmoor device", text(shadowOf(widgets(run)).getViewFor(id), R.id.loc_name_view));
    }

    /** The detail area opens Bluetooth mode on the station's detail. */
    @Test
    public void openTheWidgetsDevice() {
        BleJobs run = linkedWidget(new StandInWeatherStation(STATION));
        shadowOf(widgets(run)).getViewFor(widgetId).findViewById(R.id.detail).performClick();
        run.runStartedServices();
        Intent open = shadowOf(run.app).getNextStartedActivity();
        assertEquals(LocalBLEActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent starts the activity, and run.host is replaced so that screen() reads
        // from this new activity.
        run.host = Robolectric.buildActivity(LocalBLEActivity.class, open).setup();
        BleJobs.pump(Duration.ofSeconds(3));
        assertTrue(run.screen() instanceof DeviceInfoFragment);
    }

    /** Removing the widget deletes its link to the station. */
    @Test
    public void removeAWidget() {
        BleJobs run = linkedWidget(new StandInWeatherStation(STATION));
        // The delete broadcast is also handed straight to onReceive, with the single widget id.
        new WeatherWidget().onReceive(run.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        BleJobs.pump(Duration.ofSeconds(1));
        assertNull(WidgetHelper.getWidgetDeviceId(widgetId));
    }

    /** While a widget exists, a repeating alarm of the update interval re-reads the stations. */
    @Test
    public void widgetsKeepTheStationsFresh() throws Exception {
        StandInWeatherStation station = new StandInWeatherStation(STATION);
        station.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();
        int id = placeWidget(run);
        // The widget link is saved directly, so the station refresh does not depend on the set-up
        // screen.
        DatabaseHolder.getInstance().getWidgetRepository().saveWidget(
                new com.cytavex.android.smarthome.data.entity.Widget(com.cytavex.android.smarthome.data.entity.WidgetType.WeatherFull, id, STATION));

        // The service arms the alarm when told the interval changed, as the settings do.
        BleBroadcasts.sendRefreshIntervalChanged(run.app);
        BleJobs.idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        // Only the next scheduled alarm is checked; its repeat interval must equal the refresh
        // interval setting.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(SettingsManager.getInstance().refreshInterval, alarm.interval);

        station.temperature = 30.0;
        // Sending the alarm's PendingIntent fires it at once, after which the new 30.0 must appear
        // in the service's status map.
        alarm.operation.send();
        BleJobs.pump(Duration.ofSeconds(10));
        assertEquals("30.0", run.service.getDevice(STATION).getStatusMap().get("temperature"));
    }

    private static int triggerAlarms(ShadowAlarmManager alarms) {
        // Only scheduled alarms whose saved intent carries the trigger action are counted; any
        // other alarm is left out.
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.cytavex.android.smarthome.triggers.ACTION_ALARM".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                count++;
            }
        }
        return count;
    }

    /** A saved daily action runs on the bulb at its time and is restored with the service. */
    @Test
    public void timedActionsRun() throws Exception {
        StandInCytavexLight bulb = new StandInCytavexLight("C4:BE:84:00:40:02");
        StandInTintLight tint = new StandInTintLight("C4:BE:84:00:40:03");
        bulb.startAdvertising(1000);
        tint.startAdvertising(1000);
        BleJobs run = new BleJobs();
        run.helpSeen();
        run.enterBleMode();

        // The trigger time is one hour ahead (3,600,000 ms = 60 × 60 × 1000), formatted as 24-hour
        // HH:mm, so the action is not due while the test is setting it up.
        String time = new SimpleDateFormat("HH:mm").format(new Date(new Date().getTime() + 3600000L));
        Map<String, String> trigger = new HashMap<String, String>();
        trigger.put("time", time);
        Map<String, String> level = new HashMap<String, String>();
        level.put("level", "50");
        // Saved as the action editor saves it.
        run.service.getStore().saveAction(null, Device.getFakeDevice(bulb.address, ""),
                new ActionWithParams(new Action(ActionType.LEVEL, TriggerType.REPEAT_AT), level, trigger));
        // The same level and trigger maps are reused for the second device, so both actions share
        // one time and one level.
        run.service.getStore().saveAction(null, Device.getFakeDevice(tint.address, ""),
                new ActionWithParams(new Action(ActionType.LEVEL, TriggerType.REPEAT_AT), level, trigger));
        BleJobs.pump(Duration.ofSeconds(10));

        // The Tint bulb keeps the alarm itself.
        assertEquals(1, tint.alarms.size());

        // The bulb's alarm is found among the platform alarms by the trigger action and by the
        // bulb's address in the intent's data. If several alarms match, the last one wins, and if
        // none matches, due stays null and the assertion fails.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent due = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("com.cytavex.android.smarthome.triggers.ACTION_ALARM".equals(fired.getAction())
                    && fired.getData().getSchemeSpecificPart().contains(bulb.address)) {
                due = alarm.operation;
            }
        }
        assertNotNull(due);
        // Sending the intent fires the bulb's action now instead of waiting for the hour.
        due.send();
        BleJobs.pump(Duration.ofSeconds(10));
        // After the action fires, byte 3 of the bulb's colour must hold the checked value.
        assertEquals((byte) 0x92, bulb.color[3]);

        // A new service start restores the alarms from the stored actions.
        int before = triggerAlarms(alarms);
        // Creating a second BLEService must raise the trigger-alarm count by two, which matches
        // the two saved actions. The alarms already scheduled stay in the list, so the new ones
        // add to the total.
        Robolectric.buildService(com.cytavex.android.smarthome.ble.service.BLEService.class).create();
        assertEquals(before + 2, triggerAlarms(alarms));
    }
}
