package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionType;

import java.util.HashMap;

/**
 * Sends a REFRESH action with an empty parameter map to one device through the gateway, and the
 * callback gets whatever invokeAction returns.
 */
public final class RefreshDeviceTask2 extends ServerTask {

    private final String deviceId;

    public RefreshDeviceTask2(FutureCallback<Boolean> callback, Connector connection, Account session, Context context,
                              String deviceId) {
        super(callback, connection, session, context);
        this.deviceId = deviceId;
    }

    @Override
    protected final Object runInBackground() {
        return session.getDeviceRepository().invokeAction(connection.getGateway(), deviceId, ActionType.REFRESH, new HashMap<String, String>());
    }

}
