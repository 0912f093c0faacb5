/*
 * Shows a live heart-rate screen: the current reading, the slowest, fastest and average values,
 * and a line chart of stored and incoming readings. On creation it holds a bright-screen wake
 * lock, builds a chart shared through a static field, and loads stored readings from HrDao on an
 * Rx stream to fill the chart and statistics. HrEvents from EventBus refresh the number, pulse the
 * heart image, adjust the statistics and add a chart point when more than 59,000 has passed since
 * the last one. A HistoryEndEvent closes the loading dialog and reloads from the database.
 * onDestroy undoes the lock, subscriptions, registration and static references.
 */
package com.lanteria.finera.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanteria.finera.R;
import com.lanteria.finera.db.dao.HrDao;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.interfaces.IMessageManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.MessageManager;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HeartRateActivity extends BaseActivity {
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.heart_rate_value)
    TextView heart_rate_value;
    @Bind(R.id.avg_value)
    TextView avg_value;
    @Bind(R.id.slow_value)
    TextView slow_value;
    @Bind(R.id.fast_value)
    TextView fast_value;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.image_hr)
    ImageView image_hr;
    private AnimatorSet animatorSet;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    public IConnectManager iConnectManager;
    public LoadingDialog loadingDialog;
    public IMessageManager iMessageManager;
    public static HeartRateActivity mHeartRateActivity;
    /**
     * Timestamp of the last plotted reading. Starting at 0 means the first reading with a
     * timestamp above 59,000 adds a point.
     */
    private long lastPointTime = 0;
    private HrDao hrDao;
    public final static String GET_INTENT_VALUE_NAME = "intent_value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "My Lock");
        // Not reference counted, so the single release in onDestroy frees the lock however many
        // times it was acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        // Publishes this instance in a static field for access from outside the activity, until
        // onDestroy clears it.
        mHeartRateActivity = this;
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        toolbar_title.setText(getString(R.string.hr_title));
        iConnectManager = ConnectManager.getInstance();
        iMessageManager = MessageManager.getInstance();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hrDao = new HrDao(this);
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LineChart mChart = getInstance(this);
        mChart.setLayoutParams(vlp);
        layout.addView(mChart);
        // Starts the database load. The chart is filled when the Rx result is delivered on the
        // main looper, after onCreate has returned.
        loadHourHr();
        heart_rate_value.setText(getIntent().getStringExtra(GET_INTENT_VALUE_NAME));
    }

    /**
     * The chart of the open HeartRateActivity; it is built with the first context passed in and
     * dropped in onDestroy, so the next screen builds its own.
     */
    private static LineChart instance = null;

    /**
     * Returns the one shared chart, creating it with the given context on the first call. Later
     * calls ignore their context.
     */
    public static LineChart getInstance(Context context) {
        if (instance == null) {
            instance = new LineChart(context);
        }
        return instance;
    }

    /**
     * Sets up the chart axes and loads the stored readings. With none stored, the data the chart
     * already holds is kept.
     */
    public void produceLine(LineChart mChart, List<Map<String, Object>> list) {
        mChart.setDescription("");
        mChart.setNoDataText(getResources().getString(R.string.no_data_in_chart));
        mChart.setHighlightPerDragEnabled(false);
        //启用/禁用绘图表上的触摸手势。如果启用触摸是缩放等
        mChart.setTouchEnabled(true);
        //启用/禁用拖动(移动图表)
        mChart.setDragEnabled(true);
        //启用/禁用缩放*两个轴上的图表
        mChart.setScaleEnabled(false);
        //启用/禁用围绕图沿的网格表。
        mChart.setDrawGridBackground(false);
        //如果设置为true，则可以沿着两个轴或者被捏缩放或缩放。如果false，缩放两个轴分别。如果两轴的图表缩放被绑定在一起，但是可以独立处理
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        mChart.getLegend().setEnabled(false);
        //轴线x
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);//不绘制网格线
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //轴线y
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.black));
        leftAxis.setTextSize(12);
        leftAxis.setAxisMaxValue(200);
        leftAxis.setAxisMinValue(30);
        leftAxis.setLabelCount(5, false);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        if (list.size() > 0) {
            ArrayList<Entry> yVals = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();

            // Each stored row supplies an int "hr" as the y value at index i and a "date" string
            // whose characters 11 to 15 become the x label. For text laid out as yyyy-MM-dd
            // HH:mm:ss, that is the HH:mm part, the same form addEntry uses.
            for (int i = 0; i < list.size(); i++) {
                yVals.add(new Entry((int) list.get(i).get("hr"), i));
                xVals.add(((String) list.get(i).get("date")).substring(11, 16));
            }
            LineDataSet set = new LineDataSet(yVals, "");
            LineData data = new LineData(xVals, createLineDataSet(set));
            data.setHighlightEnabled(false); // 不可选中

            mChart.setData(data);
            // Shows at most seven points and scrolls to the newest. With 10 points the view moves
            // to x = 3, leaving indexes 3 to 9 visible.
            mChart.setVisibleXRangeMaximum(7);
            mChart.moveViewToX(data.getXValCount() - (7));
        } else {
            LineData data;
            if (mChart.getLineData() != null) {
                data = mChart.getLineData();
            } else {
                data = new LineData();
            }
            data.setHighlightEnabled(false);
            mChart.setData(data);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        // The syncing flag is cleared first. Both ids are then parsed as hexadecimal, so a non-hex
        // id throws NumberFormatException before the dialog is touched.
        iMessageManager.setSyncing(false);
        int order = Integer.parseInt(event.algo_id, 16);
        int feature_id = Integer.parseInt(event.feature_id, 16);
        // Both branches behave the same: the database is reread only while the loading dialog is
        // showing. Nulling the field afterwards means later events only clear the syncing flag.
        if (order == 0x01 && feature_id == 0x02 && event.status.equals("00")) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                loadingDialog = null;
                getDbData();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                loadingDialog = null;
                getDbData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHrEvent(HrEvent event) {
        upData(event);
    }

    public void upData(HrEvent event) {
        int hr = event.getHr();
        long dateLong = event.getUnixTimestamp();
        // A reading of 0 is ignored entirely: no text, animation, statistic or chart change.
        if (hr == 0) {
            return;
        }
        heart_rate_value.setText(hr + "");
        animStart();
        upDataText(hr);
        // Throttles the chart. With the last point at T, a reading at T + 50,000 is skipped, and
        // one at T + 60,000 is plotted and becomes the new T.
        if ((dateLong - lastPointTime) > 59 * 1000) {
            lastPointTime = dateLong;
            addEntry(getInstance(this), hr, TimeUtils.getDateString(dateLong, "HH:mm"));
        }
    }


    public void getDbData() {
        // Added to mSubscriptions so onDestroy can cancel a query still running. Results are
        // delivered on the main thread because the callback updates views.
        mSubscriptions.add(hrDao.getHeartRate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Map<String, Object>>>() {
                    @Override
                    public void call(List<Map<String, Object>> list) {
                        produceLine(getInstance(HeartRateActivity.this), list);
                        // Recomputes the three statistics from all stored "hr" values through
                        // Utils, replacing whatever upDataText had shown.
                        float[] value = Utils.getListFloat(list, "hr");
                        avg_value.setText(Utils.getAVG(value) + "");
                        slow_value.setText(Utils.getMin(value) + "");
                        fast_value.setText(Utils.getMax(value) + "");
                    }
                }));
    }

    public void loadHourHr() {
        getDbData();
    }

    public void upDataText(int hr) {
        // A statistic still showing "0" is seeded with this reading, so the comparisons below
        // start from a real value.
        if (slow_value.getText().toString().equals("0")) {
            slow_value.setText(hr + "");
        }
        if (fast_value.getText().toString().equals("0")) {
            fast_value.setText(hr + "");
        }
        if (avg_value.getText().toString().equals("0")) {
            avg_value.setText(hr + "");
        }
        // min and max are read before either is changed, so the average below uses the old
        // opposite extreme.
        int min = Integer.parseInt(slow_value.getText().toString());
        int max = Integer.parseInt(fast_value.getText().toString());
        int avg = Integer.parseInt(avg_value.getText().toString());
        // Only a new extreme moves the average, to the integer mean of the old average, the new
        // reading and the opposite extreme. With slow 60, fast 90 and avg 75, a reading of 55
        // gives slow 55 and avg (75 + 55 + 90) / 3 = 73. A reading of 100 would give fast 100 and
        // avg (75 + 100 + 60) / 3 = 78. Readings between the extremes change nothing.
        if (hr < Integer.parseInt(slow_value.getText().toString())) {
            slow_value.setText(hr + "");
            avg_value.setText("" + (avg + hr + max) / 3);
        } else if (hr > Integer.parseInt(fast_value.getText().toString())) {
            fast_value.setText(hr + "");
            avg_value.setText("" + (avg + hr + min) / 3);
        }
    }

    private void addEntry(LineChart mChart, int hr, String date) {
        // A reading that comes before produceLine has set the chart's data starts it.
        if (mChart.getData() == null) {
            mChart.setData(new LineData());
        }
        LineData data = mChart.getData();
        // Points go into the first data set, which is created and styled on the first reading if
        // the chart has none.
        ILineDataSet set = data.getDataSetByIndex(0);
        if (set == null) {
            set = createLineDataSet(new LineDataSet(null, ""));
            data.addDataSet(set);
        }
        // The label and entry are added together, with the entry's x index taken from the set's
        // count before adding. This keeps labels and entries in step while the set has one entry
        // per label, as produceLine builds it.
        data.addXValue("" + date);
        Entry entry = new Entry(hr, set.getEntryCount());
        data.addEntry(entry, 0);
        mChart.notifyDataSetChanged();
        mChart.setVisibleXRangeMaximum(7);
        mChart.moveViewToX(data.getXValCount() - (7));
    }

    /**
     * Styles the set in place for the left axis, without value labels, and returns the same object
     * so it can be passed straight on.
     */
    private LineDataSet createLineDataSet(LineDataSet set) {
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.heart_rate_text));
        set.setDrawCircleHole(false);
        set.setCircleColor(getResources().getColor(R.color.distance_goal_bg));
        set.setLineWidth(2f);
        set.setCircleRadius(4f);
        set.setDrawValues(false);
        return set;
    }

    public void animStart() {
        // Each call reuses the one AnimatorSet and plays a 200 ms pulse: 100 ms scaling the heart
        // image from 1 to 2 on both axes, then 100 ms back to 1.
        final AnimatorSet set = getInstance();
        ObjectAnimator objAnimX1 = ObjectAnimator.ofFloat(image_hr, "scaleX", 1f, 2.0f);
        ObjectAnimator objAnimY1 = ObjectAnimator.ofFloat(image_hr, "scaleY", 1f, 2.0f);
        ObjectAnimator objAnimX2 = ObjectAnimator.ofFloat(image_hr, "scaleX", 2.0f, 1f);
        ObjectAnimator objAnimY2 = ObjectAnimator.ofFloat(image_hr, "scaleY", 2.0f, 1f);
        objAnimX1.setDuration(100);
        objAnimY1.setDuration(100);
        objAnimX2.setDuration(100);
        objAnimY2.setDuration(100);
        set.play(objAnimX1).with(objAnimY1);
        set.play(objAnimX2).with(objAnimY2).after(objAnimX1);
        set.start();
    }

    public AnimatorSet getInstance() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        return animatorSet;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the database subscription before views and statics are dropped, so a late result
        // does not update this screen.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            mSubscriptions.unsubscribe();
        }
        // Detaches the static chart from this layout and drops it, so that a later activity builds
        // its own.
        layout.removeAllViews();
        instance = null;
        mHeartRateActivity = null;
        // Undoes the acquire and the register done in onCreate.
        wakeLock.release();
        EventBus.getDefault().unregister(this);
    }

}
