package com.cytavex.android.smarthome.data.entity;

/**
 * An action of another device that a state of the main device triggers.
 */
public class LinkedActionWithParams {

    private final String mainDeviceId;

    private final ActionWithParams action;

    public LinkedActionWithParams(String mainDeviceId, ActionWithParams action) {
        this.mainDeviceId = mainDeviceId;
        this.action = action;
    }

    public String getMainDeviceId() {
        return mainDeviceId;
    }

    public ActionWithParams getAction() {
        return action;
    }
}
