/*
 * Keeps presets: list all, save or update one, and delete one by its id.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;

import java.util.List;

public interface PresetStore {

	List<Preset> getPresets();

	void savePreset(Preset preset);

	void deletePreset(String presetId);

	void updatePreset(Preset preset);
}
