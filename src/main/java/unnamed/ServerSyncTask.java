package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Asynchronous task for saving application settings.
 */
public final class ServerSyncTask extends ServerTask {
	/**
	 * Creates a new task for synchronizing application settings.
	 * @param session server session
	 */
	public ServerSyncTask(Connector connector, Account session, Context context) {
		// Both callbacks are empty, so whoever starts this task gets no report of success or
		// failure.
		super(new FutureCallback<Void>() {
			@Override
			public void onSuccess(final Void result) {
				
			}
			
			@Override
			public void onFailure(final Throwable t) {
				
			}
		}, connector, session, context);
	}

	@Override
	protected Void runInBackground() {
		// Sends the whole settings map in one call, filed under this connection's label.
		session.getDeviceStateRepository().saveUserSettings(connection.getLabel(), AppSettings.toMap());
		return null;
	}
}
