/*
 * Deletes the given zone on the server in a background step and passes the repository's result
 * straight to the Boolean callback.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Zone;

public final class DeleteZoneTask extends ServerTask {
    private Zone zone;

    public DeleteZoneTask(Zone zone, FutureCallback<Boolean> futureCallback, Connector connector, Account account, Context context) {
        super(futureCallback, connector, account, context);
        this.zone = zone;
    }

    @Override
    protected Object runInBackground() {
        return session.getZoneRepository().deleteZone(zone);
    }
}
