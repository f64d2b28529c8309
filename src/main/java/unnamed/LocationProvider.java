/*
 * Presents the BLE setup as one fixed location. Its device set joins ungrouped devices with the
 * members of each stored group and skips devices marked incomplete. Location listing and zones are
 * not provided and return null, and pairing handles only a BLE rescan.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;
import com.cytavex.android.smarthome.data.entity.DeviceProtocol;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.PairOperation;
import com.cytavex.android.smarthome.data.entity.Zone;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocationProvider implements LocationStore {
	private final DeviceManager core;

	public LocationProvider(DeviceManager backend) {
		core = backend;
	}

	@Override
	public final Map<String, String> listLocations() {
		return null;
	}

	@Override
	public final Location getLocation(String id) {
		// The HashSet merges devices seen through both paths only if Device.equals treats them as
		// the same.
		Set<Device> devices = new HashSet<Device>();
		
		// A new manager and HybridDeviceService are built on each call, so the result reflects
		// core at that moment.
		DeviceGroupManager deviceManager = new DeviceGroupManager(DatabaseHolder.getInstance().getDeviceGroupRepository(),
				core,
				new HybridDeviceService(DatabaseHolder.getInstance().getDeviceRepository(), core));
		
		List<DeviceGroup> groups = deviceManager.getGroups();
		for (Device device : deviceManager.getAllDevices()) {
			// getAllDevices marks an entry incomplete when no busy session with a driver backs it,
			// so such devices are left out.
			if (!device.isIncomplete()) {
				devices.add(device);
			}
		}
		for (DeviceGroup group : groups) {
			for (Device device : deviceManager.getGroupDevices(group.getID())) {
				if (!device.isIncomplete()) {
					devices.add(device);
				}
			}
		}
		
		// The id and name are fixed, and the id matches the location string that other classes
		// here pass to findDevice.
		return new Location("location", "Home", devices, null, null);
	}

	@Override
	public final Zone getZone(String id, String zoneId) {
		return null;
	}

	@Override
	public final boolean pairDevice(String locId, DeviceProtocol protocol,
			PairOperation operation) {
		boolean result = false;
		// Only a BLE Rescan with core present starts a full scan and returns true. Anything else
		// returns false.
		if (protocol == DeviceProtocol.BLE) {
			if (operation == PairOperation.Rescan && core != null) {
				core.startScanAll();
				result = true;
			}
		}
		return result;
	}

}
