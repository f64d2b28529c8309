/*
 * Wraps a list of PresetType; unlike most of the other wrappers here, the field is private, so
 * only getTypes exposes it.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.List;

public class PresetTypeList {

    private List<PresetType> types;

    public PresetTypeList(List<PresetType> types) {
        this.types = types;
    }

    public List<PresetType> getTypes() {
        return types;
    }
}
