/*
 * Lists a device's presets as rows of the shared action-page list, each captioned with the
 * preset's name and shown without an icon; a tapped row's preset goes to the listener.
 */
package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.Preset;

/**
 * A device's presets, by name.
 */
final class PresetListAdapter extends PageListAdapter<Preset> {
    private final PresetSelectListener listener;

    PresetListAdapter(Context context, Preset[] presets, PresetSelectListener listener) {
        super(context, presets);
        this.listener = listener;
    }

    @Override
    String getCaption(Preset preset) {
        return preset.getName();
    }

    @Override
    boolean isSelected(Preset preset) {
        // No row on this page is ever shown checked.
        return false;
    }

    @Override
    void onPick(Preset preset) {
        listener.onPresetSelected(preset);
    }
}
