/*
 * Keeps stored actions and a TriggerScheduler in step. restoreActions gets the scheduler from the
 * subclass's createStore, then schedules every action from the device repository and every action
 * of each active scene. saveAction and removeAction update the device repository for plain
 * actions, add or drop the matching triggers, and pass the device id to listener. removeAction
 * finds triggers, pending ids and performers by the key from ActionPerformer.buildKey. The
 * remaining interface methods return fixed values or do nothing.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ActionStorage implements LinkedActionStore {

	private TriggerScheduler store;
	/**
	 * The default listener ignores the id; it is a public field, so it can be replaced to hear
	 * about each save and remove.
	 */
	public StringCallback2 listener = new StringCallback2() {

		@Override
		public final void onResult(String deviceId) {
		}
	};

	/**
	 * Sets the store, so it must run before saveAction or removeAction; those calls use store
	 * without a check.
	 */
	public final void restoreActions(Context c) {
		store = createStore(c);
		// restore from device repository
		Map<String, List<ActionWithParams>> actions = DatabaseHolder.getInstance().getDeviceRepository().getActionsByDevice(null);
		for(String device : actions.keySet()) {
			for(ActionWithParams action : actions.get(device)) {
				store.scheduleTrigger(device, action);
			}
		}
		// restore from scene store
		for(String id : DatabaseHolder.getInstance().getSceneRepository().listActiveSceneIds(null)) {
			// The Scene is built only to carry the id into listSceneActions.
			Scene dummy = new Scene(null, id, null);
			for(DeviceAction a : DatabaseHolder.getInstance().getSceneRepository().listSceneActions(dummy)) {
				// Scene actions are scheduled under the id of each action's own device, so
				// removeAction must be given that device id to find them.
				store.scheduleTrigger(a.getDevice().getDeviceId(), a);
			}
		}
	}
	
	public abstract TriggerScheduler createStore(Context context);

	public final void release() {
		store.release();
	}
	
	@Override
	public final ActionWithParams saveAction(Location l, Device d,
			ActionWithParams a) {
		// A DeviceAction is only scheduled, never written to the device repository; removeAction
		// skips the repository for it in the same way.
		if(!(a instanceof DeviceAction))
			DatabaseHolder.getInstance().getDeviceRepository().saveAction(l, d, a);
		store.scheduleTrigger(d.getDeviceId(), a);
		listener.onResult(d.getDeviceId());
		return a;
	}

	@Override
	public final void removeAction(String locationId, String deviceId, ActionWithParams a) {
		if(!(a instanceof DeviceAction))
			DatabaseHolder.getInstance().getDeviceRepository().removeAction(locationId, deviceId, a);
		TriggerScheduler scheduler = this.store;
		// Matches are gathered first and removed after the loop, so the list is not changed while
		// it is being iterated; the lock covers both steps.
		synchronized (scheduler.triggers) {
			List<StateTrigger> removed = new LinkedList<>();
			for(StateTrigger trigger : scheduler.triggers) {
				// For device "d1" and a plain action with id 7 the key is "d1:v;v:7"; for a
				// DeviceAction it is "d1:v;v:7:DeviceAction".
				if(trigger.performerId.equals(ActionPerformer.buildKey(deviceId, a)))
					removed.add(trigger);
			}
			scheduler.triggers.removeAll(removed);
		}
		synchronized (scheduler.pendingIds) {
			if(scheduler.pendingIds.contains(ActionPerformer.buildKey(deviceId, a))) {
				scheduler.pendingIds.remove(ActionPerformer.buildKey(deviceId, a));
				String key = ActionPerformer.buildKey(deviceId, a);
				// cancel the alarm that would start the removed performer
				if(scheduler.performers.get(key) != null) {
					// Cancel only matches a PendingIntent whose intent has the same action and
					// data, so this action string and the "performer:" URI must match the ones
					// used when the alarm was set.
					Intent intent = new Intent("com.cytavex.android.smarthome.triggers.ACTION_ALARM");
					intent.setData(Uri.fromParts("alarm", "performer:" + key, ""));
					scheduler.alarmManager.cancel(PendingIntent.getBroadcast(scheduler.context, 0, intent, 0));
				}
			}
		}
		// The performer is dropped even when no pending id was found.
		scheduler.performers.remove(ActionPerformer.buildKey(deviceId, a));
		listener.onResult(deviceId);
	}

	@Override
	public final List<ActionWithParams> listActions(String deviceId, String locationId) {
		return DatabaseHolder.getInstance().getDeviceRepository().listActions(deviceId, locationId);
	}

	@Override
	public final List<LinkedActionWithParams> listLinkedActions(String deviceId,
			String locationId) {
		return DatabaseHolder.getInstance().getDeviceRepository().listLinkedActions(deviceId, locationId);
	}

	/**
	 * These lookups return null, and invokeAction and changePin return true, without touching any
	 * device.
	 */
	@Override
	public final Map<String, List<ActionWithParams>> getActionsByDevice(
			String scene) {
		return null;
	}

	@Override
	public final Map<String, String> getDeviceState(String actionId, String actionType) {
		return null;
	}

	@Override
	public final Map<Device, Map<String, String>> mapDeviceParams(Location location,
			List<Device> devices) {
		return null;
	}

	@Override
	public final boolean invokeAction(String actionId, String actionType,
			ActionType type, Map<String, String> params) {
		return true;
	}

	@Override
	public final Device findDevice(String locationId, String uniqueId) {
		return null;
	}

	@Override
	public final void saveDevice(String locationId, Device device, String actionId) {
	}

	@Override
	public final boolean changePin(String locationId, List<Device> devices,
			String actionId) {
		return true;
	}
}
