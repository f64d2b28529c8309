/*
 * Saves a new scene in the background through the session's scene repository, using the name and
 * description given at construction.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;

public final class CreateSceneTask extends ServerTask {

	private String sceneName;
	private String sceneDescription;

	@Override
	protected final Object runInBackground() {
		// The scene's location is built by Location.getFakeLocation from the connection's location
		// id alone.
		session.getSceneRepository().saveScene(new Scene(Location.getFakeLocation(connection.getLocationId()), sceneName, sceneDescription));
		return null;
	}

	public CreateSceneTask(Connector connection, Account account, Context context, String sceneName,
						   String sceneDescription) {
		// The callback does nothing on either outcome, so callers get no result or error from this
		// task.
		super(new FutureCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onFailure(Throwable t) {

			}
		}, connection, account, context);
		this.sceneName = sceneName;
		this.sceneDescription = sceneDescription;
	}
}
