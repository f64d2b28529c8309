/*
 * Creates, renames and deletes zones and changes which devices belong to them on the access
 * control server. Every method calls clearGetCache both before and after its request. Only
 * createZone applies the location guard; the others always send.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;
import com.cytavex.android.smarthome.data.provider.admin.server.ACSServer;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

public final class AcsZoneRepository

    implements ZoneStore
{

    public AcsZoneRepository(ACSServer acsserver)
    {
        server = acsserver;
    }

    /**
     * Returns null when guarded off or the PUT fails. On a remote server, the returned zone's
     * location id is replaced with the caller's.
     */
    @Override
    public final Zone createZone(Location location, String s)
    {
        server.clearGetCache();
        if ("location".equals(location.getLocationId()) || server.isRemote())
        {
            Response response = server.put("zone", s, Zone.class, location.getLocationId());
            if (server.isRemote() && response.isSuccess())
                ((Zone)response.getResult()).getLocation().setLocationId(location.getLocationId());
            server.clearGetCache();
            if (response.isSuccess())
                return (Zone)response.getResult();
        }
        return null;
    }

    @Override
    public final boolean deleteZone(Zone zone)
    {
        server.clearGetCache();
        Response response = server.delete((new StringBuilder()).append("zone/").append(PathEncoder.encode(zone.getID())).toString(), Boolean.class, zone.getLocation().getLocationId());
        // true only for a successful response whose result is Boolean TRUE.
        boolean flag = response.isSuccess() && Boolean.TRUE.equals(response.getResult());
        server.clearGetCache();
        return flag;
    }

    @Override
    public final void addDeviceToZone(Zone zone, Device device)
    {
        server.clearGetCache();
        // The PUT carries a null body; the zone and device ids both go into the path.
        server.put((new StringBuilder()).append("zone/").append(PathEncoder.encode(zone.getID())).append("/device/").append(PathEncoder.encode(device.getDeviceId())).toString(), null, Boolean.class, zone.getLocation().getLocationId());
        server.clearGetCache();
    }

    @Override
    public final void removeDeviceFromZone(Zone zone, Device device)
    {
        server.clearGetCache();
        server.delete((new StringBuilder()).append("zone/").append(PathEncoder.encode(zone.getID())).append("/device/").append(PathEncoder.encode(device.getDeviceId())).toString(), Boolean.class, zone.getLocation().getLocationId());
        server.clearGetCache();
    }

    @Override
    public final void renameZone(Zone zone)
    {
        server.clearGetCache();
        // Only the zone's name is posted; the zone itself is not updated from any response.
        server.post((new StringBuilder()).append("zone/").append(PathEncoder.encode(zone.getID())).toString(), zone.getName(), Boolean.class, zone.getLocation().getLocationId());
        server.clearGetCache();
    }

    ACSServer server;
}
