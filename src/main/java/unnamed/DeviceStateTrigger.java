/*
 * StateTrigger subtype for device-state triggers that adds nothing beyond the performer id.
 */
package unnamed;

public final class DeviceStateTrigger extends StateTrigger {
    public DeviceStateTrigger(String performerId) {
        super(performerId);
    }
}
