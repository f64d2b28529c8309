/*
 * Handles a choice from the PresetTypePicker: the type is stored on the fragment and, when the
 * device has a color attribute, a preset of that type is built from the active preset and current
 * warmth and applied, with PresetSaveClickListener reloading state afterwards.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

/*
 * Applies a newly chosen preset type
 */
final class PresetTypeCallback implements PresetTypeListener {
    final PresetTypeClickListener outer;

    PresetTypeCallback(PresetTypeClickListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onTypeSelected(PresetType presetType) {
        // Stored before building, so later duration picks use it even when nothing is applied.
        outer.fragment.presetType = presetType;
        if (outer.fragment.deviceState.attributes.containsKey("color")) {
            // Color and brightness are passed as 0 and duration as -1, whereas the duration path
            // passes the current color.
            Preset newPreset = PresetViews.createPreset(outer.fragment.presetType,
                    outer.fragment.deviceState.presets.active, "", 0, 0, -1,
                    outer.fragment.deviceState.attributes.get("warmth"),
                    SettingsManager.getInstance().controlEnabled);
            if (newPreset != null) {
                if (outer.fragment.keepStateOn == false) {
                    outer.fragment.stopPolling();
                }
                this.outer.fragment.runTask(new ApplyPresetTask(
                    new PresetSaveClickListener(this.outer.fragment),
                    this.outer.fragment.getSession(), this.outer.fragment.getHostCallbacks().getSession(),
                    this.outer.fragment.getHostCallbacks().getActivity(), newPreset, this.outer.fragment.deviceId));
            }
        }
        // With a preset active, updatePresetViews copies that preset's type back into presetType,
        // so the stored choice lasts only while no preset is active or until the reload brings the
        // new one.
        outer.fragment.updatePresetViews();
    }
}
