/*
 * Loads every group, each group's devices and settings, the ungrouped devices, and the current
 * state of each device, then packs them into a GroupsSnapshot for the callback. The requests run
 * one after another on the background path: two per group plus one per device. The load time
 * therefore grows with both counts.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoadAllDataTask extends ServerTask {

    public LoadAllDataTask(FutureCallback callback, Connector connection, Account session, Context context) {
        super(callback, connection, session, context);
    }

    @Override
    protected final Object runInBackground() {
        final List<Device> devices = session.getGroupRepository().getAllDevices();
        final List<DeviceGroup> groups = session.getGroupRepository().getGroups();
        final Map<String, List<Device>> groupDevices = new HashMap<String, List<Device>>();
        // Keyed by group ID, like groupDevices.
        final Map<String, Map<String, String>> groupAttributesList = new HashMap<String, Map<String, String>>();
        final Map<String, Map<String, String>> devicesAttributesList = new HashMap<String, Map<String, String>>();
        for (final DeviceGroup group : groups) {
            groupDevices.put(group.getID(), session.getGroupRepository().getGroupDevices(group.getID()));
            groupAttributesList.put(group.getID(), session.getGroupRepository().getGroupSettings(group.getID()));
            for (Device device : groupDevices.get(group.getID())) {
                // The state is fetched with getID() but stored under getDeviceId(), so readers
                // must look it up by getDeviceId().
                devicesAttributesList.put(device.getDeviceId(), session.getDeviceRepository().getDeviceState(connection.getGateway(), device.getID()));
            }
        }
        // Ungrouped devices get the same lookup. If a key was already stored, the later value
        // replaces it.
        for (final Device device : devices) {
            devicesAttributesList.put(device.getDeviceId(), session.getDeviceRepository().getDeviceState(connection.getGateway(), device.getID()));
        }
        return new GroupsSnapshot(groups, groupDevices, devices, groupAttributesList, devicesAttributesList);
    }
}
