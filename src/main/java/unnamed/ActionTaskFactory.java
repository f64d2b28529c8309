/*
 * Builds a new ContextTaskFactory for each context, passing on the DeviceManager and BleBackend it
 * was constructed with.
 */
package unnamed;

import android.content.Context;

public final class ActionTaskFactory extends ActionStorage {
	private final DeviceManager core;
	private final BleBackend bleBackend;

	public ActionTaskFactory(DeviceManager backend, BleBackend backend2) {
		core = backend;
		bleBackend = backend2;
	}

	@Override
	public final TriggerScheduler createStore(Context ctx) {
		return new ContextTaskFactory(ctx, core, bleBackend);
	}
}
