/*
 * Runs presets on devices and device groups. The constructor wraps the given handler so that an id
 * naming a group sends each command to those group devices whose action is available, records it
 * on the group and broadcasts an update. It then starts one scheduler thread that, every ten
 * seconds, executes each active runner and drops those that report inactive. startPreset replaces
 * what runs on the device, runs the first step at once and keeps the runner only while it stays
 * active. updateWakeLock holds a partial wake lock while the active list is non-empty.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PresetManager {
	public ScheduledExecutorService scheduler;
	/**
	 * A copy-on-write list lets the scheduler thread iterate while callers add or remove presets
	 * without a ConcurrentModificationException.
	 */
	public List<ActivePreset> activePresets = new CopyOnWriteArrayList<>();
	
	private PresetCatalog presetStore;
	
	public PowerManager.WakeLock wakeLock;
    
	final DeviceActionHandler listener;
	
	public PresetManager(final DeviceActionHandler h, final Context context) {
		this.listener = new DeviceActionHandler() {
			
			@Override
			public void queueAction(String id, ActionType a, Map<String, String> params) {
				if(DatabaseHolder.getInstance().getDeviceGroupRepository().groupExists(id)) {
					List<Device> devices = DatabaseHolder.getInstance().getDeviceGroupRepository().getGroupDevices(id);
					for(Device d : devices) {
						// Group members whose action is not available are skipped, but the action
						// is still recorded on the group.
						if(h.isActionAvailable(d.getDeviceId()))
							h.queueAction(d.getDeviceId(), a, params);
					}
					DatabaseHolder.getInstance().getDeviceGroupRepository().setGroupAction(id, a, params);
					BleBroadcasts.sendDeviceUpdate(context, id);
				} else {
					h.queueAction(id, a, params);
				}
			}
			
			@Override
			public void performAction(String id, ActionType a, Map<String, String> params) {
				if(DatabaseHolder.getInstance().getDeviceGroupRepository().groupExists(id)) {
					List<Device> devices = DatabaseHolder.getInstance().getDeviceGroupRepository().getGroupDevices(id);
					for(Device d : devices) {
						if(h.isActionAvailable(d.getDeviceId()))
							h.performAction(d.getDeviceId(), a, params);
					}
					DatabaseHolder.getInstance().getDeviceGroupRepository().setGroupAction(id, a, params);
					BleBroadcasts.sendDeviceUpdate(context, id);
				} else
					h.performAction(id, a, params);
			}
			
			@Override
			public boolean isActionAvailable(String id) {
				return h.isActionAvailable(id);
			}
		};
		PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
		wakeLock = pm
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Presets");
		presetStore = new PresetCatalog();
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// Empty ticks do nothing, so the wake lock is only rechecked after a tick that ran
				// at least one runner.
				if (activePresets.size() != 0) {
					List<ActivePreset> finished = new LinkedList<ActivePreset>();
					for (ActivePreset ap : activePresets) {
							// If a runner throws here, the exception ends the repeating task,
							// because scheduleAtFixedRate suppresses later runs once a run fails.
							ap.runner.execute(listener);
							if (!ap.runner.isActive()) {
								finished.add(ap);
							}
					}
					activePresets.removeAll(finished);
					updateWakeLock();
				}
			}
		}, 10, 10, TimeUnit.SECONDS);
	}

	public final void startPreset(Device dev, Preset p) {
		// Any preset already held for the device is dropped first, so a device runs at most one
		// preset started through here.
		stopPresetsForDevice(dev.getID());
		// An unsupported type starts nothing, but the wake lock is still rechecked.
		if(PresetCatalog.getSupportedPresetTypes(dev).contains(p.getType())) {
			PresetRunner pr = PresetRunner.create(p, dev);
			ActivePreset ap = new ActivePreset(dev, p, pr);
			pr.start(ap);
			// The first step runs now instead of waiting for the next tick; an
			// ImmediateColorRunner finishes here and is never added.
			pr.execute(listener);
			if (pr.isActive())
				activePresets.add(ap);
		}
		updateWakeLock();
	}
	
	/**
	 * Synchronized because the scheduler thread and callers both reach it.
	 */
	synchronized void updateWakeLock() {
		if(activePresets.size() > 0) {
			if(!wakeLock.isHeld())
				wakeLock.acquire();
		} else {
			if(wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	public final void stopPresetsForDevice(String devId) {
		List<ActivePreset> finished = new LinkedList<ActivePreset>();
		for(ActivePreset p : activePresets) {
			if(p.device.getDeviceId().equals(devId)) {
				finished.add(p);
			}
		}
		activePresets.removeAll(finished);
		updateWakeLock();
	}
	
	public final Preset getActivePreset(String devId) {
		for(ActivePreset p : activePresets) {
			if(p.device.getDeviceId().equals(devId)) {
				// The runner's status, such as time_left_min, is written into the preset before it
				// is returned.
				p.preset.setPresetState(p.runner.getStatus());
				return p.preset;
			}
		}
		return null;
	}
	
	public final List<Preset> getPresetsForDevice(Device dev) {
		PresetCatalog catalog = this.presetStore;
		List<Preset> presets = new LinkedList<>();
		EnumSet<PresetType> types = PresetCatalog.getSupportedPresetTypes(dev);
		if(types.size() > 0) {
			List<Preset> storedPresets = DatabaseHolder.getInstance().getPresetRepository().getPresets();
			// built-in presets are handed out as copies
			for(Preset p : catalog.presets) {
				if(types.contains(p.getType()))
					presets.add(p.createCopy());
			}
			for(Preset p : storedPresets) {
				if(types.contains(p.getType()))
					presets.add(p);
			}
		}
		return presets;
	}
	
	public final boolean hasActivePreset(String devId) {
		// Also checks the device's group, because a preset started on a group is kept under the
		// group id.
		return getActivePreset(devId) != null || getActivePreset(DatabaseHolder.getInstance().getDeviceGroupRepository().getDeviceGroupId(devId)) != null;
	}
}
