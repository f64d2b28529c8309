package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to refresh one device, reads its new state and pushes it to the presenter. The
 * device is marked refreshing while the task runs and unmarked on either outcome.
 */
public final class RefreshDeviceTask extends ServerTask {
    private String deviceId;
    private DevicesPresenter listener;

    @Override
    protected Object runInBackground() {
        session.getDeviceRepository().invokeAction(connection.getLocationId(), deviceId,
                com.cytavex.android.smarthome.data.entity.ActionType.REFRESH, new HashMap<String, String>());
        Map<String, String> status = session.getDeviceRepository().getDeviceState(this.connection.getLocationId(), deviceId);
        // The new state reaches the presenter before the callback runs. Only success also
        // broadcasts an invalidate for the device.
        listener.updateDeviceInfo(deviceId, status);
        return null;
    }

    public RefreshDeviceTask(final Connector connection, final Account account, final Context context, final String deviceId, final DevicesPresenter listener) {
        super(new FutureCallback() {
            @Override
            public void onSuccess(Object result) {
                DeviceStateBroadcaster.sendInvalidateDeviceState(context, deviceId);
                listener.setFavorite(deviceId, false);
                listener.refresh();
            }

            @Override
            public void onFailure(Throwable t) {
                listener.setFavorite(deviceId, false);
                listener.refresh();
            }
        }, connection, account, context);
        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The refreshing mark and redraw happen before the base class's pre-execute step.
        listener.setFavorite(deviceId, true);
        listener.refresh();
        super.onPreExecute();
    }
}
