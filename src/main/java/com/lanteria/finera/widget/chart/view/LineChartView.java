/*
 * Draws each LineSet in data as a line through the entries from begin up to, but not including,
 * end. For each set it builds one Path, optionally fills the area under it with a gradient, and
 * strokes it. drawDots then draws a dot per entry and may mark one maximum and one minimum entry
 * with its value. A single linePaint is shared by every step, so each step sets the style, colour,
 * width or shader it needs before drawing.
 */
package com.lanteria.finera.widget.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lanteria.finera.widget.chart.model.ChartSet;
import com.lanteria.finera.widget.chart.model.LineSet;

/**
 * Line chart: joins the entries from the set's begin index to its end index, straight or smooth,
 * fills under the line with the gradient, draws the dots, and marks the set's minimum and maximum
 * values with their value in their colours.
 */
public class LineChartView extends ChartView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(LineSet set) {
        data.add(set);
    }

    @Override
    protected void onDrawChart(Canvas canvas) {
        for (ChartSet chartSet : data) {
            LineSet set = (LineSet) chartSet;
            int begin = set.getBegin();
            int end = set.getEnd();
            // A set with no entries in range is skipped, so no empty path or fill is drawn.
            if (end <= begin) {
                continue;
            }
            Path path = new Path();
            // These hold the previous point during the loop and the last point after it, and the
            // fill closes down from that last point.
            float lastX = 0;
            float lastY = 0;
            for (int i = begin; i < end; i++) {
                float x = xOf(i);
                float y = yOf(animatedValue(set, i));
                if (i == begin) {
                    path.moveTo(x, y);
                } else if (set.isSmooth()) {
                    // Both control points sit halfway across, the first at the old height and the
                    // second at the new one, so the curve leaves and enters each point level; for
                    // example, from (0,100) to (40,60) the control points are (20,100) and
                    // (20,60).
                    float middle = (lastX + x) / 2;
                    path.cubicTo(middle, lastY, middle, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            // The colour-array form of LinearGradient needs at least two colours, so a set with
            // fewer gets no fill.
            if (set.getGradientColors() != null && set.getGradientColors().length > 1) {
                // The fill uses a copy so that closing it down to areaBottom does not change the
                // path that is stroked.
                Path fill = new Path(path);
                fill.lineTo(lastX, areaBottom);
                fill.lineTo(xOf(begin), areaBottom);
                fill.close();
                linePaint.setStyle(Paint.Style.FILL);
                // The gradient runs vertically from areaTop to areaBottom, the same span for every
                // set whatever its values.
                linePaint.setShader(new LinearGradient(0, areaTop, 0, areaBottom,
                        set.getGradientColors(), set.getGradientPositions(), Shader.TileMode.CLAMP));
                canvas.drawPath(fill, linePaint);
                // The shader is cleared so the stroke and dots after it draw in plain colours.
                linePaint.setShader(null);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(set.getThickness());
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
            drawDots(canvas, set, begin, end);
        }
    }

    private void drawDots(Canvas canvas, LineSet set, int begin, int end) {
        // A flag that starts true means there is nothing to mark: both start true when special
        // values are off or the value is 0 or less, and min also when it equals max, so a flat set
        // gets only the max mark.
        boolean minMarked = !set.isSpecialValue() || set.getMinValue() <= 0
                || set.getMinValue() == set.getMaxValue();
        boolean maxMarked = !set.isSpecialValue() || set.getMaxValue() <= 0;
        for (int i = begin; i < end; i++) {
            float x = xOf(i);
            float y = yOf(animatedValue(set, i));
            if (set.getDotsRadius() > 0) {
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getDotsColor());
                canvas.drawCircle(x, y, set.getDotsRadius(), linePaint);
                if (set.getDotsStrokeThickness() > 0) {
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(set.getDotsStrokeThickness());
                    linePaint.setColor(set.getDotsStrokeColor());
                    canvas.drawCircle(x, y, set.getDotsRadius(), linePaint);
                }
            }
            // The comparison uses the truncated int, so with a max of 7.5 the first entry of 7.2
            // or 7.9 matches; each mark goes only on the first match, and an entry matching both
            // gets the max mark.
            int value = (int) set.getValue(i);
            if (!maxMarked && value == (int) set.getMaxValue()) {
                mark(canvas, x, y, set.getValue(i), set.getMaxColor(), set.getDotsRadius());
                maxMarked = true;
            } else if (!minMarked && value == (int) set.getMinValue()) {
                mark(canvas, x, y, set.getValue(i), set.getMinColor(), set.getDotsRadius());
                minMarked = true;
            }
        }
    }

    /** A larger dot with the value written over it. */
    private void mark(Canvas canvas, float x, float y, float value, int color, float radius) {
        // The mark is twice the dot radius but never under 4, so a set with no dots still gets a
        // visible mark.
        float markRadius = Math.max(radius * 2, 4f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(color);
        canvas.drawCircle(x, y, markRadius, linePaint);
        Paint textPaint = getLabelPaint();
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is lifted by the font's descent so the text ends just above the top of the
        // mark circle.
        canvas.drawText(formatValue(value), x, y - markRadius - textPaint.getFontMetrics().descent, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }
}
