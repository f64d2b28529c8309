/*
 * Builds one chart per test and sizes it to 800 by 400. The chart has a vertical range from 30
 * down to 10, a viewport from 0 to 1000 and three points. The viewport edges it reports through
 * rangeListener are recorded into edges. Tests either draw the chart onto a bitmap and read its
 * labels, or drag its plot, child 1, with synthetic touch events and read the last reported edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cytavex.android.smarthome.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The history chart: it lays out its label strip and plot, draws a series with value labels from
 * the vertical range, and a horizontal drag moves the viewport and reports the edge it moved
 * towards.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartTest {
    /**
     * Reports are recorded as "min N" or "max N", with N cut to a whole number; each test gets its
     * own list.
     */
    private final List<String> edges = new ArrayList<>();

    private LineChart chart() {
        LineChart chart = new LineChart(Application.getAppContext(), "");
        chart.setVerticalRange(30, 10);
        chart.setViewport(0, 1000);
        chart.series.add(new Series("data", new SeriesStyle(0xffd70333, 14),
                new DataPoint[]{new PointBase(0, 12), new PointBase(500, 25), new PointBase(1000, 18)}));
        chart.rangeListener = new RangeSetter() {
            @Override
            public void setMin(double value) {
                edges.add("min " + (long) value);
            }

            @Override
            public void setMax(double value) {
                edges.add("max " + (long) value);
            }
        };
        // Measuring and laying out first gives the plot a real width, and a drag is turned into
        // viewport units against that width.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 400);
        return chart;
    }

    /**
     * A down, a move and an up at the same height, 10 ms apart, so the gesture has no vertical
     * movement.
     */
    private static void drag(View plot, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        plot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        plot.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        plot.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void drawsLabelsFromTheVerticalRange() {
        LineChart chart = chart();
        chart.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        // Labels run from the top of the range down to the bottom.
        assertTrue(chart.labels.length >= 2);
        assertEquals("30.0", chart.labels[0]);
        assertEquals("10.0", chart.labels[chart.labels.length - 1]);
        assertEquals("25.0", chart.formatValue(25, false));
    }

    @Test
    public void dragMovesTheViewportAndReportsTheEdge() {
        LineChart chart = chart();
        View plot = chart.getChildAt(1);
        chart.scrollable = true;
        // Half the plot width to the right moves the 1000-wide viewport back by 500, so the new
        // minimum, -500, is reported.
        drag(plot, 100, 100 + plot.getWidth() / 2f);
        assertEquals("min -500", edges.get(edges.size() - 1));
        // A full width to the left then moves the viewport from -500..500 forward by 1000, to
        // 500..1500, and the new maximum is reported.
        drag(plot, 400, 400 - plot.getWidth());
        assertEquals("max 1500", edges.get(edges.size() - 1));
        // While loading is set, a drag reports nothing, so the count stays where it was.
        chart.loading = true;
        int reported = edges.size();
        drag(plot, 100, 300);
        assertEquals(reported, edges.size());
    }

    @Test
    public void aChartThatIsNotScrollableIgnoresDrags() {
        LineChart chart = chart();
        // scrollable is left unset here, and the drag reports no edge.
        drag(chart.getChildAt(1), 100, 500);
        assertTrue(edges.isEmpty());
    }
}
