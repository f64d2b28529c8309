package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;

/**
 * Looks up a zone by name in the connected location. The callback receives its zone id, or null
 * when no zone has that name.
 */
public final class FindZoneTask extends ServerTask {
    private String zoneName;

    public FindZoneTask(String zoneName, FutureCallback<String> futureCallback, Connector connector, Account account, Context context) {
        super(futureCallback, connector, account, context);
        this.zoneName = zoneName;
    }

    @Override
    protected Object runInBackground() {
        Zone zone = session.getZoneRepository().getZone(Location.getFakeLocation(connection.getLocationId()), zoneName);
        if (zone != null)
            return zone.getZoneId();
        else
            return null;
    }
}
