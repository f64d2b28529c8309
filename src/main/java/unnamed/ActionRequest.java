package unnamed;

import com.cytavex.android.smarthome.data.entity.Action;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.Device;

import java.util.Map;

/**
 * What SendActionTask stores: an action for a device, a scene or a scene template, and whether it
 * is also performed at once.
 */
public final class ActionRequest {
    /**
     * True when the action is only stored, not performed now.
     */
    boolean offline;
    /**
     * True for an "if this device's state, then ..." action: it is stored on targetDevice and
     * triggered by a state of device.
     */
    boolean linked;
    /**
     * An ActionSource constant.
     */
    int source;
    Device device;
    Device targetDevice;
    /**
     * The action performed when the request is not offline (a DeviceAction for a scene, a
     * CategoryAction for a template).
     */
    ActionWithParams action;
    String sceneId;
    String sceneTemplateId;
    String categoryId;
    /**
     * Type and trigger of the stored action.
     */
    Action storedAction;
    /**
     * Type and trigger of a linked action.
     */
    Action linkedAction;
    /**
     * Parameters of the action (level, colour, preset).
     */
    Map<String, String> actionParams;
    /**
     * Parameters of its trigger (date, time, device and state).
     */
    Map<String, String> triggerParams;
    /**
     * Trigger parameters of a linked action: the emitter's state; the emitter's id is added when
     * it is stored.
     */
    Map<String, String> linkedParams;
}
