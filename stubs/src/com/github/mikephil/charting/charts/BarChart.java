// Stand-in for MPAndroidChart 2.x's BarChart (com.github.mikephil.charting.charts): draws one bar
// per entry, growing from zero, with the label its data set's ValueFormatter gives above each bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class BarChart extends Chart<BarData> {
    private final DecimalFormat mDefaultFormat = new DecimalFormat("0.0");

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] dataRange() {
        float[] range = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float v = set.getEntryForIndex(i).getVal();
                range = range == null ? new float[]{v, v}
                        : new float[]{Math.min(range[0], v), Math.max(range[1], v)};
            }
        }
        return range;
    }

    @Override
    protected float extraTopOffset() {
        float size = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            if (set.isDrawValuesEnabled()) {
                size = Math.max(size, dp(set.getValueTextSize()) + dp(4f));
            }
        }
        return size;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int sets = mData.getDataSetCount();
        float base = Math.max(mYMin, Math.min(0f, mYMax));
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            // The sets of one x value stand side by side in the part of the slot not kept as space.
            float groupWidth = slotWidth() * (1f - set.getBarSpacePercent() / 100f);
            float barWidth = groupWidth / sets;
            int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = xPixel(e.getXIndex()) - groupWidth / 2f + s * barWidth;
                float value = base + (e.getVal() - base) * mPhaseY;
                float top = yPixel(Math.max(value, base));
                float bottom = yPixel(Math.min(value, base));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, top, left + barWidth, bottom, mPaint);
                if (set.isDrawValuesEnabled()) {
                    ValueFormatter f = set.getValueFormatter();
                    String text = f != null ? f.getFormattedValue(e.getVal(), e, s, mViewPortHandler)
                            : mDefaultFormat.format(e.getVal());
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    // Value labels always sit above the bar's top edge, negative bars included.
                    // MPAndroidChart draws the label of a negative bar below it.
                    canvas.drawText(text, left + barWidth / 2f, top - dp(4f), mTextPaint);
                }
            }
        }
    }
}
