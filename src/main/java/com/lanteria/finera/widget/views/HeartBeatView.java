package com.lanteria.finera.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The heart on the HRV screen, drawn as large as the view allows; the live heart rate is shown on
 * top of it by the screen's layout.
 */
public class HeartBeatView extends View {
    private Paint mPaint;
    private Path mPath;

    public HeartBeatView(Context context) {
        this(context, null);
    }

    public HeartBeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#F2545B"));
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A square of the shorter side, centred: 200x300 gives size 200, left 0, top 50.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        // two lobes at the top and a point at the bottom, in a size x size square
        mPath.reset();
        // Starts at the point, centred and 95% down the square.
        mPath.moveTo(left + size / 2, top + size * 0.95f);
        // Left lobe up to the dip 25% down the centre. Its control points lie outside the square
        // and pull the curve without being passed through.
        mPath.cubicTo(left - size * 0.25f, top + size * 0.45f, left + size * 0.2f, top - size * 0.1f, left + size / 2, top + size * 0.25f);
        // The right lobe mirrors the left about the centre line, back to the point.
        mPath.cubicTo(left + size * 0.8f, top - size * 0.1f, left + size * 1.25f, top + size * 0.45f, left + size / 2, top + size * 0.95f);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
