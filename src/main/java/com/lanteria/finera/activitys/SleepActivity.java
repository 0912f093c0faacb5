/*
 * Shows stored sleep records as a bar chart of deep-sleep percentage for up to seven nights, with
 * the full list below it. When the manager reports status 1, onCreate sends a sleep-history
 * request and shows a loading dialog. A HistoryEndEvent or an FF timeout reply closes the dialog,
 * and historyData then reads the records from SleepDao on the main thread. Without a link the
 * stored records load at once. Tapping a list item opens SleepDetailActivity with that record.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.bean.SleepBean;
import com.lanteria.finera.db.dao.SleepDao;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.adapter.SleepAdapter;
import com.lanteria.finera.widget.chart.Tools;
import com.lanteria.finera.widget.chart.model.BarSet;
import com.lanteria.finera.widget.chart.view.AxisController;
import com.lanteria.finera.widget.chart.view.BarChartView;
import com.lanteria.finera.widget.chart.view.ChartView;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SleepActivity extends BaseActivity implements SleepAdapter.ItemClickListener {

    @Bind(R.id.chart_title)
    TextView chart_title;
    @Bind(R.id.bar_chart)
    BarChartView bar_chart;
    @Bind(R.id.chart_layout)
    LinearLayout chart_layout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.no_data_layout)
    LinearLayout no_data_layout;
    private SleepAdapter sleepAdapter;


    private IConnectManager iConnectManager;
    private LoadingDialog loadingDialog;
    private SleepDao sleepDao;
    // 用于生命周期内订阅,执行unbscribe()退出
    private CompositeSubscription mainSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        ButterKnife.bind(this);
        initHeader();
        EventBus.getDefault().register(this);
        toolbar_title.setText(getString(R.string.sleep_title));
        iConnectManager = ConnectManager.getInstance();
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        sleepDao = new SleepDao(this);
        // sendOrder runs after EventBus registration, so the reply to the request cannot arrive
        // before the subscriber exists.
        sendOrder();
    }

    public void sendOrder() {
        if (iConnectManager.getStatus() == 1) {
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.loading));
            }
            byte[] bytes = DataUtils.getSleepHistoryOrder();
            iConnectManager.write(bytes);
        } else {
            historyData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        // algo_id and feature_id are hex text, so 0D parses to 13. Text that is not hex throws
        // NumberFormatException here, before the dialog closes.
        int order = Integer.parseInt(event.algo_id, 16);
        int feature_id = Integer.parseInt(event.feature_id, 16);
        if (order == 13 && feature_id == 13 && event.status.equals("00")) {
            loadingDialog.cancel();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        historyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Only a "FF" timeout is handled here; the toast shows, and the stored nights load, only if
        // the dialog was still open.
        if (event.status.equals("FF")) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                ToastUtil.showShort(this, getString(R.string.synchro_timeout));
                historyData();
            }
        }
    }

    public void historyData() {
        // Each call adds a subscription to mainSubscriptions, which onDestroy unsubscribes so no
        // result reaches a destroyed screen.
        mainSubscriptions.add(sleepDao.getSleep().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SleepBean>>() {
                    @Override
                    public void call(List<SleepBean> sleepBeen) {
                        if (sleepBeen != null) {
                            if (sleepBeen != null && sleepBeen.size() > 0) {
                                no_data_layout.setVisibility(View.GONE);
                                chart_layout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                showData(sleepBeen);
                            } else {
                                // An empty list is handled like a null one: the chart and list are
                                // hidden and no_data_layout is shown.
                                no_data_layout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                chart_layout.setVisibility(View.GONE);
                            }
                        } else {
                            no_data_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            chart_layout.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    public void showData(List<SleepBean> list) {
        if (list.size() != 0) {
            List<SleepBean> listChart = new ArrayList<>();
            // Only the first seven records go to the chart. With ten records the chart has seven
            // bars and the title is formatted with 7; with three records it has three bars.
            for (int i = 0; i < (list.size() >= 7 ? 7 : list.size()); i++) {
                listChart.add(list.get(i));
            }
            produceBar(bar_chart, listChart);
            String title = String.format(getString(R.string.sleep_chart_title), (list.size() < 7 ? list.size() : 7) + "");
            chart_title.setText(title);
        }
        // The adapter always gets the whole list, and a fresh adapter replaces the previous one on
        // each load.
        sleepAdapter = new SleepAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sleepAdapter);
        sleepAdapter.setOnItemClickListener(this);
    }

    public String[] getXAxisLabels(List<?> mlist) {
        String[] xLabels = new String[mlist.size()];
        for (int i = 0; i < mlist.size(); i++) {
            // Builds one MM/dd label per record, in the same order as the values from
            // getYAxisValues.
            xLabels[i] = TimeUtils.getDateString(((SleepBean) mlist.get(i)).getUnixTimestamp(), "MM/dd");
        }
        return xLabels;
    }

    public float[] getYAxisValues(List<?> mlist) {
        float[] yValues = new float[mlist.size()];
        float deepRate;
        List<SleepBean> listChart = (List<SleepBean>) mlist;
        for (int i = 0; i < listChart.size(); i++) {
            // When allLength is 0 this division gives NaN or infinity, but the check below then
            // stores 0 instead.
            double rate = (double) listChart.get(i).getDeepSleepLength() / (double) listChart.get(i).getAllLength();
            // The ratio is rounded to two decimals before scaling. For example, deep 130 of all
            // 420 gives 0.3095, which rounds to 0.31 and is plotted as 31.
            deepRate = (float) (Math.round(rate * 100)) / 100;
            if (listChart.get(i).getDeepSleepLength() != 0 && listChart.get(i).getAllLength() != 0) {
                yValues[i] = deepRate * 100;
            } else {
                yValues[i] = 0;
            }
        }
        return yValues;
    }

    /**
     * Draws deep-sleep percentages on a 0 to 100 axis with steps of 50. Fewer than four bars get a
     * fixed spacing of 200 px; otherwise the spacing is 20 dp converted to pixels.
     */
    public void produceBar(ChartView chart, List<SleepBean> mlist) {
        // reset clears the previous data before the new set is added, because the chart is redrawn
        // on each load.
        chart.reset();
        // Labels and values come from the same list, so bar i carries the date of record i.
        BarSet dataset = new BarSet(getXAxisLabels(mlist), getYAxisValues(mlist));
        dataset.setColor(getResources().getColor(R.color.btn_blue));
        ((BarChartView) chart).addData(dataset);
        ((BarChartView) chart).setBarSpacing(mlist.size() < 4 ? 200 : Tools.fromDpToPx(20));
        ((BarChartView) chart).setRoundCorners(Tools.fromDpToPx(2));
        ((BarChartView) chart)
                .setBorderSpacing(Tools.fromDpToPx(8))
                .setAxisBorderValues(0, 100, 50)
                .setYAxis(true)
                .setXAxis(true)
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.OUTSIDE)
                .setLabelsColor(getResources().getColor(R.color.black))
                .setAxisColor(getResources().getColor(R.color.chart_line));
        ((BarChartView) chart).show();
    }

    @Override
    public void onItemClick(SleepBean sleepBean) {
        Intent intent = new Intent(this, SleepDetailActivity.class);
        // The record travels as an intent extra, so SleepBean must be Serializable or Parcelable.
        intent.putExtra("sleepData", sleepBean);
        startActivity(intent);
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainSubscriptions.unsubscribe();
        EventBus.getDefault().unregister(this);
    }


}
