/*
 * Lists the stored cycling history as an expandable list of header and content rows and opens a
 * detail screen for a tapped row. Once the view exists, onViewCreated registers with EventBus and
 * builds the DAO, loading dialog and adapter. Then sendOrder shows the dialog and historyData
 * subscribes to the DAO query. The result arrives on the main thread, closes the dialog and either
 * fills the adapter or shows the empty-state layout. onDestroyView cancels the query and
 * unregisters, pairing with onViewCreated.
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
import com.lanteria.finera.activitys.CycleDetailActivity;
import com.lanteria.finera.activitys.LocusDetailActivity;
import com.lanteria.finera.bean.CycleContentBean;
import com.lanteria.finera.bean.CycleHeadBean;
import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.db.dao.LocusDao;
import com.lanteria.finera.event.CycleEvent;
import com.lanteria.finera.event.RunEvent;
import com.lanteria.finera.widget.adapter.CycleExpandableItemAdapter;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.views.SportViewData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CycleFragment extends Fragment implements CycleExpandableItemAdapter.OnExpandableItemListener {


    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private CycleExpandableItemAdapter expandableItemAdapter;

    @Bind(R.id.rl_no_data)
    RelativeLayout rl_no_data;

    private CycleDao cycleDao;
    private LoadingDialog loadingDialog;

    /**
     * Holds every query subscription so that onDestroyView can cancel them together and a late
     * result does not update a view already torn down.
     */
    private CompositeSubscription mainSubscriptions = new CompositeSubscription();  //统一管理订阅，销毁视图时取消

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_cycle,container,false);
        // Binding must happen here, before onViewCreated, which uses recyclerView right away.
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Balanced by the unregister in onDestroyView, so a view rebuilt on the same instance can
        // register again without a duplicate-registration error.
        EventBus.getDefault().register(this);

        cycleDao=new CycleDao(getActivity());
        loadingDialog = new LoadingDialog(getActivity(),R.style.LoadingDialog);

        //将自己写的适配器实例化
        expandableItemAdapter = new CycleExpandableItemAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));   //设置布局管理器
        //设置监听事件
        expandableItemAdapter.setOnExpandableItemListener(this);

        recyclerView.setAdapter(expandableItemAdapter);//设置适配器

        // Runs last because the query's callback uses the adapter, dialog and bound views set up
        // above.
        sendOrder();
    }

    public void sendOrder(){
        // Guarded because the dialog exists only after onViewCreated has run.
        if(loadingDialog!=null){
            loadingDialog.show();    //loadingDialog显示
            loadingDialog.setText(getString(R.string.loading)); //loadingDialog设置text
        }
        historyData();    //历史数据请求
    }


    /**
     * Called on the main thread, and only while the fragment is registered, which is between
     * onViewCreated and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleEvent(CycleEvent cycleEvent){
    }

    public void dealwithRunEvent(RunEvent runEvent) {
    }


    /**
     *历史数据查询
     */
    public void historyData() {
        //添加到订阅组中
        mainSubscriptions.add(cycleDao.getHistoryCycle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MultiItemEntity>>() {
                    @Override
                    public void call(List<MultiItemEntity> datas) {
                        // observeOn delivers this callback on the main thread, which the view
                        // changes below require.
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.cancel();  //Dialog关闭
                        }
                        // An empty list, for example when no records are stored, hides the list
                        // and shows the no-data layout; the dialog has already been closed in
                        // either case.
                        if(datas.size()==0){
                            recyclerView.setVisibility(View.GONE) ;
                            rl_no_data.setVisibility(View.VISIBLE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE) ;    //显示列表
                            rl_no_data.setVisibility(View.GONE);   //无数据状态下，隐藏
                            expandableItemAdapter.addData(datas);     //适配器 加入 数据     //datas为树形结构！！！
                            expandableItemAdapter.notifyDataSetChanged();  //适配器刷新
                        }
                    }
                }));
    }

    /**
     * Opens the detail for a header row. For example, sign 1 opens CycleDetailActivity, and any
     * other sign, such as 0, opens LocusDetailActivity. Either way the SportViewData carries the
     * row's start and end time, its sign and the outdoor cycling locus type as a Serializable
     * extra under "sportType".
     */
    @Override
    public void OnHeadItemListener(CycleHeadBean cycleHeadBean) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        SportViewData sportViewData=new SportViewData();
        sportViewData.setEndTime(cycleHeadBean.getEndTime());
        sportViewData.setStartTime(cycleHeadBean.getStartTime());
        sportViewData.setSign(cycleHeadBean.getSign());
        sportViewData.setLocusType(LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE);
        bundle.putSerializable("sportType",sportViewData);
        intent.putExtras(bundle);
        if(cycleHeadBean.getSign()==1){
            intent.setClass(getActivity(), CycleDetailActivity.class);
        }else{
            intent.setClass(getActivity(), LocusDetailActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Uses the same routing as OnHeadItemListener but for a content row, so both kinds of row open
     * the same screen for the same sign and times.
     */
    @Override
    public void OnItemListener(CycleContentBean cycleContentBean) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        SportViewData sportViewData=new SportViewData();
        sportViewData.setEndTime(cycleContentBean.getEndTime());
        sportViewData.setStartTime(cycleContentBean.getStartTime());
        sportViewData.setSign(cycleContentBean.getSign());
        sportViewData.setLocusType(LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE);
        bundle.putSerializable("sportType",sportViewData);
        intent.putExtras(bundle);
        if(cycleContentBean.getSign()==1){
            intent.setClass(getActivity(), CycleDetailActivity.class);
        }else{
            intent.setClass(getActivity(), LocusDetailActivity.class);
        }
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending queries and stays open for those of a view rebuilt on this instance.
        mainSubscriptions.clear();  //取消所有订阅
        //注销
        EventBus.getDefault().unregister(this);
    }

}
