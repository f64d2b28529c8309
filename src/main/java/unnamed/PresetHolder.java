package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.List;

/**
 * activePreset is mutable and stays null until assigned after construction.
 */
public final class PresetHolder {
    public final List<PresetType> presetTypes;
    public final List<Preset> presets;
    public Preset activePreset;

    public PresetHolder(List<PresetType> presetTypes, List<Preset> presets) {
        this.presetTypes = presetTypes;
        this.presets = presets;
    }
}
