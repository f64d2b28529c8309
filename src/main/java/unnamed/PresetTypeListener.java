/*
 * Receives the preset type chosen in PresetTypePicker.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.PresetType;

public interface PresetTypeListener {
    void onTypeSelected(PresetType presetType);
}
