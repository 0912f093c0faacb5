/*
 * Shows lifetime totals for one sport as summary figures plus a bar chart with one bar per year.
 * The sport comes from the static TotalRecordActivity.SPORT_INDEX: run, cycle, or any other index,
 * which is served by MountainDao. onViewCreated creates only the matching DAO and hides the fields
 * that sport lacks. chart then sets up the chart, getData fills in the figures and getChartData
 * replaces the chart data. Each query is an Rx subscription handled on the main thread and kept in
 * mSubscriptions, which onDestroyView clears.
 */
package com.lanteria.finera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.lanteria.finera.widget.SportValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TotalFragment extends Fragment {
    @Bind(R.id.data_layout)
    RelativeLayout data_layout;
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

    private RunDao runDao;
    private CycleDao cycleDao;
    private MountainDao mountainDao;
    /**
     * Collects the query subscriptions so onDestroyView can cancel any still running.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Empty list that chart() uses so the chart has data before the queries return.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();

    /**
     * All figures show two decimals, so 7 becomes "7.00" and 1.5 becomes "1.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Bar colour used for the chart's data set, both at setup and after each query.
     */
    private int defaultColor = Color.parseColor("#97e8fd");

    private double CAL_INDEX = 0.04;//每步消耗卡路里系数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE, unlike GONE, keeps the layout's space reserved.
        data_layout.setVisibility(View.INVISIBLE);
        // Only one DAO is created, chosen by SPORT_INDEX. getData and getChartData branch on the
        // same index and use only that DAO, so the index must not change between here and those
        // calls, or they would reach a null DAO.
        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            runDao = new RunDao(getActivity());
            height_layout.setVisibility(View.GONE);
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX){
            cycleDao = new CycleDao(getActivity());
            sudu_layout.setVisibility(View.GONE);
            speed_layout.setVisibility(View.GONE);
            cal_layout.setVisibility(View.GONE);
            total_data.setVisibility(View.GONE);
            height_layout.setVisibility(View.GONE);
        }else {
            mountainDao = new MountainDao(getActivity());
            height_layout.setVisibility(View.VISIBLE);
            sudu_layout.setVisibility(View.GONE);
            speed_layout.setVisibility(View.GONE);
            cal_layout.setVisibility(View.GONE);
            total_data.setVisibility(View.GONE); 
        }
        // chart must run first: it sets up the axes and an initial data set, which the query
        // results later replace.
        chart();
        getData();
        getChartData();
    }


    private void getData() {
        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            // Run totals need total_step as an Integer, time as a Long and avg_speed as a Double.
            // The casts below throw ClassCastException for any other type, and a missing key fails
            // on unboxing.
            mSubscriptions.add(runDao.getTotalMeter()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            if (!stringObjectMap.isEmpty()) {
                                int step = (int) stringObjectMap.get("total_step");
                                // stride (cm) * steps -> km
                                double km = AppSP.getStride(getActivity()) * step * 1e-05;
                                // With a stride of 70 and 10000 steps, km = 70 * 10000 * 1e-05 =
                                // 7.00, which is shown followed by the unit string.
                                total_data.setText(df.format(km) + getActivity().getString(R.string.total_data_unit));
                                double time = (long) stringObjectMap.get("time");
                                // Time is divided by 3600, so 5400 shows as 1.50.
                                time_value.setText(df.format(time / 3600d));
                                double speed = (double) stringObjectMap.get("avg_speed");
                                speed_value.setText(df.format(speed));
                                // Pace is 60 divided by speed, so a speed of 10 gives 6.00. A
                                // speed of zero or below shows 0.00 so nothing is divided by zero.
                                if (speed>0) {
                                    sudu_value.setText(df.format(60 / speed));
                                }else {
                                    sudu_value.setText("0.00");
                                }
                                // Calories are step * 0.04 / 1000, so 10000 steps show 0.40.
                                cal_value.setText(df.format(step * CAL_INDEX / 1000));
                            } else {
                                // An empty map shows a plain "0", with no decimals, in every
                                // field.
                                total_data.setText("0" + getActivity().getString(R.string.total_data_unit));
                                time_value.setText("0"); 
                                speed_value.setText("0"); 
                                sudu_value.setText("0"); 
                                cal_value.setText("0"); 
                            }
                        }
                    }));
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
            // Cycle totals need only time, as a Long.
            mSubscriptions.add(cycleDao.getTotalMeter()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            if (!stringObjectMap.isEmpty()) {
                                double time = (long) stringObjectMap.get("time");
                                time_value.setText(df.format(time / 3600d));
                            } else {
                                time_value.setText("0");
                            }
                        }
                    }));
        }else {
            // Other sports need time as a Long and total_height as an Integer.
            mSubscriptions.add(mountainDao.getTotalMeter()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Object>>() {
                        @Override
                        public void call(Map<String, Object> stringObjectMap) {
                            if (!stringObjectMap.isEmpty()) {
                                double time = (long) stringObjectMap.get("time");
                                time_value.setText(df.format(time / 3600d));
                                /** 转换m*/
                                double height = (int) stringObjectMap.get("total_height") / 1000d;
                                // For example, a total_height of 1500 shows as 1.50.
                                height_value.setText(df.format(height ));
                            } else {
                                time_value.setText("0");
                                height_value.setText("0");
                            } 
                        }
                    }));
        } 
    }

    private void getChartData() {
        if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
            // Each branch passes the per-year rows to getBarData, which reads SPORT_INDEX again to
            // pick the bar value; invalidate redraws the chart with the new data.
            mSubscriptions.add(runDao.getTotalChart().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor)); 
                    barChart.invalidate();
                }
            }));
        } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
            mSubscriptions.add(cycleDao.getTotalChart().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
                @Override
                public void call(List<Map<String, Object>> maps) {
                    barChart.setData(getBarData(maps, defaultColor)); 
                    barChart.invalidate();
                }
            }));
        }else {
            mSubscriptions.add(mountainDao.getTotalChart().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Map<String, Object>>>() {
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

        // Both Y axes and the legend are hidden, yet the left axis still starts at 0 with no
        // bottom space, so bars rise from the chart's base.
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisLeft().setSpaceBottom(0f);
        barChart.getAxisLeft().setAxisMinValue(0f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        // Gives the chart a data object built from the empty mList until getChartData supplies
        // real rows.
        barChart.setData(getBarData(mList, defaultColor)); 
        barChart.setFitsSystemWindows(true);
        // Animates both axes over 500 ms.
        barChart.animateXY(500, 500);
    }

    /**
     * 生成柱状图数据
     */
    public static BarData getBarData(List<Map<String, Object>> list, int color) {
        // Row i becomes a bar at x index i, and its year, read as an Integer, becomes label i, so
        // bars and labels stay aligned. An empty list gives a data set with no bars and no labels.
        final ArrayList<BarEntry> entries = new ArrayList<>();
        BarDataSet d = new BarDataSet(entries, "");
        //xValue
        String[] xValue = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Run rows need step as a Float, so 10000 steps with a stride of 70 give a 7.0 km
                // bar. Cycle rows need time as a Long, so 5400 gives 1.5. Rows for any other sport
                // need height as a Float, which is used as is.
                if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.RUN_INDEX) {
                    float step = (float) list.get(i).get("step");
                    // The stride is read through the application instance because this static
                    // method has no Activity.
                    double km = step * (AppSP.getStride(XLSApplication.getInstance()) * 1e-05);
                    entries.add(new BarEntry((float) km, i)); 
                } else if (TotalRecordActivity.SPORT_INDEX == TotalRecordActivity.CYCLE_INDEX) {
                    entries.add(new BarEntry(((long) list.get(i).get("time")) / 3600f, i));
                } else {
                    float height =(float) list.get(i).get("height") ;
                    entries.add(new BarEntry(height,i));
                }
                xValue[i] = "" + (int) list.get(i).get("year");
            }
        }
        d.setColor(color);
        d.setBarSpacePercent(80f);
        d.setHighLightAlpha(255);
        d.setDrawValues(true);
        d.setValueTextSize(13f);
        
        // The values drawn on the bars use SportValueFormatter, in white at size 13.
        d.setValueFormatter(new SportValueFormatter()); 
        d.setValueTextColor(Color.rgb(255, 255, 255));
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(d);
        return new BarData(xValue, sets);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any queries still running so no result updates views after this view is
        // destroyed; clear, unlike unsubscribe, leaves the composite usable for a view rebuilt on
        // this instance.
        mSubscriptions.clear();
    }
}
