package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.List;

/**
 * Preset access scoped by location. applyPreset also takes the device that runs the preset.
 */
public interface PresetRepository2 {

	Preset getPreset(String presetId, String locationId);

	void createPreset(String locationId, Preset preset);

	boolean applyPreset(String locationId, String deviceId, Preset preset);

	List<Preset> listPresets(String filter, String locationId);

	void updatePreset(String locationId, Preset preset);

	void removePreset(String presetId, String locationId);

	List<PresetType> listPresetTypes(String filter, String locationId);
}
