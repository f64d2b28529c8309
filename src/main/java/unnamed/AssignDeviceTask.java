/*
 * Saves a value against a device id through the device repository. The callback given to the
 * parent does nothing on success or failure, so callers get no result or error back.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;

public final class AssignDeviceTask extends ServerTask {
    private String deviceId;
    private String value;

    public AssignDeviceTask(Connector navigationContext, Account sessionHolder, Context context,
                            String deviceId, String value) {
        super(new FutureCallback<Object>() {
            @Override
            public final void onFailure(Throwable th) {
            }

            @Override
            public final void onSuccess(Object obj) {
            }
        }, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
        this.value = value;
    }

    @Override
    protected final Object runInBackground() {
        // The repository gets a Device built by Device.getFakeDevice from only the id and an empty
        // string, along with the stored value.
        session.getDeviceRepository().saveDevice(this.connection.getSession(), Device.getFakeDevice(this.deviceId, ""), this.value);
        return null;
    }
}
