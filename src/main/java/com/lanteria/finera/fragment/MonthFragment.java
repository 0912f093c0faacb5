/*
 * Shows one month of step counts as a bar chart and the matching distances as a line chart, with
 * month totals and daily averages, and lets the user page back through earlier months. StepDao
 * supplies the data as RxJava observables observed on the main thread. Their subscriptions are
 * gathered in mSubscriptions, and each result goes to produceChartView, which rebuilds both
 * charts. While the current month is on screen, EventBus step events grow today's bar and point by
 * the steps since the cached reading and lift the axis top once a value reaches it. onViewCreated
 * must run before onResume because it creates stepDao and the labels, and onStop clears the dates
 * that onResume sets again.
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

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MonthFragment extends CustomFragment {

    /**
     * Kept from onAttach for resource lookups and for step-to-distance conversion in Utils.
     */
    private Context context;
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
    TextView dateMonthText;
    @Bind(R.id.date_lower)
    ImageButton date_lower;
    @Bind(R.id.date_add)
    ImageButton date_add;
    private Date mDate;
    /**
     * The step by which upDataYValue raises an axis top. With barMaxValue 10000 and a reading of
     * 10000, the top becomes 10500 and the midline label 5250.
     */
    public static final int changValue = 500;
    private String[] monthLabels;
    /**
     * The current top of each chart's y axis. produceBar and produceLine set it from
     * Utils.getUiMax, and upDataYValue raises it.
     */
    private int barMaxValue;
    private int lineMaxValue;
    private Subscription bleSubscription;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private StepDao stepDao;
    /**
     * True while the current month is shown. It gates live step events and sendMonthComplete, and
     * it picks the line's end index in produceLine.
     */
    private boolean isThisMonth = true;
    /**
     * The month last chosen by upDataFromDate. produceLine uses it to size a past month's line.
     */
    private Date date = new Date();
    /**
     * The month on screen. monthChange moves it from month to month, and onStop clears it.
     */
    private Date monthDate;
    /**
     * The step reading that live events are measured from. It is set from getMaxStep for today's
     * date and from each non-zero StepEvent.
     */
    private int stepCacheIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        // Fills the @Bind fields through the generated binder. Before this call every view field
        // is null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with the unregister in onDestroyView, so events only arrive
        // while the view exists.
        EventBus.getDefault().register(this);
        step_goal_name.setText(getString(R.string.daily_avg_text));
        distance_name.setText(getString(R.string.daily_avg_text));
        stepDao = new StepDao(getActivity());
        // The labels are built once from the current month when the view is created. onResume
        // reuses them for the current month.
        monthLabels = TimeUtils.getLabels(new Date());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop nulled both dates, so each resume starts again from the present and always shows
        // this month.
        if (mDate == null)
            mDate = new Date();
        if (monthDate == null)
            monthDate = new Date();
        isThisMonth = true;
        initView(monthLabels);
    }

    @OnClick(R.id.date_lower)
    void onDateLowerOnClick() {
        monthChange(-1);
    }

    @OnClick(R.id.date_add)
    void onDateAddOnClick() {
        monthChange(1);
    }


    /**
     * Two loads start together, and both callbacks run on the main thread. The month's daily steps
     * rebuild the charts, and today's maximum step sets the live baseline. The month total is
     * written at once through sendMonthComplete, before the chart data arrives.
     */
    public void initView(final String[] mLabels) {
        dateMonthText.setText(getResources().getString(R.string.this_month));
        // Subscriptions are collected in mSubscriptions so they share one owner. Each call to
        // initView adds new ones without dropping the old; onDestroyView drops them all.
        mSubscriptions.add(stepDao.getMonthSteps().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<float[]>() {
            @Override
            public void call(float[] floats) {
                produceChartView(mLabels, floats);
            }
        }));
        mSubscriptions.add(stepDao.getMaxStep(TimeUtils.getDate("yyyy-MM-dd")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                stepCacheIndex = integer;
            }
        }));

        if (isThisMonth && stepDao != null) {
            sendMonthComplete();
        }
    }

    /**
     * Reads the month total synchronously on the calling thread and writes it as steps and as the
     * distance Utils derives from them.
     */
    public void sendMonthComplete() {
        long totalStep = stepDao.getThisMonthStep();
        current_all_step_value.setText(totalStep + "");
        current_all_distance_value.setText(Utils.getDistance(context, totalStep) + "");
    }

    /**
     * Moves the shown month by the given number of months, starting from monthDate, or from mDate
     * if none is set. On 15 March, a step back gives 15 February, which is earlier and in another
     * month, so the title becomes February's label and that month loads. A step forward gives 15
     * April, which is later than mDate, so monthDate is set back to mDate and nothing reloads.
     */
    public void monthChange(int changeVlue) {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        if (monthDate == null) {
            ca.setTime(mDate); //设置时间为当前时间
        } else {
            ca.setTime(monthDate);
        }
        ca.add(Calendar.MONTH, changeVlue);//月份加减
        monthDate = ca.getTime();
        boolean isThis = true;//本月
        if (monthDate.getTime() <= mDate.getTime()) {
            // Month and year are compared, so the same month of a past year counts as past. The
            // earlier time check means only past or equal instants reach this point.
            if (monthDate.getMonth() == mDate.getMonth() && monthDate.getYear() == mDate.getYear()) {
                isThis = true;
                dateMonthText.setText(getResources().getString(R.string.this_month));
            } else if (monthDate.before(mDate)) {
                isThis = false;
                dateMonthText.setText(TimeUtils.getMonth(ca) + getResources().getString(R.string.step_month_txt));
            } else {
                isThis = true;
                dateMonthText.setText(getResources().getString(R.string.this_month));
            }
            // Reloads for the chosen month and records whether it is the current one, which
            // decides whether live step events apply.
            upDataFromDate(monthDate, isThis);
        } else {
            // Keeps the shown month from moving past the present.
            monthDate = mDate;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticEndEvent(NoticeEvent event) {
        // A delta of zero re-runs the month selection for the month already shown. This reloads
        // its data and refreshes the title. While stopped (no mDate) onResume reloads instead.
        if (mDate != null)
            monthChange(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(StepEvent event) {
        // A past month on screen keeps its own figures.
        if (!isThisMonth)
            return;
        if (stepDao != null) {
            // The total is read again from the database before the charts change.
            sendMonthComplete();
        }

        if (event != null) {
            // Bar and line are changed first and the baseline after. With a cache of 6000 and a
            // reading of 8000, both grow by 2000 steps, then the cache becomes 8000, so a next
            // reading of 8500 adds only 500. Setting the cache first would make every delta zero.
            updateBar(event);
            updateLine(event);
            // A zero reading leaves the baseline as it was.
            if (event.getCurrentStep() != 0)
                stepCacheIndex = (int) event.getCurrentStep();
        }
    }


    /**
     * Called from the subscription callbacks on the main thread. Both charts are reset, then built
     * from the same daily step array, the bar from the raw steps and the line from their
     * distances.
     */
    public void produceChartView(String[] mLabels, float[] floats) {
        bar_chart.reset();
        line_chart.reset();
        produceBar(mLabels, bar_chart, floats);
        produceLine(mLabels, line_chart, floats);
        changeCompleteText();
    }

    public void changeCompleteText() {
        bar_complete.setText(context.getString(R.string.month_complete));
        line_complete.setText(context.getString(R.string.month_complete));
    }


    public void updateBar(StepEvent stepEvent) {
        try {
            bar_chart.dismissAllTooltips();
            // The whole current count is compared with the top, not the added delta, so the axis
            // rises once today's count reaches the old top.
            if (barMaxValue <= stepEvent.getCurrentStep()) {
                upDataYValue(bar_chart, barMaxValue, (int) stepEvent.getCurrentStep());
            }
            // Day of month 1 maps to index 0. An index outside the set throws, and the catch then
            // skips this update.
            int index = TimeUtils.getDayOfMonth() - 1;
            // Today's bar grows by the steps since the cached reading. With a current count of 8000
            // and a cache of 6000, the bar gets 2000 more.
            bar_chart.upDateValue(index, (stepEvent.getCurrentStep() - stepCacheIndex));
            bar_chart.notifyDataUpdate();
        } catch (IndexOutOfBoundsException e) {
        }

    }

    /**
     * The axis check uses the distance of the whole count, while today's point only grows by the
     * distance of the steps since the cached reading.
     */
    public void updateLine(StepEvent stepEvent) {
        try {
            line_chart.dismissAllTooltips();
            // In metres, as the line's points are (Utils.getDistanceFloat).
            int distance = (int) Utils.getDistance(context, (float) stepEvent.getCurrentStep());
            int disCache = (int) Utils.getDistance(context, (float) (stepEvent.getCurrentStep() - stepCacheIndex));
            if (lineMaxValue <= distance) {
                upDataYValue(line_chart, lineMaxValue, distance);
            }
            int index = TimeUtils.getDayOfMonth() - 1;
            line_chart.upDateValue(index, disCache);
            line_chart.notifyDataUpdate();
        } catch (IndexOutOfBoundsException e) {
        }
    }


    /**
     * The month's steps are summed into an int, since each float addition is narrowed, and divided
     * by today's day of month. For example, 30000 steps by day 10 gives a title of 3000. The same
     * average converted to distance becomes the line title.
     */
    public void produceBar(String[] mLabels, ChartView chart, float[] data) {
        try {
            int sumStep = 0;
            for (int i = 0; i < data.length; i++) {
                sumStep += data[i];
            }
            int avgStep = sumStep / TimeUtils.getDayOfMonth();

            bar_chart_title.setText(avgStep + "");
            line_chart_title.setText(Utils.getDistance(context, avgStep) + "");
            BarChartView barChart = (BarChartView) chart;

            BarSet dataset = new BarSet(mLabels, data);
            //设置今天步数的颜色
            dataset.setColor(TimeUtils.getDate("dd"), context.getResources().getColor(R.color.distance_complete_bg), context.getResources().getColor(R.color.distance_goal_bg));
            barChart.addData(dataset);

            Paint gridPaint = new Paint();
            gridPaint.setColor(context.getResources().getColor(R.color.chart_line));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAntiAlias(true);
            // Dashes of 10 px on and 10 px off, used for the horizontal grid lines.
            gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            gridPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
            barChart.setBarSpacing(Tools.fromDpToPx(5));
            barChart.setRoundCorners(Tools.fromDpToPx(2));
            // The axis runs from 0 to this top with a step of half of it. upDataYValue later
            // raises the top as live counts grow.
            barMaxValue = Utils.getUiMax(data);

            barChart.setBorderSpacing(Tools.fromDpToPx(10))
                    .setAxisBorderValues(0, barMaxValue, barMaxValue / 2)
                    .setUnit(true)
                    .setGrid(ChartView.GridType.HORIZONTAL, gridPaint)
                    .setYAxis(false)
                    .setXAxis(false)
                    .setXLabels(AxisController.LabelPosition.OUTSIDE)
                    .setYLabels(AxisController.LabelPosition.RIGHT)
                    .setLabelsColor(context.getResources().getColor(R.color.black))
                    .setAxisColor(context.getResources().getColor(R.color.chart_line));
            chart.show();
        } catch (ArrayIndexOutOfBoundsException e) {
        }

    }

    /**
     * Steps are turned into distances with Utils.getDistanceFloat. The set marks its lowest and
     * highest values and fills below the line with a nine-color gradient.
     */
    public void produceLine(String[] mLabels, ChartView chart, float[] data) {
        try {
            LineChartView lineChart = (LineChartView) chart;
            int[] color = new int[]{
                    context.getResources().getColor(R.color.gradient_bg_1),
                    context.getResources().getColor(R.color.gradient_bg_2),
                    context.getResources().getColor(R.color.gradient_bg_3),
                    context.getResources().getColor(R.color.gradient_bg_4),
                    context.getResources().getColor(R.color.gradient_bg_5),
                    context.getResources().getColor(R.color.gradient_bg_6),
                    context.getResources().getColor(R.color.gradient_bg_7),
                    context.getResources().getColor(R.color.gradient_bg_8),
                    context.getResources().getColor(R.color.gradient_bg_9),
            };
            float[] mValues = Utils.getDistanceFloat(context, data);
            LineSet dataset = new LineSet(mLabels, mValues);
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
                    .setSmooth(false)
                    .beginAt(0);
            // The line stops at today's day number for the current month. For a past month it
            // stops at TimeUtils.getCurrentMonthDay for date.
            dataset.addEndIndex(isThisMonth ? TimeUtils.getDayOfMonth() : TimeUtils.getCurrentMonthDay(date));
            lineChart.addData(dataset);

            Paint gridPaint = new Paint();
            gridPaint.setColor(context.getResources().getColor(R.color.chart_line));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAntiAlias(true);
            gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            gridPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
            // Taken from the distances, not the steps, so this axis is in the same unit as the
            // points.
            lineMaxValue = Utils.getUiMax(mValues);

            lineChart.setBorderSpacing(Tools.fromDpToPx(15))
                    .setAxisBorderValues(0, lineMaxValue, lineMaxValue / 2)
                    .setLineUnit(true)
                    .setGrid(ChartView.GridType.HORIZONTAL, gridPaint)
                    .setYAxis(false)
                    .setXAxis(false)
                    .setXLabels(AxisController.LabelPosition.OUTSIDE)
                    .setYLabels(AxisController.LabelPosition.RIGHT)
                    .setLabelsColor(context.getResources().getColor(R.color.black))
                    .setAxisColor(context.getResources().getColor(R.color.chart_line));
            chart.show();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * This raises the axis top by changValue once, if the current value has reached it, and stores
     * the result as that chart's top.
     */
    public void upDataYValue(ChartView chart, int maxValue, int currValue) {
        chart.dismissAllTooltips();
        if (maxValue <= currValue) {
            maxValue += changValue;
            // The chart's identity decides which stored top changes. Any chart other than
            // line_chart updates barMaxValue.
            if (chart == line_chart)
                lineMaxValue = maxValue;
            else
                barMaxValue = maxValue;
        }
        // The bounds are applied and the chart is shown even when the top was not raised.
        chart.setAxisBorderValues(0, maxValue, maxValue / 2);
        chart.show();

    }

    /**
     * The current month goes through initView with labels for today, which also restarts the live
     * baseline. A past month loads its own days and fills the totals inside the callback.
     */
    public void upDataFromDate(Date monthDate, boolean isMonth) {
        isThisMonth = isMonth;
        date = monthDate;
        if (isMonth) {
            Date d = new Date();
            d.setTime(System.currentTimeMillis());
            String[] mLabels = TimeUtils.getLabels(d);
            initView(mLabels);
        } else {
            final String[] mLabels = TimeUtils.getLabels(monthDate);
            mSubscriptions.add(stepDao.getMonthSteps(monthDate).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<float[]>() {
                @Override
                public void call(float[] floats) {
                    produceChartView(mLabels, floats);
                    float[] distance = Utils.getDistanceFloat(context, floats);
                    // These run after produceChartView, so they replace the averages produceBar
                    // wrote. A past month's sums are divided by TimeUtils.getMaxDayOfMonth()
                    // instead of today's day.
                    current_all_step_value.setText(Utils.getSum(floats) + "");
                    bar_chart_title.setText(Utils.getSum(floats) / TimeUtils.getMaxDayOfMonth() + "");
                    current_all_distance_value.setText(Utils.getSumFloat(distance) + "");
                    line_chart_title.setText(Utils.getSum(distance) / TimeUtils.getMaxDayOfMonth() + "");
                }
            }));
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the dates sends the next onResume back to the current month. Until then,
        // onNoticEndEvent does nothing.
        if (mDate != null)
            mDate = null;
        if (monthDate != null)
            monthDate = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in onViewCreated. It runs before the bound views go away,
        // so events and pending loads no longer reach them.
        EventBus.getDefault().unregister(this);
        // clear unsubscribes every pending load added by initView and upDataFromDate and leaves
        // the composite usable if the view is created again.
        mSubscriptions.clear();
    }
}
