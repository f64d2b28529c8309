package unnamed;

import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Per-device properties and state history. History is returned as LogEntry items, by time range,
 * by state type, or capped by limit.
 */
public interface DeviceStateStore {
	void setDeviceProperties(String deviceId, Map<String, String> newAttributes);

	List<LogEntry> getStatesByRange(String deviceId, Long startTime, Long endTime, String locationId);

	List<LogEntry> getStatesByType(String stateId, String deviceId, Long startTime, Long endTime);

	List<LogEntry> getStatesLimited(String deviceId, int limit);

	Map<String, String> getDeviceProperties(String deviceId);

	Date getLastUpdate(String deviceId);
}
