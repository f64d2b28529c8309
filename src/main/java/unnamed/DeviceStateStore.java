package unnamed;

import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The user's settings, the server's clock and the devices' state history. History is returned as
 * LogEntry items, by time range, a page of one device's entries, or capped by limit.
 */
public interface DeviceStateStore {
	void saveUserSettings(String locationId, Map<String, String> newAttributes);

	List<LogEntry> getStatesByRange(String deviceId, Long startTime, Long endTime, String locationId);

	List<LogEntry> getDeviceStatesPage(String locationId, String deviceId, Long before, Long limit);

	List<LogEntry> getStatesLimited(String deviceId, int limit);

	Map<String, String> getUserSettings(String locationId);

	Date getServerTime(String locationId);
}
