package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Zone;

/**
 * Renames a zone by sending the updated Zone. The callback gets true unless the store call
 * (ZoneStore.renameZone) throws.
 */
public final class RenameZoneTask extends ServerTask {
    private Zone zone;
    private String name;

    protected Object runInBackground() {
        // The given Zone object is changed before the update call, so it carries the new name even
        // if the update fails.
        zone.setName(name);
        session.getZoneRepository().renameZone(zone);
        return true;
    }

    public RenameZoneTask(Zone zone, String name, FutureCallback<Boolean> futureCallback, Connector connector, Account account, Context context) {
        super(futureCallback, connector, account, context);
        this.zone = zone;
        this.name = name;
    }
}
