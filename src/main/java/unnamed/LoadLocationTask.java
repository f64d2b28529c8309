/*
 * Loads the connected location and what the device screen needs from it, in one background step:
 * the location itself, a state map for all its devices and the ids of favorite devices, bundled as
 * a LocationData. It also checks action permissions for each device and zone before returning. If
 * the location can't be read, the callback gets null and no other repository is queried.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.FavoriteItem;
import com.cytavex.android.smarthome.data.entity.FavoriteItemType;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoadLocationTask extends ServerTask {
    public LoadLocationTask(FutureCallback futureCallback, Connector connector, Account account, Context context) {
        super(futureCallback, connector, account, context);
    }

    @Override
    protected Object runInBackground() {
        Location location = session.getLocationRepository().getLocation(connection.getLocationId());
        if (location != null) {
            // The device set is copied into a list before it goes to mapDeviceParams, which
            // returns each device's parameter map keyed by device.
            Map<Device, Map<String, String>> deviceStateMap = session.getDeviceRepository().mapDeviceParams(location, new LinkedList<Device>(location.getAllDevices()));

            List<FavoriteItem> favorites = session.getFavoriteRepository().getFavorites();
            // Favorites may hold other item types, and only entries of type DEVICE are kept, as
            // their ids. Example: favorites [device d1, zone z1, device d2] give [d1, d2].
            List<String> favoriteIds = new LinkedList<>();
            for (FavoriteItem item : favorites) {
                if (item.getItemType() == FavoriteItemType.DEVICE)
                    favoriteIds.add(item.getId());
            }

            // hasActionPermissionOn is called for every device and zone before returning, and its return
            // values aren't used here. There are two calls per device and three per zone: for 10
            // devices and 3 zones, that is 29 calls.
            for (Device device : location.getAllDevices()) {
                session.getAccessPolicy().hasActionPermissionOn(connection.getLocationId(), ObjectType.DEVICE, ActionType.CHANGE_STATE, device);
                session.getAccessPolicy().hasActionPermissionOn(connection.getLocationId(), ObjectType.DEVICE, ActionType.EDIT, device);
            }

            for (Zone zone : location.getAllZones()) {
                session.getAccessPolicy().hasActionPermissionOn(connection.getLocationId(), ObjectType.ZONE, ActionType.EDIT, zone);
                session.getAccessPolicy().hasActionPermissionOn(connection.getLocationId(), ObjectType.ZONE, ActionType.DELETE, zone);
                session.getAccessPolicy().hasActionPermissionOn(connection.getLocationId(), ObjectType.ZONE, ActionType.ASSIGN, zone);
            }
            return new LocationData(location, deviceStateMap, favoriteIds);
        }
        return null;
    }
}
