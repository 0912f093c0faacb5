/*
 * Shows monthly totals for one sport, chosen by the static TotalRecordActivity.SPORT_INDEX, as
 * summary figures and a bar chart with one bar per day. onViewCreated creates the DAO for that
 * sport, hides the rows that sport does not use, styles the chart, records the current month and
 * year, and loads the current month. onForward and onFuture step the shared calendar field by one
 * month and call setDefaultData again. setDefaultData starts a chart query and a totals query;
 * their results are written into the bound views on the main thread. Every subscription goes into
 * mSubscriptions, which onDestroyView cancels.
 */
package com.lanteria.finera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.TotalRecordActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.db.dao.MountainDao;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.widget.SportValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TotalMonthFragment extends Fragment {
    @Bind(R.id.data_layout)
    RelativeLayout data_layout;
    @Bind(R.id.data_value)
    TextView data_value;
    @Bind(R.id.img_data_forward)
    ImageView img_data_forward;
    @Bind(R.id.img_data_future)
    ImageView img_data_future;
    @Bind(R.id.total_data)
    TextView total_data;
    @Bind(R.id.barChart)
    BarChart barChart;
    @Bind(R.id.time_value)
    TextView time_value;
    @Bind(R.id.cal_value)
    TextView cal_value;
    @Bind(R.id.speed_value)
    TextView speed_value;
    @Bind(R.id.sudu_value)
    TextView sudu_value;
    @Bind(R.id.sudu_layout)
    RelativeLayout sudu_layout;
    @Bind(R.id.speed_layout)
    RelativeLayout speed_layout;
    @Bind(R.id.cal_layout)
    RelativeLayout cal_layout;
    @Bind(R.id.height_layout)
    RelativeLayout height_layout;
    @Bind(R.id.height_value)
    TextView height_value;
    /**
     * onViewCreated creates only the DAO that matches SPORT_INDEX and leaves the other two null,
     * so every query method branches on the same index to reach the one that exists.
     */
    private RunDao runDao;
    private CycleDao cycleDao;
    private MountainDao mountainDao;
    /**
     * Every query subscription is added here so that onDestroyView can cancel them all; it stays
     * open for the queries of a view created again.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Nothing in this class fills this list; chart() passes it to getBarData to give the chart an
     * empty data set before any query returns.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * Formats every displayed figure with two decimals; for example, 1.5 shows as 1.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private int defaultColor = Color.parseColor("#97e8fd");
    /**
     * Holds the month being shown. onForward, onFuture and setDefaultData all move this one
     * instance, so its value between calls is part of the screen state.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set once in onViewCreated to the zero-based month and the year at the time the view was
     * created. setDefaultData compares against them to decide whether to show the forward-in-time
     * arrow.
     */
    private int currMonth = 0;
    private int currYear = 0;
    /**
     * Multiplier for the run calorie figure: steps times 0.04, divided by 1000. For example, 10000
     * steps gives 0.40.
     */
    private double CAL_INDEX = 0.04;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_total, container, false);
        // Must run before onViewCreated reads any bound field, since this call assigns them.
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Run keeps the distance, speed, pace and calorie rows and hides only height. Cycle shows
        // just time and the chart. Any other index is treated as mountain and shows time and
        // height.
        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            runDao = new RunDao(getActivity());
            height_layout.setVisibility(View.GONE);
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
            cycleDao = new CycleDao(getActivity());
            sudu_layout.setVisibility(View.GONE);
            speed_layout.setVisibility(View.GONE);
            cal_layout.setVisibility(View.GONE);
            total_data.setVisibility(View.GONE);
            height_layout.setVisibility(View.GONE);
        } else {
            mountainDao = new MountainDao(getActivity());
            height_layout.setVisibility(View.VISIBLE);
            sudu_layout.setVisibility(View.GONE);
            speed_layout.setVisibility(View.GONE);
            cal_layout.setVisibility(View.GONE);
            total_data.setVisibility(View.GONE);
        }
        // The chart is styled before any data arrives, so later setData calls only replace the
        // bars.
        chart();
        currMonth = calendar.get(Calendar.MONTH);
        currYear = calendar.get(Calendar.YEAR);
        // The start is divided by 1000 here but the end is passed unchanged. setDefaultData
        // queries with endTime / 1000 and also feeds endTime to setTimeInMillis, so it needs the
        // end in milliseconds. Both month-step callers keep the same split.
        long startTime = TimeUtils.getFirstDayOfMonth(calendar) / 1000;
        long endTime = TimeUtils.getEndDayOfMonth(calendar);
        setDefaultData(startTime, endTime);
    }

    /**
     * Starts two queries for the month held in calendar: the per-day chart and the month totals.
     * Both results arrive on the main thread and write into the bound views, and both
     * subscriptions are added to mSubscriptions. startTime must already be in seconds and endTime
     * in milliseconds.
     */
    private void setDefaultData(final long startTime, long endTime) {
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // This check runs before calendar is moved. When the shown month is the current one, the
        // forward-in-time arrow is hidden so the user cannot page past it.
        if (month == currMonth && currYear == year) {
            img_data_future.setVisibility(View.GONE);
        } else {
            img_data_future.setVisibility(View.VISIBLE);
        }
        // The chart query receives the shared calendar object itself, before the next line resets
        // it to endTime.
        getChartData(calendar);
        // Moves calendar to the end of the shown month, so the label and the next onForward or
        // onFuture step both start from there.
        calendar.setTimeInMillis(endTime);
        // Calendar.MONTH counts from zero, hence the +1: a MONTH value of 2 is shown as 3.
        data_value.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1));
        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            mSubscriptions.add(runDao.getYearTotalMeter(startTime, endTime / 1000).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, Object>>() {
                @Override
                public void call(Map<String, Object> stringObjectMap) {
                    // An empty map means no run rows fell in the range, and the else branch writes
                    // zeros. The casts below expect total_step as an Integer, time as a Long and
                    // avg_speed as a Double, and throw otherwise.
                    if (!stringObjectMap.isEmpty()) {
                        int allStep = (int) stringObjectMap.get("total_step");
                        // Distance is steps times stride times 0.00001; for example, 10000 steps
                        // with a stride of 70 gives 7.00.
                        total_data.setText(df.format(allStep * (AppSP.getStride(getActivity()) * 0.00001)) + getActivity().getString(R.string.total_data_unit));
                        // time is divided by 3600, so 5400 shows as 1.50.
                        double time = ((long) stringObjectMap.get("time")) / 3600.0;
                        time_value.setText(df.format(time));
                        double speed = (double) stringObjectMap.get("avg_speed");
                        speed_value.setText(df.format(speed));
                        // Pace is 60 divided by speed, so a speed of 12 gives 5.00. A zero speed
                        // would give an infinite value, so it shows 0.00 instead.
                        if (speed > 0) {
                            sudu_value.setText(df.format(60 / speed));
                        } else {
                            sudu_value.setText("0.00");
                        }
                        cal_value.setText(df.format(allStep * CAL_INDEX / 1000));
                    } else {
                        total_data.setText("0" + getActivity().getString(R.string.total_data_unit));
                        time_value.setText("0");
                        speed_value.setText("0");
                        sudu_value.setText("0");
                        cal_value.setText("0");
                    }
                }
            }));
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
            mSubscriptions.add(cycleDao.getYearTotalMeter(startTime, endTime / 1000).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, Object>>() {
                @Override
                public void call(Map<String, Object> stringObjectMap) {
                    // Cycle fills only the time total; onViewCreated hides the other rows.
                    if (!stringObjectMap.isEmpty()) {
                        double time = ((long) stringObjectMap.get("time")) / 3600.0;
                        time_value.setText(df.format(time));
                    } else {
                        time_value.setText("0");
                    }
                }
            }));
        } else {
            mSubscriptions.add(mountainDao.getYearTotalMeter(startTime, endTime / 1000).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, Object>>() {
                @Override
                public void call(Map<String, Object> stringObjectMap) {
                    if (!stringObjectMap.isEmpty()) {
                        double time = ((long) stringObjectMap.get("time")) / 3600.0;
                        time_value.setText(df.format(time));
                        // total_height is read as an Integer and divided by 1000.0, so 2500 shows
                        // as 2.50.
                        height_value.setText(df.format((int) stringObjectMap.get("total_height") / 1000.0));
                    } else {
                        time_value.setText("0");
                        height_value.setText("0");
                    }
                }
            }));
        }
    }

    @OnClick(R.id.img_data_forward)
    void onForward() {
        // The day is set to 1 first so that a late day such as the 31st cannot overflow into the
        // following month when the month changes. Stepping back from January gives month -1, which
        // the lenient Calendar turns into December of the previous year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        long startTime = TimeUtils.getFirstDayOfMonth(calendar);
        long endTime = TimeUtils.getEndDayOfMonth(calendar);
        // The start is converted to seconds here and the end is left in milliseconds for
        // setDefaultData, matching the split in onViewCreated.
        setDefaultData(startTime / 1000, endTime);
    }

    @OnClick(R.id.img_data_future)
    void onFuture() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Going past December gives month 12, which the lenient Calendar rolls into January of the
        // next year. The arrow is hidden while the current month is shown, so this step cannot be
        // taken from the current month.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        long startTime = TimeUtils.getFirstDayOfMonth(calendar);
        long endTime = TimeUtils.getEndDayOfMonth(calendar);
        setDefaultData(startTime / 1000, endTime);
    }

    /**
     * Each branch loads the per-day rows for the month in calendar and replaces the chart's data
     * with bars built by getBarData. invalidate makes the chart redraw with the new data.
     */
    private void getChartData(Calendar calendar) {
        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            mSubscriptions.add(runDao.getTotalOfMonthChart(calendar).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor));
                    barChart.invalidate();
                }
            }));
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
            mSubscriptions.add(cycleDao.getTotalOfMonthChart(calendar).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor));
                    barChart.invalidate();
                }
            }));
        } else {
            mSubscriptions.add(mountainDao.getTotalOfMonthChart(calendar).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor));
                    barChart.invalidate();
                }
            }));
        }
    }

    private void chart() {
        barChart.setBackgroundColor(Color.rgb(44, 187, 255));
        barChart.setDescription("");
        // With touch switched off, the chart only displays data.
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(true);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.rgb(255, 255, 255));
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisLeft().setSpaceBottom(0f);
        // The hidden left axis is still fixed to start at 0 with no bottom space, so the bars rise
        // from the chart's base.
        barChart.getAxisLeft().setAxisMinValue(0f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        // Starts with the empty mList so the chart has a data set before any query returns.
        barChart.setData(getBarData(mList, defaultColor));
        barChart.setFitsSystemWindows(true);
        barChart.animateXY(500, 500);
    }

    /**
     * Builds one bar per row; bar i sits at x index i, and its label is that row's day. The y
     * value depends on SPORT_INDEX: for run, step times stride times 0.00001; for cycle, time
     * divided by 3600; otherwise, height as stored. An empty list gives a data set with no bars
     * and no labels.
     */
    public static BarData getBarData(List<Map<String, Object>> list, int color) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        BarDataSet d = new BarDataSet(entries, "");
        String[] xValue = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
                    // step must be a boxed Float or the cast throws; height below has the same
                    // requirement.
                    float step = (float) list.get(i).get("step");
                    double yStep = step * (AppSP.getStride(XLSApplication.getInstance()) * 0.00001);
                    entries.add(new BarEntry((float) yStep, i));
                } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
                    // time may come back as either an Integer or a Long, and each needs its own
                    // unboxing cast. A time of 7200 becomes a bar of 2.0.
                    if (list.get(i).get("time") instanceof Integer) {
                        entries.add(new BarEntry(((int) list.get(i).get("time")) / 3600f, i));
                    } else {
                        entries.add(new BarEntry(((long) list.get(i).get("time")) / 3600f, i));
                    }
                } else {
                    float height = (float) list.get(i).get("height");
                    entries.add(new BarEntry(height, i));
                }
                // day must be an Integer; its text becomes the label under bar i.
                xValue[i] = "" + (int) list.get(i).get("day");
            }
        }
        d.setColor(color);
        // 40 percent of each bar's slot is left as the gap between bars.
        d.setBarSpacePercent(40f);
        d.setHighLightAlpha(255);
        d.setDrawValues(true);
        d.setValueTextSize(10f);
        d.setValueFormatter(new SportValueFormatter());
        d.setValueTextColor(Color.rgb(255, 255, 255));
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(d);
        return new BarData(xValue, sets);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels queries still running, so their callbacks do not write into views of the
        // destroyed layout.
        mSubscriptions.clear();
    }
}
