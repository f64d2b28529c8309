package unnamed;

import android.content.Context;

import com.cytavex.android.smarthome.data.entity.PresetType;

/**
 * Preset types, with their captions from PresetTypeCaptions.
 */
final class PresetTypeAdapter extends PageListAdapter<PresetType> {
    private final String selected;
    private final PresetTypeListener2 listener;

    PresetTypeAdapter(Context context, PresetType[] types, String selected, PresetTypeListener2 listener) {
        super(context, types);
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    String getCaption(PresetType type) {
        return getContext().getString(PresetTypeCaptions.getInstance().getCaption(type));
    }

    @Override
    boolean isSelected(PresetType type) {
        return type.name().equals(selected);
    }

    @Override
    void onPick(PresetType type) {
        listener.onTypeSelected(type);
    }
}
