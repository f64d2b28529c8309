/*
 * Filters a list of stored actions down to the light alarms that are due soon, so the alarm sync
 * step can decide which ones to write to the device.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;

import java.util.Date;

// Accepts light alarms that fire within the next day.
final class ActiveTriggerFilter implements Predicate {
final AlarmSyncStep owner;
final Date now;

ActiveTriggerFilter(AlarmSyncStep owner, Date now) {
    super();
    this.owner = owner;
    this.now = now;
}

@Override
public final boolean apply(Object input) {
    ActionWithParams trigger = (ActionWithParams) input;
    long nextTrigger = (long)trigger.getNextTrigger();
    // The window is strictly after now and less than 86,400,000 ms (24 h) ahead, so a trigger 23 h
    // away passes while one exactly 24 h away or already past fails.
    return (trigger.getAction().getType() == ActionType.LIGHT_COLOR || trigger.getAction().getType() == ActionType.ON || trigger.getAction().getType() == ActionType.OFF || trigger.getAction().getType() == ActionType.LEVEL || trigger.getAction().getType() == ActionType.LEVEL_WITH_WARM_COLD) && nextTrigger > this.now.getTime() && nextTrigger - this.now.getTime() < 86400000L;

}
}
