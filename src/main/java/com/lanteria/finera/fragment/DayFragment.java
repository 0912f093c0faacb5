/*
 * Shows one day's steps per hour as a bar chart and the matching distance per hour as a line
 * chart, with the day's totals and goal. onResume loads today's figures from StepDao observables
 * delivered on the main thread. The arrow buttons move dayDate by one day, and checkFromDate then
 * reloads either today or a past day. While today is on screen, each StepEvent from EventBus adds
 * the steps taken since stepCacheIndex to the current hour on both charts, raising a chart's
 * ceiling when needed. onStop clears the dates so the next resume starts from the current moment.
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
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.StepDao;
import com.lanteria.finera.event.NoticeEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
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

public class DayFragment extends CustomFragment {
    @Bind(R.id.bar_chart) BarChartView bar_chart;
    @Bind(R.id.line_chart) LineChartView line_chart;
    @Bind(R.id.step_day_goal_value) TextView step_day_goal_value;
    @Bind(R.id.distance_day_goal_value) TextView line_chart_title;
    @Bind(R.id.step_day_value) TextView step_day_value;
    @Bind(R.id.distance_day_value) TextView current_all_distance_value;
    @Bind(R.id.date_day) TextView dateDayText;
    @Bind(R.id.date_lower) ImageButton date_lower;
    @Bind(R.id.date_add) ImageButton date_add;
    private IConnectManager iConnectManager;

    /**
     * One label per hour index from 0 to 23; only hours 0, 12 and 23 have text.
     */
    private final String[] mLabels = {"0", "", "", "", "", "", "", "", "", "", "", "", "12", "", "", "", "", "", "", "", "", "", "", "23"};
    /**
     * Holds every StepDao subscription so that onDestroyView can end them all together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    private StepDao stepDao;

    /**
     * The current y-axis ceiling of each chart. It is set by Utils.getUiMax when the chart is
     * built and raised by upDataYValue during live updates.
     */
    private int barMaxValue;
    private int lineMaxValue;
    /**
     * The goal step count, read from AppSP in onViewCreated. produceBar shows it and converts it
     * to the goal distance.
     */
    private int defaultStep;
    /** The sets on the charts, so a live event can read its hour's value. */
    private BarSet barSet;
    private LineSet lineSet;


    private Context context;
    /**
     * The moment treated as "now", captured in onResume or dayChange; no day after it can be
     * shown.
     */
    private Date date;
    /**
     * The day currently on screen, moved by dayChange.
     */
    private Date dayDate;
    private Date lastDay;
    /**
     * The amount a ceiling rises by, in the chart's own unit: steps for the bar chart and distance
     * for the line chart.
     */
    public final static int changValue = 500;

    /**
     * True while today is shown. It decides whether live events are applied and whether the line
     * stops at the current hour.
     */
    private boolean isTotay = true;
    /**
     * The last running total seen (today's stored maximum, then each live reading), so a live
     * event adds current total minus this figure to its hour.
     */
    private long stepCacheIndex = 0;

    public DayFragment() {

    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        defaultStep = AppSP.getGoalStep(getActivity());
        stepDao = new StepDao(getActivity());
        iConnectManager = ConnectManager.getInstance();
    }

    @Override public void onResume() {
        super.onResume();
        // onStop nulls both dates, so after a return they are captured again from the current
        // time.
        if (date == null) {
            this.date = new Date();
        }
        if (dayDate == null) {
            dayDate = new Date();
        }
        // initView shows today, whatever day was shown before the fragment stopped.
        isTotay = true;
        initView();
    }

    @OnClick(R.id.date_lower) void onDateLowerOnClick() {
        dayChange(-1);
    }

    @OnClick(R.id.date_add) void onDateAddOnClick() {
        dayChange(1);
    }

    /**
     * Starts two independent queries for today: the hourly steps, which rebuild both charts, and
     * the stored maximum, which seeds stepCacheIndex. Either result may arrive first.
     */
    public void initView() {
        dateDayText.setText(getResources().getString(R.string.totay));
        mSubscriptions.add(stepDao.getHourSteps(TimeUtils.getDate("yyyy-MM-dd"))
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new Action1<float[]>() {
                                   @Override public void call(float[] floats) {
                                       produceChartView(getActivity(), floats);
                                   }
                               }));

        mSubscriptions.add(stepDao.getMaxStep(TimeUtils.getDate("yyyy-MM-dd"))
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new Action1<Integer>() {
                                   @Override public void call(Integer integer) {
                                       stepCacheIndex = integer;
                                   }
                               }));
    }

    /**
     * Callers pass -1 or 1 from the arrows, or 0 to reload the day already shown. For example,
     * with date at 10:00 on the 5th and dayDate equal to it, -1 gives 10:00 on the 4th, which is
     * before date, so that day is loaded and labelled "MM.dd". A step of 1 from the 5th lands
     * after date, so dayDate is reset to date and nothing is reloaded.
     */
    public void dayChange(int value) {
        if (date == null) {
            this.date = new Date();
        }
        if (dayDate == null) {
            dayDate = new Date();
        }


        Calendar calendar = Calendar.getInstance();

        if (dayDate == null) {
            calendar.setTime(date);
        } else {
            calendar.setTime(dayDate);
        }
        calendar.add(Calendar.DATE, value);
        dayDate = calendar.getTime();
        if (dayDate.getTime() <= date.getTime()) {
            // This local flag shadows the field; checkFromDate stores it in the field.
            boolean isTotay;
            if (dayDate.before(date)) {
                isTotay = false;
                dateDayText.setText(TimeUtils.getDate(dayDate, "MM.dd", ""));
            } else {
                isTotay = true;
                dateDayText.setText(getResources().getString(R.string.totay));
            }

            checkFromDate(getActivity(), dayDate, isTotay);
        } else {
            dayDate = date;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticEndEvent(NoticeEvent noticeEvent) {
        // Reloads the day on screen without moving it.
        dayChange(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(StepEvent stepEvent) {
        // A past day on screen keeps its own figures; going back to today reloads them.
        if (!isTotay) {
            return;
        }
        // Both updates must run before stepCacheIndex is replaced, because each subtracts the
        // previous total.
        updateBar(stepEvent);
        updateLine(stepEvent);
        // A reading of zero leaves the cache as it is, so the next difference is still measured
        // from the last non-zero total.
        if (stepEvent.getCurrentStep() != 0) {
            stepCacheIndex = stepEvent.getCurrentStep();
        }
        updataView();
    }


    /**
     * A null field is replaced with a new chart view that is not in the layout. reset clears the
     * previous day's data before the new sets are added.
     */
    public void produceChartView(Context context, float[] floats) {
        if (bar_chart == null) {
            bar_chart = new BarChartView(context);
        }
        if (line_chart == null) {
            line_chart = new LineChartView(context);
        }

        bar_chart.reset();
        line_chart.reset();
        produceBar(bar_chart, floats);
        produceLine(line_chart, floats);

        // For a past day, checkFromDate's callback fills in the totals from that day's hourly sums
        // instead.
        if (isTotay) {
            updataView();
        }
    }


    /**
     * Shows the total step figure stored in AppSP and its distance. A stored total of zero leaves
     * both texts unchanged.
     */
    public void updataView() {
        if (AppSP.getTotalStep(getActivity()) != 0) {
            long totalstep = AppSP.getTotalStep(getActivity());
            step_day_value.setText(totalstep + "");
            current_all_distance_value.setText(Utils.getDistance(context, totalstep) + "");
        }
    }

    /**
     * Also fills in the goal step and goal distance texts. The data set is kept in barSet so that
     * live events can read the current value of an hour.
     */
    public void produceBar(ChartView chart, float[] mValues) {
        step_day_goal_value.setText(defaultStep + "");
        line_chart_title.setText(Utils.getDistance(context, defaultStep) + "");
        BarSet dataset = barSet = new BarSet(mLabels, mValues);
        BarChartView barChart = (BarChartView) chart;
        dataset.setColor(context.getResources().getColor(R.color.btn_blue));
        barChart.addData(dataset);
        Paint gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(R.color.chart_line));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // Dashes 10 px long with 10 px gaps.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
        barChart.setBarSpacing(Tools.fromDpToPx(10));
        barChart.setRoundCorners(Tools.fromDpToPx(2));
        // This ceiling, with half of it as the third axis argument, sets the grid. updateBar
        // raises it later when an hour's value reaches it.
        barMaxValue = Utils.getUiMax(mValues);
        barChart.setBorderSpacing(Tools.fromDpToPx(15))
                .setAxisBorderValues(0, barMaxValue, barMaxValue / 2)
                .setGrid(ChartView.GridType.HORIZONTAL, gridPaint)
                .setYAxis(false)
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.RIGHT)
                .setLabelsColor(context.getResources().getColor(R.color.black))
                .setAxisColor(context.getResources().getColor(R.color.chart_line));
        Animation anim = new Animation().setEasing(new ElasticEase());
        barChart.show(anim);
    }

    /**
     * Plots each hour's steps converted to distance by Utils.getDistanceFloat, keeping the set in
     * lineSet for live updates.
     */
    public void produceLine(ChartView chart, float[] mValues) {
        LineChartView lineChart = (LineChartView) chart;
        int[] color = {context.getResources().getColor(R.color.gradient_bg_1),
                context.getResources().getColor(R.color.gradient_bg_2),
                context.getResources().getColor(R.color.gradient_bg_3),
                context.getResources().getColor(R.color.gradient_bg_4),
                context.getResources().getColor(R.color.gradient_bg_5),
                context.getResources().getColor(R.color.gradient_bg_6),
                context.getResources().getColor(R.color.gradient_bg_7),
                context.getResources().getColor(R.color.gradient_bg_8),
                context.getResources().getColor(R.color.gradient_bg_9),
        };
        float[] distanceFloat = Utils.getDistanceFloat(context, mValues);
        LineSet dataset = lineSet = new LineSet(mLabels, distanceFloat);
        dataset.setColor(context.getResources().getColor(R.color.distance_goal_bg))
                .setDotsStrokeThickness(Tools.fromDpToPx(2))
                .setIsSpecialValue(true)
                .setMinValue(Utils.getMin(distanceFloat), context.getResources().getColor(R.color.distance_goal_bg))
                .setMaxValue(Utils.getMax(distanceFloat), context.getResources().getColor(R.color.distance_goal_bg))
                .setDotsStrokeColor(context.getResources().getColor(R.color.distance_goal_bg))
                .setDotsColor(context.getResources().getColor(R.color.distance_goal_bg))
                .setGradientFill(color, null)
                .setDotsRadius(Tools.fromDpToPx(2))
                .setThickness(Tools.fromDpToPx(1))
                .setSmooth(false)
                .beginAt(0);
        // For today the line ends at getCurrTimeCount() + 1; for a past day it runs across all 24
        // hour labels.
        dataset.addEndIndex(isTotay ? TimeUtils.getCurrTimeCount() + 1 : 24);
        lineChart.addData(dataset);
        Paint gridPaint = new Paint();
        gridPaint.setColor(context.getResources().getColor(R.color.chart_line));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
        lineMaxValue = Utils.getUiMax(distanceFloat);
        lineChart.setBorderSpacing(Tools.fromDpToPx(25))
                .setAxisBorderValues(0, lineMaxValue, lineMaxValue / 2)
                .setLineUnit(true)
                .setGrid(ChartView.GridType.HORIZONTAL, gridPaint)
                .setYAxis(false)
                .setXAxis(false)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.RIGHT)
                .setLabelsColor(context.getResources().getColor(R.color.black))
                .setAxisColor(context.getResources().getColor(R.color.chart_line));
        Animation anim = new Animation().setEasing(new ElasticEase());
        lineChart.show(anim);
    }


    /**
     * Worked example: the hour-9 bar holds 300, stepCacheIndex is 5000 and the event's total is
     * 5120. Then hourStep is 300 + 5120 - 5000 = 420. With a ceiling of 400 it rises to 900 before
     * the bar grows by 120.
     */
    public void updateBar(StepEvent stepEvent) {
        try {
            bar_chart.dismissAllTooltips();
            // The event's hour, from 0 to 23, which is also the index of its bar and label.
            int hour = Integer.parseInt(TimeUtils.getDateString(stepEvent.getUnixTimestamp(), "HH"));
            // Raises the ceiling before drawing so that the hour's new value, at or above the
            // ceiling, stays inside the chart.
            long hourStep = (long) barSet.getValue(hour) + stepEvent.getCurrentStep() - stepCacheIndex;
            if (hourStep >= barMaxValue) {
                upDataYValue(bar_chart, barMaxValue, hourStep);
            }
            // The bar for the event's hour grows by the steps taken since stepCacheIndex.
            bar_chart.upDateValue(hour, stepEvent.getCurrentStep() - stepCacheIndex);
            bar_chart.notifyDataUpdate();
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors updateBar in distance: the steps since stepCacheIndex are converted once and added
     * to the point for the event's hour.
     */
    public void updateLine(StepEvent stepEvent) {
        try {
            line_chart.dismissAllTooltips();
            // In metres, as the line's points are (Utils.getDistanceFloat).
            int distance = (int) Utils.getDistance(context, (float) (stepEvent.getCurrentStep() - stepCacheIndex));
            int hour = Integer.parseInt(TimeUtils.getDateString(stepEvent.getUnixTimestamp(), "HH"));
            int maxDistance = (int) lineSet.getValue(hour) + distance;

            if (maxDistance >= lineMaxValue) {
                upDataYValue(line_chart, lineMaxValue, maxDistance);
            }
            line_chart.upDateValue(hour, distance);
            line_chart.notifyDataUpdate();
        } catch (Exception e) {

        }
    }

    /**
     * Raises the ceiling by changValue once, whichever chart is passed. The new value is stored as
     * that chart's ceiling.
     */
    public void upDataYValue(ChartView chartView, int maxValue, long currValue) {
        if (maxValue <= currValue) {
            maxValue += changValue;
            if (chartView == line_chart) {
                lineMaxValue = maxValue;
            } else {
                barMaxValue = maxValue;
            }
        }
        chartView.setAxisBorderValues(0, maxValue, maxValue / 2);
        chartView.show();
    }

    /**
     * Records the day and flag for later live events. Today goes through initView; any other day
     * loads its hourly steps for lastDay.
     */
    public void checkFromDate(final Context context, Date date, boolean today) {
        this.isTotay = today;
        this.lastDay = date;
        if (today) {
            initView();
        } else {
            if (stepDao == null) {
                // Only reached if onViewCreated has not yet created the DAO.
                stepDao = new StepDao(context);
            }
            mSubscriptions.add(stepDao.getHourSteps(TimeUtils.getDate(lastDay, "yyyy-MM-dd"))
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new Action1<float[]>() {
                                       @Override public void call(float[] floats) {
                                           float[] distance = Utils.getDistanceFloat(context, floats);
                                           produceChartView(context, floats);
                                           // A past day's totals are the sums of its hourly
                                           // values, not the AppSP total that today uses.
                                           step_day_value.setText(Utils.getSum(floats) + "");
                                           current_all_distance_value.setText(Utils.getSumFloat(distance));
                                       }
                                   }));
        }
    }


    /**
     * Clearing both dates makes onResume treat the current moment as today again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (date != null) {
            date = null;
        }
        if (dayDate != null) {
            dayDate = null;
        }
    }

    /**
     * Unregisters before the bound views go away, so no further events reach them. clear
     * unsubscribes pending queries but, unlike unsubscribe, keeps the container usable for a
     * recreated view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mSubscriptions.clear();
    }
}
