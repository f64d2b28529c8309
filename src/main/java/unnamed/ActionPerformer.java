package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.DeviceAction;

public abstract class ActionPerformer {
	protected final String key;
	
	protected final ActionWithParams action;
	
	public final String deviceId;
	
	/**
	 * Joins the device id and the action id. The suffix keeps a DeviceAction apart from a plain
	 * action with the same id on the same device. removeAction rebuilds keys this way, so the format
	 * must stay the same.
	 */
	public static String buildKey(String deviceId, ActionWithParams a) {
		return deviceId + ":" + "v;v:" + a.getId() + (a instanceof DeviceAction ? ":DeviceAction" : "");
	}
			
	public ActionPerformer(String deviceId, ActionWithParams a) {
		this.key = buildKey(deviceId, a);
		this.action = a;
		this.deviceId = deviceId;
		
	}
	
	public abstract void start();
	public abstract void stop();
	
	public final String getKey() {
		return key;
	}
	
	public final ActionWithParams getAction() {
		return action;
	}
	
	public final String getDeviceId() {
		return deviceId;
	}
}
