/*
 * In the background, asks the scene repository to remove each given action from a scene identified
 * by the connection's location id and the scene name, with an empty description; the callback
 * receives null.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.List;

public final class SaveSceneActionsTask extends ServerTask {

	private List<DeviceAction> actions;
	private String sceneName;

	@Override
	protected final Object runInBackground() {
		// An empty action list makes no repository calls.
		for (DeviceAction da : actions) {
			session.getSceneRepository().removeSceneAction(new Scene(Location.getFakeLocation(connection.getLocationId()), sceneName, ""), da);
		}
		return null;
	}

	public SaveSceneActionsTask(FutureCallback<Void> callback, Connector connection,
								Account account, Context context, String sceneName, List<DeviceAction> actions) {
		super(callback, connection, account, context);
		this.sceneName = sceneName;
		this.actions = actions;
	}
}
