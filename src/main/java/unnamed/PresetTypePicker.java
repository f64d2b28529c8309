/*
 * Cyclic picker over three preset types: increase level, decrease level, and set color after time,
 * each shown with its own icon. Each item's value is the enum ordinal as a decimal string. The
 * select listener maps it back through PresetType.values(). A given type among the three
 * preselects its item. Any other type, including null, leaves the index at -1.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.PresetType;

public final class PresetTypePicker extends CyclicPicker {
    public PresetTypePicker(Context context, FrameLayout frameLayout, PresetType presetType, final PresetTypeListener presetTypeListener2) {
        super(frameLayout);
        LayoutInflater from = LayoutInflater.from(context);
        PickerItem[] pickerItemArr = new PickerItem[3];
        // Remains -1 when presetType is none of the three. show then starts on the increase item
        // and reports it when the picker hides.
        int i = -1;
        View inflate = from.inflate(R.layout.preset_type_item, (ViewGroup) null);
        ((ImageView) inflate.findViewById(R.id.type)).setImageResource(R.drawable.ic_power_increase_big);
        // The value is the ordinal as a string, so the listener can turn it back into the enum
        // without a lookup table.
        pickerItemArr[0] = new PickerItem(this, inflate, Integer.toString(PresetType.INCREASE_LEVEL_OF_COLOR.ordinal()));
        // Calling equals on the constant keeps a null presetType from throwing; it just matches
        // nothing.
        if (PresetType.INCREASE_LEVEL_OF_COLOR.equals(presetType)) {
            i = 0;
        }
        View inflate2 = from.inflate(R.layout.preset_type_item, (ViewGroup) null);
        ((ImageView) inflate2.findViewById(R.id.type)).setImageResource(R.drawable.ic_power_decrease_big);
        pickerItemArr[1] = new PickerItem(this, inflate2, Integer.toString(PresetType.DECREASE_LEVEL_OF_COLOR.ordinal()));
        if (PresetType.DECREASE_LEVEL_OF_COLOR.equals(presetType)) {
            i = 1;
        }
        View inflate3 = from.inflate(R.layout.preset_type_item, (ViewGroup) null);
        ((ImageView) inflate3.findViewById(R.id.type)).setImageResource(R.drawable.ic_power_abrupt_switching_big);
        pickerItemArr[2] = new PickerItem(this, inflate3, Integer.toString(PresetType.SET_COLOR_AFTER_TIME.ordinal()));
        if (PresetType.SET_COLOR_AFTER_TIME.equals(presetType)) {
            i = 2;
        }
        setItems(new PickerSelectListener() {
            @Override
            public final void onValueSelected(String str) {
                // values()[ordinal] returns the same constant whose ordinal was stored, so the
                // round trip gives back the type that was shown.
                presetTypeListener2.onTypeSelected(PresetType.values()[Integer.parseInt(str, 10)]);
            }
        }, pickerItemArr, i);
    }
}
