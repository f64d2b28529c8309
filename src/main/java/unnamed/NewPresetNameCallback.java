/*
 * Receives the name typed in the new-preset dialog and builds a preset from the color and
 * brightness taken when the dialog opened, the current warmth and the active preset. It then
 * starts CreatePresetTask, with NewPresetCallback handling the result.
 */
package unnamed;

import android.view.View;

import com.cytavex.android.smarthome.data.entity.Preset;

final class NewPresetNameCallback implements NameEntryListener {
    final NewPresetClickListener outer;
    final int color;
    final int alpha;

    NewPresetNameCallback(
            NewPresetClickListener outer,
            int color,
            int alpha) {
        super();
        this.outer = outer;
        this.color = color;
        this.alpha = alpha;
    }

    @Override
    public final void onNameEntered(String name) {
        // Type null and duration -1 are passed here, whereas the duration and type pickers pass a
        // type.
        Preset newPreset = PresetViews.createPreset(null,
                outer.fragment.deviceState.presets.active,
                name, color, alpha, -1,
                outer.fragment.deviceState.attributes.get("warmth"),
                SettingsManager.getInstance().controlEnabled);
        outer.fragment.progressView.setVisibility(View.VISIBLE);
        outer.fragment.runTask(new CreatePresetTask(
                new NewPresetCallback(this),
                outer.fragment.getSession(), outer.fragment.getHostCallbacks().getSession(),
                outer.fragment.getHostCallbacks().getActivity(), newPreset));
    }
}
