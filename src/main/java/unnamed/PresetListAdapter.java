package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Preset;

/**
 * Rows of presets to pick from in the action editor; a tap hands the preset to the listener.
 */
public final class PresetListAdapter extends BaseAdapter {
    private final Context context;
    private final Preset[] presets;
    private final PresetSelectListener listener;

    public PresetListAdapter(Context context, Preset[] presets, PresetSelectListener listener) {
        this.context = context;
        this.presets = presets;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return presets.length;
    }

    @Override
    public Object getItem(int position) {
        return presets[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        Preset preset = presets[position];
        // Built-in presets (ids -1, -2, -3) show localized names, as in the preset strip.
        String name;
        if (preset.getId().longValue() == -1) {
            name = context.getString(R.string.preset_night);
        } else if (preset.getId().longValue() == -2) {
            name = context.getString(R.string.preset_reading);
        } else if (preset.getId().longValue() == -3) {
            name = context.getString(R.string.preset_relax);
        } else {
            name = preset.getName();
        }
        ((CheckedTextView) view).setText(name);
        view.setOnClickListener(new PresetRowClickListener(listener, preset));
        return view;
    }

    /** Hands the tapped row's preset to the listener. */
    private static final class PresetRowClickListener implements View.OnClickListener {
        private final PresetSelectListener listener;
        private final Preset preset;

        PresetRowClickListener(PresetSelectListener listener, Preset preset) {
            this.listener = listener;
            this.preset = preset;
        }

        @Override
        public void onClick(View view) {
            listener.onPresetSelected(preset);
        }
    }
}
