package unnamed;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the action editor's pages read and fill: the action with its type and trigger, its
 * parameter maps and the choices the pages offer. ActionEditFragment fills it from
 * LoadDetailsTask and builds the ActionRequest from it.
 */
public final class ActionEditState {
    /**
     * Type and trigger of the action; null until a type is picked.
     */
    Action action;
    Action parentAction;
    /**
     * The stored action being edited; null for a new action.
     */
    ActionWithParams original;
    boolean isNew = true;
    /**
     * Set when a value of a stored action was changed.
     */
    boolean changed;
    /**
     * Set when a change of a stored action needs the pages after it, so the editor goes on to the
     * last page before saving.
     */
    boolean significantChange;
    /**
     * The "if this device's state, then ..." flow: a state of emitterDevice triggers the action of
     * device.
     */
    boolean stateCondition;
    Map<String, String> actionParams = new HashMap<String, String>();
    Map<String, String> triggerParams = new HashMap<String, String>();
    /**
     * The emitter's state that triggers a linked action (device_state_key, _value, _name_key).
     */
    Map<String, String> stateParams = new HashMap<String, String>();
    /**
     * Device category name of a scene template action.
     */
    String category;
    Device device;
    Device emitterDevice;
    Collection<Device> devices;
    List<Preset> presets;
    List<PresetType> presetTypes;
    Map<Device, List<Preset>> presetsByDevice;
    Map<Device, List<PresetType>> presetTypesByDevice;
    /**
     * Server time at load, and the local time it was taken at; together they give the server's
     * present time.
     */
    long serverTime;
    long syncTime;
}
