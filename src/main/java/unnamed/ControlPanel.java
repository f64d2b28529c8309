package unnamed;

import android.view.ViewGroup;

import com.cytavex.android.smarthome.data.control.UIControl;
import com.cytavex.android.smarthome.data.control.UIGraphInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Component for managing set of controls for a device.
 */
public final class ControlPanel {
    /**
     * Starts empty. anySwitchable is false until controls are added.
     */
    public List<Control> controls = new LinkedList<Control>();
    public boolean active;
    public List<UIControl> controlDefs;
    public ViewGroup container;
    public HostCallbacks session;
    // Receives events from the controls.
    public ControlListener listener;
    public TaskFragment controller;
    public String deviceId;
    public List<UIGraphInfo> graphs;

    public ControlPanel(boolean active, ViewGroup container, List<UIControl> controlDefs, HostCallbacks session, ControlListener listener, TaskFragment controller, String deviceId, List<UIGraphInfo> graphs) {
        this.active = active;
        this.container = container;
        this.controlDefs = controlDefs;
        this.session = session;
        this.listener = listener;
        this.controller = controller;
        this.deviceId = deviceId;
        this.graphs = graphs;
    }

    /**
     * True when at least one control reports isSwitchable. False for an empty list. Every control
     * is visited, since |= does not short-circuit.
     */
    public final boolean anySwitchable() {
        boolean result = false;
        for (Control c : controls)
            result |= c.isSwitchable();
        return result;
    }
}
