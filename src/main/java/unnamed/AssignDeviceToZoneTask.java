/*
 * Takes one device out of the zone that the location repository reports for it, in a background
 * step. Both callback outcomes call selectDevice(null) on the presenter.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Zone;

public final class AssignDeviceToZoneTask extends ServerTask {
    private String deviceId;

    public AssignDeviceToZoneTask(Connector connector, Account account, Context context, String deviceId, final DevicesPresenter listener) {
        super(new FutureCallback() {
            @Override
            public void onSuccess(Object o) {
                listener.selectDevice(null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                listener.selectDevice(null);
            }
        }, connector, account, context);
        this.deviceId = deviceId;
    }

    @Override
    protected Object runInBackground() {
        Zone zone = session.getLocationRepository().getZone(connection.getLocationId(), deviceId);
        // A null zone means no zone was found for this device id, so no removal is sent. The task
        // still returns null and the presenter is still notified.
        if(zone != null)
            session.getZoneRepository().removeDeviceFromZone(zone, Device.getFakeDevice(deviceId, ""));

        return null;
    }
}
