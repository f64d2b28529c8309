/*
 * Holds everything needed to build a device's controls: the container, control definitions, host
 * callbacks, listener, task fragment, device id and graph info. views keeps the built Control
 * instances, and anySwitchable reports whether any of them supports on and off.
 */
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
     * Starts empty and is never filled here. anySwitchable reads it.
     */
    public List<Control> views = new LinkedList<Control>();
    public boolean canChangeState;
    public List<UIControl> controls;
    public ViewGroup container;
    public HostCallbacks host;
    // Receives events from the controls.
    public ControlListener listener;
    public TaskFragment fragment;
    public String deviceId;
    public List<UIGraphInfo> graphInfo;

    public ControlPanel(boolean active, ViewGroup container, List<UIControl> controlDefs, HostCallbacks session, ControlListener listener, TaskFragment controller, String deviceId, List<UIGraphInfo> graphs) {
        this.canChangeState = active;
        this.container = container;
        this.controls = controlDefs;
        this.host = session;
        this.listener = listener;
        this.fragment = controller;
        this.deviceId = deviceId;
        this.graphInfo = graphs;
    }

    /**
     * Every control is checked, with no early exit. An empty list gives false.
     */
    public final boolean anySwitchable() {
        boolean result = false;
        for (Control c : views)
            result |= c.isSwitchable();
        return result;
    }
}
