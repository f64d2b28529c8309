package com.cytavex.android.smarthome.data.entity;

import java.util.Map;

/**
 * An action with its params bound to the device it runs on.
 */
public class DeviceAction extends ActionWithParams {

    private Device device;

    public DeviceAction(Action action, Map<String, String> actionParams, Map<String, String> triggerParams, Device device) {
        super(action, actionParams, triggerParams);
        this.device = device;
    }

    /**
     * An action that carries only its id, to find or remove the real one.
     */
    public static DeviceAction getFakeAction(String id) {
        DeviceAction action = new DeviceAction(null, null, null, null);
        action.id = id;
        return action;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
