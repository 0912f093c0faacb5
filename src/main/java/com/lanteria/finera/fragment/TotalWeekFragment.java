/*
 * Shows a one-week summary of the sport chosen by TotalRecordActivity's static SPORT_INDEX:
 * running, cycling, or mountain data for any other value. onViewCreated creates the matching DAO,
 * hides the rows that sport does not use, styles the bar chart and loads the current week.
 * onForward and onFuture shift the shared calendar by seven days and reload through
 * setDefaultData. setDefaultData sets the date label and starts a per-day chart query and a totals
 * query, and each result is applied to the views on the main thread.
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

//周数据

public class TotalWeekFragment extends Fragment {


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
    @Bind(R.id.height_layout)
    RelativeLayout height_layout;
    @Bind(R.id.height_value)
    TextView height_value;
    @Bind(R.id.sudu_layout)
    RelativeLayout sudu_layout;
    @Bind(R.id.speed_layout)
    RelativeLayout speed_layout;
    @Bind(R.id.cal_layout)
    RelativeLayout cal_layout;
    /**
     * Holds every query subscription started by getChartData and setDefaultData, so onDestroyView
     * can drop them together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private RunDao runDao;
    private CycleDao cycleDao;
    private MountainDao mountainDao;
    /**
     * Gives every number shown two fixed decimals, so 7 becomes "7.00" and 1.234 becomes "1.23".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private int defaultColor = Color.parseColor("#97e8fd");
    /**
     * The shared cursor for the displayed week. onViewCreated and setDefaultData reposition it,
     * the arrows move it by seven days, and getChartData passes it to the chart query.
     */
    private Calendar calendar = Calendar.getInstance();
    private int currMonth = 0;
    private int currDay = 0;
    private int currYear = 0;
    /**
     * Running calories are steps times this factor divided by 1000.
     */
    private double CAL_INDEX = 0.04;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_total, container, false);
        // Binding must happen here, because onViewCreated touches the bound layouts and the chart
        // straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the DAO for the current sport is created and the other two stay null. Every later
        // query repeats this same three-way test, so if SPORT_INDEX changed while this view
        // exists, a query would reach a DAO that was never created.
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

        // The chart gets its styling and an empty data set before any query runs, so it has
        // something to draw until results arrive.
        chart();


        // The week's start is converted to seconds while its end stays in milliseconds;
        // setDefaultData expects exactly this mix of units.
        long startTime = TimeUtils.getFirstTimeOfWeek(calendar) / 1000;

        long endTime = TimeUtils.getEndTimeOfWeek(calendar);

        // This week's start is captured once here: setDefaultData compares the calendar, which
        // paging keeps on a week's start, against it to hide the "future" arrow.
        calendar.setTimeInMillis(startTime * 1000);
        currDay = calendar.get(Calendar.DAY_OF_MONTH);
        currMonth = calendar.get(Calendar.MONTH);
        currYear = calendar.get(Calendar.YEAR);
        setDefaultData(1 + startTime, endTime);
    }

    /**
     * startTime is the week's start in seconds and endTime is its end in milliseconds, which is
     * divided by 1000 only when passed to the DAO. The calendar must already point at the week's
     * start when this runs, because the arrow check and the chart query both read it before it is
     * moved.
     */
    private void setDefaultData(long startTime, long endTime) {

        // These locals shadow the fields of the same name; the fields hold this week's start and
        // these hold the date the calendar currently points at.
        final int currDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int currMonth = calendar.get(Calendar.MONTH);
        int currYear = calendar.get(Calendar.YEAR);

        // On first load the calendar sits on this week's start, so all three parts match and the
        // future arrow is hidden. After one onForward the calendar is seven days earlier and the
        // arrow shows again.
        if ((currDay == this.currDay && currMonth == this.currMonth) && (this.currYear == currYear)) {
            img_data_future.setVisibility(View.GONE);
        } else {
            img_data_future.setVisibility(View.VISIBLE);
        }

        getChartData(calendar);
        // Reading the end day moves the calendar, so it is set back to the start afterwards. Year
        // and month in the label both come from the start, so a week running from day 28 of one
        // month to day 3 of the next shows that first month followed by 28~3.
        calendar.setTimeInMillis(endTime);
        int sunDay_txt = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(startTime * 1000);
        int monDay_txt = calendar.get(Calendar.DAY_OF_MONTH);
        data_value.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + monDay_txt + "~" + sunDay_txt);

        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            mSubscriptions.add(runDao.getYearTotalMeter(startTime, endTime / 1000).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, Object>>() {
                @Override
                public void call(Map<String, Object> stringObjectMap) {
                    if (!stringObjectMap.isEmpty()) {
                        // The casts fix the expected value types: total_step is an Integer, time a
                        // Long and avg_speed a Double. Any other type fails with a
                        // ClassCastException inside this callback.
                        int allStep = (int) stringObjectMap.get("total_step");
                        // Distance is steps times the stored stride times 0.00001; for example,
                        // 10000 steps with a stride of 70 gives 7.00.
                        total_data.setText(df.format(allStep * (AppSP.getStride(getActivity()) * 0.00001)) + getActivity().
                                getString(R.string.total_data_unit));

                        // time is in seconds, so 5400 becomes 1.50.
                        double time = (Long) stringObjectMap.get("time") / 3600.00;
                        time_value.setText(df.format(time));

                        double speed = (double) stringObjectMap.get("avg_speed");
                        speed_value.setText(df.format(speed));
                        // A speed of zero would make the division infinite, so zero or below shows
                        // "0.00"; a speed of 12 shows 5.00.
                        if (speed > 0) {
                            sudu_value.setText(df.format(60.00 / speed));
                        } else {
                            sudu_value.setText("0.00");
                        }


                        // For example, 10000 steps times 0.04, divided by 1000, gives 0.40.
                        cal_value.setText(df.format(allStep * CAL_INDEX / 1000.00));
                    } else {
                        // An empty map means there were no records in the range, so every run
                        // field falls back to zero.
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
                    // Cycling fills only the time row, because onViewCreated hid the other rows
                    // for this sport.
                    if (!stringObjectMap.isEmpty()) {

                        double time = (Long) stringObjectMap.get("time") / 3600.00;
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

                        double time = (Long) stringObjectMap.get("time") / 3600.00;
                        time_value.setText(df.format(time));

                        // total_height must be an Integer; 2500 shows as 2.50.
                        height_value.setText(df.format((Integer) stringObjectMap.get("total_height") / 1000.00));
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

        // The calendar is lenient, so a day below 1 rolls into the previous month; day 3 minus 7
        // lands near the end of the month before. The week bounds are then recomputed from the
        // moved calendar.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        long startTime = TimeUtils.getFirstTimeOfWeek(calendar);

        long endTime = TimeUtils.getEndTimeOfWeek(calendar);

        setDefaultData(startTime / 1000, endTime);


    }

    @OnClick(R.id.img_data_future)
    void onFuture() {

        // Moves seven days later. A view that is GONE takes no clicks, and setDefaultData shows
        // this arrow only for weeks before the current one.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
        long startTime = TimeUtils.getFirstTimeOfWeek(calendar);

        long endTime = TimeUtils.getEndTimeOfWeek(calendar);

        setDefaultData(startTime / 1000, endTime);

    }

    /**
     * Asks the sport's DAO for per-day rows of the week the calendar is in. When the rows arrive
     * on the main thread, it replaces the chart data and redraws. When called from setDefaultData,
     * the parameter is the same object as the field it shadows.
     */
    private void getChartData(Calendar calendar) {

        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            mSubscriptions.add(runDao.getTotalOfWeekChart(calendar).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor));
                    barChart.invalidate();

                }
            }));
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
            mSubscriptions.add(cycleDao.getTotalOfWeekChart(calendar).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor));
                    barChart.invalidate();

                }
            }));
        } else {
            mSubscriptions.add(mountainDao.getTotalOfWeekChart(calendar).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor));
                    barChart.invalidate();

                }
            }));
        }
    }


    /**
     * Touch is turned off for the whole chart, so it only displays values and does not react to
     * gestures.
     */
    private void chart() {
        barChart.setBackgroundColor(Color.rgb(44, 187, 255));
        barChart.setDescription("");
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(true);

        //X轴设置显示位置在底部
        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.rgb(255, 255, 255));
        //网格线
        xAxis.setDrawGridLines(false);
        //标签
        xAxis.setDrawLabels(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.rgb(255, 255, 255));


        //禁用左侧轴
        barChart.getAxisLeft().setEnabled(false);
        // The hidden left axis still sets the value range; starting it at 0 makes every bar rise
        // from the baseline.
        barChart.getAxisLeft().setSpaceBottom(0);
        barChart.getAxisLeft().setAxisMinValue(0f);

        //禁用右侧轴
        barChart.getAxisRight().setEnabled(false);
        //不显示图例
        barChart.getLegend().setEnabled(false);
        //设置数据集合
        barChart.setData(getBarData(mList, defaultColor));


        barChart.setFitsSystemWindows(true);

        //动画
        barChart.animateXY(500, 500);
    }

    /**
     * 得到柱状数据
     */
    public static BarData getBarData(List<Map<String, Object>> list, int color) {
        // Builds one bar per map, in list order: bar i sits at x index i and is labelled with that
        // map's day value, and its height depends on the sport. An empty list gives a data set
        // with no entries and no labels. The sport is read from the static SPORT_INDEX rather than
        // passed in.
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        final BarDataSet d = new BarDataSet(entries, "");

        //X轴显示内容
        String[] xValue = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
                    // Running bars show distance: a Float step count times stride times 0.00001,
                    // the same formula as the run total.
                    float step = (float) list.get(i).get("step");
                    double yStep = step * (AppSP.getStride(XLSApplication.getInstance()) * 0.00001);
                    entries.add(new BarEntry((float) yStep, i));
                } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
                    // Cycling time may arrive as an Integer or a Long, so both are handled. Either
                    // one is seconds turned into hours, so 7200 gives a bar of 2.
                    if (list.get(i).get("time") instanceof Integer) {

                        entries.add(new BarEntry((int) list.get(i).get("time") / 3600f, i));
                    } else {
                        entries.add(new BarEntry((long) list.get(i).get("time") / 3600f, i));
                    }
                } else {
                    // Mountain bars use the height value directly, and it must be a Float.
                    float height = (float) list.get(i).get("height");
                    entries.add(new BarEntry(height, i));
                }
                // day must be an Integer; it becomes the x label, such as "12".
                xValue[i] = "" + (int) list.get(i).get("day");
            }
        }


        //显示颜色
        d.setColor(color);
        //柱间距
        d.setBarSpacePercent(40);
        d.setHighLightAlpha(255);
        //是否绘制柱形图上的数字
        d.setDrawValues(true);
        //柱形图上数字的文字大小
        d.setValueTextSize(10);
        d.setValueFormatter(new SportValueFormatter());
        d.setValueTextColor(Color.rgb(255, 255, 255));


        ArrayList<IBarDataSet> sets = new ArrayList<IBarDataSet>();
        sets.add(d);
        // xValue and the entries always have the same length, with one label per bar.
        return new BarData(xValue, sets);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing keeps late query results from touching views that are no longer there, and
        // leaves the CompositeSubscription open for the queries of a view created again.
        mSubscriptions.clear();

    }


}
