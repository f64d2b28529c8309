/*
 * One picker entry: the picker that owns it, the view shown for it, and the string value reported
 * when it is chosen.
 */
package unnamed;

import android.view.View;

public final class PickerItem {
    final CyclicPicker picker;
    View view;
    String value;

    public PickerItem(CyclicPicker cyclicPicker, View view, String str) {
        this.picker = cyclicPicker;
        this.view = view;
        this.value = str;
    }
}
