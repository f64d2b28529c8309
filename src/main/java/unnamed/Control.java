package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Base for one device control. Subclasses build their views in inflate2 and show device states in
 * updateState. attach must run before any click, because click handlers dereference session,
 * listener and controller.
 */
public abstract class Control {
    protected HostCallbacks session;
    protected boolean visible;
    /**
     * Device id for which this control was built.
     */
    protected String deviceId;
    protected TaskFragment controller;
    protected ControlListener listener;

    Control(String i, boolean visible) {
        this.deviceId = i;
        this.visible = visible;
    }

    /**
     * Inflate this particular control into the container.
     */
    public abstract void inflate2(ViewGroup viewGroup, Context context);

    /**
     * Update value of this control.
     */
    public abstract void updateState(Map<String, String> states);

    /**
     * @return true if this control can be switched on and off
     */
    public boolean isSwitchable() {
        return false;
    }

    /**
     * Until this is called, session, listener and controller are null.
     */
    public final void attach(TaskFragment controller, HostCallbacks session, ControlListener listener) {
        this.session = session;
        this.listener = listener;
        this.controller = controller;
    }
}
