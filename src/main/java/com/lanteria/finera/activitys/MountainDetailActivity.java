/*
 * Shows one climbing session that arrives as the serializable extra "sportType". The header shows
 * indoor or outdoor labels and the session's duration. Two queries on the session's start and end
 * times then fill the rest of the screen. One query returns a summary map with height and average
 * heart rate for the labels. The other returns a time series, and it replaces the contents of two
 * line charts that were first laid out empty. Both subscriptions go into one
 * CompositeSubscription, and onDestroy releases it.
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
import com.lanteria.finera.db.dao.MountainDao;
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

public class MountainDetailActivity extends BaseActivity {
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
    @Bind(R.id.listview)
    SportListView listview;

    private MountainDao mountainDao;
    /**
     * Holds the summary query and the chart query so that onDestroy can cancel both with one call.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private SportViewData sportViewData = null;
    private int avg_hr = 0;
    /**
     * Never filled. It supplies empty series, so both charts can be built and shown before the
     * real data arrives.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();

    private SportLineChartItem heightChart;
    private SportLineChartItem hrChart;

    private SportChartBean heightChartBean;
    private SportChartBean hrChartBean;

    private ChartDataAdapter cda;
    /**
     * Fixed order: index 0 is the height chart and index 1 is the heart-rate chart. getUpdataData
     * replaces the items by these indices.
     */
    private ArrayList<ChartItem> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before the layout is inflated, so the inflated views use it.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mountain_detail);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        Bundle b = getIntent().getExtras();
        sportViewData = (SportViewData) b.getSerializable("sportType");

        mountainDao = new MountainDao(this);

        list = new ArrayList<>();

        if (sportViewData != null) {
            // A sign of 1 selects the indoor labels and image. Any other value falls to outdoor.
            if (sportViewData.getSign() == 1) {
                toolbar_title.setText(getString(R.string.indoor_mountain_history));
                img_type.setBackgroundResource(R.drawable.pashan);
            } else {
                toolbar_title.setText(getString(R.string.outdoor_mountain_history));
                img_type.setBackgroundResource(R.drawable.mountain);
            }
            // The times are in milliseconds. For example, a start of 1,000,000 and an end of
            // 1,930,000 give 930,000, which becomes 930 seconds for secToTime.
            long time = sportViewData.getEndTime() - sportViewData.getStartTime();
            txt_time.setText(TimeUtils.secToTime((int) (time / 1000)));
        }
        // Both skip their queries when sportViewData is null; chart() still lays out the empty
        // charts.
        setData();
        chart();
    }

    private void setData() {
        if (sportViewData != null) {
            mSubscriptions.add(mountainDao.getPeriodOfTime(sportViewData.getStartTime(),
                    sportViewData.getEndTime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Integer>>() {
                        @Override
                        public void call(Map<String, Integer> stringIntegerMap) {

                            // An empty map leaves the labels as they are. A non-empty map is read
                            // for both "height" and "hr", and each value is unboxed into an int.
                            if (!stringIntegerMap.isEmpty()) {
                                int height = stringIntegerMap.get("height");
                                txt_meter_value.setText("" + height);
                                avg_hr = stringIntegerMap.get("hr");
                                txt_avg_hr.setText("" + avg_hr);
                            }
                        }
                    }));
        }
    }

    private void chart() {


        heightChartBean = new SportChartBean();
        // "--" shows in the chart headers until real values come in.
        heightChartBean.setAvgValue("--");
        heightChartBean.setMaxName(getString(R.string.detail_max));
        heightChartBean.setMaxValue("--");
        heightChartBean.setTitleColor(Color.parseColor("#03afed"));
        heightChartBean.setTitleMsg(getString(R.string.mountain_height_txt));

        // Built from the empty mapList, so the list can show both charts at once. The real series
        // replaces this data later.
        heightChart = new SportLineChartItem(SportChartModel
                .gethrLineData(mapList, heightChartBean, Color.parseColor("#03afed")), heightChartBean, 0f, 500f);


        hrChartBean = new SportChartBean();
        hrChartBean.setAvgValue("--");
        hrChartBean.setMaxName(getString(R.string.detail_max));
        hrChartBean.setMaxValue("--");
        hrChartBean.setTitleColor(Color.parseColor("#fc8f4c"));
        hrChartBean.setTitleMsg(getString(R.string.detail_hr));
        hrChart = new SportLineChartItem(SportChartModel
                .gethrLineData(mapList, hrChartBean, Color.parseColor("#fc8f4c")), hrChartBean, 0f, 250f);

        list.add(heightChart);
        list.add(hrChart);

        cda = new ChartDataAdapter(getApplicationContext(), list);
        // Not focusable, so the list does not take focus from the rest of the screen.
        listview.setFocusable(false);
        listview.setAdapter(cda);


        ExecutorService executorService = ThreadUtil.getPool();
        // The chart query is started only when a session exists, because getUpdataData reads
        // sportViewData without checking it.
        if (sportViewData != null) {
            executorService.execute(updata);
        }
    }

    /**
     * Runs on a pool thread and only subscribes. The results are still delivered through the
     * main-thread scheduler set in getUpdataData.
     */
    public Runnable updata = new Runnable() {

        @Override
        public void run() {

            getUpdataData();
        }
    };

    public void getUpdataData() {
        // Added to mSubscriptions. If the activity has already been destroyed, the
        // CompositeSubscription is unsubscribed and drops this new subscription at once.
        mSubscriptions.add(mountainDao.getRunPeriodOfTimeChart(sportViewData.getStartTime(), sportViewData.getEndTime())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Map<String, Object>>>() {
                    @Override
                    public void call(List<Map<String, Object>> listMap) {

                        // Skips the update if chart() has not filled the list yet. After chart(),
                        // the list holds the two charts.
                        if (!list.isEmpty()) {

                            LineData heightLineData = SportChartModel.getHeightLineData(listMap, heightChartBean, Color.parseColor("#03afed"));
                            LineData hrLineData = SportChartModel.gethrLineData(listMap, hrChartBean, Color.parseColor("#fc8f4c"));

                            // The same chart objects are updated in place, and list.set stores
                            // them at their fixed indices again. notifyDataSetChanged then redraws
                            // the rows.
                            heightChart.addChartBean(heightLineData, heightChartBean);
                            hrChart.addChartBean(hrLineData, hrChartBean);

                            list.set(0, heightChart);
                            list.set(1, hrChart);

                            cda.notifyDataSetChanged();
                        }


                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both queries, so no callback writes to views after the activity is gone.
        mSubscriptions.unsubscribe();
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }
}
