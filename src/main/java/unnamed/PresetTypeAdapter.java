package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cytavex.android.smarthome.data.entity.PresetType;

/**
 * Rows of preset types, the saved one (by name) ticked; a tap hands the type to the listener.
 */
public final class PresetTypeAdapter extends BaseAdapter {
    private final Context context;
    private final PresetType[] presetTypes;
    private final String selectedName;
    private final PresetTypeListener2 listener;

    public PresetTypeAdapter(Context context, PresetType[] presetTypes, String selectedName,
                             PresetTypeListener2 listener) {
        this.context = context;
        this.presetTypes = presetTypes;
        this.selectedName = selectedName;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return presetTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return presetTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        PresetType presetType = presetTypes[position];
        view.setText(PresetTypeCaptions.getInstance().getCaption(presetType));
        view.setChecked(presetType.name().equals(selectedName));
        view.setOnClickListener(new TypeRowClickListener(listener, presetType));
        return view;
    }

    /** Hands the tapped row's type to the listener. */
    private static final class TypeRowClickListener implements View.OnClickListener {
        private final PresetTypeListener2 listener;
        private final PresetType presetType;

        TypeRowClickListener(PresetTypeListener2 listener, PresetType presetType) {
            this.listener = listener;
            this.presetType = presetType;
        }

        @Override
        public void onClick(View view) {
            listener.onTypeSelected(presetType);
        }
    }
}
