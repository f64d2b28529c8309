package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of series over a horizontal viewport: the vertical labels in an AxisLabelView on the
 * left, the plot with grid lines and time labels beside it. Subclasses draw the series. When
 * scrollable, a horizontal drag moves the viewport and reports the new edge to rangeListener.
 */
public abstract class BaseChart extends LinearLayout {

    /**
     * Colours of the labels and grid lines.
     */
    public static final class ChartStyle {
        public int horizontalLabelsColor = 0xFFFFFFFF;
        public int verticalLabelsColor = 0xFFFFFFFF;
        public int textColor = 0xFFFFFFFF;
        public int horizontalLinesColor = 0xFF808080;
    }

    /**
     * Width in pixels of one horizontal label slot.
     */
    private static final int HORIZONTAL_LABEL_SPACING = 250;

    protected final Paint paint = new Paint();
    Integer labelHeight;
    Integer labelWidth;
    final Rect textBounds = new Rect();
    String[] labels;
    /**
     * Style of the vertical label text.
     */
    final SeriesStyle seriesStyle = new SeriesStyle();
    final List<Series> series = new ArrayList<>();
    LabelFormatter labelFormatter;
    RangeSetter rangeListener;
    boolean scrollable;
    boolean showRunningPoint;
    boolean loading;

    final String title;
    private final ChartStyle style = new ChartStyle();
    private final LabelStyle labelStyle = new LabelStyle();
    private final AxisLabelView axisLabelView;
    private final PlotView plotView;
    /**
     * Pinch zoom; the history graph turns it off and the chart offers no zoom gesture.
     */
    private boolean scalable;
    private double viewportStart;
    private double viewportSize = 1;
    private double maxValue = 10;
    private double minValue = 0;

    public BaseChart(Context context, String title) {
        super(context);
        this.title = title;
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setAntiAlias(true);
        axisLabelView = new AxisLabelView(this, context);
        addView(axisLabelView);
        plotView = new PlotView(context);
        addView(plotView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    public final ChartStyle getStyle() {
        return style;
    }

    public final LabelStyle getLabelStyle() {
        return labelStyle;
    }

    /**
     * Label text of an axis value, through labelFormatter when one is set.
     */
    public final String formatValue(double value, boolean horizontal) {
        if (labelFormatter != null) {
            return labelFormatter.formatLabel(value, horizontal);
        }
        return String.format("%.1f", value);
    }

    public final double getMaxValue() {
        return maxValue;
    }

    public final double getMinValue() {
        return minValue;
    }

    /**
     * Vertical labels for a plot of the given height, from the maximum at the top to the minimum at
     * the bottom, about three label heights apart.
     */
    static String[] createLabels(BaseChart chart, float height) {
        int textHeight = chart.labelHeight == null ? 20 : chart.labelHeight.intValue();
        int count = Math.max(2, (int) (height / (textHeight * 3)) + 1);
        String[] labels = new String[count];
        double step = (chart.maxValue - chart.minValue) / (count - 1);
        for (int i = 0; i < count; i++) {
            labels[i] = chart.formatValue(chart.maxValue - step * i, false);
        }
        return labels;
    }

    public final void setVerticalRange(double max, double min) {
        maxValue = max;
        minValue = min;
        redraw();
    }

    public final void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    /**
     * Shows the horizontal range [start, start + size].
     */
    public final void setViewport(double start, double size) {
        viewportStart = start;
        viewportSize = size;
        redraw();
    }

    public final void clearSeries() {
        series.clear();
        redraw();
    }

    /**
     * Measures labels anew and draws everything again.
     */
    public final void redraw() {
        labels = null;
        labelWidth = null;
        axisLabelView.invalidate();
        plotView.invalidate();
    }

    /**
     * Draws one series into the plot area of width by height, which starts border pixels from the
     * top; minX and xDiff give the horizontal range, minY and yDiff the vertical one.
     */
    public abstract void drawSeries(Canvas canvas, DataPoint[] points, float width, float height, float border,
            double minX, double minY, double xDiff, double yDiff, float horStart, SeriesStyle style);

    /**
     * Draws state bands over the horizontal window (startX, startX + minMaxX]; nothing by default.
     */
    protected void drawCurve(Canvas canvas, float width, float height, float border, double startX,
            double minMaxX, float border2) {
    }

    /**
     * Points of the series inside the viewport, with one more on each side so lines reach the
     * edges.
     */
    private DataPoint[] visiblePoints(DataPoint[] points) {
        List<DataPoint> visible = new ArrayList<>();
        double end = viewportStart + viewportSize;
        for (int i = 0; i < points.length; i++) {
            boolean inside = points[i].getX() >= viewportStart && points[i].getX() <= end;
            boolean beforeInside = i + 1 < points.length && points[i].getX() < viewportStart
                    && points[i + 1].getX() >= viewportStart;
            boolean afterInside = i > 0 && points[i].getX() > end && points[i - 1].getX() <= end;
            if (inside || beforeInside || afterInside) {
                visible.add(points[i]);
            }
        }
        return visible.toArray(new DataPoint[visible.size()]);
    }

    /**
     * The plot area: grid lines at the vertical labels, time labels below, the series.
     */
    private final class PlotView extends View {
        private float lastTouchX;

        PlotView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Same margins as AxisLabelView, so grid lines meet the vertical labels.
            if (labelHeight == null) {
                paint.setTextSize(labelStyle.textSize);
                String sample = formatValue(maxValue, false);
                paint.getTextBounds(sample, 0, sample.length(), textBounds);
                labelHeight = textBounds.height();
            }
            seriesStyle.color = style.verticalLabelsColor;
            float border = 20.0f + labelHeight.intValue();
            float width = getWidth();
            float height = getHeight() - 2.0f * border;
            if (width <= 0 || height <= 0) {
                return;
            }
            if (labels == null) {
                labels = createLabels(BaseChart.this, height);
            }
            paint.setStrokeWidth(0.0f);
            paint.setColor(style.horizontalLinesColor);
            for (int i = 0; i < labels.length; i++) {
                float y = border + height * i / (labels.length - 1);
                canvas.drawLine(0, y, width, y, paint);
            }
            paint.setTextSize(labelStyle.textSize);
            paint.setColor(style.horizontalLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            int slots = Math.max(2, (int) (width / HORIZONTAL_LABEL_SPACING) + 1);
            for (int i = 0; i < slots; i++) {
                float x = width * i / (slots - 1);
                String text = formatValue(viewportStart + viewportSize * i / (slots - 1), true);
                float textWidth = paint.measureText(text);
                float clampedX = Math.min(Math.max(x, textWidth / 2), width - textWidth / 2);
                canvas.drawText(text, clampedX, getHeight() - border / 2, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            double yDiff = maxValue - minValue == 0 ? 1 : maxValue - minValue;
            for (Series item : series) {
                DataPoint[] points = visiblePoints(item.points);
                drawSeries(canvas, points, width, height, border, viewportStart, minValue, viewportSize, yDiff, 0,
                        item.style);
                // The newest point is marked when the viewport reaches the present.
                if (showRunningPoint && item.points.length > 0) {
                    DataPoint last = item.points[item.points.length - 1];
                    float x = (float) (width * (last.getX() - viewportStart) / viewportSize) + 1;
                    float y = (float) (border - height * (last.getY() - minValue) / yDiff) + height;
                    paint.setColor(item.style.color);
                    canvas.drawCircle(x, y, item.style.strokeWidth, paint);
                }
            }
            drawCurve(canvas, width, height, border, viewportStart, viewportSize, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!scrollable) {
                return super.onTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float distance = lastTouchX - event.getX();
                    lastTouchX = event.getX();
                    if (getWidth() > 0) {
                        viewportStart += viewportSize * distance / getWidth();
                        invalidate();
                        // While a reload is pending the new edge is not reported again.
                        if (rangeListener != null && !loading) {
                            if (distance < 0) {
                                rangeListener.setMin(viewportStart);
                            } else {
                                rangeListener.setMax(viewportStart + viewportSize);
                            }
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
