// Stand-in for the ExpandIconView library's ExpandIconView (com.github.zagum.expandicon): an arrow
// drawn as two strokes that turns from pointing down (state 0, "more") through flat (fraction 0.5)
// to pointing up (state 1, "less"), at once or animated.
package com.github.zagum.expandicon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExpandIconView extends View {
    private static final long ANIMATION_DURATION = 150;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mFraction;
    private ValueAnimator mAnimator;

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 0 points the arrow down ("more"), 1 up ("less"). */
    public void setState(int state, boolean animate) {
        // Any state but 0 gives the up arrow; the library throws for states other than 0 and 1.
        setFraction(state == 0 ? 0f : 1f, animate);
    }

    /** 0 is the down arrow, 1 the up arrow, 0.5 a flat line. */
    public void setFraction(float fraction, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!animate) {
            mFraction = fraction;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, fraction).setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float half = size * 0.4f;
        // The tip sits below the ends for "more", above them for "less".
        float tip = (0.5f - mFraction) * size * 0.4f;
        mPaint.setStrokeWidth(Math.max(2f, size / 10f));
        canvas.drawLine(cx - half, cy - tip, cx, cy + tip, mPaint);
        canvas.drawLine(cx, cy + tip, cx + half, cy - tip, mPaint);
    }
}
