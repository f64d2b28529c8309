/*
 * Schedules device actions by trigger type. One-time and daily-repeat actions become AlarmManager
 * broadcasts, state-based ones go into the triggers list, and immediate ones are skipped. Each
 * scheduled action gets a performer from the subclass's createPerformer, stored in performers
 * under its key. The AlarmReceiver registered in the constructor looks performers up when an alarm
 * fires and re-arms repeats through scheduleAlarm. release must be called to unregister that
 * receiver.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.DateTime;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class TriggerScheduler {
    Context context;
    /**
     * The triggers and pendingIds lists are synchronized wrappers, while the performers map is a
     * plain HashMap.
     */
    List<StateTrigger> triggers = Collections.synchronizedList(new LinkedList<StateTrigger>());
    Map<String, ActionPerformer> performers = new HashMap<>();
    AlarmManager alarmManager;
    List<String> pendingIds = Collections.synchronizedList(new LinkedList<String>());
    /**
     * 130 random bits rendered in base 32, at most 26 characters. The token becomes the URI
     * fragment, so the receiver accepts only this instance's alarms.
     */
    final String alarmToken = new BigInteger(130, new SecureRandom()).toString(32);

    private BroadcastReceiver alarmReceiver = new AlarmReceiver(this);


    public TriggerScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter filter = new IntentFilter("com.cytavex.android.smarthome.triggers.ACTION_ALARM");
        filter.addDataScheme("alarm");
        // The "alarm" data scheme must match the URIs that scheduleAlarm builds, or the receiver
        // never sees the alarms.
        context.registerReceiver(alarmReceiver, filter);
    }

    /**
     * Unregisters the alarm receiver; the owner calls it when it is destroyed.
     */
    public final void release() {
        context.unregisterReceiver(alarmReceiver);
    }


    public final void scheduleTrigger(String deviceId, ActionWithParams actionWithParams) {
        if (!actionWithParams.getAction().getTrigger().equals(TriggerType.IMMEDIATE)) {
            if (actionWithParams.getAction().getTrigger().equals(TriggerType.ONCE_AT)) {
                try {
                    // The date and time parameters are joined with a space and parsed. A target
                    // that is not in the future schedules nothing, and a parse failure is printed
                    // and skipped.
                    Date dateTime = DateTime.fullDateFormat.parse(actionWithParams.getTriggerParams().get("date") + " " + actionWithParams.getTriggerParams().get("time"));
                    if (dateTime.after(new Date())) {
                        ActionPerformer ap = createPerformer(deviceId, actionWithParams);
                        performers.put(ap.getKey(), ap);
                        // The delay is the gap from now, so a target 90000 ms ahead gives
                        // triggerMS 90000 with no repeat.
                        scheduleAlarm(false, ap.getKey(), dateTime.getTime() - System.currentTimeMillis(), 0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (actionWithParams.getAction().getTrigger().equals(TriggerType.REPEAT_AT)) {
                try {
                    // Today's date is combined with the time parameter.
                    Date dateTime = DateTime.fullDateFormat.parse(DateTime.dateFormat.format(new Date()) + " " + actionWithParams.getTriggerParams().get("time"));
                    // Today's time already passed: start tomorrow
                    if (dateTime.getTime() < System.currentTimeMillis()) {
                        // At 18:00, a time of 07:30 parses to 07:30 today, which has already
                        // passed, so the first alarm moves to 07:30 tomorrow. Alarms then repeat
                        // every 86400000 ms.
                        dateTime = new Date(dateTime.getTime() + 1000 * 60 * 60 * 24);
                    }
                    ActionPerformer ap = createPerformer(deviceId, actionWithParams);
                    performers.put(ap.getKey(), ap);
                    scheduleAlarm(true, ap.getKey(), dateTime.getTime() - System.currentTimeMillis(), 1000 * 60 * 60 * 24);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (actionWithParams.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
                // State triggers set no alarm. They are added to triggers with a copy of the
                // trigger parameters and keyed by the performer key.
                ActionPerformer ap = createPerformer(deviceId, actionWithParams);
                TriggerType type = actionWithParams.getAction().getTrigger();
                String key = ap.getKey();
                StateTrigger stateTrigger = null;
                if (TriggerType.ON_STATE.equals(type)) {
                    stateTrigger = new DeviceStateTrigger(key);
                }
                stateTrigger.setParams(actionWithParams.getTriggerParams());
                performers.put(ap.getKey(), ap);
                triggers.add(stateTrigger);
            }
        }
    }

    public abstract ActionPerformer createPerformer(String deviceId, ActionWithParams actionWithParams);


    /**
     * Builds the broadcast that AlarmReceiver reads, with data URI alarm:performer:<id>#<token>.
     * Because the data differs per performer, PendingIntent keeps a separate alarm for each one
     * despite the shared request code 1, and FLAG_UPDATE_CURRENT refreshes the extras for the same
     * performer. triggerMS is relative and is added to wall-clock time for an RTC_WAKEUP alarm.
     * set() fires once, and repeats come from the receiver re-arming.
     */
    void scheduleAlarm(boolean isRepeating, String performerId, long triggerMS, long repeatIntervalMS) {
        Intent intent = new Intent("com.cytavex.android.smarthome.triggers.ACTION_ALARM");
        intent.putExtra("com.cytavex.android.smarthome.triggers.EXTRA_PERFORMER_ID", performerId);
        intent.putExtra("com.cytavex.android.smarthome.triggers.EXTRA_IS_REPEAT", isRepeating);
        intent.putExtra("com.cytavex.android.smarthome.triggers.EXTRA_REPEAT_DELAY", repeatIntervalMS);
        intent.setData(Uri.fromParts("alarm", "performer:" + performerId, alarmToken));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AppLogger.debug("SCAN", "delay = " + triggerMS + " intent = " + pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerMS, pendingIntent);
    }
}
