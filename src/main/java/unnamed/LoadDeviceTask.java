/*
 * Loads everything needed for one device and combines it into a DeviceState: the device with its
 * favorite flag, its state map, actions, linked actions and presets. If the device, state or
 * action reads give null, the result is null. Any exception along the way also gives null instead
 * of an error.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.FavoriteItem;
import com.cytavex.android.smarthome.data.entity.FavoriteItemType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoadDeviceTask extends ServerTask {
    private String deviceId;

    public LoadDeviceTask(FutureCallback<DeviceState> futureCallback, Connector navigationContext,
                          Account sessionHolder, Context context, String deviceId) {
        super(futureCallback, navigationContext, sessionHolder, context);
        this.deviceId = deviceId;
    }

    @Override
    protected final Object runInBackground() {
        return loadDevice();
    }

    private DeviceState loadDevice() {
        try {
            Device device = session.getDeviceRepository().findDevice(this.connection.getSession(), this.deviceId);
            // Favorite status comes from a separate repository, keyed by the id and the DEVICE
            // item type.
            device.setFavorite(session.getFavoriteRepository().isFavorite(new FavoriteItem(this.deviceId, FavoriteItemType.DEVICE)));
            Map state = session.getDeviceRepository().getDeviceState(this.connection.getSession(), this.deviceId);
            List<ActionWithParams> actions = session.getDeviceRepository().listActions(this.connection.getSession(), this.deviceId);
            if (device == null || state == null || actions == null) {
                return null;
            }
            List emptyList;
            // Linked actions are fetched only for devices flagged as emitters. Other devices get
            // an empty list rather than null.
            if (device.isEmmiter()) {
                emptyList = session.getDeviceRepository().listLinkedActions(this.connection.getSession(), this.deviceId);
            } else {
                emptyList = new LinkedList();
            }
            PresetHolder presetHolder = new PresetHolder(session.getPresetRepository().listPresetTypes(this.connection.getSession(), this.deviceId),
                    session.getPresetRepository().listPresets(this.connection.getSession(), this.deviceId));
            // The active preset is set after construction, because PresetHolder's constructor
            // takes only the types and the preset list.
            presetHolder.active = session.getPresetRepository().getPreset(this.connection.getSession(), this.deviceId);
            return new DeviceState(device, state, actions, presetHolder, emptyList);
        } catch (Exception e) {
            return null;
        }
    }
}
