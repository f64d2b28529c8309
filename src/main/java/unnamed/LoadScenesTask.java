/*
 * Gathers what the scene list needs in one background pass: the account's scenes, the ids of
 * active scenes, and for each scene the devices that its non-immediate actions touch. Scenes whose
 * actions all use the IMMEDIATE trigger are collected separately so the adapter gives them a run
 * button instead of a toggle. SceneLoadCallback receives the result as a SceneLoadResult.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.TriggerType;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoadScenesTask extends ServerTask {
    @Override
    protected final Object runInBackground() {
        Location loc = this.session.getLocationRepository().getLocation(this.connection.getAccountId());
        List<Scene> scenes = new LinkedList(loc.getAllScenes());
        List<String> appliedIds = this.session.getSceneRepository().listActiveSceneIds(this.connection.getAccountId());
        Map<Scene, List<Device>> deviceMap = new HashMap();
        List<String> immediateIds = new LinkedList();
        for (Scene scene : scenes) {
            this.session.getAccessPolicy().hasActionPermissionOn(this.connection.getAccountId(), ObjectType.SCENE, ActionType.EDIT, scene);
            this.session.getAccessPolicy().hasActionPermissionOn(this.connection.getAccountId(), ObjectType.SCENE, ActionType.DELETE, scene);
            this.session.getAccessPolicy().hasActionPermissionOn(this.connection.getAccountId(), ObjectType.SCENE, ActionType.CHANGE_STATE, scene);
            List<DeviceAction> deviceActions = this.session.getSceneRepository().listSceneActions(scene);
            List<Device> devices = new LinkedList();
            // Starts true and flips on the first action that is not IMMEDIATE, so a scene with no
            // actions counts as immediate.
            boolean isImmediate = true;
            for (DeviceAction da : deviceActions) {
                if (da.getAction().getTrigger() != TriggerType.IMMEDIATE) {
                    Device device = null;
                    // Matches by device id against the location's devices; the loop does not stop
                    // at a match, so if ids repeat, the last match is kept.
                    for (Device dev : loc.getAllDevices()) {
                        if (dev.getDeviceId().equals(da.getDevice().getDeviceId())) {
                            device = dev;
                        }
                    }
                    // An action whose device id is not found adds no device but still marks the
                    // scene as not immediate.
                    if (device != null) {
                        devices.add(device);
                    }
                    isImmediate = false;
                }
            }
            if (isImmediate) {
                immediateIds.add(scene.getID());
            }
            // Every scene gets an entry, which is empty for immediate scenes;
            // SceneCheckedChangeListener looks up a scene's devices here.
            deviceMap.put(scene, devices);
        }
        return new SceneLoadResult(scenes, appliedIds, immediateIds, deviceMap);
    }

    public LoadScenesTask(FutureCallback callback, Connector connection, Account session, Context activity) {
        super(callback, connection, session, activity);
    }
}
