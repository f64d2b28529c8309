/*
 * Draws each series as connected line segments, optionally with point circles and a filled area
 * under the line, plus a horizontal band marking stretches of ChartPoint entries flagged high.
 * drawSeries maps data coordinates into pixels from the minimums and ranges passed to it.
 * drawCurve rebuilds the shared path field on each call and strokes it with linePaint.
 * setBackgroundColor is overridden to recolor the fill paint rather than the view background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

@SuppressWarnings("SuspiciousNameCombination")
public final class LineChart extends BaseChart {

    /**
     * Radius in pixels of the circles drawn when showPoints is set.
     */
    public float pointRadius = 10;
    public boolean showPoints;
    public boolean fillArea;
    /**
     * Points for the state band; while this is null, drawCurve draws nothing.
     */
    private ChartPoint[] points;
    private Paint upPaint = new Paint();
    private Paint downPaint = new Paint();
    private final Paint fillPaint;
    Path path = new Path();
    private final Paint linePaint;

    public LineChart(Context context, String name) {
        super(context, name);
        fillPaint = new Paint();
        fillPaint.setColor(Color.rgb(20, 40, 60));
        fillPaint.setStrokeWidth(4.0F);
        fillPaint.setAlpha(128);
        linePaint = new Paint();
        linePaint.setColor(-2008397238);
        linePaint.setPathEffect(null);
        linePaint.setStyle(Paint.Style.STROKE);
        upPaint.setColor(-16711936);
        downPaint.setColor(-65536);
    }

    @Override
    public final void drawSeries(Canvas canvas, DataPoint[] points, float width, float height, float border, double
            minX, double minY, double xDiff, double yDiff, float horStart, SeriesStyle style) {
        paint.setStrokeWidth(style.strokeWidth);
        paint.setColor(style.color);
        // A fresh Path is made for each call when fillArea is set; otherwise null, so the later
        // fill steps are skipped.
        Path path = fillArea ? new Path() : null;
        float firstX = 0;
        double lastX = 0;
        double lastY = 0;
        for (int i = 0; i < points.length; i++) {
            // Scales to pixels, e.g. minY 0, yDiff 50, height 200 and y 25 give valY 100. Screen y
            // is border + height - valY, so larger values sit higher.
            double valY = height * ((points[i].getY() - minY) / yDiff);
            double valX = width * ((points[i].getX() - minX) / xDiff);
            // Each segment is drawn when its end point is reached, so the first point only sets
            // lastX and lastY, and a single point draws nothing; x is shifted right by one pixel.
            if (i > 0) {
                float startX = (float) lastX + 1;
                float startY = (float) (border - lastY) + height;
                float endX = (float) valX + 1;
                float endY = (float) (border - valY) + height;
                // A start circle is drawn for each segment and the end circle only at the last
                // point, so every point gets one circle.
                if (showPoints) {
                    canvas.drawCircle(startX, startY, pointRadius, paint);
                    if (i == points.length - 1) {
                        canvas.drawCircle(endX, endY, pointRadius, paint);
                    }
                }
                canvas.drawLine(startX, startY, endX, endY, paint);
                if (path != null) {
                    // The fill outline begins at the start of the first segment.
                    if (i == 1) {
                        path.moveTo(startX, startY);
                        firstX = startX;
                    }
                    path.lineTo(endX, endY);
                }
            }
            lastX = valX;
            lastY = valY;
        }
        if (path != null) {
            // Closes the area down to the baseline at border + height, below the last and first x,
            // then fills it with the half-transparent fillPaint.
            path.lineTo((float) lastX, border + height);
            path.lineTo(firstX, border + height);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    @Override
    public final void setBackgroundColor(int color) {
        fillPaint.setColor(color);
    }

    @Override
    protected final void drawCurve(Canvas canvas, float width, float height, float border, double startX, double
            minMaxX, float border2) {
        // The height argument becomes the stroke thickness, so the band covers that height centred
        // on centerY.
        linePaint.setStrokeWidth(height);
        upPaint.setStrokeWidth(height);
        downPaint.setStrokeWidth(height);
        float centerY = border + (height / 2.0f);
        if (points != null) {
            path.reset();
            boolean lastState = false;
            for (int i = 0; i < points.length; i++) {
                // Only points with x in (startX, startX + minMaxX] are drawn, mapped linearly
                // across width, e.g. startX 100, window 50, x 125 and width 400 give 200.
                if (points[i].x > startX && points[i].x <= startX + minMaxX) {
                    double posX = ((points[i].x - startX) / minMaxX) * width;
                    if (points[i].high) {
                        // When the previous point lies left of the window and was high, the band
                        // is drawn from the left edge to this point.
                        if (i != 0 && points[i - 1].x < startX && points[i - 1].high) {
                            path.moveTo(0, centerY);
                            path.lineTo((float) posX, centerY);
                        }
                        // A high point that follows a low one starts a new subpath; one that
                        // follows a high point continues the line.
                        if (!lastState) {
                            path.moveTo((float) posX, centerY);
                        } else {
                            path.lineTo((float) posX, centerY);
                        }
                        // When the next point lies past the window and this one is high, the band
                        // runs on to the right edge.
                        if (i < points.length - 1 && points[i + 1].x > startX + minMaxX && points[i].high) {
                            path.moveTo((float) posX, centerY);
                            path.lineTo(width, centerY);
                        }
                    } else {
                        if (i != 0 && points[i - 1].x < startX && points[i - 1].high) {
                            path.moveTo(0, centerY);
                            path.lineTo((float) posX, centerY);
                        }
                        if (i < points.length - 1 && points[i + 1].x > startX + minMaxX && points[i].high) {
                            path.moveTo((float) posX, centerY);
                            path.lineTo(width, centerY);
                        }
                        // A low point after a high one ends the high stretch with a line to it;
                        // otherwise the pen only moves.
                        if (lastState != points[i].high) {
                            path.lineTo((float) posX, centerY);
                        } else {
                            path.moveTo((float) posX, centerY);
                        }
                    }
                    lastState = points[i].high;
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }
}
