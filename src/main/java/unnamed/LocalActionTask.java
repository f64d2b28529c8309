/*
 * Runs a scheduled action directly on one device through the DeviceManager. start performs it;
 * stop ends the device's presets and, if the device still resolves, starts a preset built from the
 * same action.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;

public final class LocalActionTask extends ActionPerformer {
	private final DeviceManager core;

	public LocalActionTask(String deviceId, ActionWithParams action, DeviceManager backend) {
		super(deviceId, action);
		core = backend;
	}

	@Override
	public final void start() {
		core.performAction(getDeviceId(), getAction().getAction().getType(), getAction().getActionParams());
	}

	@Override
	public final void stop() {
		core.getScheduler().stopPresetsForDevice(deviceId);
		Device device = new HybridDeviceService(DatabaseHolder.getInstance().getDeviceRepository(), core).findDevice("location", deviceId);
		if (device != null) {
			core.getScheduler().startPreset(device, PresetCatalog.createPreset(getAction()));
		}
	}
}
