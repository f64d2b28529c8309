package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Location;

import java.util.List;

/**
 * Asynchronous task for loading system notification list.
 */
public final class LoadNotificationsTask extends ServerTask {
	/**
	 * Creates a new task for loading system notification list.
	 * @param session server session
	 * @param callback callback to invoke when the list is loaded
	 */
	public LoadNotificationsTask(final FutureCallback<NotificationsData> callback, final Connector connector, final Account session, final Context context) {
		super(callback, connector, session, context);
	}
	
	/**
	 * Runs off the main thread. Fetches the location for this connection and the enabled IDs from
	 * AppRegistry's notification settings, and returns both together.
	 */
	@Override
	protected NotificationsData runInBackground() {
		final Location location = session.getLocationRepository().getLocation(connection.getLabel());
		final List<String> notificationNames = DatabaseHolder.getInstance().getZoneRepository().getEnabledDeviceIds();
		return new NotificationsData(location, notificationNames);
	}
}
