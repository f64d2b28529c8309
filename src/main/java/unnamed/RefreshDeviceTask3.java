/*
 * Asks a device to refresh, then returns its state map as read straight afterwards.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.HashMap;
import java.util.Map;

public final class RefreshDeviceTask3 extends ServerTask {
    private String deviceId;

    public RefreshDeviceTask3(FutureCallback<Map<String, String>> futureCallback,
                              Connector navigationContext, Account sessionHolder, Context context, String deviceId) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
    }

    @Override
    protected final Object runInBackground() {
        // The REFRESH action is sent first with an empty parameter map. Because the state is read
        // in the next, separate call, that read only happens once the refresh request has
        // returned.
        session.getDeviceRepository().invokeAction(this.connection.getSession(), this.deviceId, ActionType.REFRESH, new HashMap());
        return session.getDeviceRepository().getDeviceState(this.connection.getSession(), this.deviceId);
    }
}
