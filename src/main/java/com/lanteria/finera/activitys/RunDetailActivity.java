/*
 * Shows the summary and charts of one run between the start and end times carried by the
 * SportViewData extra. onCreate sets the title and icon from its sign. setData then subscribes to
 * the period totals, and chart() installs three placeholder line charts and starts getSpeedData on
 * a pooled thread. Both queries deliver on the main thread and share totalDistance and
 * speedChartBean, so whichever result arrives second fills in the duration text. Subscriptions
 * gather in mSubscriptions and are cancelled in onDestroy, so no callback reaches the views after
 * the activity is gone.
 */
package com.lanteria.finera.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.data.LineData;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.SportChartBean;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.ChartItem;
import com.lanteria.finera.widget.SportChartModel;
import com.lanteria.finera.widget.SportLineChartItem;
import com.lanteria.finera.widget.adapter.ChartDataAdapter;
import com.lanteria.finera.widget.views.SportListView;
import com.lanteria.finera.widget.views.SportViewData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 跑步详情界面
 */
public class RunDetailActivity extends BaseActivity{
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.img_type)
    ImageView img_type;
    @Bind(R.id.txt_time)
    TextView txt_time;
    @Bind(R.id.txt_meter_value)
    TextView txt_meter_value;
    @Bind(R.id.txt_avg_hr)
    TextView txt_avg_hr;
    @Bind(R.id.txt_cal)
    TextView txt_cal;
    @Bind(R.id.listview)
    SportListView listview;

    private ChartDataAdapter cda;
    private SportChartBean speedChartBean,hrChartBean,paceChartBean;
    private SportLineChartItem speedChart,hrChart,paceChart;
    private ArrayList<ChartItem> list;
    private RunDao runDao;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private DecimalFormat df =new DecimalFormat("0.00");
    /**
     * Calories per step; for example, 1000 steps show as 40.00.
     */
    private double CAL_INDEX=0.04;
    private SportViewData sportViewData=null;
    private int avg_hr=0;
    /**
     * Never filled, so it only seeds the three charts with no points until the real rows arrive.
     */
    private List<Map<String,Object>> mapList = new ArrayList<>();
    /**
     * Written by the setData callback and read by the getSpeedData callback, both on the main
     * thread. It stays 0 until setData's result arrives, so a duration computed before then is 0.
     */
    private double totalDistance=0;

    /**
     * Handed to the thread pool by chart(). It only subscribes to the query; the results are still
     * handled on the main thread.
     */
    public Runnable speed = new Runnable() {
        @Override
        public void run() {
            getSpeedData();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_detail);
        ButterKnife.bind(this);
        // The extras must carry a Bundle, or this line throws; the "sportType" entry itself may be
        // absent, in which case titles, summary and the chart query are skipped below.
        sportViewData = (SportViewData) getIntent().getExtras().getSerializable("sportType");
        runDao=new RunDao(this);
        list = new ArrayList<>();
        if (sportViewData!=null){
            // Sign 1 picks the indoor title and icon; any other value picks the outdoor ones.
            if (sportViewData.getSign()==1){
                toolbar_title.setText(getString(R.string.indoor_run_history));
                img_type.setBackgroundResource(R.drawable.icon_sign_3);
            }else {
                toolbar_title.setText(getString(R.string.outdoor_run_history));
                img_type.setBackgroundResource(R.drawable.icon_sign_4);
            }
        }
        setData();
        chart();
    }
    /**
     * 显示时间段内的距离、心率和卡路里
     */
    private void setData() {
        if(sportViewData!=null){
            // The callback is posted to the main thread, so it runs after onCreate has also called
            // chart(), which creates the speedChartBean used below.
            mSubscriptions.add(runDao.getPeriodOfTime(sportViewData.getStartTime(),sportViewData.getEndTime()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, Integer>>() {
                @Override
                public void call(Map<String, Integer> stringIntegerMap) {
                    // An empty map leaves every summary field at its layout text. A non-empty map
                    // must hold step, stride and hr, since each is unboxed to int.
                    if (!stringIntegerMap.isEmpty()) {
                        int step = stringIntegerMap.get("step");
                        int stride = stringIntegerMap.get("stride");
                        // For example, 1000 steps with stride 75 give 1000 * 75 * 0.00001 = 0.75,
                        // shown as "0.75".
                        totalDistance = step * (stride * 0.00001);
                        txt_meter_value.setText(df.format(totalDistance));
                        // The chart query may have come first: then the time shows from here.
                        txt_time.setText(TimeUtils.secToTime((int) (speedChartBean.getAvgValueDouble() * totalDistance * 60)));
                        avg_hr = stringIntegerMap.get("hr");
                        txt_avg_hr.setText(avg_hr+"");
                        txt_cal.setText(df.format(step * CAL_INDEX));
                    }
                }
            }));
        }
    }
    /**
     * 绘制图表
     */
    private void chart() {
        speedChartBean=new SportChartBean();
        speedChartBean.setAvgValue("--");
        speedChartBean.setMaxName(getString(R.string.detail_best));
        speedChartBean.setMaxValue("--");
        speedChartBean.setTitleColor(Color.parseColor("#03afed"));
        speedChartBean.setTitleMsg(getString(R.string.detail_speed));
        // Each chart starts with "--" for average and maximum and no points; getSpeedData later
        // passes the same beans and items back with the real rows.
        speedChart=new SportLineChartItem(SportChartModel.getSpeedLineData(mapList,speedChartBean,Color.parseColor("#03afed")),speedChartBean,0,20);

        hrChartBean=new SportChartBean();
        hrChartBean.setAvgValue("--");
        hrChartBean.setMaxName(getString(R.string.detail_max));
        hrChartBean.setMaxValue("--");
        hrChartBean.setTitleColor(Color.parseColor("#fc8f4c"));
        hrChartBean.setTitleMsg(getString(R.string.detail_hr));
        hrChart=new SportLineChartItem(SportChartModel.gethrLineData(mapList,hrChartBean,Color.parseColor("#fc8f4c")),hrChartBean,0,250);

        paceChartBean=new SportChartBean();
        paceChartBean.setAvgValue("--");
        paceChartBean.setMaxName(getString(R.string.detail_max));
        paceChartBean.setMaxValue("--");
        paceChartBean.setTitleColor(Color.parseColor("#30d65a"));
        paceChartBean.setTitleMsg(getString(R.string.detail_step));
        paceChart=new SportLineChartItem(SportChartModel.getPaceLineData(mapList,paceChartBean,Color.parseColor("#30d65a")),paceChartBean,50,250);

        // The order speed, heart rate, pace must match the indexes 0, 1 and 2 that getSpeedData
        // writes back.
        list.add(speedChart);
        list.add(hrChart);
        list.add(paceChart);

        cda = new ChartDataAdapter(getApplicationContext(), list);

        listview.setFocusable(false);
        listview.setAdapter(cda);
        ExecutorService executorService = ThreadUtil.getPool();
        // getSpeedData reads sportViewData's times, so the query starts only when the extra was
        // present; otherwise the charts keep their placeholders.
        if (sportViewData != null) {
            executorService.execute(speed);
        }
    }

    /**
     * 数据时间段查询chart
     */
    public void getSpeedData(){
        // The last observeOn decides delivery, so the callback below runs on the main thread and
        // may touch views.
        mSubscriptions.add(runDao.getRunPeriodOfTimeChart(sportViewData.getStartTime(), sportViewData.getEndTime())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Map<String, Object>>>() {
                    @Override
                    public void call(List<Map<String, Object>> listMap) {
                        // The three items already sit in list from chart(); they are updated in
                        // place rather than replaced.
                        if(!list.isEmpty()){
                            LineData mLineData = SportChartModel.getSpeedLineData(listMap, speedChartBean, Color.parseColor("#03afed"));
                            LineData mhrLineData = SportChartModel.gethrLineData(listMap, hrChartBean, Color.parseColor("#fc8f4c"));
                            LineData mpaceLineData=SportChartModel.getPaceLineData(listMap,paceChartBean,Color.parseColor("#3CB371"));
                            // Duration is the speed bean's average times totalDistance, read as
                            // minutes and converted to seconds; e.g. 6.0 * 0.75 = 4.5 minutes =
                            // 270 s. setData sets it again if its totalDistance comes later.
                            double time=speedChartBean.getAvgValueDouble()*totalDistance;
                            txt_time.setText(TimeUtils.secToTime((int) (time*60)) );
                            // Only the speed chart also receives a value computed from the rows by
                            // Utils.getYMax.
                            speedChart.addChartBean(mLineData,speedChartBean,Utils.getYMax(listMap));
                            hrChart.addChartBean(mhrLineData,hrChartBean);
                            paceChart.addChartBean(mpaceLineData,paceChartBean);

                            //更新数据
                            list.set(0,speedChart);
                            list.set(1,hrChart);
                            list.set(2,paceChart);
                            // The items set above are the same objects already in list, so those
                            // sets change nothing on their own; notifyDataSetChanged is what makes
                            // the adapter redraw them.
                            cda.notifyDataSetChanged();
                        }
                    }
                }));
    }

    @OnClick(R.id.back)
    void onBack(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both query subscriptions so that no late result writes into destroyed views or
        // charts.
        mSubscriptions.unsubscribe();
    }
}
