/*
 * Loads one scene's actions in the background and returns them with the location's devices as
 * SceneTemplateData. It returns null when no scene in the location has the given id. Actions whose
 * device is not in the location are left out. So are ON_STATE actions whose device_id trigger
 * parameter names a device not in the location.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.LinkedList;
import java.util.List;

public final class LoadSceneActionsTask extends ServerTask {

	private String sceneId;

	@Override
	protected final Object runInBackground() {
		SceneTemplateData result = null;
		Location l = session.getLocationRepository().getLocation(connection.getLocationId());
		Scene scene = null;
		// The loop does not stop at the first match, so if ids repeat, the last matching scene
		// wins.
		for (Scene s : l.getAllScenes()) {
			if (s.getID().equals(sceneId)) {
				scene = s;
			}
		}
		if (scene != null) {
			List<DeviceAction> actions = session.getSceneRepository().listSceneActions(scene);
			List<DeviceAction> removeAction = new LinkedList<>();
			for (DeviceAction da : actions) {
				if (!l.getAllDevices().contains(da.getDevice())) {
					removeAction.add(da);
				} else {
					if (da.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
						// ON_STATE actions without a device_id parameter are kept.
						if (da.getTriggerParams().containsKey("device_id")) {
							if (!l.getAllDevices().contains(Device.getFakeDevice(da.getTriggerParams().get("device_id"), ""))) {
								// trigger device doesn't exist, so action is useless
								removeAction.add(da);
							}
						}
					}
				}
			}

			// remove actions that are assigned to nonexisting devices
			actions.removeAll(removeAction);

			result = new SceneTemplateData(scene, actions, l.getAllDevices());
		}
		return result;
	}

	public LoadSceneActionsTask(FutureCallback<SceneTemplateData> callback, Connector connection,
								Account account, Context context, String sceneId) {
		super(callback, connection, account, context);
		this.sceneId = sceneId;
	}
}
