/*
 * Chooses how a scheduled action runs: an id that names a stored device group goes through the
 * BleBackend's group repository, and any other id goes straight to the DeviceManager.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;

public final class ContextTaskFactory extends TriggerScheduler {
	private final DeviceManager core;
	private final BleBackend bleBackend;

	public ContextTaskFactory(Context context, DeviceManager backend, BleBackend backend2) {
		super(context);
		core = backend;
		bleBackend = backend2;
	}

	@Override
	public final ActionPerformer createPerformer(String deviceId, ActionWithParams action) {
		// The group check reads the database on every call.
		return DatabaseHolder.getInstance().getDeviceGroupRepository().groupExists(deviceId) ? new RemoteActionTask(deviceId, action, bleBackend) : new LocalActionTask(deviceId, action, core);
	}
}
