/*
 * Stores picker-mode colors as "#" plus the 8-digit ARGB hex, ":" and the picker percent, e.g.
 * "#ffff0000:50" for red at 50, which ColorActionPage.populate parses back.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.colorpicker.AbstractColorPicker;

final class ColorActionPickListener implements ColorPickerListener {
    final ColorActionPage outer;

    ColorActionPickListener(ColorActionPage colorActionPage) {
        outer = colorActionPage;
    }

    @Override
    public void onColorPicked(AbstractColorPicker picker) {
        String color = "#" + Integer.toHexString(Color.rgb(picker.getRed(), picker.getGreen(), picker.getBlue())) + ":" + String.valueOf(picker.getPercent());

        outer.state.actionParams.put("color", color);
        outer.state.changed = true;
        outer.navigator.onValueChanged(false);
    }
}
