package com.cytavex.android.smarthome.data.entity;

/**
 * A state a device emits: its key, the value it takes and the name key to show it by.
 */
public class EmitterInfo {

    private String stateName;

    private String stateValue;

    private String nameKey;

    public String getStateName() {
        return stateName;
    }

    public String getStateValue() {
        return stateValue;
    }

    public String getNameKey() {
        return nameKey;
    }
}
