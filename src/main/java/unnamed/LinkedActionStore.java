/*
 * Declares operations on devices and their actions within a location: finding and saving devices,
 * listing actions or grouping them by device, saving actions, reading a device's state and running
 * or removing an action. Linked actions are listed by a link id, and invokeAction and removeAction
 * take a linked device id beside the device id. changePin applies a pin to a list of devices and
 * reports a boolean.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.Location;

import java.util.List;
import java.util.Map;

public interface LinkedActionStore {
    Device findDevice(String deviceId, String locationId);

    Map<String, List<ActionWithParams>> getActionsByDevice(String locationId);

    List<ActionWithParams> listActions(String locationId, String deviceId);

    List<LinkedActionWithParams> listLinkedActions(String linkId, String locationId);

    ActionWithParams saveAction(Location location, Device device, ActionWithParams action);

    void saveDevice(String linkedDeviceId, Device device, String locationId);

    Map<Device, Map<String, String>> mapDeviceParams(Location location, List<Device> devices);

    Map<String, String> getDeviceState(String locationId, String deviceId);

	boolean invokeAction(String linkedDeviceId, String deviceId, ActionType actionId, Map<String, String> settings);

    void removeAction(String linkedDeviceId, String deviceId, ActionWithParams action);

	boolean changePin(String pin, List<Device> devices, String locationId);
}
