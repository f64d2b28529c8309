/*
 * Holds what LoadSceneActionsTask returns: the scene, its actions that refer to existing devices,
 * and every device of the location. The constructor stores the given collections as passed,
 * without copying.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.List;
import java.util.Set;

public final class SceneTemplateData {

	public final Scene scene;
	public final List<DeviceAction> actions;
	public final Set<Device> devices;

	public SceneTemplateData(Scene scene, List<DeviceAction> actions, Set<Device> devices) {
		this.scene = scene;
		this.actions = actions;
		this.devices = devices;
	}
}
