/*
 * Hosts a sport screen whose radio group chooses between run, cycle and mountaineer, swapping a
 * fragment into the content frame and recording the choice in selectId. onCheckedChanged updates
 * the button backgrounds and selectId. showFragment then hides every existing fragment and shows
 * or adds the chosen one in a single transaction. Fragments are created only when first chosen and
 * are tagged so they can be found again after recreation. The history link opens
 * TotalRecordActivity with the type that matches selectId.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.fragment.CycleFragment;
import com.lanteria.finera.fragment.RunFragment;

public class SportActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.total_record)
    TextView total_record;
    @Bind(R.id.select_btn_rg)
    RadioGroup select_btn_rg;
    @Bind(R.id.radioButton_run)
    RadioButton radioButton_run;

    @Bind(R.id.radioButton_cycle)
    RadioButton radioButton_cycle;

    @Bind(R.id.radioButton_mountaineer)
    RadioButton radioButton_mountaineer;

    @Bind(R.id.view)
    View view;

    @Bind(R.id.layout_content)
    FrameLayout layout_content;

    /**
     * The manager is shared by every switch. A new transaction is begun for each one because a
     * committed transaction cannot be committed again.
     */
    private FragmentManager manager = getSupportFragmentManager();
    private FragmentTransaction transaction;

    private RunFragment runFragment;
    private CycleFragment cycleFragment;

    /**
     * Holds the local index of the selected sport; it is 0 only until onCreate makes the first
     * selection.
     */
    private int selectId = 0;
    public static final int RUN_INDEX = 1;
    public static final int CYCLE_INDEX = 2;
    public static final int MOUNTAINEER_INDEX = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        ButterKnife.bind(this);
        toolbar_title.setText(getString(R.string.sport));
        // After a recreation the manager has already put back the fragments added before.
        runFragment = (RunFragment) manager.findFragmentByTag("run");
        cycleFragment = (CycleFragment) manager.findFragmentByTag("cycle");
        // Checking run before the listener is attached avoids a callback. The explicit
        // onCheckedChanged call below then performs the initial selection for run.
        radioButton_run.setChecked(true);
        select_btn_rg.setOnCheckedChangeListener(this);

        onCheckedChanged(select_btn_rg,radioButton_run.getId());

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // showFragment has no fragment for mountaineer; it only hides the others.
        if (checkedId == radioButton_run.getId()){
            selectId = RUN_INDEX;
            radioButton_run.setBackgroundResource(R.drawable.sport_select);
            radioButton_cycle.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_mountaineer.setBackgroundResource(R.drawable.sport_select_normal);
        }
        else if (checkedId == radioButton_cycle.getId()){
            selectId = CYCLE_INDEX;
            radioButton_run.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_cycle.setBackgroundResource(R.drawable.sport_select);
            radioButton_mountaineer.setBackgroundResource(R.drawable.sport_select_normal);
        }
        else {
            selectId = MOUNTAINEER_INDEX;
            radioButton_run.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_cycle.setBackgroundResource(R.drawable.sport_select_normal);
            radioButton_mountaineer.setBackgroundResource(R.drawable.sport_select);
        }
        showFragment(checkedId);
    }

    private void showFragment(int checkedId){

        // Hiding first leaves at most one of the two fragments visible once the transaction
        // commits.
        transaction = manager.beginTransaction();
        hideFragment(transaction);
        if (checkedId == radioButton_run.getId()){
            // The first selection adds the fragment under the "run" tag that onCreate looks up.
            // Later selections only show it again, so the existing instance is kept.
            if (runFragment == null){
                runFragment = new RunFragment();
                transaction.add(R.id.layout_content,runFragment,"run").commit();
            }
            else {
                transaction.show(runFragment).commit();
            }
        }

        else if (checkedId == radioButton_cycle.getId()){
            if (cycleFragment == null){
                cycleFragment = new CycleFragment();
                transaction.add(R.id.layout_content,cycleFragment,"cycle").commit();
            }
            else {
                transaction.show(cycleFragment).commit();
            }
        }

    }

    /**
     * Only fragments that have been created or found by tag are hidden; a null reference is
     * skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if(runFragment != null){
            transaction.hide(runFragment);
        }
        if(cycleFragment != null){
            transaction.hide(cycleFragment);
        }
    }

    @OnClick(R.id.back)
    void onBack(){
        finish();
    }

    @OnClick(R.id.total_record)
    void onHistory(){
        Intent intent = new Intent(this, TotalRecordActivity.class);
        // Translates the local index into TotalRecordActivity's own constant. If selectId matched
        // none of the three cases, the intent would carry no type extra.
        switch (selectId){
            case RUN_INDEX:
                intent.putExtra("type",TotalRecordActivity.RUN_INDEX);
                break;
            case CYCLE_INDEX:
                intent.putExtra("type",TotalRecordActivity.CYCLE_INDEX);
                break;
            case MOUNTAINEER_INDEX:
                intent.putExtra("type",TotalRecordActivity.MOUNTAINEER_INDEX);
                break;
        }

        startActivity(intent);
    }





}
