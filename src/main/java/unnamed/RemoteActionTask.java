/*
 * Runs a scheduled action on a device group through BleBackend: start sends it to every member via
 * the group repository, and stop applies a preset built from the action to the group.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;

public final class RemoteActionTask extends ActionPerformer {
	private final BleBackend bleBackend;

	public RemoteActionTask(String groupId, ActionWithParams action, BleBackend bleBackend) {
		super(groupId, action);
		this.bleBackend = bleBackend;
	}
		
	@Override
	public final void start() {
		bleBackend.getGroupRepository().setGroupAction(getDeviceId(),
				getAction().getAction().getType(),
				getAction().getActionParams());
	}

	@Override
	public final void stop() {
		bleBackend.getPresetRepository().applyPreset("location", deviceId, PresetCatalog.createPreset(getAction()));
	}
}
