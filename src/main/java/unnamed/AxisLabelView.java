/*
 * Draws a vertical strip of value labels for a BaseChart, reusing the chart's Paint, text bounds,
 * cached label sizes and label array. On the first draw it measures one formatted sample value to
 * fill labelHeight and labelWidth. It then resizes itself to fit that text unless the style fixes
 * a width, and builds the labels once via BaseChart.createLabels. Labels are spaced evenly down
 * the view, with a margin left above the first and below the last.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

final class AxisLabelView extends View {

    final BaseChart chart;

    public AxisLabelView(BaseChart chart2, Context context) {
        super(context);
        chart = chart2;
        // Width falls back to 100 pixels while the style width is 0; -1 is MATCH_PARENT, so the
        // strip takes the parent's full height.
        setLayoutParams(new LinearLayout.LayoutParams(chart2.getLabelStyle().width == 0 ? 100 : chart2.getLabelStyle().width, -1));
    }

    @SuppressWarnings("FieldAccessNotGuarded")
    @Override
    protected final void onDraw(Canvas canvas) {
        chart.paint.setStrokeWidth(0.0f);
        if (chart.labelHeight == null || chart.labelWidth == null) {
            chart.paint.setTextSize(chart.getLabelStyle().textSize);
            // One sample value between min and max is measured; labelHeight is kept once set,
            // while labelWidth is remeasured whenever either size is missing.
            String str = chart.formatValue(((chart.getMaxValue() - chart.getMinValue()) * 0.783d) + chart.getMinValue(), false);
            chart.paint.getTextBounds(str, 0, str.length(), chart.textBounds);
            if (chart.labelHeight == null) {
                chart.labelHeight = chart.textBounds.height();
            }
            chart.labelWidth = chart.textBounds.width();
        }
        // The automatic width is the measured text width plus 20, e.g. 57 px of text gives 77.
        // Layout params are only replaced when the width differs, so a draw with an unchanged size
        // doesn't request a new layout.
        if (chart.getLabelStyle().width == 0 && getLayoutParams().width != chart.labelWidth.intValue() + 20.0f) {
            setLayoutParams(new LinearLayout.LayoutParams((int) (chart.labelWidth.intValue() + 20.0f), -1));
        } else if (chart.getLabelStyle().width != 0 && chart.getLabelStyle().width != getLayoutParams().width) {
            setLayoutParams(new LinearLayout.LayoutParams(chart.getLabelStyle().width, -1));
        }
        // The label height plus 20 is the margin kept above the first label and below the last, so
        // the labels span the view height minus twice that value.
        float labelHeight = 20.0f + chart.labelHeight.intValue();
        float height = getHeight() - (2.0f * labelHeight);
        if (((BaseChart) chart).labels == null) {
            ((BaseChart) chart).labels = BaseChart.createLabels(chart, height);
        }
        chart.paint.setTextAlign(chart.getLabelStyle().textAlign);
        int width = getWidth();
        // RIGHT draws at the right edge, CENTER at the middle, and any other alignment at x 0.
        if (chart.getLabelStyle().textAlign != Paint.Align.RIGHT) {
            if (chart.getLabelStyle().textAlign == Paint.Align.CENTER) {
                width /= 2;
            } else {
                width = 0;
            }
        }
        // Labels are spread over count - 1 gaps, e.g. 5 labels in 400 px step by 100 px, putting
        // the first at the top margin and the last at the bottom one.
        int length = ((BaseChart) chart).labels.length - 1;
        for (int i = 0; i < ((BaseChart) chart).labels.length; i++) {
            chart.paint.setColor(chart.seriesStyle.color);
            canvas.drawText(((BaseChart) chart).labels[i], (float) width, (((height / ((float) length)) * ((float) i)) + labelHeight), chart.paint);
        }
        // Alignment is reset to LEFT because the same Paint is used by the chart's other drawing.
        chart.paint.setTextAlign(Paint.Align.LEFT);
    }
}
