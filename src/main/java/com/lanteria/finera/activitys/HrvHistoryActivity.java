/*
 * Shows stored HRV history in a list. onCreate inflates and binds the layout, creates an HrvDao,
 * then asks it for the history as an observable list. Each emitted list is delivered on the main
 * thread, where it replaces the list view's adapter. One CompositeSubscription holds the pending
 * query, so setListviewData can drop an earlier query and onDestroy can stop delivery once the
 * screen is closing.
 */
package com.lanteria.finera.activitys;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.bean.HrvBean;
import com.lanteria.finera.db.dao.HrvDao;
import com.lanteria.finera.widget.adapter.HrvHistoryAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HrvHistoryActivity extends BaseActivity {


    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.listview)
    ListView listview;

    private HrvDao hrvDao;
    private HrvHistoryAdapter histotryAdapter;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in effect when the window and layout are
        // created.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_history);
        ButterKnife.bind(this);

        toolbar_title.setText(getString(R.string.blood_pressur_histotry_title));

        hrvDao = new HrvDao(this);
        setListviewData();
    }


    public void setListviewData() {
        // Clearing first unsubscribes any earlier query, so repeated calls do not leave two loads
        // writing to the list.
        mSubscriptions.clear();
        mSubscriptions.add(hrvDao.getHrvHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HrvBean>>() {
                    @Override
                    public void call(List<HrvBean> list) {
                        // A new adapter is built for every emitted list instead of updating the
                        // old one.
                        histotryAdapter = new HrvHistoryAdapter(HrvHistoryActivity.this, list);
                        listview.setAdapter(histotryAdapter);
                    }
                }));
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            // After unsubscribe, RxJava's CompositeSubscription unsubscribes anything added later
            // straight away, so a late setListviewData call cannot deliver into this destroyed
            // activity.
            mSubscriptions.unsubscribe();
        }
    }
}
