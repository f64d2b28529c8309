/*
 * Shows one icon row per PresetType, marks the row whose enum name equals selected as activated,
 * and reports a tapped row's type to the PresetTypeListener. getView takes each row's picture from
 * iconOf, which maps the two level-change types to the increase and decrease icons and every other
 * type to the abrupt-switch icon.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.PresetType;

/**
 * Rows of preset types for PresetTypePage, each with the type's icon as in PresetTypePicker; the
 * stored type (by name) shows selected, a tap reports the row's type.
 */
public final class PresetTypeAdapter extends BaseAdapter {
    private final Context context;
    private final PresetType[] types;
    private final String selected;
    private final PresetTypeListener listener;

    public PresetTypeAdapter(Context context, PresetType[] types, String selected, PresetTypeListener listener) {
        this.context = context;
        this.types = types;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.preset_type_item, parent, false);
        }
        // Icon, activation and listener are all set on every bind, so a recycled row keeps nothing
        // from its previous position.
        final PresetType type = types[position];
        ((ImageView) view.findViewById(R.id.type)).setImageResource(iconOf(type));
        // Comparison is by enum constant name, so selected must hold that exact text, for example
        // "INCREASE_LEVEL_OF_COLOR"; a null or unmatched value leaves every row inactive.
        view.setActivated(TextUtils.equals(type.name(), selected));
        view.setOnClickListener(new TypeClickListener(listener, type));
        return view;
    }

    /** The picker's icon for a type; an immediate colour switches abruptly. */
    static int iconOf(PresetType type) {
        // Any type not listed here, including constants added to PresetType later, falls to
        // default and gets the abrupt-switch icon.
        switch (type) {
            case INCREASE_LEVEL_OF_COLOR:
                return R.drawable.ic_power_increase_big;
            case DECREASE_LEVEL_OF_COLOR:
                return R.drawable.ic_power_decrease_big;
            default:
                return R.drawable.ic_power_abrupt_switching_big;
        }
    }

    /** Reports one row's type. */
    static final class TypeClickListener implements View.OnClickListener {
        private final PresetTypeListener listener;
        private final PresetType type;

        TypeClickListener(PresetTypeListener listener, PresetType type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            listener.onTypeSelected(type);
        }
    }
}
