package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;

/**
 * Told the preset picked on the preset page.
 */
public interface PresetSelectListener {
    void onPresetSelected(Preset preset);
}
