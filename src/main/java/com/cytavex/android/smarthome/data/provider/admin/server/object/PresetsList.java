/*
 * Holds a list of Preset; getPresets returns the stored reference, so changing that list changes
 * this object's contents.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.Preset;

import java.util.List;

public class PresetsList {

    List<Preset> presets;

    public PresetsList(List<Preset> presets) {
        this.presets = presets;
    }

    public List<Preset> getPresets() {
        return presets;
    }
}
