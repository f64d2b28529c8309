/*
 * Appends log entries and reads them back by time range, either for a location or for one device.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;

public interface LogStore {
	void addLog(LogEntry entry);

	List<LogEntry> getLogsByRange(Long startTime, Long endTime, String locationId);

	List<LogEntry> getLogsByDevice(String deviceId, Long startTime, Long endTime);
}
