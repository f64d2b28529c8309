/*
 * Derives the starting color and alpha for a device's color control from
 * DeviceInfoFragment.deviceState attributes, picking the source format by
 * SettingsManager.controlEnabled.
 */
package unnamed;

import android.graphics.Color;

import com.cytavex.android.colorpicker.ColorPickerView;

final class ColorState {
    final DeviceInfoFragment owner;
    
    public ColorState(DeviceInfoFragment fragment) {
        owner = fragment;
        if (SettingsManager.getInstance().controlEnabled) {
            int r = Integer.parseInt(fragment.deviceState.attributes.get("color_r"), 10);
            int g = Integer.parseInt(fragment.deviceState.attributes.get("color_g"), 10);
            int b = Integer.parseInt(fragment.deviceState.attributes.get("color_b"), 10);
            int w = Integer.parseInt(fragment.deviceState.attributes.get("color_w"), 10);
            // Each channel is padded to two hex digits with w first, giving #AARRGGBB with w as
            // alpha; e.g. w=255, r=16, g=0, b=8 gives #ff100008.
            String c = "#" + (w < 16 ? "0" : "") + Integer.toHexString(w) + (r < 16 ? "0" : "") + Integer.toHexString(r)
                    + (g < 16 ? "0" : "") + Integer.toHexString(g) + (b < 16 ? "0" : "") + Integer.toHexString(b);
            this.presetColor = Color.parseColor(c);
            this.alpha = 100;
        } else {
            String colorData = fragment.deviceState.attributes.get("color");
            // The attribute is a color string and a number joined by a colon, e.g. #FF0000:60
            // gives red with alpha 60.
            String[] data = colorData.split(":");
            int color = Color.WHITE;
            int brightness = 100;
            try {
                color = Color.parseColor(data[0]);
                brightness = Integer.parseInt(data[1], 10);
            } catch (Exception e) {
                // a malformed value keeps the defaults parsed so far
            }
            
            // OR-ing 0xFF000000 forces the preset opaque; brightness is kept separately in alpha.
            this.presetColor = ColorPickerView.normalizeColor(color) | 0xFF000000;
            this.alpha = brightness;
        }
    }
    
    int alpha;
    int presetColor;
}
