/*
 * A titled data series with its points and drawing style; charts is a mutable list of the charts
 * showing it, and points can be reassigned to replace the data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Series {
    public final List<BaseChart> charts = new ArrayList<>();
    final SeriesStyle style;
    final String title;
    DataPoint[] points;

    public Series(String seriesTitle, SeriesStyle style, DataPoint[] points) {
        title = seriesTitle;
        this.style = style;
        this.points = points;
    }
}
