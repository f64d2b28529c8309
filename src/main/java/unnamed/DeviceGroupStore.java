/*
 * Declares storage operations on device groups: listing and saving groups, adding devices to a
 * group and ungrouping them, renaming and deleting, and reading or setting a group's action and
 * settings. Every group-level method addresses the group by its groupId string. saveGroup returns
 * a DeviceGroup, and ungroupDevices reports a boolean.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.List;
import java.util.Map;

public interface DeviceGroupStore {
    List<String> filterUngroupedIds(List<String> deviceIds);

    List<DeviceGroup> getGroups();

    Map<String, String> getGroupSettings(String groupId);

    String getDeviceGroupId(String groupId);

    void deleteGroup(String groupId);

    void setGroupAction(String groupId, ActionType action, Map<String, String> params);

    DeviceGroup saveGroup(DeviceGroup group);

    void addDevicesToGroup(String groupId, List<Device> devices);

	void updateGroupCapabilities(final String groupId, final List<Device> devicesIds);

    boolean ungroupDevices(String groupId, List<Device> devices);

    void renameGroup(String groupId, String newName);

    List<Device> getAllDevices();

	boolean groupExists(String groupId);

	List<Device> getGroupDevices(String groupId);
}
