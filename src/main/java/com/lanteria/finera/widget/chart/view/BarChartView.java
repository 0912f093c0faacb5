/*
 * Adds BarSets to the shared data list and draws each entry as a rounded rectangle. Each bar is
 * centred on its slot and rises from the bottom of the chart area to the entry's animated value.
 * The slot, Y mapping and animation all come from ChartView.
 */
package com.lanteria.finera.widget.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lanteria.finera.widget.chart.model.BarSet;
import com.lanteria.finera.widget.chart.model.ChartSet;

/**
 * Bar chart: one bar per entry, centred on its label, in the bar's colour.
 */
public class BarChartView extends ChartView {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float barSpacing;
    private float roundCorners;

    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(BarSet set) {
        data.add(set);
    }

    /** Space between two bars. */
    public void setBarSpacing(float spacing) {
        barSpacing = spacing;
    }

    /** Radius of the bars' corners. */
    public void setRoundCorners(float radius) {
        roundCorners = radius;
    }

    @Override
    protected void onDrawChart(Canvas canvas) {
        // Bar width is the slot width less the spacing, at least one pixel; a slot of 40 with
        // spacing 10 gives halfWidth 15.
        float halfWidth = Math.max(slotWidth() - barSpacing, 1f) / 2;
        for (ChartSet chartSet : data) {
            // Every set in data must be a BarSet, or this cast throws.
            BarSet set = (BarSet) chartSet;
            for (int i = 0; i < set.size(); i++) {
                float top = yOf(animatedValue(set, i));
                // Values at or below the axis minimum map to areaBottom, so zero-height bars are
                // not drawn, including all bars at animation progress 0.
                if (top >= areaBottom) {
                    continue;
                }
                rect.set(xOf(i) - halfWidth, top, xOf(i) + halfWidth, areaBottom);
                barPaint.setColor(set.getColor(i));
                canvas.drawRoundRect(rect, roundCorners, roundCorners, barPaint);
            }
        }
    }
}
