/*
 * Immutable result of LoadDetailsTask, carrying the resolved target, the chosen action and preset
 * data in one value for the task's callback.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Location;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;
import com.cytavex.android.smarthome.data.entity.Scene;
import com.cytavex.android.smarthome.data.entity.SceneTemplate;

import java.util.List;
import java.util.Map;

public final class DetailsHolder {
    /**
     * May hold a DeviceGroup when the device id lookup falls back to groups; null when nothing
     * resolves.
     */
    public final Device device;
    public final ActionWithParams params;
    public final Location location;
    public final Scene scene;
    public final SceneTemplate template;
    /**
     * Set only for scene template actions, to their category's name; null otherwise.
     */
    public final String actionName;
    /**
     * startTime is the server's time and endTime the local clock, both taken as getTime() values
     * at the end of the load.
     */
    public final long startTime;
    public final long endTime;
    /**
     * presets and presetTypes belong to device and stay empty when it is null; the two maps cover
     * every device in the location.
     */
    public final List<Preset> presets;
    public final List<PresetType> presetTypes;
    public final Map<Device, List<PresetType>> devicePresetTypes;
    public final Map<Device, List<Preset>> devicePresets;
    
    public DetailsHolder(Location location, Device device, ActionWithParams params, Scene scene,
            SceneTemplate template, String actionName, long startTime, long endTime,
            List<Preset> presets, List<PresetType> presetTypes,
            Map<Device, List<PresetType>> devicePresetTypes, 
            Map<Device, List<Preset>> devicePresets) {
        this.device = device;
        this.params = params;
        this.location = location;
        this.scene = scene;
        this.template = template;
        this.actionName = actionName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.presets = presets;
        this.presetTypes = presetTypes;
        this.devicePresetTypes = devicePresetTypes;
        this.devicePresets = devicePresets;
    }
}
