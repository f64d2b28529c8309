/*
 * Renders presets as tappable rows and builds new Preset objects from editor input.
 * populatePresetList inflates a row for each preset that has a color_rgb param, wires taps to the
 * PresetListener and labels built-in negative ids with localized names. It calls isLightColor to
 * pick contrasting icons and text, and styleItem to paint the swatch and the pressed look.
 * createPreset builds the params map either from scratch or from a copy of an existing preset.
 * That map holds the color as eight hex digits, brightness, the raw flag, optional warmth and a
 * duration.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Preset;
import com.cytavex.android.smarthome.data.entity.PresetType;

import java.util.HashMap;
import java.util.List;

public final class PresetViews {
    /**
     * z lets non-positive ids through, z2 enables overlay buttons on saved presets, and preset is
     * the current one whose row name turns white.
     */
    public static void populatePresetList(ViewGroup viewGroup, List<Preset> list, Context context, boolean z, boolean z2, final PresetListener presetListener, Preset preset) {
        String substring;
        // Clearing the group first means each call replaces the rows instead of adding to them.
        viewGroup.removeAllViews();
        LayoutInflater from = LayoutInflater.from(context);
        for (final Preset preset2 : list) {
            // Non-positive ids, such as the -1 to -3 entries named below and the 0 that
            // createPreset assigns, appear only when z is true.
            if (preset2.getId().longValue() > 0 || z) {
                boolean z3 = false;
                View view = null;
                // Only presets with a color_rgb param get a row. For any other preset, view stays
                // null and nothing is added.
                if (preset2.getPresetParams().containsKey("color_rgb")) {
                    z3 = preset != null && preset2.getId().equals(preset.getId());
                    // The flag counts only when its value is the exact string "true", so a missing
                    // key means not raw.
                    boolean equals = "true".equals(preset2.getPresetParams().get("raw_color"));
                    view = from.inflate(R.layout.preset_item, (ViewGroup) null);
                    if (z2) {
                        // Even with overlays enabled, only saved presets (id above 0) get the
                        // overlay button.
                        if (preset2.getId().longValue() > 0) {
                            view.findViewById(R.id.preset_overlay_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view2) {
                                    presetListener.onPresetOverlayClick(preset2);
                                }
                            });
                        } else {
                            view.findViewById(R.id.preset_overlay_btn).setVisibility(View.GONE);
                        }
                    } else {
                        view.findViewById(R.id.preset_overlay_btn).setVisibility(View.GONE);
                    }
                    view.findViewById(R.id.preset_main_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view2) {
                            presetListener.onPresetSelected(preset2);
                        }
                    });
                    // color_rgb is stored without '#'. createPreset writes eight hex digits, so
                    // Color.parseColor reads it as ARGB.
                    String str = "#" + preset2.getPresetParams().get("color_rgb");
                    boolean isLightColor = isLightColor(str, equals);
                    // Immediate and delayed presets show no type icon. Increase and decrease
                    // presets pick the light or dark icon version so it contrasts with the swatch.
                    switch (preset2.getType()) {
                        case IMMEDIATE_COLOR:
                        case SET_COLOR_AFTER_TIME:
                            view.findViewById(R.id.preset_type).setVisibility(View.GONE);
                            break;
                        case INCREASE_LEVEL_OF_COLOR:
                            ((ImageView) view.findViewById(R.id.preset_type)).setImageResource(isLightColor ? R.drawable.preset_light___power_increase : R.drawable.preset_dark___power_increase);
                            break;
                        case DECREASE_LEVEL_OF_COLOR:
                            ((ImageView) view.findViewById(R.id.preset_type)).setImageResource(isLightColor ? R.drawable.preset_light___power_decrease : R.drawable.preset_dark___power_decrease);
                            break;
                    }
                    TextView textView = (TextView) view.findViewById(R.id.name);
                    // Ids -1, -2 and -3 are built-in presets shown with localized names. Every
                    // other id uses the stored name.
                    if (preset2.getId().longValue() == -1) {
                        substring = context.getString(R.string.preset_night);
                    } else if (preset2.getId().longValue() == -2) {
                        substring = context.getString(R.string.preset_reading);
                    } else if (preset2.getId().longValue() == -3) {
                        substring = context.getString(R.string.preset_relax);
                    } else {
                        substring = preset2.getName();
                    }
                    textView.setText(substring);
                    // -1 as a color int is opaque white; it marks the current preset's name.
                    if (z3) {
                        ((TextView) view.findViewById(R.id.name)).setTextColor(-1);
                    }
                    if (preset2.getPresetParams().containsKey("duration_min")) {
                        ((TextView) view.findViewById(R.id.txt_min)).setText(preset2.getPresetParams().get("duration_min"));
                        // On light swatches, the minutes turn opaque black (-16777216 is
                        // 0xFF000000) and their title turns translucent black (1291845632 is
                        // 0x4D000000).
                        if (isLightColor) {
                            ((TextView) view.findViewById(R.id.txt_min)).setTextColor(-16777216);
                            ((TextView) view.findViewById(R.id.txt_min_title)).setTextColor(1291845632);
                        }
                    } else {
                        view.findViewById(R.id.txt_min).setVisibility(View.GONE);
                        view.findViewById(R.id.txt_min_title).setVisibility(View.GONE);
                    }
                    // Brightness scaling is requested only for presets without duration_min.
                    styleItem(view, str, !preset2.getPresetParams().containsKey("duration_min"), preset2.getPresetParams().get("brightness"), equals);
                }
                if (view != null) {
                    viewGroup.addView(view);
                }
            }
        }
    }

    /**
     * Paints a row: a circle swatch in main_color and a StateListDrawable on the main button. A
     * color string that does not parse falls back to opaque white. z asks for brightness scaling,
     * str2 is the brightness and z2 marks a raw color.
     */
    private static void styleItem(View view, String str, boolean z, String str2, boolean z2) {
        int parseColor;
        int i = 100;
        try {
            parseColor = Color.parseColor(str);
        } catch (Exception e) {
            parseColor = Color.parseColor("#ffffffff");
        }
        // A missing or unparsable brightness clears z, so the color is then used unscaled. A raw
        // color is still converted below, since z2 is checked before z.
        if (str2 != null) {
            try {
                i = Integer.parseInt(str2, 10);
            } catch (Exception e2) {
                z = false;
            }
        } else {
            z = false;
        }
        // Raw colors keep the white level in the alpha byte.
        if (z2) {
            int red = Color.red(parseColor);
            int green = Color.green(parseColor);
            int blue = Color.blue(parseColor);
            int alpha = Color.alpha(parseColor);
            // With alpha above 30, the color becomes an opaque gray with each channel equal to
            // alpha. For example, alpha 200 gives 0xFFC8C8C8.
            if (alpha > 30) {
                parseColor = ((alpha & 255) << 8) + (-16777216) + ((alpha & 255) << 16) + (alpha & 255);
            } else {
                // Otherwise each channel is doubled, alpha is added and the sum is clamped at 255.
                // Red 100 with alpha 20 gives 220, and red 120 gives 260, clamped to 255.
                int i2 = red + alpha + red;
                int i3 = green + alpha + green;
                int i4 = alpha + blue + blue;
                parseColor = (((i2 <= 255 ? i2 : 255) & 255) << 16) + ((i4 > 255 ? 255 : i4) & 255) + ((i3 <= 255 ? i3 : 255) << 8) + (-16777216);
            }
        } else if (z) {
            // Brightness follows an arctangent curve. Brightness 100 gives a factor of 100,
            // and 0 gives 30.
            int atan = (int) (30.0d + (70.0d * (Math.atan(i / 50.0d) / Math.atan(2.0d))));
            // Example: brightness 50 gives 30 + 70 × atan(1)/atan(2) ≈ 79.66, which truncates to
            // 79, so red 200 becomes 158. The result is forced opaque.
            int red2 = (Color.red(parseColor) * atan) / 100;
            int green2 = (Color.green(parseColor) * atan) / 100;
            parseColor = (((Color.blue(parseColor) * atan) / 100) & 255) + (-16777216) + ((red2 & 255) << 16) + ((green2 & 255) << 8);
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order added, so this set is tried before the empty set, which
        // matches any state.
        int[] iArr = {16842919};
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, which gives a circle for the state listed first. Shape
        // 0, used next, is RECTANGLE.
        gradientDrawable.setShape(1);
        // The mask keeps only the alpha bits set in 0x88, so an opaque color shows at alpha 0x88
        // in that state.
        gradientDrawable.setColor(0x88ffffff & parseColor);
        stateListDrawable.addState(iArr, gradientDrawable);
        int[] iArr2 = new int[0];
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        // 16777215 is 0x00FFFFFF, white with zero alpha, so the button is transparent in all other
        // states.
        gradientDrawable2.setColor(16777215);
        stateListDrawable.addState(iArr2, gradientDrawable2);
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setShape(1);
        gradientDrawable3.setColor(parseColor);
        view.findViewById(R.id.preset_main_btn).setBackground(stateListDrawable);
        ((ImageView) view.findViewById(R.id.main_color)).setImageDrawable(gradientDrawable3);
    }

    /**
     * Judges whether a swatch is light. It computes brightness as 0.299R + 0.587G + 0.114B. If
     * darkness, which is 1 minus brightness/255, is below 0.5 (brightness above 127.5), the color
     * is light. A raw color that fails this test still counts as light when its alpha, the white
     * level, is above 100.
     */
    private static boolean isLightColor(String str, boolean z) {
        int parseColor;
        int i;
        try {
            parseColor = Color.parseColor(str);
        } catch (Exception e) {
            parseColor = Color.parseColor("#ffffffff");
        }
        // Example: #ff0000 has brightness 76.2 and darkness of about 0.70, so it is dark unless it
        // is a raw color with alpha above 100.
        if (1.0d - (((Color.red(parseColor) * 0.299d) + (Color.green(parseColor) * 0.587d) + (Color.blue(parseColor) * 0.114d)) / 255.0d) < 0.5d) {
            i = 1;
        } else if (z) {
            i = Color.alpha(parseColor) <= 100 ? 0 : 1;
        } else {
            i = 0;
        }
        return i == 1;
    }

    /**
     * Builds an unsaved preset with id 0. With no type and no base preset, it returns an
     * IMMEDIATE_COLOR preset with fresh params and no duration. Otherwise the type comes from
     * presetType or the base. The result is null if that type is null, or if i3 ≤ 0 and there is
     * no base. i is the ARGB color, i2 the brightness, i3 the duration in minutes, str2 an
     * optional warmth and z the raw flag.
     */
    public static Preset createPreset(PresetType presetType, Preset preset, String str, int i, int i2, int i3, String str2, boolean z) {
        String hexString;
        if (presetType == null && preset == null) {
            Preset preset2 = new Preset(0L, PresetType.IMMEDIATE_COLOR);
            preset2.setName(str);
            HashMap hashMap = new HashMap();
            String hexString2 = Integer.toHexString(i);
            // Keeps the last eight characters of the zero-padded string. For example, "ff00"
            // becomes "00000000ff00".substring(4), which is "0000ff00". A negative int already
            // gives eight digits.
            if (hexString2.length() < 8) {
                hexString = ("00000000" + hexString2).substring(hexString2.length());
            } else {
                hexString = hexString2;
            }
            // The flag is stored as "true" or "false", the form populatePresetList compares
            // against.
            hashMap.put("raw_color", z + "");
            hashMap.put("color_rgb", hexString);
            hashMap.put("brightness", i2 + "");
            if (str2 != null) {
                hashMap.put("warmth", str2);
            }
            preset2.setPresetParams(hashMap);
            return preset2;
        }
        Preset result = null;
        PresetType type = presetType;
        if (presetType == null) {
            type = preset != null ? preset.getType() : null;
        }
        Preset preset3 = new Preset(0L, type);
        if (preset3.getType() != null) {
            preset3.setName(str);
            // With no positive duration, the base's params are kept as they are, including any
            // duration_min they already hold.
            if (i3 <= 0) {
                if (preset != null) {
                    preset3.setPresetParams(preset.createCopy().getPresetParams());
                    result = preset3;
                }
            } else if (preset != null) {
                preset3.setPresetParams(preset.createCopy().getPresetParams());
                // A positive duration overwrites duration_min in the params taken from the base's
                // createCopy().
                preset3.getPresetParams().put("duration_min", i3 + "");
                result = preset3;
            } else {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("duration_min", i3 + "");
                String hexString3 = Integer.toHexString(i);
                if (hexString3.length() < 8) {
                    hexString3 = ("00000000" + hexString3).substring(hexString3.length());
                }
                hashMap2.put("raw_color", z + "");
                hashMap2.put("color_rgb", hexString3);
                hashMap2.put("brightness", i2 + "");
                if (str2 != null) {
                    hashMap2.put("warmth", str2);
                }
                preset3.setPresetParams(hashMap2);
                result = preset3;
            }
        }
        // null here means no type could be found, or there was neither a base preset nor a
        // positive duration.
        return result;
    }
}
