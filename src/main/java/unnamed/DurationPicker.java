/*
 * Builds a cyclic picker of four minute durations, 1, 5, 15 and 30, with one inflated view for
 * each value. It preselects the entry equal to the given minutes. The chosen value, stored as a
 * string, is parsed back to an int for the DurationSelectListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

public final class DurationPicker extends CyclicPicker {
    private static final int[] DURATIONS_MIN = {1, 5, 15, 30};

    public DurationPicker(Context context, FrameLayout frameLayout, int i, final DurationSelectListener durationListener) {
        super(frameLayout);
        LayoutInflater from = LayoutInflater.from(context);
        PickerItem[] pickerItemArr = new PickerItem[DURATIONS_MIN.length];
        // Stays -1 if i matches no duration. For example, i = 10 leaves it at -1, so show starts
        // at 1 minute and reports it when the picker hides.
        int i2 = -1;
        for (int i3 = 0; i3 < pickerItemArr.length; i3++) {
            View inflate = from.inflate(R.layout.preset_duration_item, (ViewGroup) null);
            ((TextView) inflate.findViewById(R.id.txt_min)).setText(DURATIONS_MIN[i3] + "");
            pickerItemArr[i3] = new PickerItem(this, inflate, Integer.toString(DURATIONS_MIN[i3]));
            if (DURATIONS_MIN[i3] == i) {
                i2 = i3;
            }
        }
        setItems(new PickerSelectListener() {
            @Override
            public final void onValueSelected(String str) {
                durationListener.onDurationSelected(Integer.parseInt(str, 10));
            }
        }, pickerItemArr, i2);
    }
}
