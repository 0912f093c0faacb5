/*
 * Draws a centred circle outline of radius mRadius whose stroke is shaded by a radial gradient,
 * with three centred texts: a title at one third of the height, a value followed by ℃ at
 * mid-height, and a status line below it. The constructor reads colours, sizes, radius and initial
 * texts from XML attributes, then builds the paints. onSizeChanged records the size and attaches
 * the gradient, whose centre depends on it, and onDraw measures each text with getTextBounds to
 * centre it. setText and setText_status replace the value and status and redraw.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lanteria.finera.R;

public class CircleOutsideChangeView extends View {
    private Context context;

    private Paint circlePaint;

    private Paint titlePaint;
    private Paint textPaint;
    private Paint statusPaint;
    /**
     * Fallback border width, text sizes and radius here are raw pixels, used when the matching
     * attribute is absent.
     */
    private float circleBorderWidth = 1;

    //渐变效果
    private RadialGradient radialGradient;
    //渐变开始、结束颜色
    private int color_gradient_start = Color.BLUE;
    private int color_gradient_end = Color.WHITE;
    //字体大小、颜色
    private float textValueSize = 10;
    private int textColor = Color.BLACK;
    //圆弧半径
    private float mRadius = 80;

    private int textTitleColor;

    private Rect mTextBound;
    private Rect mTitleBound;
    private Rect mStatusBound;
    //宽度、高度
    private int width;
    private int height;

    private float titleSize = 10;
    private float textStatusSize = 10;

    private String text_title;
    private String text;
    private String text_status;


    public CircleOutsideChangeView(Context context) {
        this(context, null);
    }

    public CircleOutsideChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleOutsideChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // defStyle is passed as the default style attribute, so a style given by the theme can
        // supply attributes the layout omits.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleOutsideChangeView,
                defStyle, 0);
        //圆环的属性
        color_gradient_start = ta.getColor(R.styleable.CircleOutsideChangeView_cocv_a_gradient_start,
                color_gradient_start);
        color_gradient_end = ta.getColor(R.styleable.CircleOutsideChangeView_cocv_b_gradient_end,
                color_gradient_end);
        circleBorderWidth = ta.getDimension(R.styleable.CircleOutsideChangeView_cocv_c_border_width,
                circleBorderWidth);
        textValueSize = ta.getDimension(R.styleable.CircleOutsideChangeView_cocv_h_text_size,
                textValueSize);
        //数字颜色
        textColor = ta.getColor(R.styleable.CircleOutsideChangeView_cocv_l_text_color,
                color_gradient_start);
        //渐变圆半径
        mRadius = ta.getDimension(R.styleable.CircleOutsideChangeView_cocv_d_radius,
                mRadius);

        //文字
        text = ta.hasValue(R.styleable.CircleOutsideChangeView_cocv_e_text) ? ta.getString(R.styleable.CircleOutsideChangeView_cocv_e_text) : "";
        // Missing texts become empty strings, since onDraw calls length() and getTextBounds on
        // each of them.
        text_title = ta.hasValue(R.styleable.CircleOutsideChangeView_cocv_f_text_title) ? ta.getString(R.styleable.CircleOutsideChangeView_cocv_f_text_title) : "";
        text_status = ta.hasValue(R.styleable.CircleOutsideChangeView_cocv_g_text_status) ? ta.getString(R.styleable.CircleOutsideChangeView_cocv_g_text_status) : "";

        // Falls back to textColor, so it must stay after the textColor read, which in turn falls
        // back to the gradient start colour; with neither attribute set, the value, status and
        // title all use that start colour.
        textTitleColor = ta.getColor(R.styleable.CircleOutsideChangeView_cocv_k_title_color,
                textColor);

        titleSize = ta.getDimension(R.styleable.CircleOutsideChangeView_cocv_i_title_size,
                titleSize);
        textStatusSize = ta.getDimension(R.styleable.CircleOutsideChangeView_cocv_j_status_size,
                textStatusSize);

        ta.recycle();

        // init runs last because the paints copy the sizes and colours read above.
        init();
    }


    /**
     * 初始化
     */
    public void init() {
        //绘制外部圆
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);  //消除锯齿
        circlePaint.setColor(color_gradient_start); //渐变起始色
        circlePaint.setStrokeWidth(circleBorderWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textValueSize);
        textPaint.setColor(textColor);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(textTitleColor);

        statusPaint = new Paint();
        statusPaint.setAntiAlias(true);
        statusPaint.setTextSize(textStatusSize);
        statusPaint.setColor(textColor);

    }

    /**
     * 记录View宽高，并以中心为圆心创建渐变
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        //第一步：设置渐变的效果，第二步：paint相关的设置
        radialGradient = new RadialGradient(w / 2, h / 2, mRadius, color_gradient_start,
                color_gradient_end, Shader.TileMode.CLAMP);
        // The gradient is centred on the view and reaches mRadius: colour blends from the start
        // colour at the centre to the end colour at mRadius, and CLAMP keeps the end colour beyond
        // it. The stroke straddles mRadius, so its inner half shades slightly toward the start
        // colour and its outer half is flat end colour. It is rebuilt on every size change because
        // the centre moves.
        circlePaint.setShader(radialGradient);
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(float text) {
        // Float concatenation includes a decimal part for ordinary values, for example 36.5f gives
        // "36.5" and 37f gives "37.0"; onDraw appends ℃.
        this.text = "" + text;
        invalidate();
    }

    /**
     * 设置状态
     *
     * @param text
     */
    public void setText_status(String text) {
        this.text_status = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制外部圆环
        canvas.drawCircle(width / 2, height / 2, mRadius, circlePaint);
        // 绘制字体
        textPaint.setColor(textColor);
        textPaint.setTextSize(textValueSize);
        String textValue = this.text + "℃";
        // Each text is placed from its measured bounds: x = centre − width / 2 and baseline =
        // centre + height / 2, which puts the glyph box near the middle. Integer division
        // truncates, and the bounds' left and top offsets are not used.
        mTextBound = new Rect();
        textPaint.getTextBounds(textValue, 0, textValue.length(), mTextBound);
        canvas.drawText(textValue, width / 2 - mTextBound.width() / 2, height / 2 + mTextBound.height() / 2, textPaint);
        //绘制标题
        titlePaint.setColor(textTitleColor);
        titlePaint.setTextSize(titleSize);
        mTitleBound = new Rect();
        titlePaint.getTextBounds(text_title, 0, text_title.length(), mTitleBound);
        // The title's baseline is at one third of the view height, above the value.
        canvas.drawText(text_title, width / 2 - mTitleBound.width() / 2, height / 3 + mTitleBound.height() / 2, titlePaint);
        //绘制状态
        statusPaint.setColor(textColor);
        statusPaint.setTextSize(textStatusSize);
        mStatusBound = new Rect();
        statusPaint.getTextBounds(text_status, 0, text_status.length(), mStatusBound);
        // The status baseline is three status-text heights below the centre; for example, 20 px
        // high bounds on a 400 px view give y = 260. The status line uses textColor, not the title
        // colour.
        canvas.drawText(text_status, width / 2 - mStatusBound.width() / 2, height / 2 + mStatusBound.height() * 3, statusPaint);
    }

}
