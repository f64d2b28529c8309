/*
 * Holds, in final fields, the result of a location load: the location, the per-device state maps
 * and the favorite device ids.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LocationData {
    public final Location location;
    public final Map<Device, Map<String, String>> devicesStates;
    public final List<String> favoriteDeviceIds;

    public LocationData(Location location, Map<Device, Map<String, String>> deviceStateMap, Collection<String> favoriteIds) {
        this.location = location;
        devicesStates = deviceStateMap;
        // The favorite ids are copied into a new list, while the location and the state map are
        // kept as passed.
        favoriteDeviceIds = new LinkedList<>(favoriteIds);
    }
}
