/*
 * Orders devices in three groups: ids in the priority list come first, then ids in the secondary
 * list, then all others. Within a group, devices are ordered by String.compareTo on their names.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class DeviceComparator implements Comparator {
    private LinkedList<String> priorityIds;
    private LinkedList<String> secondaryIds;

    public DeviceComparator(List<String> priorityIds, List<String> secondaryIds) {
        // The lists are copied, so later changes to the caller's lists do not change the ordering.
        this.priorityIds = new LinkedList(priorityIds);
        this.secondaryIds = new LinkedList(secondaryIds);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Device device = (Device) lhs;
        Device deviceRhs = (Device) rhs;
        int rttA = rankOf(device);
        int rttB = rankOf(deviceRhs);
        // Ranks 0 and 10 give -10, so the priority device sorts first. Equal ranks fall back to
        // comparing names.
        return rttA == rttB ? device.getDeviceName().compareTo(deviceRhs.getDeviceName()) : rttA - rttB;
    }

    private int rankOf(Device device) {
        int i;
        // The priority list is checked first, so an id found in both lists gets rank 0.
        if (this.priorityIds.contains(device.getDeviceId())) {
            i = 0;
        } else if (this.secondaryIds.contains(device.getDeviceId())) {
            i = 1;
        } else {
            i = 10;
        }
        return i;
    }
}
