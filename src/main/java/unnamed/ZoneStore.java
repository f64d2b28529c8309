package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;

/**
 * Zones of a location and the devices in each; zoneExists checks a Zone object.
 */
public interface ZoneStore {
	Zone getZone(Location location, String zoneId);

	boolean zoneExists(Zone newZone);

	void deleteZone(Zone selectedZone);

	void addDeviceToZone(Zone zone, Device device);

	void removeDeviceFromZone(Zone zone, Device device);
}
