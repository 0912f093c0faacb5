/*
 * Opening binds the views, registers for EventBus events and shows the newest stored reading. With
 * the band connected (status 1), it asks for the blood pressure history and waits under a loading
 * dialog until the history-end event for category 0x0A loads the list from BPHDao. isExecution
 * tracks the measurement, so the start button, the real-time result and onDestroy agree on whether
 * a stop order is due. showBp colours the reading through expandableItemAdapter, so an adapter
 * must exist before any reading is shown. Database queries run as Rx subscriptions gathered in
 * mSubscriptions, and they are dropped together with the EventBus registration when the screen
 * closes.
 */
package com.lanteria.finera.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.BpContentBean;
import com.lanteria.finera.bean.BpHeadBean;
import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.event.BpEvent;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.RealTimeBpEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.widget.adapter.BpExpandableItemAdapter;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Blood pressure: the newest reading, a measurement started and stopped on the band ("01"/"02"),
 * and the band's history, synced on opening and listed by day. A tapped row is shown as the
 * reading at the top.
 */
public class BpHrvActivity extends BaseActivity {
    private TextView bp_time;
    private TextView bp_systolic;
    private TextView bp_diastolic;
    private TextView bp_hr;
    private View bp_type;
    private Button btn_start;
    private RecyclerView recyclerView;

    private LoadingDialog loadingDialog;
    private IConnectManager iConnectManager;
    private BPHDao bphDao;
    private BpExpandableItemAdapter expandableItemAdapter;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * True while no measurement runs on the band.
     */
    private boolean isExecution = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // take it.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_hrv);
        // initHeader looks its views up in the content view, so it must follow setContentView;
        // toolbar_title is only bound from here on.
        initHeader();
        bp_time = (TextView) findViewById(R.id.bp_time);
        bp_systolic = (TextView) findViewById(R.id.bp_systolic);
        bp_diastolic = (TextView) findViewById(R.id.bp_diastolic);
        bp_hr = (TextView) findViewById(R.id.bp_hr);
        bp_type = findViewById(R.id.bp_type);
        btn_start = (Button) findViewById(R.id.btn_start);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        EventBus.getDefault().register(this);
        toolbar_title.setText(getString(R.string.bp_title));
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        bphDao = new BPHDao(this);
        iConnectManager = ConnectManager.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Creates expandableItemAdapter before newestData can call showBp, which asks the adapter
        // for the colour; a null list gets no empty view.
        setAdapter(null);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnStart();
            }
        });
        newestData();
        //同步血压历史数据
        sendOrder();
    }

    public void sendOrder() {
        // Not connected: the list shows what is stored.
        if (iConnectManager.getStatus() == 1) {
            loadingDialog.show();
            loadingDialog.setText(getString(R.string.loading));
            iConnectManager.write(DataUtils.getBPHHistoryOrder());
        } else {
            historyData();
        }
    }

    /**
     * Not connected: only an error dialog is shown and the flag is left as it was. Idle: order
     * "01" starts a measurement. Running: "02" stops it. The flag flips after each write.
     */
    void onBtnStart() {
        if (iConnectManager.getStatus() != 1) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.dis_connect))
                    .show();
        } else if (isExecution) {
            iConnectManager.write(DataUtils.getBpOrder("01"));
            setExecution(false);
        } else {
            iConnectManager.write(DataUtils.getBpOrder("02"));
            setExecution(true);
        }
    }

    /**
     * Label and background follow the flag, so the button always shows the action the next tap
     * takes.
     */
    private void setExecution(boolean execution) {
        isExecution = execution;
        btn_start.setText(getString(execution ? R.string.start : R.string.dialog_no));
        btn_start.setBackgroundResource(execution ? R.drawable.hrv_btn : R.drawable.hrv_btn_cancel);
    }

    /**
     * The end of the band's history (category 0A) lists the stored readings, whatever its status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        // algo_id is hex text, so "0A" parses to 10 and matches; history ends of other categories
        // are ignored.
        if (Integer.parseInt(event.algo_id, 16) == 0x0A) {
            // The dialog may not be showing, for example when no sync was started from this
            // screen.
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            historyData();
        }
    }

    /**
     * A reading from the history sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBpEvent(BpEvent event) {
        // Shows the newest reading as read back from the database through newestData.
        newestData();
    }

    /**
     * The result of a measurement: the measurement is over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealTimeBpEvent(RealTimeBpEvent event) {
        // Clearing the running state first means the next tap sends "01" again and onDestroy sends
        // no stop order.
        setExecution(true);
        newestData();
        historyData();
    }

    public void newestData() {
        // Results are moved to the main thread because showBp changes views; a null result leaves
        // the top area as it is.
        mSubscriptions.add(bphDao.getNewsBp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BpEvent>() {
                    @Override
                    public void call(BpEvent bpEvent) {
                        if (bpEvent != null) {
                            showBp(bpEvent.getSystolic(), bpEvent.getDiastolic(), bpEvent.getHr(), bpEvent.getUnixTimestamp());
                        }
                    }
                }));
    }

    public void historyData() {
        // The query returns its list directly, so it runs on the calling main thread.
        setAdapter(bphDao.queryBPHFromDB());
    }

    private void setAdapter(List<MultiItemEntity> list) {
        expandableItemAdapter = new BpExpandableItemAdapter(list);
        expandableItemAdapter.setOnExpandableItemListener(new BpExpandableItemAdapter.OnExpandableItemListener() {
            @Override
            public void OnHeadItemListener(BpHeadBean bean) {
                showBp(bean.getSystolic(), bean.getDiastolic(), bean.getHr(), bean.getUnixTimestamp());
            }

            @Override
            public void OnItemListener(BpContentBean bean) {
                showBp(bean.getSystolic(), bean.getDiastolic(), bean.getHr(), bean.getUnixTimestamp());
            }
        });
        // Only an empty, non-null list gets the no-data view; the null from onCreate shows a bare
        // list.
        if (list != null && list.size() == 0) {
            expandableItemAdapter.setEmptyView(getErrorView(R.layout.entity_nodata, recyclerView));
        }
        recyclerView.setAdapter(expandableItemAdapter);
    }

    public void showBp(int systolic, int diastolic, int hr, long time) {
        bp_time.setText(TimeUtils.getDateString(time, "yyyy-MM-dd HH:mm:ss"));
        // Ints are turned into text first, since TextView.setText(int) would take the number as a
        // string resource id.
        bp_systolic.setText(systolic + "");
        bp_diastolic.setText(diastolic + "");
        bp_hr.setText(hr + "");
        // Uses whichever adapter is current; the colour depends on both the systolic and the
        // diastolic value.
        bp_type.setBackgroundResource(expandableItemAdapter.getBpColor(systolic, diastolic));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving while the band measures stops it.
        if (!isExecution) {
            iConnectManager.write(DataUtils.getBpOrder("02"));
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Drops pending database queries so their callbacks cannot reach the views of a destroyed
        // screen.
        mSubscriptions.unsubscribe();
        // Pairs with the register in onCreate; left registered, EventBus would keep this screen
        // and keep calling its handlers.
        EventBus.getDefault().unregister(this);
    }
}
