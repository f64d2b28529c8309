/*
 * Asks the gateway to rescan for BLE devices through the location repository. The callback it
 * passes ignores both success and failure, so callers learn nothing of the outcome.
 * SelectDeviceFragment follows the scan through a BLE state broadcast instead.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.DeviceProtocol;
import com.cytavex.android.smarthome.data.entity.PairOperation;

public final class RescanBleTask extends ServerTask {

    public RescanBleTask(Connector connection, Account session, Context context) {
        super(new FutureCallback() {
            @Override
            public void onSuccess(Object result) { }

            @Override
            public void onFailure(Throwable t) { }
        }, connection, session, context);
    }

    @Override
    protected final Object runInBackground() {
        session.getLocationRepository().pairDevice(connection.getGateway(), DeviceProtocol.BLE, PairOperation.Rescan);
        return null;
    }
}
