package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;

/**
 * Told the preset tapped in a preset list.
 */
interface PresetSelectListener {
    void onPresetSelected(Preset preset);
}
