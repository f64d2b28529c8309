/*
 * Turns a device on or off on the server and updates the presenter's copy of its state before the
 * request is sent. onPreExecute writes the wanted value into the device's status map and redraws,
 * and runInBackground sends the ON or OFF action. An invalidate broadcast for the device is sent
 * only on success.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

import java.util.HashMap;
import java.util.Map;

public final class SwitchDeviceTask extends ServerTask {
    private String deviceId;
    private DevicesPresenter listener;
    private boolean on;

    public SwitchDeviceTask(final Connector connector, final Account account, final Context context, final String deviceId, final DevicesPresenter listener, boolean on) {
        super(new FutureCallback() {
            @Override
            public void onSuccess(Object result) {
                DeviceStateBroadcaster.sendInvalidateDeviceState(context, deviceId);
            }

            @Override
            public void onFailure(Throwable t) {

            }
        }, connector, account, context);
        this.deviceId = deviceId;
        this.listener = listener;
        this.on = on;
    }

    @Override
    protected Object runInBackground() {
        session.getDeviceRepository().invokeAction(this.connection.getLocationId(), deviceId,
                this.on ? com.cytavex.android.smarthome.data.entity.ActionType.ON : com.cytavex.android.smarthome.data.entity.ActionType.OFF, new HashMap<String, String>());
        return null;
    }

    @Override
    protected void onPreExecute() {
        Map<String, String> status = listener.getDeviceStatus(deviceId);
        // The map from getDeviceStatus is changed in place and pushed back; for example, on =
        // false stores "false" under "ON". On failure nothing resets this value.
        status.put("ON", on ? "true" : "false");
        listener.updateDeviceInfo(deviceId, status);
        listener.refresh();
        super.onPreExecute();
    }
}
