/*
 * Loads, in the background, a device's own actions and the location's devices, and for an emitter
 * device also the actions linked to it. It then drops entries that refer to devices not present in
 * that location. Own actions are checked only when triggered by ON_STATE, using the device_id
 * trigger parameter; linked actions are checked by their main device id. Entries to drop are
 * collected first and removed afterwards, because removing during the for-each would throw
 * ConcurrentModificationException.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class LocalActionsLoader extends ServerTask {
    private String deviceId;

    @Override
    protected final Object runInBackground() {
        List<ActionWithParams> allWithParams = session.getDeviceRepository().listActions(
                connection.getLabel(), deviceId);

        Set<Device> allDevices = session.getLocationRepository().getLocation(connection.getLabel()).getAllDevices();

        Device currentDevice = session.getDeviceRepository().findDevice(connection.getLabel(), deviceId);

        List<LinkedActionWithParams> allLinkedActionsWithParams;

        // An unknown device (null) or a non-emitter gets an empty list, with no repository call.
        if (currentDevice != null && currentDevice.isEmmiter()) {
            allLinkedActionsWithParams = session.getDeviceRepository().listLinkedActions(
                    connection.getLabel(), deviceId);
        } else
            allLinkedActionsWithParams = new LinkedList<>();

        // leave out actions whose main device no longer exists
        List<ActionWithParams> actionsForDelete = new LinkedList<>();
        List<LinkedActionWithParams> linkedActionsForDelete = new LinkedList<>();

        for (ActionWithParams action : allWithParams) { //check if contains deleted devices OnState actions
            // Actions with any other trigger type are kept without checking.
            if (action.getAction().getTrigger().equals(TriggerType.ON_STATE)) {
                boolean deviceIsDeleted = false;
                // The OR keeps the flag true once any device id equals the trigger's device_id; if
                // none does, the action is collected to be dropped. Example: with devices {A, B}
                // and trigger device C, the flag stays false and the action goes. A missing
                // device_id never matches, so such an action is dropped too.
                for (Device d : allDevices)
                    deviceIsDeleted = d.getID().equals(action.getTriggerParams().get("device_id")) || deviceIsDeleted;

                if (!deviceIsDeleted) {
                    actionsForDelete.add(action);
                }
            }
        }

        for (LinkedActionWithParams linkedAction : allLinkedActionsWithParams) {
            boolean deviceIsDeleted = false;
            // Same check as above, against the linked action's main device id.
            for (Device d : allDevices)
                deviceIsDeleted = d.getID().equals(linkedAction.getMainDeviceId()) || deviceIsDeleted;
            if (!deviceIsDeleted) {
                linkedActionsForDelete.add(linkedAction);
            }
        }

        // removeAll matches by equals of the entity types, so every entry equal to a collected one
        // is removed.
        allWithParams.removeAll(actionsForDelete);
        allLinkedActionsWithParams.removeAll(linkedActionsForDelete);

        return new ActionsData(allDevices, allWithParams, allLinkedActionsWithParams);
    }

    public LocalActionsLoader(final FutureCallback<ActionsData> callback,
                         final Connector connection,
                         final Account account,
                         final Context context,
                         final String deviceId) {
        super(callback, connection, account, context);
        this.deviceId = deviceId;
    }
}
