/*
 * Gathers the picker drawable resource ids as constants, so the colour wheel code refers to them
 * by short names.
 */
package unnamed;

import com.cytavex.android.smarthome.R;

/**
 * Drawables of the colour wheel pickers.
 */
public final class Drawables {
    public static final int wheel_center = R.drawable.picker_wheel_center;
    public static final int thumb = R.drawable.picker_thumb;
    public static final int marker = R.drawable.picker_marker;
    public static final int slider = R.drawable.picker_slider;
    public static final int light_indicator = R.drawable.picker_light_indicator;
    public static final int inverted_indicator = R.drawable.picker_inverted_indicator;
    public static final int wheel_background = R.drawable.picker_wheel_background;

    /**
     * The private constructor stops the holder from being instantiated; only its static fields are
     * used.
     */
    private Drawables() {
    }
}
