/*
 * Listener for the presets overlay list. Picking a preset replaces it, under the same name and ID,
 * with the device's current color, brightness and warmth, using UpdatePresetTask and
 * PresetCreateCallback. The overlay always closes, and onPresetOverlayClick does nothing here.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Preset;

final class PresetColorListener implements PresetListener {
    final DeviceInfoFragment fragment;

    PresetColorListener(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPresetSelected(Preset preset) {
        // Without a color attribute nothing is saved, but the overlay still closes.
        if (fragment.deviceState.attributes.containsKey("color")) {
            ColorState colorState = new ColorState(fragment);
            int presetColor = colorState.presetColor;
            int alpha = colorState.alpha;
            // overwrites the chosen preset with the current color
            Preset newPreset = PresetViews.createPreset(null,
                    fragment.deviceState.presets.active,
                    preset.getName(),
                    presetColor,
                    alpha,
                    -1,
                    fragment.deviceState.attributes.get("warmth"),
                    SettingsManager.getInstance().controlEnabled);
            // The chosen preset's ID is copied so the update targets that preset.
            newPreset.setId(preset.getId());
            fragment.progressView.setVisibility(View.VISIBLE);
            fragment.runTask(new UpdatePresetTask(
                new PresetCreateCallback(this),
                fragment.getSession(), fragment.getHostCallbacks().getSession(),
                fragment.getHostCallbacks().getActivity(), newPreset));
        }
        fragment.presetsOverlay.setVisibility(View.GONE);
    }

    @Override
    public final void onPresetOverlayClick(Preset preset) { }
}
