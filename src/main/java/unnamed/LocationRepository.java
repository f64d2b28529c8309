/*
 * Reads the location model and its zones and pairs devices through the server. listLocations asks
 * the server only when it is remote; otherwise it returns a single local entry, "location" mapped
 * to "Home", which is the id the other methods accept without a remote server. getLocation is the
 * source for getZone, so each zone lookup pays for a full location fetch.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceProtocol;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.PairOperation;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.Zone;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.LocationsList;
import com.cytavex.android.smarthome.data.provider.admin.server.object.PairParams;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

import java.util.HashMap;
import java.util.Map;

public final class LocationRepository implements LocationStore {

    ACSServer server;

	public LocationRepository(ACSServer server) {
		this.server = server;
	}

	@Override
        public Map<String, String> listLocations() {
		// On a failed remote request it returns an empty mutable map, not null.
		if (server.isRemote()) {
			Response response = server.get("location/list",
                                LocationsList.class, null);
			if (response.isSuccess()) {
				return ((LocationsList) response.getResult()).getLocations();
			}
			return new HashMap<String, String>();
		} else {
			Map<String, String> result = new HashMap<String, String>();
			result.put("location", "Home");
			return result;
		}
	}

	@Override
        public Location getLocation(String locationId) {
		if ("location".equals(locationId) || server.isRemote()) {
			if (server != null) {
				Location result = (Location) server.get("location", Location.class, locationId, ExpiryType.TIMED).getResult();
                                // Ids are rewritten only for a remote server and a non-null
                                // result; a local location keeps the id the server sent.
                                if (server.isRemote() && result != null) {
                                    result.setLocationId(locationId);
                                    // remote locations carry their id into zones and scenes
                                    for (Zone zone : result.getAllZones()) {
                                        zone.getLocation().setLocationId(locationId);
                                    }
                                    for (Scene scene : result.getAllScenes()) {
                                        scene.getLocation().setLocationId(locationId);
                                    }
                                }
				return result;
			}
		}
		return null;
	}

	/**
	 * First searches all devices of the location and returns null if the device is absent.
	 * Otherwise it scans zones in order and returns the first one that contains the device, or
	 * null if none does.
	 */
	@Override
        public Zone getZone(String locationId, String deviceId) {
		if ("location".equals(locationId) || server.isRemote()) {
			Location location = getLocation(locationId);
			if (location != null) {
				Device device = EntityFinder.findDeviceById(location
					.getAllDevices(), deviceId);
				if (device != null) {
					for (Zone zone : location.getAllZones()) {
						device = EntityFinder.findDeviceById(zone
							.getDevices(), deviceId);
						if (device != null) {
							return zone;
						}
					}
					return null;
				}
			}
		}
		return null;
	}

	@Override
        public boolean pairDevice(String locationId, DeviceProtocol protocol,
		PairOperation operation) {
		Boolean result = false;
		if ("location".equals(locationId) || server.isRemote()) {
			Response response;
			PairParams params = new PairParams(protocol, operation);
			// Clears the GET cache after the PUT whether or not it succeeded, so the next
			// getLocation reads fresh device data. Returns true only for a successful, non-null
			// true result.
			response = server.put("location", params, Boolean.class, locationId);
			server.clearGetCache();
			result = response.isSuccess() && response.getResult() != null
				? (Boolean) response.getResult() : false;
		}
		return result;
	}

}
