/*
 * Fetches the current state map of one device from the gateway in the background and passes the
 * map to the callback. SelectDeviceFragment uses it after a device is tapped.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

import java.util.Map;

public final class LoadDeviceAttributesTask extends ServerTask {

    private final String deviceId;

    public LoadDeviceAttributesTask(FutureCallback<Map<String, String>> callback, Connector connection, Account session,
                                    Context context, String deviceId) {
        super(callback, connection, session, context);
        this.deviceId = deviceId;
    }

    @Override
    protected final Object runInBackground() {
        return session.getDeviceRepository().getDeviceState(connection.getGateway(), deviceId);
    }
}
