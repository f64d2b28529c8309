/*
 * Callbacks for taps on a preset row's overlay button and main button.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;

public interface PresetListener {
    void onPresetOverlayClick(Preset preset);

    void onPresetSelected(Preset preset);
}
