/*
 * Draws a 288° arc whose 72° gap is centred at the bottom, inset 20% from each edge, and stacks
 * three centre-aligned texts from the view's centre down: the value, its unit, then the name.
 * Colours, arc width and text sizes come from XML attributes read once in the constructor, and
 * setValueString is the only runtime setter; it redraws at once.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanteria.finera.R;

/**
 * 卡路里目标 圆弧
 *
 */
public class CaloriesGoalView extends View {

    private Context context;

    private Paint mPaint;
    private Paint paintText;

    private RectF rectF = new RectF();
    private int width;
    private int height;

    //默认圆弧颜色
    private int defaultColor = Color.GRAY;
    /**
     * Colours the arc as well as the value and unit text.
     */
    private int color;

    // 属性－圆弧的宽度
    private float defaultWidth = 10;
    private float circleWidth;
    /**
     * Text size of the value, not a width; onDraw also uses it to place the unit and name lines.
     */
    private float textWidth;

    //数字
    private String value;
    //名称
    private String name;

    //单位
    private String unit;
    private float unitSize;
    //名称 颜色
    private int nameColor;
    //圆弧的角度
    private final float default_arc_angle = 288;

    public CaloriesGoalView(Context context) {
        this(context, null);
    }

    public CaloriesGoalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaloriesGoalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // 获取自定义属性和默认值
        initAttr(attrs);

        // 初始化
        initPaint();
    }

    public void initPaint() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText.setTextAlign(Paint.Align.CENTER);  //设置文本的对齐方式（居中）
        paintText.setStrokeWidth(1);

    }

    protected void initAttr(AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CaloriesGoalView);

        color = ta.getColor(R.styleable.CaloriesGoalView_goal0ArcColor, defaultColor);

        // getDimension returns px, so the fallback 10 is used as raw pixels; the same 10 is the
        // default for arc width, value size and unit size.
        circleWidth = ta.getDimension(R.styleable.CaloriesGoalView_goal1ArcWidth, defaultWidth);
        //数字字体大小
        textWidth = ta.getDimension(R.styleable.CaloriesGoalView_goal2ValueSize, defaultWidth);
        value = ta.hasValue(R.styleable.CaloriesGoalView_goal4Value) ? ta.getString(R.styleable.CaloriesGoalView_goal4Value) : "";
        name = ta.hasValue(R.styleable.CaloriesGoalView_goal3Name) ? ta.getString(R.styleable.CaloriesGoalView_goal3Name) : "";
        unit = ta.hasValue(R.styleable.CaloriesGoalView_goal5Unit) ? ta.getString(R.styleable.CaloriesGoalView_goal5Unit) : "";
        unitSize = ta.getDimension(R.styleable.CaloriesGoalView_goal6UnitSize, defaultWidth);
        nameColor = ta.getColor(R.styleable.CaloriesGoalView_goal7NameColor, defaultColor);
        ta.recycle();
    }

    public void setValueString(String value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is read on every draw, so the arc and text follow layout changes without an
        // onSizeChanged override.
        width = this.getWidth();
        height = this.getHeight();

        mPaint.setStrokeWidth(circleWidth);
        mPaint.setColor(color);

        // The box covers the middle 60% of each axis, so a non-square view gives an elliptical
        // arc. Start angle 90 + (360 − 288) / 2 = 126° with a 288° sweep ends at 54°, leaving the
        // gap from 54° to 126° around 90°, which points straight down because canvas angles run
        // clockwise from the positive x axis.
        rectF.set(width * 0.2f, height * 0.2f, width - width * 0.2f, height - height * 0.2f);

        //扫描矩形以及起始的角度，缺口朝下居中
        canvas.drawArc(rectF, 90 + (360 - default_arc_angle) / 2, default_arc_angle, false, mPaint);
        // 绘制字体
        paintText.setTextSize(textWidth);
        paintText.setColor(color);
        // With Align.CENTER, width / 2 is the text's horizontal middle; the value's baseline is
        // the view's vertical centre.
        canvas.drawText(value, width / 2, height / 2, paintText);

        paintText.setTextSize(unitSize);
        // The unit baseline sits textWidth − 10 px below the value's, and the name's sits unitSize
        // + 30 px below the unit's; the 10 and 20 are raw pixels.
        canvas.drawText(unit, width / 2, height / 2 + textWidth - 10, paintText);

        // Colour and size persist on the paint between draws, which is why each text sets them
        // first; only the name uses nameColor.
        paintText.setColor(nameColor);
        canvas.drawText(name, width / 2, height / 2 + textWidth + unitSize + 20, paintText);

    }
}
