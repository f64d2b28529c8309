package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.List;

/**
 * active is mutable and stays null until assigned after construction.
 */
public final class PresetHolder {
    public final List<PresetType> available;
    public final List<Preset> list;
    public Preset active;

    public PresetHolder(List<PresetType> presetTypes, List<Preset> presets) {
        this.available = presetTypes;
        this.list = presets;
    }
}
