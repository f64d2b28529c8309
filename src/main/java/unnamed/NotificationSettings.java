/*
 * Per-device notification switches, a list of enabled ids, and clearing the log.
 */
package unnamed;

import java.util.List;

public interface NotificationSettings {
    List<String> getEnabledDeviceIds();

    void setNotificationEnabled(String deviceId, boolean enabled);

    boolean isNotificationEnabled(String deviceId);

    void clearLog();
}
