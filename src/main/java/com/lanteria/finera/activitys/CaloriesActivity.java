/*
 * Shows today's calorie figure against the user's goal. onCreate binds the views, registers with
 * EventBus and calls setDataGoal. setDataGoal sets the goal label and the ring maximum from AppSP
 * and subscribes to CalorieDao's calorie stream. Each emission of that stream, and each StepEvent,
 * recomputes calories as 0.04 per step from the step total stored in AppSP. The ring receives the
 * value multiplied by 1000, so the integer progress keeps three decimals. onDestroy releases the
 * subscriptions and the EventBus registration made in onCreate.
 */
package com.lanteria.finera.activitys;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.CalorieDao;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.widget.views.CalCircleProgress;
import com.lanteria.finera.widget.views.CaloriesGoalView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CaloriesActivity extends BaseActivity {

    @Bind(R.id.caloriePregress)
    CalCircleProgress caloriePregress;
    @Bind(R.id.goal_view)
    CaloriesGoalView goal_view;

    /**
     * The goal read from AppSP is the ring maximum as it is, and is divided by 1000 for the label.
     * This matches the ×1000 scale of the progress value.
     */
    private int defaultCal;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private static DecimalFormat decimalFormat = new DecimalFormat("0");
    private static DecimalFormat df = new DecimalFormat("0.00");
    private CalorieDao calorieDao;
    private Subscription bleSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the inflated layout uses it.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calories);
        ButterKnife.bind(this);
        initHeader();
        // This registration is paired with unregister in onDestroy. Without that, EventBus would
        // keep delivering events to, and holding, the finished activity.
        EventBus.getDefault().register(this);
        toolbar_title.setText(getString(R.string.cal_count_unit));
        calorieDao = new CalorieDao(this);
        setDataGoal();

    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    public void setDataGoal() {
        defaultCal = AppSP.getGoalCal(this);
        // Integer division truncates: a goal of 250500 shows "250".
        goal_view.setValueString("" + defaultCal / 1000);
        caloriePregress.setMaxValue(defaultCal);
        //获取总热量
        mSubscriptions.clear();
        mSubscriptions.add(
                calorieDao.getCalData()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long storedCal) {
                                // Each emission recomputes from the stored step total. For
                                // example, 5000 steps give 200.0, shown as "200.00", with progress
                                // 200000, which is two thirds of a 300000 maximum.
                                long value = AppSP.getTotalStep(CaloriesActivity.this);
                                double cal = value * 0.04;
                                caloriePregress.setValue(df.format(cal));
                                caloriePregress.setProgress((int) (cal * 1000));
                            }
                        })
        );
    }

    /**
     * MAIN delivery runs this handler on the UI thread, whatever thread posted the event, so it
     * can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepEvent(final StepEvent event) {
        long value = AppSP.getTotalStep(this);
        double cal = value * 0.04;
        caloriePregress.setValue(df.format(cal));
        caloriePregress.setProgress((int) (cal * 1000));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSubscriptions != null){
            mSubscriptions.clear();
            // After unsubscribe the composite is closed, and anything added to it later is
            // unsubscribed at once.
            mSubscriptions.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }
}
