/*
 * Adds a list of devices to one zone on the server in a background step. It makes one repository
 * call per device id, and passes each device as a Device built by getFakeDevice from its id. The
 * callback ignores the result: success and failure both call selectDevice(null) on the presenter,
 * so the presenter hears back either way.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Zone;

import java.util.LinkedList;
import java.util.List;

public final class AddDevicesToZoneTask extends ServerTask {
    private Zone zone;
    private List<String> deviceIds;

    public AddDevicesToZoneTask(Connector connector, Account account, Context context, List<String> deviceIds, Zone zone, final DevicesPresenter listener) {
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
        // Copied so that later changes to the caller's list don't alter the ids the loop walks.
        this.deviceIds = new LinkedList<String>(deviceIds);
        this.zone = zone;
    }

    @Override
    protected Object runInBackground() {
        for(String deviceId: deviceIds)
            session.getZoneRepository().addDeviceToZone(zone, Device.getFakeDevice(deviceId, ""));
        return null;
    }
}
