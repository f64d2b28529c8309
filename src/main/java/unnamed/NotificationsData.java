/*
 * Holds, in final fields, the location and enabled notification names that LoadNotificationsTask
 * returns and NotificationsFragment hands to its adapter.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Location;

import java.util.List;

/**
 * Data loaded by {@link LoadNotificationsTask}.
 */
public final class NotificationsData {
	public final Location location;
	public final List<String> enabledNames;
	
	public NotificationsData(final Location location, final List<String> enabledNames) {
		this.location = location;
		this.enabledNames = enabledNames;
	}
}
