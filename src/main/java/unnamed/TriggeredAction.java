/*
 * Pairs an action with a device name; SceneDeviceListAdapter fills the name with the acting
 * device's name and shows it through bindAction.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.DeviceAction;

/**
 * DeviceAction wrapper for on_state triggered actions
 */
public final class TriggeredAction {
	public final DeviceAction action;
	public final String triggerDeviceName;

	public TriggeredAction(DeviceAction action, String triggerDeviceName) {
		this.action = action;
		this.triggerDeviceName = triggerDeviceName;
	}
}
