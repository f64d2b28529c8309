/*
 * Collects what a device detail screen needs for one id: the group with that id and its favorite
 * flag, the group settings, the device actions and the presets with the active one.
 * runInBackground returns this as a DeviceState, or null when a piece is missing or any call
 * throws.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;
import com.cytavex.android.smarthome.data.entity.FavoriteItem;
import com.cytavex.android.smarthome.data.entity.FavoriteItemType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DeviceDetailsTask extends ServerTask {
    private String deviceId;

    @Override
    protected final Object runInBackground() {
        return loadDetails();
    }

    public DeviceDetailsTask(FutureCallback<DeviceState> callback, Connector session, Account hostSession, Context context, String deviceId2) {
        super(callback, session, hostSession, context);
        this.deviceId = deviceId2;
    }

    /**
     * Any exception from the repositories is caught and becomes a null result for the callback.
     */
    private DeviceState loadDetails() {
        DeviceGroup mainGroup;
        try {
            mainGroup = null;
            // keeps the last group whose id matches
            for (DeviceGroup d : session.getGroupRepository().getGroups()) {
                if (!d.getID().equals(deviceId)) {
                    d = mainGroup;
                }
                mainGroup = d;
            }
            // When no group has the id, mainGroup is still null at this point, and the exception
            // that follows is turned into a null result by the catch below.
            mainGroup.setFavorite(session.getFavoriteRepository().isFavorite(new FavoriteItem(deviceId, FavoriteItemType.DEVICE)));
            /*got key value*/
            Map<String, String> values = session.getGroupRepository().getGroupSettings(deviceId);
            List<ActionWithParams> actions = session.getDeviceRepository().listActions(connection.getLabel(), deviceId);
            // A null settings map or a null action list also gives a null result.
            if (mainGroup == null || values == null || actions == null) {
                return null;
            }
            // The preset types, the presets and the active preset are read with the same
            // connection label and device id that were used for the actions.
            PresetHolder presetHolder = new PresetHolder(session.getPresetRepository().listPresetTypes(connection.getLabel(), deviceId), session.getPresetRepository().listPresets(connection.getLabel(), deviceId));
            presetHolder.active = session.getPresetRepository().getPreset(connection.getLabel(), deviceId);
            // The last argument is always a new empty list.
            return new DeviceState(mainGroup, values, actions, presetHolder, new LinkedList());
        } catch (Exception e) {
            return null;
        }
    }
}
