package com.cytavex.android.smarthome.data.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A saved light setting of a device: its type, the params it applies and the state it runs in
 * (such as the minutes left).
 */
public class Preset {

    private Long id;

    private String name;

    private PresetType type;

    private Map<String, String> presetParams;

    private Map<String, String> presetState;

    public Preset(Long id, PresetType type) {
        this.id = id;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PresetType getType() {
        return type;
    }

    public Map<String, String> getPresetParams() {
        return presetParams;
    }

    public void setPresetParams(Map<String, String> presetParams) {
        this.presetParams = presetParams;
    }

    public Map<String, String> getPresetState() {
        return presetState;
    }

    public void setPresetState(Map<String, String> presetState) {
        this.presetState = presetState;
    }

    /**
     * A copy with its own maps, to edit without touching this preset.
     */
    public Preset createCopy() {
        Preset copy = new Preset(id, type);
        copy.name = name;
        if (presetParams != null) {
            copy.presetParams = new HashMap<>(presetParams);
        }
        if (presetState != null) {
            copy.presetState = new HashMap<>(presetState);
        }
        return copy;
    }
}
