/*
 * Takes the given devices out of their groups, with null passed as the group ID. It then
 * recomputes the capabilities of each listed group from the members the server still reports.
 * Ungrouping comes first, so that the capabilities reflect the remaining members.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.List;

public final class RemoveDevicesTask extends ServerTask {

    private final List<Device> devices;
    private final List<DeviceGroup> groups;

    public RemoveDevicesTask(FutureCallback<Void> callback, Connector connection, Account session,
               Context context, List<Device> devices, List<DeviceGroup> groups) {
        super(callback, connection, session, context);
        this.devices = devices;
        this.groups = groups;
    }

    @Override
    protected final Object runInBackground() {
        session.getGroupRepository().ungroupDevices(null, devices);
        for (DeviceGroup group : groups) {
            session.getGroupRepository().updateGroupCapabilities(group.getID(), session.getGroupRepository().getGroupDevices(group.getID()));
        }
        return null;
    }
}
