/*
 * Holds the result of one full load: the groups, each group's devices keyed by group ID, the
 * devices outside any group, and attribute maps keyed by group ID and by device ID.
 * LoadAllDataTask builds it for its callback.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.List;
import java.util.Map;

public final class GroupsSnapshot {

    public final List<DeviceGroup> groups;
    public final Map<String, List<Device>> groupDevices;
    public final List<Device> devices;// devices without group
    public final Map<String, Map<String, String>> groupAttributes;
    /**
     * Keyed by getDeviceId() and covers both grouped and ungrouped devices.
     */
    public final Map<String, Map<String, String>> deviceAttributes;

    public GroupsSnapshot(List<DeviceGroup> groups, Map<String, List<Device>> groupDevices, List<Device> devices,
                   Map<String, Map<String, String>> groupAttributes, Map<String, Map<String, String>> deviceAttributes) {
        this.groups = groups;
        this.groupDevices = groupDevices;
        this.devices = devices;
        this.groupAttributes = groupAttributes;
        this.deviceAttributes = deviceAttributes;
    }
}
