/*
 * Shows one week of step counts as a bar chart and the matching distances as a line chart, with
 * week totals and daily averages, and lets the user move back through past weeks. onResume anchors
 * date and weekDate to now and calls initView, which loads this week's steps from StepDao and
 * builds both charts on the main thread. The arrow buttons call weekChange, which shifts weekDate
 * by seven days and reloads a past week through upDataFromDate. While the current week is shown,
 * StepEvent updates raise the y-axis top and rewrite today's bar and point live. The EventBus
 * registration and subscriptions end in onDestroyView, and onStop drops the dates so the next
 * resume starts from today.
 */
package com.lanteria.finera.fragment;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.db.dao.StepDao;
import com.lanteria.finera.event.NoticeEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.chart.Tools;
import com.lanteria.finera.widget.chart.model.BarSet;
import com.lanteria.finera.widget.chart.model.LineSet;
import com.lanteria.finera.widget.chart.view.AxisController;
import com.lanteria.finera.widget.chart.view.BarChartView;
import com.lanteria.finera.widget.chart.view.ChartView;
import com.lanteria.finera.widget.chart.view.LineChartView;
import com.lanteria.finera.widget.chart.view.animation.Animation;
import com.lanteria.finera.widget.chart.view.animation.easing.ElasticEase;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class WeekFragment extends CustomFragment {

    /**
     * Headroom added to a chart's top value when a live reading reaches it.
     */
    public static final int changValue = 500;

    @Bind(R.id.bar_chart)
    BarChartView bar_chart;
    @Bind(R.id.line_chart)
    LineChartView line_chart;
    @Bind(R.id.step_day_goal_value)
    TextView bar_chart_title;
    @Bind(R.id.distance_day_goal_value)
    TextView line_chart_title;
    @Bind(R.id.step_day_value)
    TextView current_all_step_value;
    @Bind(R.id.distance_day_value)
    TextView current_all_distance_value;
    @Bind(R.id.step_goal_name)
    TextView step_goal_name;
    @Bind(R.id.distance_name)
    TextView distance_name;
    @Bind(R.id.bar_complete)
    TextView bar_complete;
    @Bind(R.id.line_complete)
    TextView line_complete;
    @Bind(R.id.date_day)
    TextView dateWeekText;
    @Bind(R.id.date_lower)
    ImageButton date_lower;
    @Bind(R.id.date_add)
    ImageButton date_add;
    private Context context;
    /**
     * Shared x-axis labels as day-of-month "dd": getXAxisLabels and upDataFromDate both overwrite
     * this array, and produceLine always labels the line from it.
     */
    private final String[] weekLabels = new String[7];
    /**
     * Current top of each chart's y-axis, set from loaded data in produceBar and produceLine and
     * raised by upDataYValue; live updates compare readings against these.
     */
    private int barMaxValue;
    private int lineMaxValue;

    private BarSet dataset;

    /**
     * Entry order for the overlap animation, one index per day slot.
     */
    private int[] order = new int[]{0, 1, 2, 3, 4, 5, 6};
    private StepDao stepDao;
    /**
     * Anchor for "now", set in onResume and cleared in onStop; weekDate, the shown week's date,
     * moves in seven-day steps from it and is never left after it.
     */
    private Date date;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Date weekDate;
    /**
     * True while the current week is shown; gates live StepEvent updates and decides where the
     * line ends in produceLine.
     */
    private boolean isThisWeek = true;
    /**
     * Subtracted from each live reading before it is drawn in today's slot; set from getMaxStep
     * for today's date, then from each nonzero StepEvent.
     */
    private int stepCacheIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the resource lookups and distance conversions in the chart builders.
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        step_goal_name.setText(getString(R.string.daily_avg_text));
        distance_name.setText(getString(R.string.daily_avg_text));
        stepDao = new StepDao(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fills dates left null by onStop or a first start, so a resume without a stop keeps
        // weekDate; the charts are rebuilt for this week either way.
        if (date == null) {
            date = new Date();
        }
        if (weekDate == null) {
            weekDate = new Date();
        }
        isThisWeek = true;
        initView(getXAxisLabels());
    }

    @OnClick(R.id.date_lower)
    void onDateLowerOnClick() {
        // A negative step means the previous week; weekChange enforces the limits.
        weekChange(-7);
    }

    @OnClick(R.id.date_add)
    void onDateAddOnClick() {
        weekChange(7);
    }


    /**
     * Sets the header to this week and starts two loads whose results arrive on the main thread:
     * the week's per-day steps, which rebuild both charts, and the max step for today's date,
     * stored in stepCacheIndex. The totals are filled at once from getThisWeekStep.
     */
    public void initView(final String[] mLabels) {
        dateWeekText.setText(getResources().getString(R.string.this_week));
        mSubscriptions.add(stepDao.getWeekSteps()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<float[]>() {
                    @Override
                    public void call(float[] data) {
                        produceChartView(mLabels, data);
                    }
                }));

        mSubscriptions.add(stepDao.getMaxStep(TimeUtils.getDate("yyyy-MM-dd"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer value) {
                        stepCacheIndex = value;
                    }
                }));

        if (isThisWeek && stepDao != null) {
            sendWeekComplete();
        }

    }

    /**
     * Writes the week's step total and its distance into the two value fields; the charts are not
     * touched.
     */
    public void sendWeekComplete() {
        long totalStep = stepDao.getThisWeekStep();
        current_all_step_value.setText("" + totalStep);
        current_all_distance_value.setText("" + Utils.getDistance(context, totalStep));
    }

    /**
     * Shifts by day days from weekDate, or from date when weekDate is null, then compares with
     * date: earlier is a past week, labelled Monday~Sunday from the shifted calendar and reloaded;
     * equal is the current week; later is refused by clamping weekDate to date with no reload.
     * E.g. from this week, +7 does nothing, -7 shows last week, and +7 from there returns exactly
     * to date.
     */
    public void weekChange(int day) {
        Calendar ca = Calendar.getInstance();
        if (weekDate == null) {
            ca.setTime(date);
        } else {
            ca.setTime(weekDate);
        }
        ca.add(Calendar.DATE, day);
        weekDate = ca.getTime();
        // On a Sunday the labels are taken from the Saturday before, in the same Monday-to-Sunday
        // week; weekDate keeps its whole weeks from date.
        if (TimeUtils.getMondayPlus() == 1) {
            ca.add(Calendar.DATE, -1);
        }
        boolean isThis;
        if (weekDate.getTime() <= date.getTime()) {
            if (weekDate.before(date)) {
                isThis = false;
                dateWeekText.setText(TimeUtils.getMondayOFWeek(ca) + "~" + TimeUtils.getSundayOFWeek(ca));
            } else {
                isThis = true;
                dateWeekText.setText(getResources().getString(R.string.this_week));
            }
            // isThisWeek changes only here, together with a reload.
            upDataFromDate(weekDate, isThis);
        } else {
            weekDate = date;
        }
    }

    /**
     * Re-applies the current week offset, reloading the charts without moving weeks. While the
     * fragment is stopped (no date) onResume reloads instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticEndEvent(NoticeEvent event) {
        if (date != null) {
            weekChange(0);
        }
    }

    /**
     * Totals and today's slot follow step events while the current week is shown; a past week
     * keeps its own figures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(StepEvent event) {
        if (!isThisWeek) {
            return;
        }
        if (stepDao != null) {
            sendWeekComplete();
        }
        if (event != null) {
            // updateBar and updateLine read stepCacheIndex before it is replaced below, so today's
            // slot shows the reading minus the previous cached value.
            updateBar(event);
            updateLine(event);
            if (event.getCurrentStep() != 0) {
                stepCacheIndex = (int) event.getCurrentStep();
            }
        }
    }

    /**
     * Grows the axis when the reading reaches barMaxValue, then sets today's slot (getDayOfWeek()
     * - 1) to the reading minus stepCacheIndex. E.g. top 5000, reading 5000, cache 3000: the top
     * becomes 5500 and the slot 2000. An IndexOutOfBoundsException in these steps is ignored,
     * leaving the chart as it was.
     */
    public void updateBar(StepEvent stepEvent) {
        try {
            bar_chart.dismissAllTooltips();
            if (barMaxValue <= stepEvent.getCurrentStep()) {
                upDataYValue(bar_chart,barMaxValue,stepEvent.getCurrentStep());
            }
            int index = TimeUtils.getDayOfWeek() - 1;
            bar_chart.upDateValue(index, stepEvent.getCurrentStep() - stepCacheIndex);
            bar_chart.notifyDataUpdate();
        } catch (IndexOutOfBoundsException ignored) {
        }

    }

    /**
     * The axis check uses the full reading's distance, while the slot gets the distance of the
     * reading minus stepCacheIndex; both are truncated to int.
     */
    public void updateLine(StepEvent stepEvent){
        try {
            line_chart.dismissAllTooltips();
            // In metres, as the line's points are (Utils.getDistanceFloat).
            int currValue= (int) Utils.getDistance(context,(float) stepEvent.getCurrentStep()) ;
            int distanceDelta=(int) Utils.getDistance(context,(float) (stepEvent.getCurrentStep()-stepCacheIndex));
            if (lineMaxValue <= currValue) {
                upDataYValue(line_chart,lineMaxValue,currValue);
            }
            int index = TimeUtils.getDayOfWeek() - 1;
            line_chart.upDateValue(index, distanceDelta);
            line_chart.notifyDataUpdate();
        } catch (IndexOutOfBoundsException ignored) {
        }
    }


    /**
     * Fills the shared weekLabels with this week's day numbers for slots 0 to 6 and returns that
     * same array.
     */
    public String[] getXAxisLabels() {
        for (int i = 0; i < 7; i++) {
            weekLabels[i] = TimeUtils.getDayOFWeek(i, "dd");
        }
        return weekLabels;
    }


    public void changeCompleteText(){

        bar_complete.setText(context.getString(R.string.week_complete));
        line_complete.setText(context.getString(R.string.week_complete));
    }
    /**
     * reset clears both charts first, so each load replaces the data instead of adding a second
     * set on top.
     */
    public void produceChartView(String[] mLabels, float[] data) {
        bar_chart.reset();
        line_chart.reset();
        produceBar(mLabels, bar_chart, data);
        produceLine(line_chart, data);
        changeCompleteText();
    }

    /**
     * The daily average divides by days elapsed this week, not by 7, and truncates; e.g. 7000
     * steps after 3 days shows 2333. Past weeks overwrite these titles with a /7 average in
     * changePastWeekText.
     */
    public void produceBar(String[] mLabels, ChartView chart, float[] data) {
        // sumStep is an int, so += narrows after every add and drops fractions day by day, e.g.
        // 1.5 then 2.5 gives 1, then 3, not 4.
        int sumStep = 0;
        for (int i = 0; i < data.length; i++) {
            sumStep += data[i];
        }
        bar_chart_title.setText(sumStep / TimeUtils.getDayOfWeekOriginal() + "");
        line_chart_title.setText(Utils.getDistance(context, sumStep / TimeUtils.getDayOfWeekOriginal()) + "");
        BarChartView barChart = (BarChartView) chart;
        dataset = new BarSet(mLabels, data);
        dataset.setColor(TimeUtils.getDate("dd"), context.getResources().getColor(R.color.distance_complete_bg), context.getResources().getColor(R.color.distance_goal_bg));
        barChart.addData(dataset);

        //Customize
        Paint gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(R.color.chart_line));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));


        barChart.setBarSpacing(Tools.fromDpToPx(35));
        barChart.setRoundCorners(Tools.fromDpToPx(2));

        // The axis runs from 0 to getUiMax of the data, with half of it as the third value, e.g.
        // 8000 and 4000; integer division makes 8001 give 4000 too.
        barMaxValue = Utils.getUiMax(data);
        barChart.setBorderSpacing(Tools.fromDpToPx(20))
                .setAxisBorderValues(0, barMaxValue, barMaxValue / 2)
                .setUnit(true)
                .setGrid(ChartView.GridType.HORIZONTAL, gridPaint)
                .setYAxis(false)
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.RIGHT)
                .setLabelsColor(context.getResources().getColor(R.color.black))
                .setCurrentLabel(TimeUtils.getDate("dd"), context.getResources().getColor(R.color.black))
                .setAxisColor(context.getResources().getColor(R.color.chart_line));

        //Animation
        Animation anim = new Animation().setEasing(new ElasticEase()).setOverlap(.5f, order);

        bar_chart.show(anim);

    }

    public void produceLine(ChartView chart, float[] data) {
        LineChartView lineChart = (LineChartView) chart;
        // Nine gradient colours for the fill under the line.
        int[] color = {context.getResources().getColor(R.color.gradient_bg_1), context.getResources().getColor(R.color.gradient_bg_2), context.getResources().getColor(R.color.gradient_bg_3),
                context.getResources().getColor(R.color.gradient_bg_4), context.getResources().getColor(R.color.gradient_bg_5), context.getResources().getColor(R.color.gradient_bg_6),
                context.getResources().getColor(R.color.gradient_bg_7), context.getResources().getColor(R.color.gradient_bg_8), context.getResources().getColor(R.color.gradient_bg_9)};
        // Points are distances, so lineMaxValue and live line updates work in distance units, not
        // steps.
        float[] mValues = Utils.getDistanceFloat(context, data);
        LineSet dataset = new LineSet(weekLabels, mValues);
        dataset.setColor(context.getResources().getColor(R.color.distance_goal_bg))
                .setDotsStrokeThickness(Tools.fromDpToPx(2))
                .setIsSpecialValue(true)
                .setMinValue(Utils.getMin(mValues), context.getResources().getColor(R.color.distance_goal_bg))
                .setMaxValue(Utils.getMax(mValues), context.getResources().getColor(R.color.distance_goal_bg))
                .setDotsStrokeColor(context.getResources().getColor(R.color.distance_goal_bg))
                .setDotsColor(context.getResources().getColor(R.color.distance_goal_bg))
                .setGradientFill(color, null)
                .setDotsRadius(Tools.fromDpToPx(2))
                .setThickness(Tools.fromDpToPx(1))
                .setSmooth(false).beginAt(0);
        // The line ends at getDayOfWeek() for the current week, or one past it when that returns
        // 6, giving 7; past weeks always run to 7. E.g. a value of 3 ends the current week's line
        // at index 3.
        if (TimeUtils.getDayOfWeek() == 6) {
            dataset.addEndIndex(isThisWeek ? (TimeUtils.getDayOfWeek() + 1) : 7);
        } else {
            dataset.addEndIndex(isThisWeek ? TimeUtils.getDayOfWeek() : 7);
        }
        lineChart.addData(dataset);

        //Customize
        Paint gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(R.color.chart_line));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));


        // Same axis scheme as the bars, computed from the distance values.
        lineMaxValue = Utils.getUiMax(mValues);
        lineChart.setBorderSpacing(Tools.fromDpToPx(40))
                .setAxisBorderValues(0, lineMaxValue, lineMaxValue / 2)
                .setLineUnit(true)
                .setGrid(ChartView.GridType.HORIZONTAL, gridPaint)
                .setYAxis(false)
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.RIGHT)
                .setLabelsColor(context.getResources().getColor(R.color.black))
                .setCurrentLabel(TimeUtils.getDate("dd"), context.getResources().getColor(R.color.black))
                .setAxisColor(context.getResources().getColor(R.color.chart_line));

        //Animation
        Animation anim = new Animation().setEasing(new ElasticEase()).setOverlap(.5f, order);

        chart.show(anim);
    }

    /**
     * Raises the given chart's top by changValue once, e.g. 5000 reached becomes 5500. The new
     * value is stored as that chart's top.
     */
    public  void upDataYValue(ChartView chart,int maxValue,long currValue) {
        chart.dismissAllTooltips();
        // Raises only once the reading has reached maxValue; otherwise the axis is reapplied with
        // the unchanged top and the chart redrawn.
        if(maxValue<=currValue){
            maxValue+=changValue;
            // Identity check: any chart other than line_chart updates barMaxValue.
            if (chart == line_chart) {
                lineMaxValue = maxValue;
            } else {
                barMaxValue = maxValue;
            }
        }
        chart.setAxisBorderValues(0, maxValue, maxValue / 2);
        chart.show();
    }

    /**
     * Sets isThisWeek before any load, so the live-event gate and produceLine's end index follow
     * the new week. The current week goes through initView. A past week loads the week of the
     * given date, relabels weekLabels from it, rebuilds the charts, and then changePastWeekText
     * overwrites the titles and totals that produceBar set. The date parameter hides the date
     * field.
     */
    public void upDataFromDate(final Date date, boolean isThis) {
        isThisWeek = isThis;
        if (isThisWeek) {
            initView(getXAxisLabels());
        } else {
            mSubscriptions.add(stepDao.getWeekSteps(date).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<float[]>() {
                @Override
                public void call(float[] floats) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    for (int i = 0; i < 7; i++) {
                        weekLabels[i] = TimeUtils.getDayOFWeek(calendar, "dd", i);
                    }
                    WeekFragment.this.produceChartView(weekLabels, floats);
                    changePastWeekText(floats);
                }
            }));
        }
    }

    /**
     * Figures come from the loaded array itself: the step average divides by a full 7 days, and
     * the distance total is getSumFloat's string, shown as-is and formatted by
     * getDistanceForString for the title.
     */
    public void changePastWeekText(float[] floats) {
        float distances[] = Utils.getDistanceFloat(context, floats);
        String completeDistance = Utils.getSumFloat(distances);
        bar_chart_title.setText(Utils.getSum(floats) / 7 + "");
        line_chart_title.setText(Utils.getDistanceForString(completeDistance));
        current_all_step_value.setText(Utils.getSum(floats) + "");
        current_all_distance_value.setText(completeDistance);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Clearing the dates makes onNoticEndEvent ignore events while stopped and makes the next
        // onResume anchor to the current time and this week.
        if (date != null) {
            date = null;
        }
        if (weekDate != null) {
            weekDate = null;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onViewCreated; clear unsubscribes pending loads so their
        // results are not delivered, and keeps mSubscriptions usable if the view is created again.
        EventBus.getDefault().unregister(this);
        mSubscriptions.clear();
    }
}
