// Stand-in for MPAndroidChart 2.x's chart base (com.github.mikephil.charting.charts): a View that
// holds the chart data and axes and draws them plainly: the left value axis with its labels and
// grid, the x labels at the bottom, a window of the x values that can be moved or dragged, and the
// no-data text while there is nothing to show. BarChart and LineChart draw the data itself.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private String mDescription = "";
    private String mNoDataText = "No chart data available";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private boolean mHighlightPerDrag = true;
    private boolean mDoubleTapToZoom = true;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    /** Most x values shown at once; 0 shows them all. */
    private float mVisibleXRange;
    private float mLowestX;
    private float mLastTouchX;

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected float mYMin;
    protected float mYMax;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mYFormat = new DecimalFormat("#.#");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * This stub only stores the flag and fills no grid background. MPAndroidChart paints the
     * content area light gray when it is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Kept for its settings; the stand-in draws the left axis only. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /** The data, or null until setData. */
    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Shows at most range x values at once; the rest are reached by moveViewToX or dragging. */
    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRange = range;
        invalidate();
    }

    /** Makes x index xIndex the first one shown, as far as the window allows. */
    public void moveViewToX(float xIndex) {
        mLowestX = xIndex;
        invalidate();
    }

    /** Grows the data from the left over durationX and from the bottom over durationY (ms). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        x.start();
        y.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only dragging is handled. The pinch, scale, double-tap zoom and highlight flags set
        // above are stored but never read, whereas MPAndroidChart acts on each of them.
        if (!mTouchEnabled || !mDragEnabled || mData == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && slotWidth() > 0) {
            mLowestX = lowestX() - (event.getX() - mLastTouchX) / slotWidth();
            invalidate();
        }
        mLastTouchX = event.getX();
        return true;
    }

    /** Lowest and highest value of the data, or null when it holds no entry. */
    protected abstract float[] dataRange();

    protected abstract void drawData(Canvas canvas);

    /** Room above the content for what the data draws over its values, in pixels. */
    protected float extraTopOffset() {
        return 0f;
    }

    protected int xCount() {
        return mData == null ? 0 : mData.getXValCount();
    }

    /** Number of x slots across the content. */
    protected float visibleCount() {
        int count = Math.max(1, xCount());
        return mVisibleXRange > 0 ? Math.min(count, mVisibleXRange) : count;
    }

    protected float lowestX() {
        return Math.max(0f, Math.min(mLowestX, xCount() - visibleCount()));
    }

    protected float slotWidth() {
        return mViewPortHandler.getContentRect().width() / visibleCount();
    }

    /** Pixel x of the middle of slot xIndex. */
    protected float xPixel(int xIndex) {
        return mViewPortHandler.getContentRect().left + (xIndex - lowestX() + 0.5f) * slotWidth();
    }

    /** Pixel y of value, on the left axis. */
    protected float yPixel(float value) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (value - mYMin) / (mYMax - mYMin) * c.height();
    }

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] range = mData == null ? null : dataRange();
        if (range == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        resolveYRange(range);
        layoutContent();
        drawYAxis(canvas);
        canvas.save();
        RectF c = mViewPortHandler.getContentRect();
        canvas.clipRect(c.left, 0, c.right, getHeight());
        drawData(canvas);
        drawXAxis(canvas);
        canvas.restore();
        drawDescription(canvas);
    }

    private void resolveYRange(float[] range) {
        float span = Math.max(range[1] - range[0], Math.abs(range[1]));
        Float min = mAxisLeft.getAxisMinValue();
        Float max = mAxisLeft.getAxisMaxValue();
        mYMin = min != null ? min : range[0] - span * mAxisLeft.getSpaceBottom() / 100f;
        mYMax = max != null ? max : range[1] + span * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    private void layoutContent() {
        float left = dp(4f);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            for (float v : yLabelValues()) {
                left = Math.max(left, mTextPaint.measureText(mYFormat.format(v)) + dp(6f));
            }
        }
        float bottom = dp(4f);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            bottom = dp(mXAxis.getTextSize()) + dp(8f);
        }
        mViewPortHandler.getContentRect().set(left, dp(8f) + extraTopOffset(),
                getWidth() - dp(8f), getHeight() - bottom);
    }

    private float[] yLabelValues() {
        if (mAxisLeft.isShowOnlyMinMaxEnabled()) {
            return new float[]{mYMin, mYMax};
        }
        // Labels are always spaced evenly from the minimum to the maximum, and the force flag is
        // ignored. Without force, MPAndroidChart picks rounded steps instead.
        int n = Math.max(2, mAxisLeft.getLabelCount());
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = mYMin + i * (mYMax - mYMin) / (n - 1);
        }
        return values;
    }

    private void drawYAxis(Canvas canvas) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        mTextPaint.setColor(mAxisLeft.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        float[] dash = mAxisLeft.getGridDash();
        for (float v : yLabelValues()) {
            float y = yPixel(v);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                // Grid lines are always light gray here. MPAndroidChart uses the axis grid colour,
                // which is gray by default.
                mPaint.setColor(Color.LTGRAY);
                mPaint.setPathEffect(dash == null ? null
                        : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2])));
                canvas.drawLine(c.left, y, c.right, y, mPaint);
                mPaint.setPathEffect(null);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(mYFormat.format(v), c.left - dp(4f), y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
        }
        List<String> labels = mData.getXVals();
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float widest = 0f;
            for (String label : labels) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            widest += mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
            skip = Math.max(0, (int) Math.ceil(widest / slotWidth()) - 1);
        }
        int first = (int) Math.floor(lowestX());
        int last = Math.min(labels.size() - 1, (int) Math.ceil(lowestX() + visibleCount()));
        for (int i = first; i <= last; i++) {
            if (i % (skip + 1) != 0) {
                continue;
            }
            float x = xPixel(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                canvas.drawText(labels.get(i), x, c.bottom + dp(4f) + mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(9f));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - dp(10f), getHeight() - dp(10f), mTextPaint);
    }
}
