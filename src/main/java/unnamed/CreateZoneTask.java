package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Zone;

/**
 * Creates a zone with the given name in the connected location. The callback receives its zone id,
 * or null when the server refuses it.
 */
public final class CreateZoneTask extends ServerTask {
    private String zoneName;

    public CreateZoneTask(String zoneName, FutureCallback<String> futureCallback, Connector connector, Account account, Context context) {
        super(futureCallback, connector, account, context);
        this.zoneName = zoneName;
    }

    @Override
    protected Object runInBackground() {
        Zone zone = session.getZoneRepository().createZone(Location.getFakeLocation(connection.getLocationId()), zoneName);
        if (zone != null)
            return zone.getZoneId();
        else
            return null;
    }
}
