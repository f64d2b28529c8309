/*
 * Serves device history for the BLE provider. The two database queries sort the logs and reverse
 * them, keep only device status changes, and replace each linked object with a device rebuilt by
 * HybridDeviceService. Entries whose device or category name cannot be resolved are dropped. Range
 * queries go through core, user settings are not stored, and server time is the phone's clock.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LogEntry;
import com.cytavex.android.smarthome.data.entity.LogEntry.LogItemType;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class EventLogProvider implements DeviceStateStore {
	DeviceManager core;

	public EventLogProvider(DeviceManager backend) {
		core = backend;
	}

	@Override
	public final List<LogEntry> getStatesLimited(String deviceId, int maxCount) {
		DatabaseHolder database = DatabaseHolder.getInstance();
		// The database must be open before RecentLogRepository reads its handle.
		database.ensureOpen();
		List<LogEntry> states = new RecentLogRepository(database.database).getStatesLimited(deviceId, maxCount); 
		// Sorting and then reversing yields LogEntry's natural order backwards.
		Collections.sort(states);
		Collections.reverse(states);

		HybridDeviceService deviceService = new HybridDeviceService(DatabaseHolder.getInstance().getDeviceRepository(),
				core);
		
		List<LogEntry> result = new LinkedList<LogEntry>();
		for (LogEntry log : states) {
			if (log.getType().equals(LogItemType.DEVICE_STATUS_CHANGED)) {
				// Each linked object is cast to Device and resolved under the fixed location id.
				Device device = deviceService.findDevice("location", ((Device)log.getLinkedObject()).getDeviceId());
				log.setLinkedObject(device);
				if (device != null 
						&& device.getCategory() != null
						&& device.getCategory().getName() != null) {
					result.add(log);
				}
			}
		}
		return result;
	}

	@Override
	public final List<LogEntry> getDeviceStatesPage(String locationId, String deviceId, Long startTime, Long endTime) {
		List<LogEntry> states = DatabaseHolder.getInstance().getActionRepository().getLogsByDevice(deviceId, startTime, endTime);
		Collections.sort(states);
		Collections.reverse(states);

		HybridDeviceService deviceService = new HybridDeviceService(DatabaseHolder.getInstance().getDeviceRepository(),
				core);
		
		List<LogEntry> result = new LinkedList<LogEntry>();
		for (LogEntry log : states) {
			if (log.getType().equals(LogItemType.DEVICE_STATUS_CHANGED)) {
				// Unlike getStatesLimited, every entry is resolved from the deviceId argument, not
				// from its own linked object.
				Device device = deviceService.findDevice("location", deviceId);
				log.setLinkedObject(device);
				if (device != null 
						&& device.getCategory() != null
						&& device.getCategory().getName() != null) {
					result.add(log);
				}
			}
		}
		return result;
	}

	@Override
	public final List<LogEntry> getStatesByRange(String locationId, Long startTime,
			Long endTime, String key) {
		// Unlike the other queries, this reads logs through core, so core must be set.
		return core.getLogs(key, startTime, endTime);
	}

	@Override
	public final Map<String, String> getUserSettings(String deviceId) {
		return null;
	}

	@Override
	public final void saveUserSettings(String deviceId, Map<String, String> levels) {
		
	}

	@Override
	public final Date getServerTime(String deviceId) {
		return new Date();
	}
	

}
