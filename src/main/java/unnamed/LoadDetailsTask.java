/*
 * Resolves what an action detail needs from targetType, targetId, secondaryId and actionId and
 * returns it as one DetailsHolder. The target is found first: a device or same-id group, a scene
 * together with the device named by secondaryId, or a scene template. Presets for that device
 * follow, then the action with actionId among the target's actions, and last the presets of every
 * device in the location. The fields are set once in the constructor and only read here.
 */
package unnamed;

import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.util.concurrent.FutureCallback;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.DeviceGroup;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoadDetailsTask extends ServerTask {
    /**
     * A null actionId skips the action lookup, leaving params and actionName null in the result.
     */
    private String actionId;
    private String targetId;
    /**
     * Compared with ActionSource.DEVICE, SCENE and SCENE_TEMPLATE; any other value resolves no
     * target.
     */
    private int targetType;
    /**
     * Used only for scenes, as the id of the device whose presets are loaded.
     */
    private String secondaryId;
    
    @Override
    protected final Object runInBackground() {
        Location location = session.getLocationRepository().getLocation(connection.getLabel());
        Device device = null;
        if (targetType == ActionSource.DEVICE) {
            device = session.getDeviceRepository().findDevice(connection.getLabel(), targetId);
        }
        // When no device has targetId, the groups are searched for the same id and the first
        // match, or null, becomes the device.
        if (targetType == ActionSource.DEVICE && device == null) {
            final String deviceGroupId = targetId;
            device = FluentIterable.from(session.getGroupRepository().getGroups()).firstMatch(new Predicate<DeviceGroup>() {
                public boolean apply(DeviceGroup group) {
                    return group.getID().equals(deviceGroupId);
                }
            }).orNull();
        }

        // These start empty so the holder carries empty lists, not null, when no device resolves.
        List<Preset> presets = new LinkedList<>();
        List<PresetType> presetTypes = new LinkedList<>();
        
        Scene scene = null;
        if (targetType == ActionSource.SCENE) {
            scene = EntityFinder.findSceneById(location.getAllScenes(), targetId);
        }
        
        SceneTemplate template = null;
        if (targetType == ActionSource.SCENE_TEMPLATE) {
            template = EntityFinder.findTemplateById(session.getSceneTemplateRepository().listTemplates(connection.getLabel()), targetId);
        }
        
        ActionWithParams action = null;
        String description = null;

        if (targetType == ActionSource.SCENE) {
            // For a scene the device comes from secondaryId, since targetId holds the scene's id.
            device = session.getDeviceRepository().findDevice(connection.getLabel(), secondaryId);
        }
        
        if (device != null) {
            presets = session.getPresetRepository().listPresets(connection.getLabel(), device.getID());
            presetTypes = session.getPresetRepository().listPresetTypes(connection.getLabel(), device.getID());
        }
        
        if (actionId != null) {
            if (targetType == ActionSource.DEVICE) {
                List<ActionWithParams> deviceActions = session.getDeviceRepository().listActions(connection.getLabel(), targetId);
                // Each lookup scans the whole list, so a repeated id leaves the last match.
                for (ActionWithParams a : deviceActions) {
                    if (a.getId().equals(actionId)) action = a;
                }
            }
            if (targetType == ActionSource.SCENE) {
                List<DeviceAction> sceneActions = session.getSceneRepository().listSceneActions(scene);
                for (DeviceAction a : sceneActions) {
                    if (a.getId().equals(actionId)) action = a;
                }
            }
            if (targetType == ActionSource.SCENE_TEMPLATE) {
                List<CategoryAction> templateActions = session.getSceneTemplateRepository().listTemplateActions(connection.getLabel(), targetId);
                for (CategoryAction a : templateActions) {
                    if (a.getId().equals(actionId)) {
                        action = a;
                        // Only template actions set a description, the name of the category they
                        // target.
                        description = a.getCategory().getName();
                    }
                }
            }
        }
        
        Map<Device, List<PresetType>> devicePresetTypes = new HashMap<>();
        Map<Device, List<Preset>> devicePresets = new HashMap<>();
        
        // Presets are collected for every device in the location, whatever the target. These calls
        // key by location id, while the per-device lists above use the account's key.
        for (Device d : location.getAllDevices()) {
            devicePresets.put(d, session.getPresetRepository().listPresets(location.getLocationId(), d.getID()));
            devicePresetTypes.put(d, session.getPresetRepository().listPresetTypes(location.getLocationId(), d.getID()));
        }
        
        // The server time and the local time are read last, one after the other, after all other
        // calls.
        return new DetailsHolder(location, device, action, scene, template, description,
                session.getDeviceStateRepository().getServerTime(connection.getLabel()).getTime(),
                new Date().getTime(), presets, presetTypes, devicePresetTypes, devicePresets);
    }
    
    public LoadDetailsTask(FutureCallback callback, Connector connector, Account account,
            Context context, String targetId, String actionId, int targetType, String secondaryId) {
        super(callback, connector, account, context);
        this.actionId = actionId;
        this.targetId = targetId;
        this.targetType = targetType;
        this.secondaryId = secondaryId;
    }
}
