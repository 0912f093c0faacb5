/*
 * Lists stored temperature history in an expandable RecyclerView. onCreate binds the views,
 * creates the adapter without data and attaches it. historyData then subscribes to
 * TemperatureDao's history stream and, on the main thread, adds the emitted items or sets an
 * empty-state view. The subscription is held in a CompositeSubscription that onDestroy
 * unsubscribes, so results that arrive after destruction are not delivered.
 */
package com.lanteria.finera.activitys;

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
import com.lanteria.finera.db.dao.TemperatureDao;
import com.lanteria.finera.widget.adapter.TemperatureExpandableItemAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class TemperatureHistoryActivity extends BaseActivity {
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private TemperatureDao temperatureDao;
    private TemperatureExpandableItemAdapter expandableItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_history);
        ButterKnife.bind(this);
        toolbar_title.setText(getString(R.string.blood_pressur_histotry_title));
        temperatureDao = new TemperatureDao(this);
        // The adapter starts without data; rows appear only once the query emits.
        expandableItemAdapter = new TemperatureExpandableItemAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(expandableItemAdapter);
        historyData();
    }
    @OnClick(R.id.back)
    void onBack() {
        finish();
    }
    public void historyData() {
        // No subscribeOn is applied here, so the thread the query runs on depends on the
        // observable the DAO returns; observeOn only moves the callback to the main thread, where
        // the adapter may be touched.
        mSubscriptions.add(temperatureDao.getTemperatureHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MultiItemEntity>>() {
                    @Override
                    public void call(List<MultiItemEntity> multiItemEntities) {
                        // An empty list shows the entity_nodata layout as the empty view;
                        // otherwise the items are appended and the adapter is refreshed.
                        if (multiItemEntities.size() == 0) {
                            expandableItemAdapter.setEmptyView(getErrorView(R.layout.entity_nodata, recyclerView));
                        } else {
                            expandableItemAdapter.addData(multiItemEntities);
                            expandableItemAdapter.notifyDataSetChanged();
                        }

                    }
                }));
    }
    @Override
    public View getErrorView(int layoutRes, RecyclerView v) {
        // Inflates against the RecyclerView's parent to get layout params, but with attachToRoot
        // false so that the adapter can place the view itself.
        return getLayoutInflater().inflate(layoutRes, (ViewGroup) v.getParent(), false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops any pending result from reaching the callback after destroy.
        mSubscriptions.unsubscribe();
    }
}
