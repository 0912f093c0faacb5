/*
 * Draws a circular progress ring with a percentage and a description in its centre, and animates
 * both from zero up to the value/max ratio. The constructor first runs init() to build the paints,
 * then reads the XML attributes into fields. onDraw reapplies those fields to the paints on every
 * pass. start() runs BarAnimation, which stores the interpolated time (0 to 1) in the shared
 * interpolatedTime field and requests a redraw each frame. The number and the arc sweep are both
 * scaled by that fraction, so before start() the view shows 0 and no arc.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lanteria.finera.R;

/**
 * 数字百分比圆形进度条
 */
public class NumberCircleProgressBar extends View {

	// 背景颜色
	private Paint roundBgPaint;
	// 进度颜色
	private Paint roundPaint;
	// 文字
	private Paint textPaint;
	// 圆环的绘制区域
	private RectF oval;
	// 圆环的宽度
	private int roundWidth;
	// 中间进度值的文字大小
	private float textSize;
	// 中间进度值的文字颜色
	private int textColor;
	// 圆环的颜色
	private int roundColor;
	// 圆环背景的颜色
	private int roundBgColor;
	// 额外单位
	private String suffix;
	// 描述符
	private String description;
	/**
	 * Description text colour and size; the constructor falls back to the gray default colour and
	 * the default text size.
	 */
	private int descriptionColor;
	private float descriptionSize;
	// 当前进度
	private int value;
	// 最大进度
	private int max;
	// 动画
	private BarAnimation anim;
	/**
	 * Animation length in milliseconds, applied in start(), so setAnimDuration only affects later
	 * start() calls.
	 */
	private int AnimDuration = 2000;

	/**
	 * Fallback values used by init() and by the attribute reads in the constructor.
	 */
	private final int defaultBgColor = Color.GRAY;
	private final int defaultColor = Color.RED;
	private final float defaultTextSize = 15;
	private final int defaultWidth = 15;
	/**
	 * Android measures drawArc angles clockwise from 3 o'clock, so 270 starts the arc at 12
	 * o'clock.
	 */
	private final float startAngle = 270;// 起始点位置
	private final int defaultValue = 0;
	private final int defaultMax = 100;
	private final int Angle = 360;

	// 动画百分比
	private float interpolatedTime = 0.0f;

	public NumberCircleProgressBar(Context context) {
		this(context, null);
	}

	public NumberCircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// The attributes read here override the paint defaults set in init(), because onDraw
		// copies these fields onto the paints before drawing.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberCircleProgressBar);
		// Read as a plain integer, so the ring width is in pixels and is not scaled by screen
		// density.
		roundWidth = mTypedArray.getInteger(R.styleable.NumberCircleProgressBar_roundWidth, defaultWidth);
		roundBgColor = mTypedArray.getColor(R.styleable.NumberCircleProgressBar_roundBgColor, defaultBgColor);
		roundColor = mTypedArray.getColor(R.styleable.NumberCircleProgressBar_roundColor, defaultColor);
		value = mTypedArray.getInteger(R.styleable.NumberCircleProgressBar_value, defaultValue);
		max = mTypedArray.getInteger(R.styleable.NumberCircleProgressBar_max, defaultMax);
		textColor = mTypedArray.getColor(R.styleable.NumberCircleProgressBar_textColor, defaultBgColor);
		textSize = mTypedArray.getDimension(R.styleable.NumberCircleProgressBar_textSize, defaultTextSize);
		// A missing suffix or description becomes "", so measureText and drawText never receive
		// null from these attributes.
		suffix = mTypedArray.hasValue(R.styleable.NumberCircleProgressBar_suffix)
				? mTypedArray.getString(R.styleable.NumberCircleProgressBar_suffix) : "";
		description = mTypedArray.hasValue(R.styleable.NumberCircleProgressBar_description)
				? mTypedArray.getString(R.styleable.NumberCircleProgressBar_description) : "";
		descriptionColor = mTypedArray.getColor(R.styleable.NumberCircleProgressBar_descriptionColor, defaultBgColor);
		descriptionSize = mTypedArray.getDimension(R.styleable.NumberCircleProgressBar_descriptionSize, defaultTextSize);
		// The TypedArray must be recycled once every value has been copied out.
		mTypedArray.recycle();
	}

	private void init() {
		oval = new RectF();
		anim = new BarAnimation();

		roundBgPaint = new Paint();
		roundBgPaint.setColor(defaultBgColor);
		roundBgPaint.setStyle(Style.STROKE);
		roundBgPaint.setStrokeWidth(defaultWidth);
		roundBgPaint.setAntiAlias(true);

		roundPaint = new Paint();
		roundPaint.setColor(defaultColor);
		roundPaint.setStyle(Style.STROKE);
		roundPaint.setStrokeWidth(defaultWidth);
		roundPaint.setAntiAlias(true);
		roundPaint.setStrokeCap(Cap.ROUND);

		textPaint = new Paint();
		textPaint.setStrokeWidth(0);
		textPaint.setColor(defaultBgColor);
		textPaint.setTextSize(defaultTextSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both axes use getWidth()/2, so the circle is centred at (center, center). For example,
		// width 200 with roundWidth 16 gives radius 92, so the stroke spans 84 to 100 from the
		// centre.
		int center = getWidth() / 2;
		int radius = center - roundWidth / 2; // 圆环半径
		//画背景圆
		roundBgPaint.setStrokeWidth(roundWidth);
		roundBgPaint.setColor(roundBgColor);
		canvas.drawCircle(center, center, radius, roundBgPaint);

		//画百分比
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// A float divide keeps the fraction before truncation, e.g. value 37 and max 200 give 18.
		// max 0 shows 0.
		int percent = max != 0 ? (int) (((float) value / max) * 100) : 0;
		// The width is measured on the final percentage rather than the animated number, so the
		// text's left edge stays fixed while it counts up.
		float textWidth = textPaint.measureText(percent + suffix);
		int textValue =  (int) (interpolatedTime * percent);
		// The baseline sits a quarter of the text size above centre, and the description below is
		// placed one descriptionSize below centre.
		canvas.drawText(textValue + suffix, center - textWidth / 2, center - textSize/4, textPaint);

		//画描述
		textPaint.setColor(descriptionColor);
		textPaint.setTextSize(descriptionSize);
		float textdescriptionWidth = textPaint.measureText(description);
		canvas.drawText(description, center - textdescriptionWidth / 2, center + descriptionSize, textPaint);

		//画前景圆
		roundPaint.setStrokeWidth(roundWidth);
		roundPaint.setColor(roundColor);
		// The arc uses the same radius as the background circle, so the foreground stroke lies
		// exactly over it.
		oval.set(center - radius, center - radius, center + radius, center + radius);
		// This is int arithmetic, so the angle is truncated before the float assignment, e.g.
		// value 37 and max 200 give 13320 / 200 = 66. Large values can overflow value * 360.
		// max 0 draws no arc.
		float sweepAngle =  max != 0 ? value * Angle / max : 0;
		canvas.drawArc(oval, startAngle, interpolatedTime * sweepAngle, false, roundPaint);
	}

	/**
	 * Sets the duration and interpolator again on each call, then startAnimation runs anim on this
	 * view from the beginning.
	 */
	public void start() {
		anim.setDuration(AnimDuration);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		startAnimation(anim);
	}

	/**
	 * Used only as a frame ticker: it transforms nothing and only forwards each interpolated time
	 * to the view.
	 */
	public class BarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Written to the outer field and read by onDraw, which multiplies both the shown
			// number and the sweep angle by it.
			NumberCircleProgressBar.this.interpolatedTime = interpolatedTime;
			postInvalidate();
		}
	}

	/**
	 * None of these setters invalidates the view, so the change shows on the next redraw, for
	 * example one triggered by start().
	 */
	public void setRoundBgColor(int roundBgColor) {
		this.roundBgColor = roundBgColor;
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setProgress(int progress) {
		value = progress;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}
	
	public void setAnimDuration(int animDuration) {
		AnimDuration = animDuration;
	}
}
