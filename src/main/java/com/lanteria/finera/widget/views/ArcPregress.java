/*
 * Draws a dashed, gauge-style arc: a fixed 260-degree track starting at 140 degrees, with a
 * coloured bar over it whose sweep is the progress value in degrees. Attributes are read in the
 * constructor, paints are built once in init, and onDraw recomputes the bounding rectangle from
 * the current size on every pass. addProgress and reset change the sweep and request a redraw. The
 * colour setters take effect at the next draw because onDraw reapplies the colours to the paints.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanteria.finera.R;

public class ArcPregress extends View {
    private Context context;
    private int bgColor = Color.GRAY;
    private int barColor = Color.RED;
    private int bgStrokeWidth;

    /**
     * Sweep of the bar in degrees, not a fraction; 0.1 keeps a tiny sliver visible at the start.
     */
    private float progress = 0.1f;
    private Paint mPaintBar = null;
    private Paint mPaintBg = null;
    private RectF rectBg = null;
    private int radius = 0;

    private boolean index = false;

    public ArcPregress(Context context) {
        this(context, null);
    }

    public ArcPregress(Context context,   AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(attrs);
        init();
    }
    /**
     * 初始化自定义属性
     */
    protected void initAttr(AttributeSet attrs) {
        final TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ArcProgress);
        bgStrokeWidth = attr.getInteger(R.styleable.ArcProgress_arcp_bg_stroke_width, 44);
        index =  attr.getBoolean(R.styleable.ArcProgress_arcp_shift_index, false);
        attr.recycle();
    }


    /**
     * Must run after initAttr, since both paints copy bgStrokeWidth here; later setBgStrokeWidth
     * calls change only the rectangle inset, not the paint width.
     */
    public void init() {
        rectBg = new RectF();
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.STROKE);
        mPaintBg.setStrokeWidth(bgStrokeWidth);
        mPaintBg.setPathEffect(new DashPathEffect(new float[]{9, 9}, 0));
        mPaintBg.setColor(bgColor);

        mPaintBar = new Paint();
        mPaintBar.setAntiAlias(true);
        mPaintBar.setStyle(Paint.Style.STROKE);
        mPaintBar.setStrokeWidth(bgStrokeWidth);
        mPaintBar.setPathEffect(new DashPathEffect(new float[]{9, 9}, 0));
        mPaintBar.setColor(barColor);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startAngle = 140;
        int trackSweep = 260;
        // Recomputed from the width on every draw, so a value given to setRadius is replaced here.
        radius = getWidth() / 2;
        int topShift = 0;
        if (index) {
            topShift = radius / 3; // 设置位移
        } else {
            topShift = 0;
        }
        // With width and height 300, stroke 44 and index set, radius is 150 and the rect is (44,
        // 94, 256, 306); the bottom edge always extends radius/3 past the inset line.
        rectBg.set(bgStrokeWidth, bgStrokeWidth + topShift, getWidth() - bgStrokeWidth, getHeight() - bgStrokeWidth + radius / 3);
        mPaintBg.setColor(bgColor);
        mPaintBar.setColor(barColor);
        canvas.drawArc(rectBg, startAngle, trackSweep, false, mPaintBg);
        canvas.drawArc(rectBg, startAngle, progress, false, mPaintBar);      //角度是根据改变的
        invalidate();
    }

    /**
     * Adds degrees to the running sweep, e.g. 0.1 + 26 gives 26.1, about a tenth of the 260-degree
     * track.
     */
    public void addProgress(  double _progress) {
        progress += _progress;
        invalidate();
    }


    public void reset() {
        progress = 0.1f;
        invalidate();
    }

    /**
     * 设置灰色外圆环宽度
     */
    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
