/*
 * Handles presets for BLE devices and groups. An id is first resolved as a device through
 * HybridDeviceService, then as a device group. Listing, applying and type queries run against
 * whichever is found, and the scheduler on core runs and reports presets. Create, update and
 * remove only write to the database preset repository. The helpers are built once per instance, so
 * they keep the core passed in.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.LinkedList;
import java.util.List;

public final class PresetProvider implements PresetRepository2 {
	private final DeviceManager core;
	private final LinkedActionStore deviceService;
	private final HybridDeviceService hybridService;
	private final DeviceGroupManager groupManager;

	public PresetProvider(DeviceManager backend) {
		core = backend;
		// The same database device repository backs both the hybrid service and the group manager.
		deviceService = DatabaseHolder.getInstance().getDeviceRepository();

		hybridService = new HybridDeviceService(deviceService, core);
		
		groupManager = new DeviceGroupManager(DatabaseHolder.getInstance().getDeviceGroupRepository(), 
				core,
				hybridService);
	}

	@Override
	public final Preset getPreset(String locationId, String prstId) {
		return core.getScheduler().getActivePreset(prstId);
	}

	@Override
	public final List<Preset> listPresets(String locationId, String deviceId) {
		Device device = hybridService.findDevice(null, deviceId);
		if (device == null) {
			if (groupManager.groupExists(deviceId)) {
				List<DeviceGroup> groups = groupManager.getGroups();
				device = null;
				for (DeviceGroup deviceGroup : groups) {
					// Keeps the last group with a matching id; the assignment shows that
					// DeviceGroup is a Device.
					device = deviceGroup.getID().equals(deviceId) ? deviceGroup : device;
				}
				if (device != null) {
					return core.getScheduler().getPresetsForDevice(device);
				}
			}
			// Unknown ids, and groups missing from the list, yield an empty list rather than null.
			return new LinkedList<Preset>();
		}
		return core.getScheduler().getPresetsForDevice(device);
	}

	@Override
	public final boolean applyPreset(String locationId, String deviceId,
			Preset preset) {
		Device device = hybridService.findDevice(null, deviceId);
		if (device == null) {
			if (groupManager.groupExists(deviceId)) {
				List<DeviceGroup> groups = groupManager.getGroups();
				device = null;
				for (DeviceGroup deviceGroup : groups) {
					device = deviceGroup.getID().equals(deviceId) ? deviceGroup : device;
				}
			}
		}
		if (device != null) {
			// Starts the preset for a single device or a whole group; false is returned only when
			// neither resolves.
			core.getScheduler().startPreset(device, preset);
			return true;
		}
		
		return false;
	}

	@Override
	public final void createPreset(String locId, Preset mp) {
		// Saving a preset does not start it; applyPreset does that.
		DatabaseHolder.getInstance().getPresetRepository().savePreset(mp);
	}

	@Override
	public final void updatePreset(String locId, Preset mp) {
		DatabaseHolder.getInstance().getPresetRepository().updatePreset(mp);
	}

	@Override
	public final void removePreset(String locationId, String prstId) {
		DatabaseHolder.getInstance().getPresetRepository().deletePreset(prstId);
	}

	@Override
	public final List<PresetType> listPresetTypes(String locationId, String deviceId) {
		Device device = hybridService.findDevice(null, deviceId);
		if (device == null) {
			if (groupManager.groupExists(deviceId)) {
				List<DeviceGroup> groups = groupManager.getGroups();
				device = null;
				for (DeviceGroup deviceGroup : groups) {
					device = deviceGroup.getID().equals(deviceId) ? deviceGroup : device;
				}
			}
		}
		if (device != null) {
			core.getScheduler();
			// Supported types depend only on the resolved device or group, and a new list is
			// returned on every call.
			return new LinkedList<PresetType>(PresetCatalog.getSupportedPresetTypes(device));
		}
		return new LinkedList<PresetType>();
	}
}
