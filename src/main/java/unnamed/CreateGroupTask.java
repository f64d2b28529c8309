/*
 * Creates a device group on the server in the background. It builds a group from the first
 * device's category and actions, saves it, then adds all devices and updates the group's
 * capabilities using the ID of the saved group. The callback receives true once all three
 * repository calls return.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.EnumSet;
import java.util.List;

public final class CreateGroupTask extends ServerTask {

    private final String groupName;
    private final List<Device> devices;

    public CreateGroupTask(FutureCallback<Boolean> callback, Connector connection, Account session, Context context,
                           String groupName, List<Device> devices) {
        super(callback, connection, session, context);
        this.groupName = groupName;
        this.devices = devices;
    }

    @Override
    protected final Object runInBackground() {
        // The list must hold at least one device, because devices.get(0) supplies the category.
        // The group name is trimmed, so leading and trailing spaces are not stored.
        DeviceGroup newGroup = new DeviceGroup(devices.get(0).getCategory(), null, groupName.trim(),
                devices != null && devices.size() > 0 ? devices.get(0).getAvailableActions() : EnumSet.noneOf(ActionType.class));
        // The group returned by saveGroup replaces the local one, and its ID is used for the
        // calls below.
        newGroup = session.getGroupRepository().saveGroup(newGroup);

        session.getGroupRepository().addDevicesToGroup(newGroup.getID(), devices);
        // Capabilities are updated after the devices are added, from the same device list.
        session.getGroupRepository().updateGroupCapabilities(newGroup.getID(), devices);
        return true;
    }
}
