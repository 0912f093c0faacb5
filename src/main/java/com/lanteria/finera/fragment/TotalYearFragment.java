/*
 * Shows one year of totals for the sport chosen by the static SPORT_INDEX (running, cycling or the
 * third kind backed by MountainDao), as a per-month bar chart plus summary figures, and lets the
 * user step one year back or forward. onViewCreated creates the DAO that matches SPORT_INDEX,
 * hides the layouts that sport does not use, styles the chart and loads the current year through
 * setDefaultData. The arrow handlers shift the shared calendar field by one year and call
 * setDefaultData again. Each query is an Rx observable whose result is delivered on the main
 * thread and written into the views, and its subscription is kept in mSubscriptions.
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

import static com.lanteria.finera.activitys.TotalRecordActivity.CYCLE_INDEX;
import static com.lanteria.finera.activitys.TotalRecordActivity.RUN_INDEX;
import static com.lanteria.finera.activitys.TotalRecordActivity.SPORT_INDEX;

public class TotalYearFragment extends Fragment {
    /**
     * Package-visible so the generated binder in the same package can assign them; all of them are
     * null until onCreateView binds the view.
     */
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
     * Only the DAO matching SPORT_INDEX is created in onViewCreated and the other two stay null,
     * so every later branch must test SPORT_INDEX in the same order.
     */
    private RunDao runDao;
    private CycleDao cycleDao;
    private MountainDao mountainDao;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Only passed to the first setData in chart() and never filled, so the chart starts with no
     * bars until getChartData's result arrives.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();

    private DecimalFormat df = new DecimalFormat("0.00");
    private int defaultColor = Color.parseColor("#97e8fd");
    /**
     * Holds the year being shown; onForward, onFuture and setDefaultData all move it, so it
     * carries state from one call to the next.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The year at the time the view was created; setDefaultData compares against it to decide
     * whether the forward arrow may show.
     */
    private int currYear = 0;

    /**
     * Calories factor per step: allStep * 0.04 / 1000, e.g. 10000 steps gives 0.40.
     */
    private double CAL_INDEX = 0.04;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Running hides only the height row; the other two sports show just time and, for the
        // third, height.
        if (SPORT_INDEX == RUN_INDEX) {
            runDao = new RunDao(getActivity());
            height_layout.setVisibility(View.GONE);
        } else if (SPORT_INDEX == CYCLE_INDEX) {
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
        // Styles the chart and gives it empty data once, before any query result can replace that
        // data.
        chart();
        currYear = calendar.get(Calendar.YEAR);
        // The start is divided to seconds here while the end stays in milliseconds, matching the
        // units setDefaultData expects.
        long startTime = TimeUtils.getTimeOfYearStart(calendar) / 1000;
        long endTime = TimeUtils.getTimeOfYearEnd(calendar);
        setDefaultData(startTime, endTime);
    }

    // startTime is in seconds, endTime in milliseconds
    private void setDefaultData(long startTime, long endTime) {
        int year = calendar.get(Calendar.YEAR);
        // When the shown year is the year the view was created, the future arrow is hidden, so
        // onFuture can't move past it.
        if (year == currYear) {
            img_data_future.setVisibility(View.GONE);
        } else {
            img_data_future.setVisibility(View.VISIBLE);
        }
        // Runs before the calendar is moved to endTime, so the chart query sees the calendar as
        // the caller left it.
        getChartData(calendar);
        // Leaves the calendar at the year's end instant; the label reads its year from there, and
        // the next arrow click adds or subtracts a year from that point.
        calendar.setTimeInMillis(endTime);
        data_value.setText("" + calendar.get(Calendar.YEAR));
        if (SPORT_INDEX == RUN_INDEX) {
            // endTime / 1000 brings the end bound to seconds, like startTime.
            mSubscriptions.add(runDao.getYearTotalMeter(startTime, endTime / 1000)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            // An empty map means no data for the year, and each figure shows "0"
                            // rather than "0.00".
                            if (!stringObjectMap.isEmpty()) {
                                // The casts require the map to hold an Integer for total_step, a
                                // Long for time and a Double for avg_speed, or a
                                // ClassCastException is thrown.
                                int allStep = (int) stringObjectMap.get("total_step");
                                // Distance is steps * stride * 0.00001; with 10000 steps and a
                                // stride of 70 that is 7.00 followed by the unit string.
                                total_data.setText(df.format(allStep * (AppSP.getStride(getActivity()) * 0.00001)) + getActivity().getString(R.string.total_data_unit));
                                // Dividing by 3600.0 keeps the fraction, e.g. 5400 becomes "1.50".
                                double time = (long) stringObjectMap.get("time") / 3600.0;
                                time_value.setText(df.format(time));
                                double speed = (double) stringObjectMap.get("avg_speed");
                                speed_value.setText(df.format(speed));
                                // The guard skips the division when speed is zero, which would
                                // otherwise show Infinity; for example, speed 12.0 gives "5.00".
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
        } else if (SPORT_INDEX == CYCLE_INDEX) {
            // Cycling shows only the time figure, because onViewCreated hid the other rows.
            mSubscriptions.add(cycleDao.getYearTotalMeter(startTime, endTime / 1000)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            if (!stringObjectMap.isEmpty()) {
                                double time = (long) stringObjectMap.get("time") / 3600.0;
                                time_value.setText(df.format(time));
                            } else {
                                time_value.setText("0");
                            }
                        }
                    }));
        } else {
            mSubscriptions.add(mountainDao.getYearTotalMeter(startTime, endTime / 1000)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            if (!stringObjectMap.isEmpty()) {
                                double time = (long) stringObjectMap.get("time") / 3600.0;
                                time_value.setText(df.format(time));
                                // total_height must be an Integer; 2500 is shown as "2.50".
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
        // Only the year field changes, and the year's bounds are then recomputed from the
        // calendar.
        calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) - 1));
        long startTime = TimeUtils.getTimeOfYearStart(calendar);
        long endTime = TimeUtils.getTimeOfYearEnd(calendar);
        setDefaultData(startTime / 1000, endTime);
    }

    @OnClick(R.id.img_data_future)
    void onFuture() {
        // Reachable only while the future arrow is visible, that is, when the shown year differs
        // from currYear.
        calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) + 1));
        long startTime = TimeUtils.getTimeOfYearStart(calendar);
        long endTime = TimeUtils.getTimeOfYearEnd(calendar);
        setDefaultData(startTime / 1000, endTime);
    }

    /**
     * The parameter shadows the field but is the same object. The DAO reads a copy taken now, so
     * later changes to calendar don't reach the query.
     */
    private void getChartData(Calendar calendar) {
        // The three branches differ only in which DAO they query, and each one handles the result
        // the same way.
        if (SPORT_INDEX == RUN_INDEX) {
            mSubscriptions.add(runDao.getTotalOfYearChart(calendar)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Map<String, Object>>>() {
                        @Override
                        public void call(List<Map<String, Object>> maps) {
                            // setData replaces the chart's whole data set, and invalidate makes
                            // the chart redraw with it.
                            barChart.setData(getBarData(maps, defaultColor));
                            barChart.invalidate();
                        }
                    }));
        } else if (SPORT_INDEX == CYCLE_INDEX) {
            mSubscriptions.add(cycleDao.getTotalOfYearChart(calendar)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Map<String, Object>>>() {
                        @Override
                        public void call(List<Map<String, Object>> maps) {
                            barChart.setData(getBarData(maps, defaultColor));
                            barChart.invalidate();
                        }
                    }));
        } else {
            mSubscriptions.add(mountainDao.getTotalOfYearChart(calendar)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Map<String, Object>>>() {
                        @Override
                        public void call(List<Map<String, Object>> maps) {
                            barChart.setData(getBarData(maps, defaultColor));
                            barChart.invalidate();
                        }
                    }));
        }
    }

    private void chart() {
        barChart.setBackgroundColor(Color.rgb(44,187,255));
        barChart.setDescription("");
        // With touch disabled, the drag, scale and double-tap settings below only matter if touch
        // is turned back on.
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
        // Skipping no labels draws one under every bar.
        xAxis.setLabelsToSkip(0);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisLeft().setSpaceBottom(0);
        // Fixes the hidden left axis at zero, so bars grow from the bottom edge.
        barChart.getAxisLeft().setAxisMinValue(0f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setData(getBarData(mList, defaultColor));
        barChart.setFitsSystemWindows(true);
        // Animates the first draw on both axes over 500 ms each.
        barChart.animateXY(500, 500);
    }

    /**
     * Builds one bar per list row, with the row's index as the bar position and its month as the
     * label. Missing months therefore leave no gap: rows for months 3 and 5 become adjacent bars
     * labelled "3" and "5". It reads SPORT_INDEX, and the stride from the application instance, so
     * it picks the y value the same way the fragment does.
     */
    public static BarData getBarData(List<Map<String, Object>> list, int color) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        BarDataSet d = new BarDataSet(entries, "");
        // Sized to the list, so an empty list gives a chart with no labels and no bars.
        String[] xValue = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (SPORT_INDEX == RUN_INDEX) {
                    // Each row's step value must be a Float; it is scaled by the stride the same
                    // way as the yearly total.
                    float step = (float) list.get(i).get("step");
                    double yStep = step * (AppSP.getStride(XLSApplication.getInstance()) * 0.00001);
                    entries.add(new BarEntry((float) yStep, i));
                }else  if (SPORT_INDEX == CYCLE_INDEX) {
                    // The time value may come back as an Integer or a Long, so its type is checked
                    // before unboxing; for example, 7200 gives a bar of 2.0.
                    if (list.get(i).get("time") instanceof Integer) {
                        entries.add(new BarEntry((int) list.get(i).get("time") / 3600.000f, i));
                    } else {
                        entries.add(new BarEntry((long) list.get(i).get("time") / 3600.000f, i));
                    }
                } else {
                    float height = (float) list.get(i).get("height");
                    entries.add(new BarEntry(height, i));
                }
                // month must be an Integer, and it is only used as the label text.
                xValue[i] = (int) list.get(i).get("month") + "";
            }
        }

        d.setColor(color);
        // 40 percent of each bar's slot is left as space between bars.
        d.setBarSpacePercent(40f);
        d.setHighLightAlpha(255);
        d.setDrawValues(true);
        d.setValueTextSize(10.0f);
        d.setValueFormatter(new SportValueFormatter());
        d.setValueTextColor(Color.rgb(255, 255, 255));

        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(d);
        return new BarData(xValue, sets);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing stops pending queries from writing into views that no longer exist, and leaves
        // the CompositeSubscription open for the queries of a view created again.
        mSubscriptions.clear();
    }
}
