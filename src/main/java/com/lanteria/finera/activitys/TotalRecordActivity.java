/*
 * Shows training totals for one sport, chosen by the launching intent, with week, month, year and
 * all-time views switched by a radio group. onCreate sets the title from the sport index, picks up
 * any fragments the fragment manager restored by tag, checks the week button and runs
 * onCheckedChanged once by hand. Each change of selection restyles the four buttons and calls
 * showFragment. showFragment hides every fragment created so far and then adds the chosen one on
 * first use or shows it again, all in one transaction, so the four fragment fields cache one
 * instance per period while the activity lives.
 */
package com.lanteria.finera.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.fragment.TotalFragment;
import com.lanteria.finera.fragment.TotalMonthFragment;
import com.lanteria.finera.fragment.TotalWeekFragment;
import com.lanteria.finera.fragment.TotalYearFragment;

public class TotalRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Sport codes read from the "type" intent extra; MOUNTAINEER_INDEX is never compared directly
     * and reaches the title's final else branch.
     */
    public static final int RUN_INDEX = 1;
    public static final int CYCLE_INDEX = 2;
    public static final int MOUNTAINEER_INDEX = 3;

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.select_btn_rg)
    RadioGroup select_btn_rg;
    @Bind(R.id.radioButton_week)
    RadioButton radioButton_week;
    @Bind(R.id.radioButton_month)
    RadioButton radioButton_month;
    @Bind(R.id.radioButton_year)
    RadioButton radioButton_year;
    @Bind(R.id.radioButton_total)
    RadioButton radioButton_total;
    /**
     * Static, so it outlives this activity: a later launch without a "type" extra keeps the
     * previous launch's value instead of returning to RUN_INDEX.
     */
    public static int SPORT_INDEX = RUN_INDEX;
    private FragmentManager manager = getSupportFragmentManager();
    /**
     * Holds the transaction opened by the latest showFragment call; each call replaces it and
     * commits it before returning.
     */
    private FragmentTransaction transaction;

    /**
     * One cached instance per period; null until its button is first selected, or filled in
     * onCreate when the manager restored it by tag.
     */
    private TotalWeekFragment totalWeekFragment;
    private TotalMonthFragment totalMonthFragment;
    private TotalYearFragment totalYearFragment;
    private TotalFragment totalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_record);
        ButterKnife.bind(this);
        // The current static value is the default, so a launch with type 2 followed by one without
        // the extra shows the cycling title both times.
        SPORT_INDEX = getIntent().getIntExtra("type", SPORT_INDEX);
        if (SPORT_INDEX == CYCLE_INDEX) {
            toolbar_title.setText(getString(R.string.cycle) + getString(R.string.total_record_txt));
        } else if (SPORT_INDEX == RUN_INDEX) {
            toolbar_title.setText(getString(R.string.run) + getString(R.string.total_record_txt));
        } else {
            // Any index other than 1 or 2, meaning 3 or any unknown value, gets the mountaineering
            // title.
            toolbar_title.setText(getString(R.string.mountain) + getString(R.string.total_record_txt));
        }

        // After a recreation the manager has already put back the fragments added before.
        totalWeekFragment = (TotalWeekFragment) manager.findFragmentByTag("week");
        totalMonthFragment = (TotalMonthFragment) manager.findFragmentByTag("month");
        totalYearFragment = (TotalYearFragment) manager.findFragmentByTag("year");
        totalFragment = (TotalFragment) manager.findFragmentByTag("total");
        // The button is checked before the listener is attached, so this does not trigger
        // onCheckedChanged; the explicit call below styles the buttons and shows the week fragment
        // exactly once.
        radioButton_week.setChecked(true);
        select_btn_rg.setOnCheckedChangeListener(this);
        onCheckedChanged(select_btn_rg, radioButton_week.getId());

    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Exactly one button gets a "passed" background and status_bar text, and the rest get
        // sport_select_normal with white text; the week and total buttons use left and right
        // shapes, and month and year use the centre shape.
        if (checkedId == radioButton_week.getId()) {
            radioButton_week.setBackgroundResource(R.drawable.total_record_left_passed);
            radioButton_month.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_year.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_total.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_week.setTextColor(getResources().getColor(R.color.status_bar));
            radioButton_month.setTextColor(getResources().getColor(R.color.white));
            radioButton_year.setTextColor(getResources().getColor(R.color.white));
            radioButton_total.setTextColor(getResources().getColor(R.color.white));
        } else if (checkedId == radioButton_month.getId()) {
            radioButton_week.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_month.setBackgroundResource(R.drawable.total_record_centre_passed);
            radioButton_year.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_total.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_week.setTextColor(getResources().getColor(R.color.white));
            radioButton_month.setTextColor(getResources().getColor(R.color.status_bar));
            radioButton_year.setTextColor(getResources().getColor(R.color.white));
            radioButton_total.setTextColor(getResources().getColor(R.color.white));
        } else if (checkedId == radioButton_year.getId()) {
            radioButton_week.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_month.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_year.setBackgroundResource(R.drawable.total_record_centre_passed);
            radioButton_total.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_week.setTextColor(getResources().getColor(R.color.white));
            radioButton_month.setTextColor(getResources().getColor(R.color.white));
            radioButton_year.setTextColor(getResources().getColor(R.color.status_bar));
            radioButton_total.setTextColor(getResources().getColor(R.color.white));
        } else {
            radioButton_week.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_month.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_year.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_total.setBackgroundResource(R.drawable.total_record_right_passed);
            radioButton_week.setTextColor(getResources().getColor(R.color.white));
            radioButton_month.setTextColor(getResources().getColor(R.color.white));
            radioButton_year.setTextColor(getResources().getColor(R.color.white));
            radioButton_total.setTextColor(getResources().getColor(R.color.status_bar));
        }
        showFragment(checkedId);
    }

    private void showFragment(int checkedId) {
        // A new transaction for each switch; hiding all and then adding or showing one in the same
        // commit leaves only the chosen fragment visible.
        transaction = manager.beginTransaction();
        // The fragment about to be shown is hidden here too, but the show that follows in the same
        // transaction runs after the hide and wins.
        hideFragment(transaction);
        if (checkedId == radioButton_week.getId()) {
            if (totalWeekFragment == null) {
                totalWeekFragment = new TotalWeekFragment();
                // The tag passed to add must match the one looked up in onCreate, or a recreated
                // activity would add a second copy over the restored one.
                transaction.add(R.id.layout_content, totalWeekFragment, "week").commit();
            } else {
                transaction.show(totalWeekFragment).commit();
            }
        } else if (checkedId == radioButton_month.getId()) {
            if (totalMonthFragment == null) {
                totalMonthFragment = new TotalMonthFragment();
                transaction.add(R.id.layout_content, totalMonthFragment, "month").commit();
            } else {
                transaction.show(totalMonthFragment).commit();
            }
        } else if (checkedId == radioButton_year.getId()) {
            if (totalYearFragment == null) {
                totalYearFragment = new TotalYearFragment();
                transaction.add(R.id.layout_content, totalYearFragment, "year").commit();
            } else {
                transaction.show(totalYearFragment).commit();
            }
        } else {
            if (totalFragment == null) {
                totalFragment = new TotalFragment();
                transaction.add(R.id.layout_content, totalFragment, "total").commit();
            } else {
                transaction.show(totalFragment).commit();
            }
        }
    }

    /**
     * Only fragments already created or restored are hidden; null fields are skipped, so the first
     * switch hides nothing.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (totalWeekFragment != null) {
            transaction.hide(totalWeekFragment);
        }
        if (totalMonthFragment != null) {
            transaction.hide(totalMonthFragment);
        }
        if (totalYearFragment != null) {
            transaction.hide(totalYearFragment);
        }
        if (totalFragment != null) {
            transaction.hide(totalFragment);
        }

    }
}
