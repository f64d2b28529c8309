/*
 * Collects the devices whose category name equals the requested one and whose state has no offline
 * key. It merges the ungrouped devices with each group's devices, then queries the state of each
 * matching device one at a time. The result keeps the merge order.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoadDevicesByCategoryTask extends ServerTask {
    private final String category;

    public LoadDevicesByCategoryTask(FutureCallback<List<Device>> callback, Connector connection, Account session,
                                     Context context, String category) {
        super(callback, connection, session, context);
        this.category = category;
    }

    @Override
    protected final Object runInBackground() {
        List<Device> devicesResult = new LinkedList<>();

        List<Device> devices = new LinkedList<>();
        devices.addAll(session.getGroupRepository().getAllDevices());
        for (DeviceGroup group : session.getGroupRepository().getGroups()) {
            devices.addAll(session.getGroupRepository().getGroupDevices(group.getID()));
        }

        for (Device device : devices) {
            // Devices without a category are skipped. If the requested category is null, no device
            // matches, because equals(null) is false.
            if (device.getCategory() == null || !device.getCategory().getName().equals(category)) {
                continue;
            }

            Map<String, String> attribs = session.getDeviceRepository().getDeviceState(connection.getGateway(), device.getID());
            // A missing state map, or one that holds an offline key, leaves the device out.
            if (attribs == null || attribs.containsKey("offline")) {
                continue;
            }

            devicesResult.add(device);
        }
        return devicesResult;
    }
}
