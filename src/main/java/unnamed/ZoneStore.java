package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;

/**
 * Zones of a location and the devices in each: create, rename and delete a zone, add and remove its
 * devices.
 */
public interface ZoneStore {
	Zone createZone(Location location, String name);

	boolean deleteZone(Zone zone);

	void renameZone(Zone zone);

	void addDeviceToZone(Zone zone, Device device);

	void removeDeviceFromZone(Zone zone, Device device);
}
