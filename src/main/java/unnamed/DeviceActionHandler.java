/*
 * Contract for running named device actions: check availability, perform an action now, or queue
 * it, each with an action type and a string parameter map.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.Map;

public interface DeviceActionHandler {
	public boolean isActionAvailable(String actionName);
	public void performAction(String actionName, ActionType actionType, Map<String, String> params);
	public void queueAction(String actionName, ActionType actionType, Map<String, String> params);
}
