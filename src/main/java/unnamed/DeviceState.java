/*
 * Holds what LoadDeviceTask gathers for one device: the device, its state attributes, its actions,
 * presets and linked actions. The fields are final, but the maps and lists are stored as given and
 * are not copied.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.LinkedActionWithParams;

import java.util.List;
import java.util.Map;

public final class DeviceState {
    public final Map<String, String> attributes;
    public final List<ActionWithParams> actions;
    public final Device device;
    public final PresetHolder presets;
    public final List<LinkedActionWithParams> linkedActions;

    public DeviceState(Device device, Map<String, String> attributes, List<ActionWithParams> actions,
                       PresetHolder presetHolder, List<LinkedActionWithParams> linkedActionWithParams) {
        this.device = device;
        this.attributes = attributes;
        this.actions = actions;
        this.presets = presetHolder;
        this.linkedActions = linkedActionWithParams;
    }
}
