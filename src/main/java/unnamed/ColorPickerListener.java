/*
 * Callback that receives the color picker from which a color was picked.
 */
package unnamed;

import com.cytavex.android.colorpicker.AbstractColorPicker;

public interface ColorPickerListener {

    void onColorPicked(AbstractColorPicker colorPicker);
}
