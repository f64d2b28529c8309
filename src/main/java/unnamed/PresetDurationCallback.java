/*
 * Receives a duration from the DurationPicker and applies to the device a preset built from the
 * current preset type, color, brightness, warmth and that duration. Polling stops unless
 * keepStateOn is set, and PresetSaveClickListener reloads state after the apply. Nothing happens
 * when the device has no color attribute or createPreset returns null.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.Preset;

final class PresetDurationCallback implements DurationSelectListener {
    final PresetDurationClickListener outer;

    PresetDurationCallback(PresetDurationClickListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void onDurationSelected(int duration) {
        if (outer.fragment.deviceState.attributes.containsKey("color")) {
            ColorState colorState = new ColorState(outer.fragment);
            Preset newPreset = PresetViews.createPreset(outer.fragment.presetType,
                    outer.fragment.deviceState.presets.active,
                    "",
                    colorState.presetColor,
                    colorState.alpha,
                    duration,
                    outer.fragment.deviceState.attributes.get("warmth"),
                    SettingsManager.getInstance().controlEnabled);
            if (newPreset != null) {
                if (outer.fragment.keepStateOn == false) {
                    outer.fragment.stopPolling();
                }
                outer.fragment.runTask(new ApplyPresetTask(
                    new PresetSaveClickListener(outer.fragment),
                    outer.fragment.getSession(), outer.fragment.getHostCallbacks().getSession(),
                    outer.fragment.getHostCallbacks().getActivity(), newPreset, outer.fragment.deviceId));
            }
        }
    }
}
