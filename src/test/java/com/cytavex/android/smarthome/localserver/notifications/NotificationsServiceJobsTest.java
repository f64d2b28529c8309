package com.cytavex.android.smarthome.localserver.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytavex.android.smarthome.localserver.LocalServerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

import unnamed.DatabaseHolder;
import unnamed.DeviceInfoFragment;
import unnamed.NotificationSettings;
import unnamed.ServerScreens;
import unnamed.SettingsManager;

/**
 * The checker the host starts after login posts one notification per watched device
 * with new log entries, and a tap on it opens that device in the host.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceJobsTest extends ServerScreens {
    private NotificationsService service;

    @Before
    public void startChecker() throws Exception {
        openDeviceList();
        Intent start = shadowOf(host).getNextStartedService();
        assertNotNull("the host starts the checker", start);
        service = Robolectric.buildService(NotificationsService.class, start).create().get();
        // Only the plug category is watched: its devices notify, the lights do not. The phone's
        // database outlives a test, so earlier choices are cleared first.
        NotificationSettings watched = DatabaseHolder.getInstance().getZoneRepository();
        for (String name : watched.getEnabledDeviceIds()) {
            watched.setNotificationEnabled(name, false);
        }
        watched.setNotificationEnabled("plug", true);
        service.onStartCommand(start, 0, 1);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return service.lastCheckTime > 0;
            }
        });
    }

    @After
    public void stopChecker() {
        service.onDestroy();
    }

    /** A new event of a watched device is posted once; an unwatched device's event is not; the check repeats by alarm. */
    @Test
    public void phoneNotificationsOfServerEvents() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SettingsManager.getInstance().updateInterval, alarm.getIntervalMs());

        server.report("plug-1", Collections.singletonMap("ON", "false"));
        server.report("light-2", Collections.singletonMap("ON", "true"));
        checkNow();
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Coffee maker", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** The notification's tap intent opens the host on that device's detail. */
    @Test
    public void openADeviceFromANotification() throws Exception {
        server.report("plug-1", Collections.singletonMap("ON", "false"));
        checkNow();
        Notification notification = notifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LocalServerActivity.class.getName(), tap.getComponent().getClassName());

        LocalServerActivity opened = Robolectric.buildActivity(LocalServerActivity.class, tap).setup().get();
        assertNotNull(waitForScreen(opened, DeviceInfoFragment.class));
    }

    /** Sends the alarm's broadcast and waits until that check has passed and posted what it found. */
    private void checkNow() throws InterruptedException {
        final long before = service.lastCheckTime;
        Thread.sleep(5);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.cytavex.android.smarthome.localserver.notifications.NotificationsService.ACTION_REFRESH"));
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return service.lastCheckTime > before;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
