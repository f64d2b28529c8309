/*
 * Line color as an ARGB int and stroke width in pixels, which LineChart.drawSeries applies to its
 * paint; the no-argument constructor keeps the defaults.
 */
package unnamed;

public final class SeriesStyle {

    public int color = -16746548;
    public int strokeWidth = 3;

    public SeriesStyle() {
    }

    public SeriesStyle(int color, int strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }
}
