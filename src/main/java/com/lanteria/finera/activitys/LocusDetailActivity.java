/*
 * Shows one recorded outdoor cycle, run or mountain session: a Google map of the track, a summary
 * strip for the session type and a list of line charts. onCreate reads the SportViewData passed as
 * the "sportType" extra, chooses the layout by its locus type, starts the summary and chart
 * queries on the DAOs and then asks for the track. getLocusStart either writes a history request
 * to the connected device and waits for EventBus events, or goes straight to the stored track;
 * both paths reach mHandler, which runs historyData on a pool thread, and its points arrive in
 * onFinished on the main thread to be drawn. Every DAO subscription is kept in mSubscriptions and
 * dropped in onDestroy.
 */
package com.lanteria.finera.activitys;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bean.SportChartBean;
import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.db.dao.LocusDao;
import com.lanteria.finera.db.dao.MountainDao;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.GpsCorrect;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.ChartItem;
import com.lanteria.finera.widget.MapviewLayout;
import com.lanteria.finera.widget.SportChartModel;
import com.lanteria.finera.widget.SportLineChartItem;
import com.lanteria.finera.widget.adapter.ChartDataAdapter;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.views.SportListView;
import com.lanteria.finera.widget.views.SportViewData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 轨迹详情
 */
public class LocusDetailActivity extends BaseActivity{

    /**
     * The view fields carry no access modifier so the binder in this package can assign them; each
     * id must exist in activity_locus_detail or binding stops with an error.
     */
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.mapViewLayout)
    MapviewLayout mapViewLayout;

    /**
     * Summary views for a run; onCreate makes exactly one of the three bottom layouts visible and
     * hides the other two.
     */
    @Bind(R.id.run_img_type)
    ImageView run_img_type;
    @Bind(R.id.txt_time)
    TextView txt_time;
    @Bind(R.id.txt_meter_value)
    TextView txt_meter_value;
    @Bind(R.id.txt_avg_hr)
    TextView txt_avg_hr;
    @Bind(R.id.run_bottom_layout)
    RelativeLayout run_bottom_layout;

    /**
     * Summary views for a cycle session; txt_cal sits here, but only the run summary query writes
     * to it.
     */
    @Bind(R.id.cycle_bottom_layout)
    RelativeLayout cycle_bottom_layout;
    @Bind(R.id.cycle_img_type)
    ImageView cycle_img_type;
    @Bind(R.id.txt_cycle_time)
    TextView txt_cycle_time;
    @Bind(R.id.txt_cycle_avg_hr)
    TextView txt_cycle_avg_hr;
    @Bind(R.id.txt_cal)
    TextView txt_cal;

    /**
     * Summary views for a mountain session, filled by setMountainData and by the time set in
     * onCreate.
     */
    @Bind(R.id.mountain_bottom_layout)
    RelativeLayout mountain_bottom_layout;
    @Bind(R.id.mountain_img_type)
    ImageView mountain_img_type;
    @Bind(R.id.txt_height_value)
    TextView txt_height_value;
    @Bind(R.id.txt_mountain_time)
    TextView txt_mountain_time;
    @Bind(R.id.txt_mountain_avg_hr)
    TextView txt_mountain_avg_hr;

    /**
     * Holds one row per chart in list, through the cda adapter.
     */
    @Bind(R.id.listview)
    SportListView listview;

    private static final int RUN_VISIBLE_VIEW = 0;
    private static final int CYCLE_VISIBLE_VIEW = 1;
    private static final int MOUNTAIN_VISIBLE_VIEW = 2;

    /**
     * Shown while waiting for device or database data, and cancelled by onFinished or by the event
     * handlers.
     */
    private LoadingDialog loadingDialog;
    /**
     * Shared connection whose status decides, in getLocusStart, whether the track is requested
     * from the device or read from the database.
     */
    private IConnectManager iConnectManager = ConnectManager.getInstance();
    /**
     * Stays null when the map view gives no map, and then isSupportGoogleMap is false and
     * onFinished draws nothing.
     */
    private GoogleMap aMap;
    /**
     * Collects every DAO subscription so that onDestroy can stop all pending callbacks at once.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private SportViewData sportViewData = null;
    /**
     * Never filled here; it only seeds the placeholder charts that chart() builds before the real
     * rows arrive.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    /**
     * Two decimals are always shown, for example 7 becomes "7.00"; used for distance, height and
     * calories.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Written by the run summary query and read by both run time calculations, so it stays 0.0
     * until that query has answered.
     */
    private double totalDistance = 0.0;
    private double CAL_INDEX = 0.04;
    /**
     * Set by whichever summary query answers and only shown in text; nothing else reads it.
     */
    private int avg_hr;

    //run
    private RunDao runDao;
    /**
     * Each bean and chart pair is created in chart() only for the session types that use it, so
     * run-only and mountain-only pairs stay null for other types.
     */
    private SportChartBean hrChartBean;
    private SportLineChartItem hrChart = null;
    private SportChartBean paceChartBean;
    private SportLineChartItem paceChart = null;
    private SportChartBean speedChartBean;
    private SportLineChartItem speedChart = null;
    //cycle
    private CycleDao cycleDao;
    //mountain
    private MountainDao mountainDao;
    private SportChartBean heightChartBean;
    private SportLineChartItem heightChart = null;
    //locus
    private LocusDao locusDao;

    /**
     * Cleared in onCreate when the map view yields no map; every drawing step in onFinished checks
     * it first.
     */
    private boolean isSupportGoogleMap = true;
    /**
     * Chart rows in display order; the loaders replace entries by fixed index, so the order used
     * in chart() must match theirs.
     */
    private ArrayList<ChartItem> list;
    /**
     * Adapter over list; the loaders call notifyDataSetChanged on it after swapping in filled
     * charts.
     */
    private ChartDataAdapter cda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in effect when the content view is
        // inflated.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locus_detail);
        // Binding must come before any use of the view fields below, starting with mapViewLayout.
        ButterKnife.bind(this);
        // Registered before getLocusStart writes any request, so the HistoryEndEvent and
        // ResponseEvent replies reach this activity; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        /**
         * *************************************************************
         * 关于地图ScrollView冲突的解决办法
         *
         * 把父ScrollView交给嵌套的MapView布局，由其处理滑动冲突
         * ****************************************************************
         * **/
        mapViewLayout.setScrollView(scrollView);

        // MapView needs onCreate with the saved state before getMap; the other lifecycle calls are
        // forwarded further down.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            // A null map means maps are unavailable on this device, and the flag below then turns
            // off all drawing in onFinished.
            aMap = mapView.getMap();
            if (aMap != null) {
                aMap.getUiSettings().setZoomControlsEnabled(false);
                // Initialised before any CameraUpdateFactory or BitmapDescriptorFactory call that
                // onFinished later makes.
                MapsInitializer.initialize(this);
            } else {
                isSupportGoogleMap = false;
            }
        }

        runDao = new RunDao(LocusDetailActivity.this);
        cycleDao = new CycleDao(LocusDetailActivity.this);
        mountainDao = new MountainDao(LocusDetailActivity.this);
        locusDao = new LocusDao(LocusDetailActivity.this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        // The session carries the locus type plus start and end times in milliseconds; those times
        // bound every DAO query in this class.
        sportViewData = (SportViewData) this.getIntent().getExtras().getSerializable("sportType");
        list = new ArrayList<>();
        // Any locus type other than cycle or run falls into the last branch and is shown as a
        // mountain session.
        if(sportViewData != null){
            if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE){
                toolbar_title.setText(getString(R.string.outdoor_cycle_history));
                cycle_img_type.setBackgroundResource(R.drawable.icon_sign_1);
                cycle_bottom_layout.setVisibility(View.VISIBLE);
                run_bottom_layout.setVisibility(View.GONE);
                mountain_bottom_layout.setVisibility(View.GONE);
                // The summary query answers later on the main thread, after chart() below has
                // already run.
                setCycleData();
            }else if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_RUN_TYPE){
                toolbar_title.setText(getString(R.string.outdoor_run_history));
                run_img_type.setBackgroundResource(R.drawable.icon_sign_4);
                cycle_bottom_layout.setVisibility(View.GONE);
                run_bottom_layout.setVisibility(View.VISIBLE);
                mountain_bottom_layout.setVisibility(View.GONE);
                setRunData();
            }else {
                toolbar_title.setText(getString(R.string.outdoor_mountain_history));
                mountain_img_type.setBackgroundResource(R.drawable.mountain);
                cycle_bottom_layout.setVisibility(View.GONE);
                run_bottom_layout.setVisibility(View.GONE);
                mountain_bottom_layout.setVisibility(View.VISIBLE);
                setMountainData();
            }
            // Start and end times are in milliseconds and are shown in seconds. For example,
            // 3,600,000 ms becomes 3600 s before it is formatted. Only the cycle and mountain time
            // views are filled here; the run time view is filled once the run summary and the
            // speed chart data have both arrived.
            long time = sportViewData.getEndTime() - sportViewData.getStartTime();
            txt_cycle_time.setText(TimeUtils.secToTime((int) (time/1000)));
            txt_mountain_time.setText(TimeUtils.secToTime((int) (time/1000)));
            // Builds the placeholder charts and starts the chart query for this type.
            chart();
        }
        // Without a sportType extra there is no track to ask for or to read.
        if(sportViewData != null){
            // Starts the track request; it reads the locus type, so it too needs a non-null
            // session.
            getLocusStart();
        }
    }

    /**
     * 获取骑行轨迹数据
     * */
    private void setCycleData() {
        // Reads the cycle summary for the session's time span; only the "hr" entry is used.
        if(sportViewData != null){
            mSubscriptions.add(cycleDao.getRunPeriodOfTime(sportViewData.getStartTime(), sportViewData.getEndTime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Integer>>() {
                        @Override
                        public void call(Map<String, Integer> stringIntegerMap) {
                            // An empty result leaves the heart rate view as the layout set it.
                            if(!stringIntegerMap.isEmpty()){
                                avg_hr = stringIntegerMap.get("hr");
                                txt_cycle_avg_hr.setText(""+avg_hr);
                            }
                        }
                    }));
        }
    }
    /**
    * 获取跑步轨迹数据
    * */
    private void setRunData() {
        if(sportViewData != null){
            // Reads the run summary for the session's time span; its "step", "stride" and "hr"
            // entries feed distance, time, heart rate and calories.
            mSubscriptions.add(runDao.getPeriodOfTime(sportViewData.getStartTime(), sportViewData.getEndTime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Integer>>() {
                        @Override
                        public void call(Map<String, Integer> stringIntegerMap) {
                            if(!stringIntegerMap.isEmpty()){
                                int step = stringIntegerMap.get("step");
                                int stride = stringIntegerMap.get("stride");
                                // Distance is steps times stride scaled by 0.00001. For example,
                                // 10000 steps with a stride of 70 gives 10000 × 0.0007 = 7.00.
                                // totalDistance is read again later to compute the run time shown
                                // in txt_time; the speed chart may have come first.
                                totalDistance = step * (stride*0.00001);
                                txt_meter_value.setText(df.format(totalDistance));
                                // The time is the speed chart's average × distance × 60, passed as
                                // seconds; for example 6 × 7.00 = 42, × 60 = 2520 s.
                                txt_time.setText(TimeUtils.secToTime((int)(speedChartBean.getAvgValueDouble() * totalDistance * 60)));
                                avg_hr = stringIntegerMap.get("hr");
                                txt_avg_hr.setText(""+avg_hr);
                                // Calories are steps × CAL_INDEX, for example 10000 × 0.04 =
                                // 400.00, shown in txt_cal of the run summary.
                                txt_cal.setText(df.format(step * CAL_INDEX));
                            }
                        }
                    }));
        }
    }
    /**
     * 获取登山轨迹数据
     * */
    private void setMountainData() {
        if(sportViewData != null){
            // Reads the mountain summary for the session's time span; "height" and "hr" are used.
            mSubscriptions.add(mountainDao.getPeriodOfTime(sportViewData.getStartTime(), sportViewData.getEndTime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, Integer>>() {
                        @Override
                        public void call(Map<String, Integer> stringIntegerMap) {
                            if(!stringIntegerMap.isEmpty()){
                                int height = stringIntegerMap.get("height");
                                // The integer height is formatted with two decimals, so 350 is
                                // shown as "350.00".
                                txt_height_value.setText(df.format(height));
                                avg_hr = stringIntegerMap.get("hr");
                                txt_mountain_avg_hr.setText(""+avg_hr);
                            }
                        }
                    }));
        }
    }

    /**
     * 开始与设备对接，获取轨迹相关图表
     * */
    public void getLocusStart() {
        // Only status 1 takes the device path; any other status reads the stored track from the
        // database.
        if (iConnectManager.getStatus() == 1) {
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.toast_dec));
            }
            // Each locus type has its own request bytes from DataUtils; the answer comes back as a
            // HistoryEndEvent or a ResponseEvent.
            if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE){
                byte[] bytes = DataUtils.getCycleLocusHistoryOrder();
                iConnectManager.write(bytes);
            }else if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_RUN_TYPE){
                byte[] bytes = DataUtils.getRunLocusHistoryOrder();
                iConnectManager.write(bytes);
            }else {
                byte[] bytes = DataUtils.getMountainLocusHistoryOrder();
                iConnectManager.write(bytes);
            }
        }else{
            // With an empty list onFinished closes any open dialog and centres the map on the last
            // stored GPS position; the dialog is shown after that call, so it stays open until the
            // database points reach onFinished.
            onFinished(new ArrayList<LatLng>());
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.loading));//直接去数据库取数据
            }
            // Message 1 is the only trigger for historyData. The same message is sent on a
            // successful HistoryEndEvent and on a sync timeout.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    /**
     * 获取轨迹历史数据结束
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        // event.algo_id and event.feature_id are hex strings, so "0b" parses to 11; a string that
        // is not hex throws NumberFormatException.
        int algo_id = Integer.parseInt(event.algo_id, 16);
        int feature_id = Integer.parseInt(event.feature_id, 16);
        // The stored track is read only when both ids are one of 0x0b, 0x0c or 0x0f and the status
        // is "00"; every other case just closes the dialog and leaves the map as it is.
        if(algo_id == 0x0b || algo_id == 0x0c || algo_id == 0x0f){
            if(feature_id == 0x0b || feature_id == 0x0c || feature_id == 0x0f){
                if (event.status.equals("00")) {
                    mHandler.sendEmptyMessage(1);
                }else{
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            }else{
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        }else{
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }
    /**
     * 获取轨迹历史数据状态响应结果
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Status "FF" is handled as a sync timeout. The toast is shown, and the stored track read,
        // only if the loading dialog was still open.
        if (event.status.equals("FF")) {
            // The dialog is cancelled before the message is sent, so a second "FF" finds it closed
            // and does nothing more.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                ToastUtil.showShort(LocusDetailActivity.this, getString(R.string.synchro_timeout));
                mHandler.sendEmptyMessage(1);
            }
        }
    }
    /**
     * Made while the activity is constructed on the main thread, so it handles messages there; any
     * message, whatever its what value, hands historyLoader to the pool.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThreadUtil.getPool().execute(historyLoader);
        }
    };

    /**
     * Moves historyData off the main thread; the map drawing still returns to the main thread
     * through the observeOn calls inside it.
     */
    public Runnable historyLoader = new Runnable() {
        @Override
        public void run() {
            historyData();
        }
    };

    /**
     *从数据库获取轨迹相关数据
     * */
    public void historyData() {
        // The three branches differ only in the locus type passed to getLocus; each turns the
        // stored points into a new list through GpsCorrect.transform and hands it to onFinished.
        if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE){
            mSubscriptions.add(locusDao.getLocus(sportViewData.getStartTime(), sportViewData.getEndTime(), LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<List<LatLng>, List<LatLng>>() {
                        @Override
                        public List<LatLng> call(List<LatLng> list) {
                            List<LatLng> conversion = new ArrayList<LatLng>();
                            // For an empty stored track the returned list is empty too, and
                            // onFinished then centres the map on the last stored GPS position.
                            if(list.size() > 0){
                                for (LatLng ll: list){
                                    // The conversion list is passed along for every point and is
                                    // what the map step returns.
                                    GpsCorrect.transform(ll.latitude, ll.longitude, conversion);
                                }
                            }
                            return conversion;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LatLng>>() {
                        @Override
                        public void call(List<LatLng> latLngs) {
                            onFinished(latLngs);
                        }
                    }));
        }else if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_RUN_TYPE){
            mSubscriptions.add(locusDao.getLocus(sportViewData.getStartTime(), sportViewData.getEndTime(), LocusDao.OUTDOOR_LOCUS_RUN_TYPE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<List<LatLng>, List<LatLng>>() {
                        @Override
                        public List<LatLng> call(List<LatLng> list) {
                            List<LatLng> conversion = new ArrayList<LatLng>();
                            if(list.size() > 0){
                                for (LatLng ll: list){
                                    GpsCorrect.transform(ll.latitude, ll.longitude, conversion);
                                }
                            }
                            return conversion;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LatLng>>() {
                        @Override
                        public void call(List<LatLng> latLngs) {
                            onFinished(latLngs);
                        }
                    }));
        }else {
            mSubscriptions.add(locusDao.getLocus(sportViewData.getStartTime(), sportViewData.getEndTime(), LocusDao.OUTDOOR_LOCUS_MOUNTAIN_TYPE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<List<LatLng>, List<LatLng>>() {
                        @Override
                        public List<LatLng> call(List<LatLng> list) {
                            List<LatLng> conversion = new ArrayList<LatLng>();
                            if(list.size() > 0){
                                for (LatLng ll: list){
                                    GpsCorrect.transform(ll.latitude, ll.longitude, conversion);
                                }
                            }
                            return conversion;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LatLng>>() {
                        @Override
                        public void call(List<LatLng> latLngs) {
                            onFinished(latLngs);
                        }
                    }));
        }
    }


    private void chart() {
        // Rows are added in a fixed order, [speed, hr, pace] for a run, [height, hr] for a
        // mountain and [hr] for a cycle, and the loaders later write to these exact indices.
        if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_RUN_TYPE){
            speedChartBean = new SportChartBean();
            // The "--" placeholders stand in for the average and maximum until the query below
            // replaces the chart data.
            speedChartBean.setAvgValue("--");
            speedChartBean.setMaxName(getString(R.string.detail_best));
            speedChartBean.setMaxValue("--");
            speedChartBean.setTitleColor(Color.parseColor("#03afed"));
            speedChartBean.setTitleMsg(getString(R.string.detail_speed));
            speedChart = new SportLineChartItem(SportChartModel.getSpeedLineData(mapList, speedChartBean, Color.parseColor("#03afed")),
                    speedChartBean, 0f, 20f);
            list.add(speedChart);
        }
        if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_MOUNTAIN_TYPE){
            heightChartBean = new SportChartBean();
            heightChartBean.setAvgValue("--");
            heightChartBean.setMaxName(getString(R.string.detail_max));
            heightChartBean.setMaxValue("--");
            heightChartBean.setTitleColor(Color.parseColor("#03afed"));
            heightChartBean.setTitleMsg(getString(R.string.mountain_height_txt));
            heightChart = new SportLineChartItem(SportChartModel.gethrLineData(mapList, heightChartBean, Color.parseColor("#03afed")),
                    heightChartBean, 0f, 500f);
            list.add(heightChart);
        }
        // Every session type gets a heart rate chart, placed after the speed or height chart if
        // there is one.
        hrChartBean = new SportChartBean();
        hrChartBean.setAvgValue("--");
        hrChartBean.setMaxName(getString(R.string.detail_max));
        hrChartBean.setMaxValue("--");
        hrChartBean.setTitleColor(Color.parseColor("#fc8f4c"));
        hrChartBean.setTitleMsg(getString(R.string.detail_hr));
        hrChart = new SportLineChartItem(SportChartModel.gethrLineData(mapList, hrChartBean, Color.parseColor("#fc8f4c")),
                hrChartBean, 0f, 250f);
        list.add(hrChart);
        if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_RUN_TYPE){
            paceChartBean = new SportChartBean();
            paceChartBean.setAvgValue("--");
            paceChartBean.setMaxName(getString(R.string.detail_max));
            paceChartBean.setMaxValue("--");
            paceChartBean.setTitleColor(Color.parseColor("#30d65a"));
            paceChartBean.setTitleMsg(getString(R.string.detail_step));
            // The pace row starts out built with the speed data builder on empty data;
            // getSpeedData later gives it getPaceLineData output.
            paceChart = new SportLineChartItem(SportChartModel.getSpeedLineData(mapList, paceChartBean, Color.parseColor("#30d65a")),
                    paceChartBean, 50f, 250f);
            list.add(paceChart);
        }

        cda = new ChartDataAdapter(getApplicationContext(), list);
        // The list is kept from taking focus so that, inside the scroll view, it does not pull the
        // scroll position to itself.
        listview.setFocusable(false);
        listview.setAdapter(cda);
        // The chart query starts only after the adapter is set, since its callback swaps rows and
        // notifies cda.
        ThreadUtil.getPool().execute(chartLoader);
    }

    public Runnable chartLoader = new Runnable() {
        @Override
        public void run() {
            // Same branch order as onCreate, so a type that is neither run nor cycle gets the
            // mountain query.
            if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_RUN_TYPE){
                getSpeedData();
            }else if(sportViewData.getLocusType() == LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE){
                getCycleHrData();
            }else {
                getMountainHrData();
            }
        }
    };

    /**
     * 跑步心率配速数据
     * */
    public void getSpeedData(){
        // Reads chart rows for the session's time span and handles them on the main thread, where
        // the views are changed.
        mSubscriptions.add(runDao.getRunPeriodOfTimeChart(sportViewData.getStartTime(), sportViewData.getEndTime())
                .observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Map<String, Object>>>() {
                    @Override
                    public void call(List<Map<String, Object>> listMap) {
                        if(!list.isEmpty()){
                            LineData speedLineData = SportChartModel.getSpeedLineData(listMap, speedChartBean, Color.parseColor("#03afed"));
                            LineData hrLineData = SportChartModel.gethrLineData(listMap, hrChartBean, Color.parseColor("#fc8f4c"));
                            LineData paceLineData = SportChartModel.getPaceLineData(listMap, paceChartBean, Color.parseColor("#3CB371"));
                            // The same formula as the run summary uses; whichever of the two
                            // queries answers last writes the final txt_time.
                            double min = speedChartBean.getAvgValueDouble() * totalDistance;
                            txt_time.setText(TimeUtils.secToTime((int)(min * 60)));
                            // Only the speed chart is also given the largest value from
                            // Utils.getYMax over the same rows.
                            speedChart.addChartBean(speedLineData, speedChartBean, Utils.getYMax(listMap));
                            hrChart.addChartBean(hrLineData, hrChartBean);
                            paceChart.addChartBean(paceLineData, paceChartBean);
                            // Indices 0 to 2 follow the run order set in chart(), so the adapter
                            // redraws the three rows in place.
                            list.set(0, speedChart);
                            list.set(1, hrChart);
                            list.set(2, paceChart);
                            cda.notifyDataSetChanged();
                        }
                    }
                }));
    }
    /**
     * 骑行心率数据
     * */
    public void getCycleHrData(){
        mSubscriptions.add(cycleDao.getRunPeriodOfTimeChart(sportViewData.getStartTime(), sportViewData.getEndTime())
                .observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Map<String, Object>>>() {
                    @Override
                    public void call(List<Map<String, Object>> listMap) {
                        if(!list.isEmpty()){
                            LineData hrLineData = SportChartModel.gethrLineData(listMap, hrChartBean, Color.parseColor("#fc8f4c"));
                            hrChart.addChartBean(hrLineData, hrChartBean);
                            // A cycle session has a single row, the heart rate chart at index 0.
                            list.set(0, hrChart);
                            cda.notifyDataSetChanged();
                        }
                    }
                }));
    }
    /**
     * 登山高度与心率数据
     * */
    public void getMountainHrData(){
        mSubscriptions.add(mountainDao.getRunPeriodOfTimeChart(sportViewData.getStartTime(), sportViewData.getEndTime())
                .observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Map<String, Object>>>() {
                    @Override
                    public void call(List<Map<String, Object>> listMap) {
                        if(!list.isEmpty()){
                            LineData heightLineData = SportChartModel.getHeightLineData(listMap, heightChartBean, Color.parseColor("#03afed"));
                            LineData hrLineData = SportChartModel.gethrLineData(listMap, hrChartBean, Color.parseColor("#fc8f4c"));
                            heightChart.addChartBean(heightLineData, heightChartBean);
                            hrChart.addChartBean(hrLineData, hrChartBean);
                            // Mountain rows follow chart(): height at index 0, heart rate at index
                            // 1.
                            list.set(0, heightChart);
                            list.set(1, hrChart);
                            cda.notifyDataSetChanged();
                        }
                    }
                }));
    }



    @OnClick(R.id.back)
    void onBack() {
        // Finishing leads to onDestroy, which stops the queries and the event subscription.
        finish();
    }

    /**
     * 地图处理
     * */
    public void onFinished(List<LatLng> list) {
        // Any open loading dialog is closed first, whether or not a map exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (isSupportGoogleMap) {
            if (list.size() > 0){
                // The camera is centred on the middle point at zoom 15, for example index 4 for 9
                // points.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(list.get(list.size() / 2), 15));
                aMap.addPolyline(
                        new PolylineOptions()
                                .addAll(list)
                                .geodesic(true)
                                .width(16)
                                .color(Color.argb(255, 61, 133, 198)));
                //同时定位起点与终点的位置
                if(list.size() >1){
                    MarkerOptions startpoint = new MarkerOptions();
                    startpoint.position(list.get(0));
                    BitmapDescriptor startPoi = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_5));
                    startpoint.icon(startPoi);
                    aMap.addMarker(startpoint);

                    MarkerOptions endpoint = new MarkerOptions();
                    endpoint.position(list.get(list.size()-1));
                    BitmapDescriptor endPoi = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_6));
                    endpoint.icon(endPoi);
                    aMap.addMarker(endpoint);

                    // The bounds use only the first and last points, with 180 pixels of padding,
                    // so the view ends up framing the start and end markers.
                    LatLngBounds bounds = LatLngBounds.builder()
                            .include(list.get(0))
                            .include(list.get(list.size()-1))
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,180));
                }else{
                    // A single point gets one marker with its own icon, and the camera stays on
                    // the zoom 15 animation.
                    MarkerOptions startpoint = new MarkerOptions();
                    startpoint.position(list.get(0));
                    BitmapDescriptor startPoi = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dingwei));
                    startpoint.icon(startPoi);
                    aMap.addMarker(startpoint);
                }
            }else{
                // No points: the camera moves to the GPS position stored in AppSP at the wider
                // zoom 11.
                double latitude = AppSP.getGpsLatitude(this);
                double longitude = AppSP.getGpsLongitude(this);
                LatLng latlng = new LatLng(latitude, longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, 11);
                aMap.animateCamera(cameraUpdate);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each Activity lifecycle call forwarded to it, in step with super.
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its own state in the same bundle that onCreate later passes back
        // to it.
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stopping the subscriptions keeps late DAO callbacks from touching views once the
        // activity is gone.
        mSubscriptions.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

}
