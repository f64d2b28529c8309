/*
 * Mutable sizes, margins, colors and text alignment for chart labels; AxisLabelView reads width,
 * textSize and textAlign. Colors are packed ARGB ints, where -1 is opaque white.
 */
package unnamed;

import android.graphics.Paint;

@SuppressWarnings("PublicField")
public final class LabelStyle {

    @SuppressWarnings("MagicNumber")
    public int textColor = -1;
    float textSize = 30;
    int labelHeight = 120;
    int height;
    /**
     * 0 means the label strip sizes itself to the measured text plus 20 pixels.
     */
    int width;
    int depth;
    @SuppressWarnings("MagicNumber")
    int marginLeft = 10;
    @SuppressWarnings("MagicNumber")
    int marginRight = 10;
    int offset = 0;
    public int borderColor = -12303292;
    public int gridColor = -12303292;
    public int backgroundColor = -1;
    Paint.Align textAlign = Paint.Align.LEFT;
}
