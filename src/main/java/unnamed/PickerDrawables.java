package unnamed;

import com.cytavex.android.smarthome.R;

/**
 * Wheel backgrounds of the colour picker with warmth: the colour wheel and the warm-white wheel.
 */
public final class PickerDrawables {
    public static final int COLOR_BACKGROUND = R.drawable.picker_color_background;
    public static final int WARM_BACKGROUND = R.drawable.picker_warm_background;

    private PickerDrawables() {
    }
}
