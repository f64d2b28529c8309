package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.List;

/**
 * Preset access scoped by location. Both list methods take a filter string, and updatePreset also
 * takes a preset name.
 */
public interface PresetRepository2 {

	Preset getPreset(String presetId, String locationId);

	void putPreset(String presetId, Preset preset);

	boolean updatePreset(String presetId, String presetName, Preset preset);

	List<Preset> listPresets(String filter, String locationId);

	void addPreset(String presetId, Preset preset);

	void removePreset(String presetId, String locationId);

	List<PresetType> listPresetTypes(String filter, String locationId);
}
