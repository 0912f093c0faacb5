/*
 * Shows the run history as an expandable list, either after syncing records from a connected
 * device or straight from the local database. Once the view exists, sendOrder either writes a
 * run-history order to the device and shows a loading dialog, or, when not connected, loads the
 * stored records at once. Replies arrive as EventBus events on the main thread: a history-end
 * event either writes a cycle-history order or closes the dialog and loads the stored records, and
 * a timeout response does the latter too. Tapping a header or content row opens a detail screen
 * for that record's time span.
 */
package com.lanteria.finera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.LocusDetailActivity;
import com.lanteria.finera.activitys.RunDetailActivity;
import com.lanteria.finera.bean.RunContentBean;
import com.lanteria.finera.bean.RunHeadBean;
import com.lanteria.finera.db.dao.LocusDao;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.event.RunEvent;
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

/**
 * Serves as the adapter's row listener, so onViewCreated hands this fragment to the adapter.
 */
public class RunFragment extends Fragment implements RunExpandableItemAdapter.OnExpandableItemListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.rl_no_data)
    RelativeLayout rl_no_data;
    private RunDao runDao;
    private LocusDao locusDao;
    /**
     * Holds the database query subscriptions so onDestroyView can cancel any that are still
     * pending.
     */
    private CompositeSubscription mainSubscriptions = new CompositeSubscription();
    private RunExpandableItemAdapter expandableItemAdapter;
    /**
     * Obtained once when the fragment is built and used both to read the connection status and to
     * write orders.
     */
    private IConnectManager iConnectManager = ConnectManager.getInstance();
    private LoadingDialog loadingDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_run, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before sendOrder so that events caused by the order written there reach this
        // fragment; onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        runDao = new RunDao(getActivity());
        locusDao = new LocusDao(getActivity());
        loadingDialog = new LoadingDialog(getActivity(),R.style.LoadingDialog);
        // Starts with no rows; historyData fills it later.
        expandableItemAdapter = new RunExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        expandableItemAdapter.setOnExpandableItemListener(this);
        recyclerView.setAdapter(expandableItemAdapter);
        // Runs last because both branches of sendOrder need the dialog, the DAO or the adapter
        // created above.
        sendOrder();
    }
    public void sendOrder(){
        // 1 = device connected
        if (iConnectManager.getStatus() == 1){
            if (loadingDialog!=null){
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.toast_dec));
            }
            byte[] bytes = DataUtils.getRunHistoryOrder();
            // SaveManager is reset right before each order is written, here and again before the
            // cycle-history order.
            SaveManager.reset();
            iConnectManager.write(bytes);
        }else {
            //show local data
            historyData();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(final HistoryEndEvent event) {
        // Both ids arrive as hex text, so "09" gives 9 and "0A" gives 10; text that is not hex
        // throws NumberFormatException. Events whose algorithm id is neither 0x08 nor 0x09 are
        // ignored.
        int ALG_ID = Integer.parseInt(event.algo_id, 16);
        int FEATURE_ID = Integer.parseInt(event.feature_id, 16);
        // For example, algo "08", feature "09" and status "00" write the cycle-history order and
        // keep the dialog open, while feature "09" with status "01" closes the dialog and loads
        // the local records instead.
        if (ALG_ID == 0x09 || ALG_ID == 0x08) {
            //cycle history
            if (FEATURE_ID == 0x09 && event.status.equals("00")) {
                byte[] bytes = DataUtils.getCycleHistoryOrder();
                SaveManager.reset();
                iConnectManager.write(bytes);
            } else {
                if (null != loadingDialog && loadingDialog.isShowing())
                    loadingDialog.cancel();
                historyData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunEvent(final RunEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(final ResponseEvent event) {
        // Status "FF" ends the sync. The timeout toast appears, and the local records load, only
        // if the dialog was still showing.
        if (event.status.equals("FF")) {
            if (null != loadingDialog && loadingDialog.isShowing()){
                loadingDialog.cancel();
                ToastUtil.showShort(getActivity(), getString(R.string.synchro_timeout));
                historyData();
            }
        }
    }
    public void historyData(){
        // The query's subscription goes into mainSubscriptions so it can be cancelled, and its
        // result is handled on the main thread because it changes views.
        mainSubscriptions.add(runDao.getHistoryRun()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MultiItemEntity>>() {
                    @Override
                    public void call(List<MultiItemEntity> multiItemEntities) {
                        // An empty result hides the list and shows the no-data layout in its
                        // place.
                        if(multiItemEntities.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            rl_no_data.setVisibility(View.VISIBLE); 
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE); 
                            // addData appends these rows to those the adapter already holds rather
                            // than replacing them.
                            expandableItemAdapter.addData(multiItemEntities);
                            expandableItemAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }
    @Override
    public void OnHeadItemListener(RunHeadBean runHeadBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        SportViewData sportViewData = new SportViewData();
        sportViewData.setEndTime(runHeadBean.getEndTime());
        sportViewData.setStartTime(runHeadBean.getStartTime());
        sportViewData.setSign(runHeadBean.getSign());
        sportViewData.setLocusType(LocusDao.OUTDOOR_LOCUS_RUN_TYPE);
        bundle.putSerializable("sportType", sportViewData);   
        intent.putExtras(bundle);
        if (runHeadBean.getSign() == 1) {
            intent.setClass(getActivity(), RunDetailActivity.class);
        } else {
            intent.setClass(getActivity(), LocusDetailActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void OnItemListener(RunContentBean runContentBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        SportViewData sportViewData = new SportViewData();
        sportViewData.setEndTime(runContentBean.getEndTime());
        sportViewData.setStartTime(runContentBean.getStartTime());
        sportViewData.setSign(runContentBean.getSign());
        sportViewData.setLocusType(LocusDao.OUTDOOR_LOCUS_RUN_TYPE);
        bundle.putSerializable("sportType", sportViewData);
        intent.putExtras(bundle);
        if (runContentBean.getSign() == 1) {
            intent.setClass(getActivity(), RunDetailActivity.class);
        } else {
            intent.setClass(getActivity(), LocusDetailActivity.class);
        }
        startActivity(intent);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending queries and stays open for those of a view rebuilt on this instance.
        mainSubscriptions.clear();
        // Pairs with the register call in onViewCreated, so a view rebuilt on this instance can
        // register again without a duplicate.
        EventBus.getDefault().unregister(this);
    }
}
