package unnamed;

import com.google.common.util.concurrent.SettableFuture;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.List;
import java.util.Map;

/**
 * Methods taking a SettableFuture report their outcome through it; performAction takes none, so
 * its caller gets no completion signal.
 */
public interface DeviceManager extends StringCallback2{
	
	void start();
	void stop();	
	void refresh();	
	void removeDevice(String key);	
	List<GattDeviceSession> getDevices();	
	List<LogEntry> getLogs(String key, Long from, Long to);
	GattDeviceSession getDevice(String key);	
	PresetManager getScheduler();	
	void connect(String key);
	void disconnect(String key);
	void updateDevice(String key, String name, SettableFuture<Boolean> result);
	void setDeviceName(String key, String name, SettableFuture<Boolean> result);
	void executeActionAsync(String key, ActionType action, Map<String, String> params, SettableFuture<Boolean> result);
	void performAction(String key, ActionType action, Map<String, String> params);
	void setPending(String key, SettableFuture<Boolean> res);
	boolean isConnected();
	ActionStorage getStore();
}
