package com.lanteria.finera.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a line of text drawn centred on it. The HRV screen counts the
 * seconds left of its measurement down on it and writes the time of the last result into it.
 */
public class TextProgressBar extends ProgressBar {
    /**
     * Starts empty so onDraw always has a string to measure.
     */
    private String text = "";
    private Paint mPaint;
    private Rect mBound = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Horizontal bar style unless another is given.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#333333"));
        // 14 sp in pixels, following the user's font scale.
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Back to full, as before a measurement.
     */
    public void reset() {
        // Full means progress equal to max.
        setProgress(getMax());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.getTextBounds(text, 0, text.length(), mBound);
        // Text bounds are measured from the baseline origin, so subtracting their centre centres
        // the drawn text both ways.
        canvas.drawText(text, getWidth() / 2 - mBound.centerX(), getHeight() / 2 - mBound.centerY(), mPaint);
    }
}
