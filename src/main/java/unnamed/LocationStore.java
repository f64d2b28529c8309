package unnamed;

import com.cytavex.android.smarthome.data.entity.DeviceProtocol;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.PairOperation;
import com.cytavex.android.smarthome.data.entity.Zone;

import java.util.Map;

/**
 * Location-level access: pairing a device over a protocol, the list of locations, and lookup of a
 * location or zone.
 */
public interface LocationStore {
	boolean pairDevice(String deviceId, DeviceProtocol protocol, PairOperation pairOperation);

	Map<String, String> listLocations();

	Location getLocation(String locationId);

	Zone getZone(String zoneId, String locationId);
}
