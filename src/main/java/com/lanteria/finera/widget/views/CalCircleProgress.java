/*
 * Draws a square ring gauge: a light-gray full circle, a coloured arc swept clockwise from the top
 * in proportion to an animated percentage, short white ticks across the ring, and centred text
 * with a value plus suffix, a title above and the percentage below. setProgress turns its input
 * into a percent of max, stores it as the target zhi and calls startAnim. After a one-second
 * delay, startAnim's Handler Runnable moves curr one step at a time toward zhi and invalidates.
 * onDraw reads curr, not progress, so the arc and the percent label follow the animation.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanteria.finera.R;

/**
 * 显示单组进度变化的圆环
 *
 */
public class CalCircleProgress extends View {
    //初始的边框宽度
    private float defaultCircleBorderWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

    //大小圆弧之间的默认间隔
    private float defaultCirclePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

    // 数值字体大小
    private float defaultValueWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
    // title字体大小
    private float defaultTitleWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
    // 单位字体大小
    private float defaultSuffixWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
    /**
     * Wait in ms before the first animation step after each startAnim call, so the arc keeps its
     * old sweep for one second before it starts moving.
     */
    private static final long DELAY_LOADING = 1000;
    /**
     * Gap (ms) between animation steps. Each step moves curr by 1, so going from 0 to 50 takes
     * about 1000 + 50 × 10 = 1500 ms.
     */
    private static final long DELAY_TIME = 10;
    private Context context;

    // 文字画笔
    private Paint textPaint;
    private Paint textTitlePaint;
    private Paint textPercentPaint;
    private Paint textSuffixPaint;

    private Paint circlePaint;

    private Paint backCirclePaint;
    private Paint linePaint; // 短线画笔

    //圆环的宽度
    private float circleBorderWidth;
    //大小圆弧之间的间隔
    private float circlePadding;

    // 圆环数字大小
    private float textValueSize;
    private float textTitleSize;
    private float textSuffixSize; // 单位的文字大小

    private int titleColor = Color.parseColor("#A7A7A7");
    private String textTitle;
    private String textSuffix;

    //最大值
    private int max;
    //进度值
    private int progress = 0;
    //圆环的颜色
    private int circleColor = Color.parseColor("#FF9A36");
    // 圆环中显示的值
    private String value = "0";
    // 指定画出的进度绝对值
    private int zhi;

    /**
     * Used as max when the max attribute is absent; setMaxValue ignores values of 0 or less, so
     * such an attribute leaves max unchanged.
     */
    private final int default_max = 100;
    /**
     * Percentage currently on screen; onDraw uses this rather than progress, and only the
     * animation Runnable changes it, by one per step.
     */
    private int curr = 0; // 当前进度

    // 在View构造时创建UI线程的Handler
    private Handler mHandler = new Handler();

    public CalCircleProgress(Context context) {
        this(context, null);
    }

    public CalCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CalCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttr must run before init, because the paints copy sizes and colours from the fields
        // that initAttr fills.
        this.context = context;
        //初始化自定义属性
        initAttr(attrs);
        //初始化绘图对象
        init();
    }

    /**
     * 初始化自定义属性
     */
    protected void initAttr(AttributeSet attrs) {
        // Each dimension falls back to a dp or sp default converted to px in the field
        // initialisers, which can call getResources() because field initialisers run after the
        // View super constructor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CaloriePregress);
        textValueSize = ta.getDimension(R.styleable.CaloriePregress_cal00ValueSize, defaultValueWidth);
        textTitleSize = ta.getDimension(R.styleable.CaloriePregress_cal01TitleSize, defaultTitleWidth);
        textSuffixSize = ta.getDimension(R.styleable.CaloriePregress_cal02SuffixSize, defaultSuffixWidth);
        titleColor = ta.getColor(R.styleable.CaloriePregress_cal03TitleColor, titleColor);

        circleColor = ta.getColor(R.styleable.CaloriePregress_cal04CircleColor, circleColor);
        //获取自定义属性和默认值
        circleBorderWidth = ta.getDimension(R.styleable.CaloriePregress_cal05CircleWidth, defaultCircleBorderWidth);
        circlePadding = ta.getDimension(R.styleable.CaloriePregress_cal06CirclePadding, defaultCirclePadding);

        textTitle = ta.hasValue(R.styleable.CaloriePregress_cal09Title) ? ta.getString(R.styleable.CaloriePregress_cal09Title) : "";
        textSuffix = ta.hasValue(R.styleable.CaloriePregress_cal10Suffix) ? ta.getString(R.styleable.CaloriePregress_cal10Suffix) : "";

        // 获取最大值、进度值
        setMaxValue(ta.getInt(R.styleable.CaloriePregress_cal07Max, default_max));
        // Runs after setMaxValue because setProgress divides by max; it also starts the entrance
        // animation from curr 0, so a view inflated with progress 40 of max 100 sweeps from 0 to
        // 40 after the one-second delay.
        setProgress(ta.getInt(R.styleable.CaloriePregress_cal08Progress, progress));
        ta.recycle();
    }

    /**
     * 初始化绘图
     */
    private void init() {
        //绘制外部圆弧（固定的）
        backCirclePaint = new Paint();
        backCirclePaint.setStyle(Paint.Style.STROKE);
        backCirclePaint.setAntiAlias(true);  //消除锯齿
        backCirclePaint.setColor(Color.LTGRAY); //绘制浅灰色画笔
        backCirclePaint.setStrokeWidth(circleBorderWidth);

        //绘制动态圆弧（根据百分比进行绘制）
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);  //消除锯齿
        circlePaint.setColor(Color.LTGRAY); //绘制时改为circleColor
        circlePaint.setStrokeWidth(circleBorderWidth);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(5);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textValueSize);
        textPaint.setColor(circleColor);

        textTitlePaint = new Paint();
        textTitlePaint.setAntiAlias(true);
        textTitlePaint.setTextSize(textTitleSize);
        textTitlePaint.setColor(titleColor);

        textPercentPaint = new Paint();
        textPercentPaint.setAntiAlias(true);
        textPercentPaint.setTextSize(textTitleSize);
        textPercentPaint.setColor(titleColor);
        // 单位
        textSuffixPaint = new Paint();
        textSuffixPaint.setAntiAlias(true);
        textSuffixPaint.setTextSize(textSuffixSize);
        textSuffixPaint.setColor(circleColor);
    }


    /**
     * 获取测量个控件的大小，取最小宽度高度为控件绘制的宽度、高度大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽度与高度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Both sides take the smaller spec size, whatever the spec mode, so the view is square;
        // onDraw relies on this when it uses half the width as the centre on both axes.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //保证宽高一致
        setMeasuredDimension(Math.min(widthSize, heightSize), Math.min(widthSize, heightSize));
    }

    /**
     * 通过Paint与Canvas进行绘图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The ring's box is inset by 2 × circlePadding on every side; for example, a 600 px view
        // with 60 px padding gives a circle of radius 180 px to the middle of the stroke.
        super.onDraw(canvas);
        //getMeasuredWidth()的单位为px
        //起始角度-90°（正上方），扫过角度（顺时针）
        //背景圆环绘制
        canvas.drawArc(new RectF(2 * circlePadding, 2 * circlePadding,
                        getMeasuredWidth() - 2 * circlePadding,
                        getMeasuredHeight() - 2 * circlePadding),
                -90, 360, false, backCirclePaint);
        //修改当前设置好的颜色
        circlePaint.setColor(circleColor);
        //加阴影
        circlePaint.setShadowLayer(10, 10, 10, Color.RED);
        // 获取当前位置，(10.0/100)*360
        double percent = ((double) curr / 100) * 360;
        // The sweep is curr percent of a full turn, so curr 25 gives 90° and curr 100 gives 360°,
        // drawn over the gray ring in the same box.
        canvas.drawArc(new RectF(2 * circlePadding, 2 * circlePadding,
                        getMeasuredWidth() - 2 * circlePadding,
                        getMeasuredHeight() - 2 * circlePadding),
                -90, (float) percent, false, circlePaint);
        //绘制刻度线
        double carr1 = (getMeasuredWidth() - 3 * circlePadding) / 2;
        // 中心
        int center = getMeasuredWidth() / 2;
        // carr1 = (width − 3 × padding) / 2 lies half a padding beyond the arc radius (width − 4 ×
        // padding) / 2, and each tick runs inward by circleBorderWidth from there. The ticks
        // therefore span the ring's stroke exactly only when circlePadding equals
        // circleBorderWidth, as with the two 20 dp defaults. The loop steps about 3.6° at a time,
        // roughly one tick per percent.
        for (float i = 0; i < 360; i += 3.6) {
            double arc = i * Math.PI / 180;
            float x0 = (float) (center + (carr1 - circleBorderWidth) * Math.sin(arc));
            float y0 = (float) (center + (carr1 - circleBorderWidth) * Math.cos(arc));
            float x = (float) (center + carr1 * Math.sin(arc) + 1);
            float y = (float) (center + carr1 * Math.cos(arc) + 1);
            canvas.drawLine(x0, y0, x, y, linePaint);
        }
        //绘制中心值
        float textWidth = textPaint.measureText(value);
        // Value and suffix are centred as one run: the value starts at center − (tw + sw) / 2 and
        // the suffix at center + (tw − sw) / 2, exactly tw later. For example, center 300, tw 80
        // and sw 40 put them at 240 and 320. Both use the baseline center + textHeight / 4.
        float suffixWidth = textSuffixPaint.measureText(textSuffix);
        //该方法即为使设置的高度与实际显示的高度一致（只显示数字）
        int textHeight = (int) (Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent) + 2);
        // 画具体数值
        canvas.drawText(value, center - (textWidth + suffixWidth) / 2, center + textHeight / 4, textPaint);
        canvas.drawText(textSuffix, center + (textWidth - suffixWidth) / 2, center + textHeight / 4, textSuffixPaint);
        float textTitleWidth = textTitlePaint.measureText(textTitle);
        int textTitleHeight = (int) (Math.ceil(textTitlePaint.getFontMetrics().descent - textTitlePaint.getFontMetrics().ascent) + 2);
        // The title's baseline mirrors the value's downward textHeight / 4 shift upward and is
        // lifted a further full title line height, where line height is ceil(descent − ascent) +
        // 2.
        canvas.drawText(textTitle, center - textTitleWidth / 2, center - textTitleHeight - textHeight / 4, textTitlePaint);
        float textPercentWidth = textPercentPaint.measureText(curr + "%");
        int textPercentHeight = (int) (Math.ceil(textPercentPaint.getFontMetrics().descent - textPercentPaint.getFontMetrics().ascent) + 2);
        // The percent label's baseline is 1.5 line heights plus textHeight / 4 below the centre,
        // and it prints curr, so it counts along with the arc.
        canvas.drawText(curr + "%", center - textPercentWidth / 2, center + textPercentHeight + textPercentHeight / 2 + textHeight / 4, textPercentPaint);

    }

    /**
     * 设置中心显示的值
     */
    public void setValue(String values) {
        // Only stores the string; no invalidate is called here, so the new value appears at the
        // next redraw, such as one from the animation.
        value = values;
    }

    /**
     * 设置进度值
     */
    public void setProgress(int newProgress) {
        // 计算画都百分比
        if (newProgress == 0 || newProgress <= 0) {
            progress = 0;
        } else {
            // Converts to an integer percent of max with truncation: 30 of 200 gives 0.15 and then
            // 15, and 1 of 3 gives 33. Inputs above max give more than 100, for example 150 of 100
            // gives 150, and the arc then sweeps past 360°.
            float bili = ((float) newProgress / max);
            progress = (int) (100 * bili);
        }
        // zhi is the target that the animation steps curr toward, up or down.
        zhi = progress;
        // 每次设置的时候，重新调用开启动画
        startAnim();
    }

    /**
     * 设置最大取值
     */
    public void setMaxValue(int newMax) {
        // Values of 0 or less are ignored and max keeps its previous value. Progress is computed
        // from max at the moment setProgress is called and is not recomputed when max changes.
        if (newMax > 0) {
            max = newMax;
        }
    }

    /**
     * 开启进度动画
     */
    public void startAnim() {
        // Each call posts a fresh Runnable after DELAY_LOADING. The Runnable re-posts itself every
        // DELAY_TIME until curr reaches zhi and then stops posting; if curr already equals zhi
        // when it first runs, nothing is redrawn.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Invalidate comes before the step, so each redraw shows the previous value
                // of curr.
                if (curr != zhi) {
                    // 通知UI线程的重绘
                    invalidate();
                    // Steps toward zhi in either direction, so lowering progress from 60 to 20
                    // counts down in 40 steps.
                    curr += curr < zhi ? 1 : -1;
                    mHandler.postDelayed(this, DELAY_TIME);
                }
            }
        }, DELAY_LOADING);
    }
}
