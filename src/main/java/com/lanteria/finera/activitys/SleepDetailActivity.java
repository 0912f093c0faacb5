/*
 * Shows one night's sleep record passed in by intent. The summary fields come straight from the
 * SleepBean, while the start and end times and the stage chart are loaded through SleepDao using
 * the record's timestamp. onCreate binds the views, fills the totals synchronously, then starts
 * two asynchronous queries whose results are applied on the main thread. Both subscriptions are
 * held in mainSubscriptions and cancelled together in onDestroy.
 */
package com.lanteria.finera.activitys;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.bean.SleepBean;
import com.lanteria.finera.db.dao.SleepDao;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.widget.views.SleepDetailView;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SleepDetailActivity extends BaseActivity {

    /**
     * Bound fields are package-private because the binder in this package assigns them directly; a
     * private field could not be set that way.
     */
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.sleep_time)
    TextView sleep_time;

    @Bind(R.id.sleepDetailView)
    SleepDetailView sleepDetailView;

    @Bind(R.id.startTime)
    TextView startTime;

    @Bind(R.id.endTime)
    TextView endTime;

    @Bind(R.id.totalhour)
    TextView totalhour;
    @Bind(R.id.totalmin)
    TextView totalmin;

    @Bind(R.id.wakehour)
    TextView wakehour;
    @Bind(R.id.wakemin)
    TextView wakemin;

    @Bind(R.id.deephour)
    TextView deephour;
    @Bind(R.id.deepmin)
    TextView deepmin;

    @Bind(R.id.lighthour)
    TextView lighthour;
    @Bind(R.id.lightmin)
    TextView lightmin;

    private SleepDao sleepDao;
    /**
     * Collects the two query subscriptions so onDestroy can cancel them in one call.
     */
    private CompositeSubscription mainSubscriptions = new CompositeSubscription();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sleep_detail);
        // Binding must follow setContentView, because every lookup is required and the views exist
        // only after inflation.
        ButterKnife.bind(this);
        toolbar_title.setText(getString(R.string.sleep_detail));
        sleepDao = new SleepDao(this);

        // The caller must put a SleepBean under "sleepData"; both methods below dereference it
        // without a null check.
        SleepBean data = (SleepBean)getIntent().getSerializableExtra("sleepData");
        setSleepInfo(data);

        historyData(data);
    }


    /**
     * Issues two independent queries keyed by the record's timestamp. Each result is observed on
     * the main thread because it updates views, and a null result leaves those views unchanged.
     */
    public void historyData(SleepBean data){
        mainSubscriptions.add(sleepDao.getSleepStartAndEndTime(data.getUnixTimestamp())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, Long>>() {
                    @Override
                    public void call(Map<String, Long> stringLongMap) {
                        if(stringLongMap!=null){
                            // The map is expected to hold epoch values under "start" and "end",
                            // which are shown as hour and minute.
                            startTime.setText(TimeUtils.getDateString(stringLongMap.get("start"), "HH:mm"));
                            endTime.setText(TimeUtils.getDateString(stringLongMap.get("end"), "HH:mm"));
                        }
                    }
                }));

        mainSubscriptions.add(sleepDao.getSleepDetail(data.getUnixTimestamp())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SleepDetailView.ViewItem>>() {
                    @Override
                    public void call(List<SleepDetailView.ViewItem> viewItems) {
                        if(viewItems!=null){
                            sleepDetailView.setViewItems(viewItems);
                        }
                    }
                }));

    }

    public void setSleepInfo(SleepBean data){
        // Lengths are in milliseconds and are divided by 1000 to give seconds. The total is light
        // plus deep sleep and excludes awake time. For example, 3,600,000 ms of light sleep plus
        // 1,800,000 ms of deep sleep gives 5400 seconds.
        String sleepTime = TimeUtils.secToTime((int)(data.getLightSleepLength()+data.getDeepSleepLength())/1000);
        String sdeepTime = TimeUtils.secToTime((int)data.getDeepSleepLength()/1000);
        String slightTime = TimeUtils.secToTime((int)data.getLightSleepLength()/1000);
        String swakeTime = TimeUtils.secToTime((int)data.getNoSleepLength()/1000);

        sleep_time.setText(TimeUtils.getDateString(data.getUnixTimestamp(), "yyyy-MM-dd"));

        // Each time string is split on colons: the first part goes to the hour field and the
        // second to the minute field, so secToTime's result must contain at least two parts.
        totalhour.setText(sleepTime.split(":")[0]);
        totalmin.setText(sleepTime.split(":")[1]);
        lighthour.setText(slightTime.split(":")[0]);
        lightmin.setText(slightTime.split(":")[1]);
        deephour.setText(sdeepTime.split(":")[0]);
        deepmin.setText(sdeepTime.split(":")[1]);
        wakehour.setText(swakeTime.split(":")[0]);
        wakemin.setText(swakeTime.split(":")[1]);

    }


    @OnClick(R.id.back)
    void onBack(){
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops late query results from writing into views of a destroyed
        // activity.
        mainSubscriptions.unsubscribe();
    }

}
