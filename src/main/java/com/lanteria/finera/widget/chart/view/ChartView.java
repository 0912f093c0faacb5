/*
 * Lays out and draws a chart from the data sets the subclasses add. Each draw first works out the
 * chart area from the view's size, padding and label sizes. It then draws the grid, axes and
 * labels, and passes the canvas to onDrawChart. xOf splits the width into one slot per entry of
 * the first set. yOf maps the axis range onto the area's height, and animatedValue scales values
 * by an optional Animation. A tap re-runs the layout to find the entry under the finger and adds a
 * TextView child showing its value.
 */
package com.lanteria.finera.widget.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.chart.Tools;
import com.lanteria.finera.widget.chart.model.ChartSet;
import com.lanteria.finera.widget.chart.view.animation.Animation;

import java.util.ArrayList;

/**
 * Base of the bar and line charts: holds the data sets, lays out the chart area, and draws the
 * grid, the axes, the X labels, the Y labels (the border values at each step) and the unit. The
 * subclasses draw the entries. Nothing is drawn until show is called; tapping an entry shows its
 * value in a tooltip.
 */
public abstract class ChartView extends RelativeLayout {

    public enum GridType {
        FULL, VERTICAL, HORIZONTAL
    }

    /**
     * The first set alone decides the entry count, X labels, vertical grid lines and tooltip
     * values for every set.
     */
    protected final ArrayList<ChartSet> data = new ArrayList<>();
    private final AxisController xController = new AxisController();
    private final AxisController yController = new AxisController();
    private final ArrayList<View> tooltips = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One 4dp gap used by both layout and drawing, so the reserved space matches the drawn labels.
     */
    private final float labelGap = Tools.fromDpToPx(4);

    /**
     * minValue, maxValue and step are set only through setAxisBorderValues; when max is not above
     * min, yOf uses a range of 1.
     */
    private int minValue;
    private int maxValue;
    private int step;
    private float borderSpacing;
    private boolean unit;
    private boolean lineUnit;
    private GridType gridType;
    private Paint gridPaint;
    private int labelsColor = Color.BLACK;
    private String currentLabel;
    private int currentLabelColor;
    private Animation animation;
    /**
     * shown gates drawing and touch handling; show sets it and reset clears it.
     */
    private boolean shown;

    /** Chart area in pixels, worked out at each draw. */
    protected float areaLeft, areaTop, areaRight, areaBottom;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so it must be turned back on for the chart to be
        // drawn.
        setWillNotDraw(false);
        labelPaint.setTextSize(Tools.fromDpToPx(11));
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
        axisPaint.setColor(Color.BLACK);
    }

    /** Draws the entries of the data sets in the chart area. */
    protected abstract void onDrawChart(Canvas canvas);

    public void show() {
        if (animation != null) {
            // Dropping the animation makes animatedValue use the full values.
            animation.cancel();
            animation = null;
        }
        shown = true;
        invalidate();
    }

    public void show(Animation anim) {
        if (animation != null) {
            // The old animation is cancelled before the new one is started with this view; its
            // progress is read on each draw.
            animation.cancel();
        }
        animation = anim;
        shown = true;
        anim.start(this);
        invalidate();
    }

    /** Removes the data and hides the chart until it is shown again. */
    public void reset() {
        // Tooltips are child views, so they would stay on screen after the data is cleared unless
        // removed here.
        dismissAllTooltips();
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        data.clear();
        shown = false;
        invalidate();
    }

    public void dismissAllTooltips() {
        for (View tooltip : tooltips) {
            removeView(tooltip);
        }
        tooltips.clear();
    }

    public void notifyDataUpdate() {
        invalidate();
    }

    /** Adds value to entry index of the first data set and redraws. */
    public void upDateValue(int index, float value) {
        // Needs at least one data set and an index inside it; only the first set changes.
        data.get(0).setValue(index, data.get(0).getValue(index) + value);
        invalidate();
    }

    /** Space between the chart area's sides and the first and last entries. */
    public ChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    /** Lowest and highest values of the Y axis and the step between its labels. */
    public ChartView setAxisBorderValues(int min, int max, int step) {
        minValue = min;
        maxValue = max;
        this.step = step;
        // Only this setter redraws at once; the other setters take effect at the next draw, for
        // example after show or notifyDataUpdate.
        invalidate();
        return this;
    }

    /** Shows the step unit over the Y labels. */
    public ChartView setUnit(boolean unit) {
        this.unit = unit;
        return this;
    }

    /** Shows the distance unit over the Y labels. */
    public ChartView setLineUnit(boolean lineUnit) {
        this.lineUnit = lineUnit;
        return this;
    }

    public ChartView setGrid(GridType type, Paint paint) {
        gridType = type;
        // With a null type or paint, drawGrid draws nothing.
        gridPaint = paint;
        return this;
    }

    public ChartView setXAxis(boolean hasAxis) {
        xController.hasAxis = hasAxis;
        return this;
    }

    public ChartView setYAxis(boolean hasAxis) {
        yController.hasAxis = hasAxis;
        return this;
    }

    public ChartView setXLabels(AxisController.LabelPosition position) {
        xController.labelsPosition = position;
        return this;
    }

    public ChartView setYLabels(AxisController.LabelPosition position) {
        yController.labelsPosition = position;
        return this;
    }

    public ChartView setLabelsColor(int color) {
        labelsColor = color;
        return this;
    }

    public ChartView setAxisColor(int color) {
        axisPaint.setColor(color);
        return this;
    }

    /** Draws the X label equal to label in its own colour. */
    public ChartView setCurrentLabel(String label, int color) {
        // Labels are matched with equals, so a null label colours none.
        currentLabel = label;
        currentLabelColor = color;
        return this;
    }

    /** X position of the centre of entry index. */
    protected float xOf(int index) {
        // With areaLeft 40, borderSpacing 10 and slotWidth 30, entry 0 is centred at 65 and entry
        // 2 at 125.
        return areaLeft + borderSpacing + slotWidth() * (index + .5f);
    }

    /** Width given to each entry. */
    protected float slotWidth() {
        // An empty list or an empty first set counts as one entry, so the division never uses
        // zero.
        int count = data.isEmpty() ? 1 : Math.max(data.get(0).size(), 1);
        return (areaRight - areaLeft - 2 * borderSpacing) / count;
    }

    /** Y position of value, kept within the chart area. */
    protected float yOf(float value) {
        float range = maxValue > minValue ? maxValue - minValue : 1;
        // Values are clamped to the range, so they never leave the area; with min 0, max 100,
        // areaTop 20 and areaBottom 220, the value 25 gives 170.
        float part = Math.max(0f, Math.min(1f, (value - minValue) / range));
        return areaBottom - part * (areaBottom - areaTop);
    }

    /** Value of entry index of set as the animation has it now, from the lowest value up. */
    protected float animatedValue(ChartSet set, int index) {
        // Without an animation progress is 1; with min 0, value 80 and progress 0.5, the result is
        // 40.
        float progress = animation == null ? 1f : animation.getProgress(index, set.size());
        return minValue + (set.getValue(index) - minValue) * progress;
    }

    protected Paint getLabelPaint() {
        return labelPaint;
    }

    protected static String formatValue(float value) {
        // Whole values print with no decimals, others with one in the default locale; 12.0 gives
        // "12", 12.34 gives "12.3".
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also keeps the data.get(0) calls in the drawing steps from running on an empty list.
        if (!shown || data.isEmpty()) {
            return;
        }
        // Layout runs on every draw because the size and settings may change between draws; the
        // draw order puts entries on top of labels, axes and grid.
        layoutArea();
        drawGrid(canvas);
        drawAxes(canvas);
        drawLabels(canvas);
        onDrawChart(canvas);
    }

    private String getUnitText() {
        if (lineUnit) {
            return getResources().getString(R.string.chart_distance_unit);
        }
        return unit ? getResources().getString(R.string.chart_step_unit) : null;
    }

    private float textHeight() {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Y label values: the lowest value, then each step up to the highest. */
    private ArrayList<Integer> yLabelValues() {
        ArrayList<Integer> values = new ArrayList<>();
        if (step > 0) {
            // With min 0, max 100 and step 25 this gives 0, 25, 50, 75, 100; with step 30 it stops
            // at 90, below the maximum.
            for (int value = minValue; value <= maxValue; value += step) {
                values.add(value);
            }
        } else {
            values.add(minValue);
            values.add(maxValue);
        }
        return values;
    }

    private void layoutArea() {
        AxisController.LabelPosition yPosition = yController.labelsPosition;
        // Half a text height is left so the top Y label, centred on its line, is not clipped.
        areaTop = getPaddingTop() + textHeight() / 2 + labelGap;
        // The unit row is reserved only when Y labels are shown, matching drawLabels, which draws
        // the unit only then.
        if (getUnitText() != null && yPosition != AxisController.LabelPosition.NONE) {
            areaTop += textHeight() + labelGap;
        }
        areaBottom = getHeight() - getPaddingBottom();
        // Only OUTSIDE X labels take room below the area; INSIDE ones sit above the axis within
        // it.
        if (xController.labelsPosition == AxisController.LabelPosition.OUTSIDE) {
            areaBottom -= textHeight() + labelGap;
        }
        float labelsWidth = 0;
        for (Integer value : yLabelValues()) {
            labelsWidth = Math.max(labelsWidth, labelPaint.measureText(String.valueOf(value)));
        }
        // The widest Y label plus a gap on each side; a widest label of 20px gives 28px, used only
        // by OUTSIDE and RIGHT.
        labelsWidth += 2 * labelGap;
        areaLeft = getPaddingLeft();
        areaRight = getWidth() - getPaddingRight();
        if (yPosition == AxisController.LabelPosition.OUTSIDE) {
            areaLeft += labelsWidth;
        } else if (yPosition == AxisController.LabelPosition.RIGHT) {
            areaRight -= labelsWidth;
        }
    }

    private void drawGrid(Canvas canvas) {
        if (gridType == null || gridPaint == null) {
            return;
        }
        Path path = new Path();
        // FULL draws both sets of lines, VERTICAL only the vertical ones and HORIZONTAL only the
        // horizontal ones.
        if (gridType != GridType.VERTICAL) {
            for (Integer value : yLabelValues()) {
                path.moveTo(areaLeft, yOf(value));
                path.lineTo(areaRight, yOf(value));
            }
        }
        if (gridType != GridType.HORIZONTAL) {
            for (int i = 0; i < data.get(0).size(); i++) {
                path.moveTo(xOf(i), areaTop);
                path.lineTo(xOf(i), areaBottom);
            }
        }
        canvas.drawPath(path, gridPaint);
    }

    private void drawAxes(Canvas canvas) {
        if (xController.hasAxis) {
            canvas.drawLine(areaLeft, areaBottom, areaRight, areaBottom, axisPaint);
        }
        if (yController.hasAxis) {
            // The Y axis follows its labels: the right edge for RIGHT, otherwise the left edge.
            float x = yController.labelsPosition == AxisController.LabelPosition.RIGHT ? areaRight : areaLeft;
            canvas.drawLine(x, areaTop, x, areaBottom, axisPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        labelPaint.setColor(labelsColor);
        AxisController.LabelPosition yPosition = yController.labelsPosition;
        if (yPosition != AxisController.LabelPosition.NONE) {
            float x;
            if (yPosition == AxisController.LabelPosition.OUTSIDE) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                x = areaLeft - labelGap;
            } else if (yPosition == AxisController.LabelPosition.RIGHT) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                x = areaRight + labelGap;
            } else {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                x = areaLeft + labelGap;
            }
            // Adding this to y centres the text on y, since ascent is negative; ascent -10 and
            // descent 3 give 3.5.
            float centre = -(fm.ascent + fm.descent) / 2;
            for (Integer value : yLabelValues()) {
                float y = yPosition == AxisController.LabelPosition.INSIDE
                        ? yOf(value) - labelGap - fm.descent : yOf(value) + centre;
                canvas.drawText(String.valueOf(value), x, y, labelPaint);
            }
            String unitText = getUnitText();
            if (unitText != null) {
                // The unit goes one text row above areaTop, in the row layoutArea reserved.
                canvas.drawText(unitText, x, areaTop - textHeight() - labelGap + centre, labelPaint);
            }
        }
        AxisController.LabelPosition xPosition = xController.labelsPosition;
        if (xPosition != AxisController.LabelPosition.NONE) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            float y = xPosition == AxisController.LabelPosition.INSIDE
                    ? areaBottom - labelGap - fm.descent : areaBottom + labelGap - fm.ascent;
            ChartSet set = data.get(0);
            for (int i = 0; i < set.size(); i++) {
                String label = set.getLabel(i);
                if (label.isEmpty()) {
                    continue;
                }
                // The colour is set for every label, so only the label matching currentLabel keeps
                // currentLabelColor.
                labelPaint.setColor(label.equals(currentLabel) ? currentLabelColor : labelsColor);
                canvas.drawText(label, xOf(i), y, labelPaint);
            }
        }
        // The alignment is reset so subclasses using getLabelPaint start left-aligned.
        labelPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** Index of the entry under x, or -1. */
    private int entryAt(float x) {
        if (!shown || data.isEmpty()) {
            return -1;
        }
        // The area fields are only set during layout, so they are worked out again for the current
        // size.
        layoutArea();
        // floor, not a cast, turns taps in the left border into negative indexes; with areaLeft
        // 40, spacing 10, slot 30 and x 100, the index is 1.
        int index = (int) Math.floor((x - areaLeft - borderSpacing) / slotWidth());
        return index >= 0 && index < data.get(0).size() ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shown || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Any tap clears the open tooltips first, even one that hits no entry.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissAllTooltips();
            int index = entryAt(event.getX());
            if (index >= 0) {
                showTooltip(index);
            }
        }
        // Taking every event while shown lets the view receive the rest of the gesture, ACTION_UP
        // included.
        return true;
    }

    /** Shows the value of entry index over it. */
    private void showTooltip(int index) {
        // The raw value of the first set, not the animated one.
        float value = data.get(0).getValue(index);
        TextView tooltip = new TextView(getContext());
        tooltip.setText(formatValue(value));
        tooltip.setTextColor(labelsColor);
        // Measured first so the tooltip can be centred on the entry before it is added.
        tooltip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are clamped at 0 so the tooltip never starts past the left or top edge; its
        // bottom sits at the value's height.
        params.leftMargin = Math.max(0, (int) (xOf(index) - tooltip.getMeasuredWidth() / 2f));
        params.topMargin = Math.max(0, (int) (yOf(value) - tooltip.getMeasuredHeight()));
        addView(tooltip, params);
        tooltips.add(tooltip);
    }
}
