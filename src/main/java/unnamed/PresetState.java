/*
 * Pairs a preset with the attribute map that LoadPresetStateTask reads alongside it.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;

import java.util.Map;

public final class PresetState {
    public final Preset preset;
    public final Map<String, String> attributes;

    public PresetState(Preset preset, Map<String, String> attributes) {
        this.preset = preset;
        this.attributes = attributes;
    }
}
