/*
 * Declares operations on device sessions looked up by String key: scanning, refresh alarms,
 * locking, disconnecting, PIN login, PIN change and PIN clearing, running actions and reading
 * logs. It also extends StringCallback2. Methods taking a SettableFuture<Boolean> carry their
 * outcome through it instead of returning a value.
 */
package unnamed;

import com.google.common.util.concurrent.SettableFuture;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;
import java.util.Map;

public interface DeviceManager extends StringCallback2{
	
	void schedulePeriodicScan();
	void updateRefreshAlarm();	
	void stopScanAll();	
	void lockDevice(String key);	
	List<GattDeviceSession> getDevices();	
	List<LogEntry> getLogs(String key, Long from, Long to);
	GattDeviceSession getDevice(String key);	
	PresetManager getScheduler();	
	void unlockDevice(String key);
	void disconnect(String key);
	void loginWithPin(String key, String name, SettableFuture<Boolean> result);
	void updatePin(String key, String name, SettableFuture<Boolean> result);
	void executeActionAsync(String key, ActionType action, Map<String, String> params, SettableFuture<Boolean> result);
	void performAction(String key, ActionType action, Map<String, String> params);
	void clearPin(String key, SettableFuture<Boolean> res);
	boolean startScanAll();
	ActionStorage getStore();
}
