/*
 * Bundles one load of action data for the actions list: the device list, a device-id-to-name map
 * built in the constructor, and each device's own and linked action lists keyed by device id.
 * LoadActionsTask builds it and ActionsListFragment copies every field into DeviceActionsAdapter.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActionsData2 {
    public final List<Device> devices;
    public final Map<String, String> deviceNames;
    public final Map<String, List<ActionWithParams>> actionsByDevice;
    public final Map<String, List<LinkedActionWithParams>> linkedActionsByDevice;

    public ActionsData2(List<Device> devices, Map<String, List<ActionWithParams>> actionsByDevice,
            Map<String, List<LinkedActionWithParams>> linkedActionsByDevice) {
        this.devices = devices;
        this.deviceNames = new HashMap<>();
        for (Device d : devices) this.deviceNames.put(d.getDeviceId(), d.getDeviceName());
        this.actionsByDevice = actionsByDevice;
        this.linkedActionsByDevice = linkedActionsByDevice;
    }
}
