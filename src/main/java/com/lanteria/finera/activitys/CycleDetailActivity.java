/*
 * Shows the detail of one recorded cycling session, passed in the intent as a SportViewData extra
 * under "sportType". onCreate fills the title, icon and duration from it. setData then asks
 * CycleDao for the session's average heart rate, and chart builds a one-item heart-rate chart list
 * with placeholder values. A pooled thread then runs getHrData, which subscribes to the session's
 * chart points and replaces the placeholder on the main thread. Every subscription goes into one
 * CompositeSubscription, which onDestroy unsubscribes.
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
import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.widget.ChartItem;
import com.lanteria.finera.widget.SportChartModel;
import com.lanteria.finera.widget.SportLineChartItem;
import com.lanteria.finera.widget.adapter.ChartDataAdapter;
import com.lanteria.finera.widget.views.SportListView;
import com.lanteria.finera.widget.views.SportViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CycleDetailActivity extends BaseActivity {
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.img_type)
    ImageView img_type;
    @Bind(R.id.txt_time)
    TextView txt_time;
    @Bind(R.id.txt_avg_hr)
    TextView txt_avg_hr;
    @Bind(R.id.listview)
    SportListView listview;
    /**
     * Holds both DAO subscriptions so that onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private SportViewData sportViewData = null;
    /**
     * Written when setData's result arrives and read when chart data arrives; it stays 0 until the
     * average arrives.
     */
    private int avg_hr = 0;
    /**
     * Stays empty; it only seeds the placeholder chart built in chart().
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    private CycleDao cycleDao;

    // 运动时心率图表相关变量
    private ChartDataAdapter cda;
    /**
     * Backing list of the chart adapter, holding the single heart-rate item at index 0.
     */
    private ArrayList<ChartItem> list;
    private SportChartBean hrChartBean;
    private SportLineChartItem hrChart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_detail);
        ButterKnife.bind(this);
        // The launching intent must carry extras, or this call throws. If "sportType" is missing,
        // sportViewData stays null and the header, setData and chart loading are skipped.
        sportViewData = (SportViewData) getIntent().getExtras().getSerializable("sportType");
        cycleDao = new CycleDao(this);
        list = new ArrayList<>();
        if (null != sportViewData) {
            // A sign of 1 marks an indoor ride; any other value is shown as outdoor.
            if (sportViewData.getSign() == 1) {
                toolbar_title.setText(getString(R.string.indoor_cycle_history));
                img_type.setBackgroundResource(R.drawable.icon_sign_2);
            } else {
                toolbar_title.setText(getString(R.string.outdoor_cycle_history));
                img_type.setBackgroundResource(R.drawable.icon_sign_1);
            }
            // The end time minus the start time is divided by 1000 to give the seconds that
            // secToTime takes: 3,725,000 becomes 3725.
            long time = sportViewData.getEndTime() - sportViewData.getStartTime();
            txt_time.setText(TimeUtils.secToTime((int) (time / 1000)));
        }
        setData();
        chart();
    }

    private void setData() {
        if (null != sportViewData) {
            mSubscriptions.add(
                    cycleDao.getRunPeriodOfTime(sportViewData.getStartTime(), sportViewData.getEndTime())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Map<String, Integer>>() {
                                @Override
                                public void call(Map<String, Integer> stringIntegerMap) {
                                    // An empty map leaves the label as it is. Otherwise the "hr"
                                    // entry is unboxed into avg_hr and shown.
                                    if (!stringIntegerMap.isEmpty()) {
                                        avg_hr = stringIntegerMap.get("hr");
                                        txt_avg_hr.setText(avg_hr + "");
                                    }
                                }
                            })
            );
        }
    }

    private void chart() {
        //实例化心率图表集合
        hrChartBean = new SportChartBean();
        // The "--" values remain on screen until getHrData supplies real data.
        hrChartBean.setAvgValue("--");
        hrChartBean.setMaxName("最大");
        hrChartBean.setMaxValue("--");
        hrChartBean.setTitleColor(Color.parseColor("#fc8f4c"));
        hrChartBean.setTitleMsg("心率(次/分)");
        // The first chart is built from the empty mapList, so the adapter has an item to show
        // before loading finishes.
        hrChart = new SportLineChartItem(SportChartModel.gethrLineData(mapList, hrChartBean, Color.parseColor("#fc8f4c")), hrChartBean, 0f, 250f);
        list.add(hrChart);
        cda = new ChartDataAdapter(getApplicationContext(), list);
        listview.setFocusable(false);
        listview.setAdapter(cda);
        ExecutorService executorService = ThreadUtil.getPool();
        if (sportViewData != null) {
            // Loading starts only when a session was passed, because getHrData reads the session's
            // start and end times.
            executorService.execute(chartLoader);
        }
    }

    /**
     * Runs getHrData on a pool thread. That method only subscribes, and the results reach the main
     * thread through its observeOn.
     */
    public Runnable chartLoader = new Runnable() {
        @Override
        public void run() {
            getHrData();
        }
    };

    public void getHrData() {
        mSubscriptions.add(
                cycleDao.getRunPeriodOfTimeChart(sportViewData.getStartTime(), sportViewData.getEndTime())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Map<String, Object>>>() {
                            @Override
                            public void call(List<Map<String, Object>> listMap) {
                                // Once chart() has run, list holds the placeholder, so this guard
                                // only blocks the update if that item was never added.
                                if (!list.isEmpty()) {
                                    LineData hrLineData = SportChartModel.gethrLineData(listMap, hrChartBean, Color.parseColor("#fc8f4c"));
                                    // The average shown is whatever avg_hr holds at this moment,
                                    // which is 0 if setData's result has not arrived yet.
                                    hrChartBean.setAvgValue(avg_hr + "");
                                    hrChart.addChartBean(hrLineData, hrChartBean);
                                    // The same item is updated in place and put back at index 0;
                                    // notifyDataSetChanged then redraws it.
                                    list.set(0, hrChart);
                                    cda.notifyDataSetChanged();
                                }
                            }
                        })
        );
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending DAO work. A subscription added after this point, for example from
        // the pool thread, is unsubscribed as soon as it is added.
        mSubscriptions.unsubscribe();
    }
}
