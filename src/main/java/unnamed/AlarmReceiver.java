/*
 * Handles the broadcast that TriggerScheduler's alarms fire. It checks the URI fragment against
 * the scheduler's random token, looks up the performer by id in the scheduler's shared performers
 * map, logs the event and runs the performer. For repeating alarms it asks the scheduler to arm
 * the next one. It relies on scheduleAlarm having packed the performer id, the repeat flag and the
 * interval into the intent as extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.entity.ActionType;

final class AlarmReceiver extends BroadcastReceiver {
    final TriggerScheduler scheduler;

    AlarmReceiver(TriggerScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.debug("SCAN", "triggered");
        Uri data = intent.getData();
        // Only intents that carry this scheduler instance's token are handled, so alarms with any
        // other fragment are ignored.
        if (data == null || !scheduler.alarmToken.equals(data.getFragment())) {
            return;
        }
        String performerId = intent.getStringExtra("com.cytavex.android.smarthome.triggers.EXTRA_PERFORMER_ID");
        boolean isRepeat = intent.getBooleanExtra("com.cytavex.android.smarthome.triggers.EXTRA_IS_REPEAT", false);
        long repeatInterval = intent.getLongExtra("com.cytavex.android.smarthome.triggers.EXTRA_REPEAT_DELAY", 0);
        ActionPerformer performer = scheduler.performers.get(performerId);
        if (performer != null) {
            EventLogger.logEvent(new LogEvent(EventType.TRIGGER, "Alarm" + (isRepeat ? "(repeating)" : "") + " for device " + performer.getDeviceId(), new Gson().toJson(performer.getAction())));
            // RUN_PRESET actions call stop() and every other action type calls start().
            if (performer.getAction().getAction().getType().equals(ActionType.RUN_PRESET)) {
                performer.stop();
            } else {
                performer.start();
            }
            // Repeating alarms are re-armed one interval ahead
            if (isRepeat) {
                // The delay and the interval are both the stored interval, so a daily repeat of
                // 86400000 ms lands one day later. An unknown performer id skips this step, which
                // ends the chain.
                scheduler.scheduleAlarm(true, performerId, repeatInterval, repeatInterval);
            }
        }
    }
}
