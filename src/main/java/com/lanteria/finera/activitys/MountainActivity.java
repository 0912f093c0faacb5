/*
 * Lists mountain activity records in an expandable RecyclerView and opens a detail screen for a
 * tapped header or item. When the connection status is 1, it shows a loading dialog and writes a
 * history request through the connection manager; the list is then filled from the database when
 * an end event whose algo id parses to 14 arrives, or when a response with status "FF" comes in
 * while the dialog is showing. With any other status it loads from the database at once. Events
 * arrive through EventBus on the main thread, so registration in onCreate and unregistration in
 * onDestroy must stay paired.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.RunContentBean;
import com.lanteria.finera.bean.RunHeadBean;
import com.lanteria.finera.db.dao.LocusDao;
import com.lanteria.finera.db.dao.MountainDao;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.MountainEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.SaveManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.adapter.RunExpandableItemAdapter;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.views.SportViewData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MountainActivity extends BaseActivity implements RunExpandableItemAdapter.OnExpandableItemListener{

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.total_record)
    TextView total_record;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    public LoadingDialog loadingDialog;
    public MountainDao mountainDao;
    private RunExpandableItemAdapter expandableItemAdapter;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private IConnectManager iConnectManager = ConnectManager.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mountain);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        total_record.setVisibility(View.VISIBLE);
        toolbar_title.setText(getString(R.string.mountain));
        mountainDao = new MountainDao(this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);

        // The adapter starts with no data; historyData later appends the loaded rows with addData.
        expandableItemAdapter=new RunExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        expandableItemAdapter.setOnExpandableItemListener(this);
        recyclerView.setAdapter(expandableItemAdapter);
       // sendOrder runs last because either of its branches uses the dialog or the adapter, which
       // must already exist.
       sendOrder();
    }

    public void sendOrder() {
        // Only status 1 sends a request; any other value goes straight to the stored history.
        if (iConnectManager.getStatus() == 1) {
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.toast_dec));
            }
            byte[] bytes = DataUtils.getMountainHistoryOrder();
            // The reset comes before the write, so it runs before any reply to this request.
            SaveManager.reset();
            iConnectManager.write(bytes);
        } else {
            historyData();
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent history) {

        // Both ids arrive as hex strings, so "0E" parses to 14; a null or non-hex string throws
        // NumberFormatException here.
        int order = Integer.parseInt(history.algo_id, 16);
        int feature_id = Integer.parseInt(history.feature_id, 16);

        if (order==14) {
            // Whether or not feature_id is 14 with status "00", the dialog is closed and the
            // stored history is loaded.
            if (feature_id ==14 && history.status.equals("00")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                historyData();
            } else {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                 historyData();
            }
        }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMountainEvent(MountainEvent mountainEvent) {


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent responseEvent) {

        // "FF" marks a timeout. The toast appears, and the stored history loads, only if the
        // loading dialog was still showing.
        if (responseEvent.status.equals("FF")) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                ToastUtil.showShort(this, getString(R.string.synchro_timeout));
                historyData();
            }
        }

    }

    public void historyData(){

        // Each result is appended to the adapter's current data with addData, not swapped in, and
        // the subscription is kept in mSubscriptions.
        mSubscriptions.add(mountainDao.getMountainHistory()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MultiItemEntity>>() {
                            @Override
                            public void call(List<MultiItemEntity> multiItemEntities) {

                                // An empty result installs the no-data layout as the adapter's
                                // empty view before the empty list is added.
                                if(multiItemEntities.size()==0){
                                    expandableItemAdapter.setEmptyView(getErrorView(R.layout.entity_nodata,recyclerView));
                                }
                                expandableItemAdapter.addData( multiItemEntities);
                                expandableItemAdapter.notifyDataSetChanged();


                            }
                        }));


    }

    @Override
    public View getErrorView(int layoutRes, RecyclerView v) {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the view that
        // parent's layout params without adding it there; the adapter places it.
        return getLayoutInflater().inflate(layoutRes, (ViewGroup) v.getParent(), false);
    }

    @OnClick(R.id.total_record)
    void onHistory() {
        Intent intent = new Intent(MountainActivity.this, TotalRecordActivity.class);
        // The "type" extra carries TotalRecordActivity.MOUNTAINEER_INDEX for the opened screen to
        // read.
        intent.putExtra("type",TotalRecordActivity.MOUNTAINEER_INDEX);
        startActivity(intent);
    }
    @OnClick(R.id.back)
    void onBack() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with register in onCreate; without it EventBus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);

    }
    /**
     * Builds the detail-screen data from the header's start and end times and sign; sign 1 opens
     * MountainDetailActivity, and any other sign opens LocusDetailActivity.
     */
    @Override
    public void OnHeadItemListener(RunHeadBean runHeadBean) {

        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        SportViewData sportViewData=new SportViewData();
        sportViewData.setEndTime(runHeadBean.getEndTime());
        sportViewData.setStartTime(runHeadBean.getStartTime());
        sportViewData.setSign(runHeadBean.getSign());
        sportViewData.setLocusType(LocusDao.OUTDOOR_LOCUS_MOUNTAIN_TYPE);
        // SportViewData is sent as a Serializable under "sportType", so the opened screen must
        // read it with that key.
        bundle.putSerializable("sportType",sportViewData);
        intent.putExtras(bundle);

        if(runHeadBean.getSign()==1)
            intent.setClass(this,MountainDetailActivity.class);
        else intent.setClass(this,LocusDetailActivity.class);
        startActivity(intent);

    }

    /**
     * Uses the same routing as OnHeadItemListener, built from a content row's times and sign.
     */
    @Override
    public void OnItemListener(RunContentBean runContentBean) {

        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        SportViewData sportViewData=new SportViewData();
        sportViewData.setEndTime(runContentBean.getEndTime());
        sportViewData.setStartTime(runContentBean.getStartTime());
        sportViewData.setSign(runContentBean.getSign());
        sportViewData.setLocusType(LocusDao.OUTDOOR_LOCUS_MOUNTAIN_TYPE);
        bundle.putSerializable("sportType",sportViewData);
        intent.putExtras(bundle);
        if(runContentBean.getSign()==1)
            intent.setClass(this,MountainDetailActivity.class);
        else intent.setClass(this,LocusDetailActivity.class);
        startActivity(intent);
    }
}
