/*
 * Hosts the app's two main tabs: a MainFragment and a MyFragment in a pager whose scrolling is
 * turned off with setCanScroll(false), switched from two bottom radio buttons. A button click sets
 * the pager's page, and the page-change listener then stores the index and calls isCheck, which
 * restyles both buttons from their checked state. onCreate also asks, on Android 6.0 and later,
 * for an exemption from battery optimisation. The back key sends the task to the background
 * instead of finishing it, and onDestroy disconnects the connection manager.
 */
package com.lanteria.finera.activitys;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.fragment.MainFragment;
import com.lanteria.finera.fragment.MyFragment;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.LogUtil;
import com.lanteria.finera.widget.adapter.MyFragmentPagerAdapter;
import com.lanteria.finera.widget.views.BadgeView;
import com.lanteria.finera.widget.views.CustomViewPager;

import java.util.ArrayList;

/**
 * @ Description:主界面
 */
public class MainActivity extends BaseActivity {

    public static final String UPDATA_MSG_ACTION = "com.gomtel.xinhutong.updata";
    private int currIndex;//当前页卡编号
    private MainFragment mainFragment;
    private MyFragment myFragment;
    private BadgeView badgeView;

    private ArrayList<Fragment> fragmentsList;
    public static final String SYNC_MSG_TYPE = "SYNC_MSG_TYPE";

    /**
     * These indexes must match the order in which onCreate adds the fragments to fragmentsList:
     * main at 0, my at 1.
     */
    public static final int MY_FRAGMENT_PAGER = 1;
    public static final int MAIN_FRAGMENT_PAGER = 0;
    /**
     * Set to the most recently created MainActivity in onCreate.
     */
    public static MainActivity instance = null;

    @Bind(R.id.main_radiogroup)
    RadioGroup main_radiogroup;
    @Bind(R.id.btn_main)
    RadioButton btn_main;
    @Bind(R.id.btn_my)
    RadioButton btn_my;

    @Bind(R.id.viewPager)
    CustomViewPager viewPager;
    @Bind(R.id.button)
    Button button;

    /**
     * Obtained from ConnectManager.getInstance(), as MountainActivity also does; onDestroy here
     * disconnects it.
     */
    private IConnectManager iConnectManager = ConnectManager.getInstance();
    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        instance = this;

        fragmentsList = new ArrayList<>();
        mainFragment = new MainFragment();
        myFragment = new MyFragment();
        fragmentsList.add(mainFragment);
        fragmentsList.add(myFragment);
        // The adapter takes the fragments in list order, and that order fixes which page each
        // index constant selects.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.setCanScroll(false);
        viewPager.setOnPageChangeListener(new MainOnPageChangeListener());
        // A limit of 2 keeps the other page's fragment view alive while one is shown, so switching
        // tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        // isCheck is called next so the buttons are styled for the first page even without a
        // page-change callback.
        viewPager.setCurrentItem(MAIN_FRAGMENT_PAGER);

        isCheck();
        addWhiteList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btn_main)
    void onBtnMain() {
        viewPager.setCurrentItem(MAIN_FRAGMENT_PAGER);
    }

    @OnClick(R.id.btn_my)
    void onBtnMy() {
        viewPager.setCurrentItem(MY_FRAGMENT_PAGER);
    }


    /**
     * Updates the bottom bar icons and text colours to match the checked button
     */
    public void isCheck() {
        // A checked button gets the highlighted icon and navy text; an unchecked one gets the
        // plain icon and bottom-bar text colour.
        if (btn_main.isChecked()) {
            Drawable liftDrawable = getResources().getDrawable(R.drawable.main_passed);
            // setCompoundDrawables draws with the drawable's bounds as they are, so the bounds are
            // set to its minimum size first or the icon would have no size.
            liftDrawable.setBounds(0, 0, liftDrawable.getMinimumWidth(), liftDrawable.getMinimumHeight());
            btn_main.setCompoundDrawables(null, liftDrawable, null, null);
            btn_main.setTextColor(getResources().getColor(R.color.main_navy_blue));
        } else {
            Drawable liftDrawable = getResources().getDrawable(R.drawable.main);
            liftDrawable.setBounds(0, 0, liftDrawable.getMinimumWidth(), liftDrawable.getMinimumHeight());
            btn_main.setCompoundDrawables(null, liftDrawable, null, null);
            btn_main.setTextColor(getResources().getColor(R.color.main_bottom_text_bg));
        }

        if (btn_my.isChecked()) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.my_passed);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            btn_my.setCompoundDrawables(null, rightDrawable, null, null);
            btn_my.setTextColor(getResources().getColor(R.color.main_navy_blue));
        } else {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.my);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            btn_my.setCompoundDrawables(null, rightDrawable, null, null);
            btn_my.setTextColor(getResources().getColor(R.color.main_bottom_text_bg));
        }
    }

    /**
     * On API 23 and later, opens the system prompt to exempt this package from battery
     * optimisation, but only when it is not already exempt.
     */
    public void addWhiteList() {
        //sdk版本是M,目前就6.0才有. 后台策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断当前app是否已经在白名单
            try {
                PowerManager pm = (PowerManager) this.
                        getSystemService(POWER_SERVICE);

                if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                    // The request names this app through a package: URI; if no activity handles
                    // the intent, startActivity throws ActivityNotFoundException, which the catch
                    // below logs.
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                LogUtil.i("有个别厂商把google的白名单去掉了");
            }
        }
    }

    /**
     * 为viewpager添加滑动监听,用来更改底部栏的选项图标
     */
    public class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Stores the new page index and restyles both buttons; with scrolling off, the page
         * changes come from the tab buttons calling setCurrentItem.
         */
        public void onPageSelected(int position) {
            currIndex = position;
            isCheck();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting on every destroy ends the manager's connection even when the activity is
        // only being recreated.
        if (iConnectManager != null)
            iConnectManager.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the task moves to the background, and the event still goes on to the
        // default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replacing the default keeps back from finishing the activity; moveTaskToBack(false) only
     * acts when this activity is the root of its task.
     */
    public void onBackPressed() {
        moveTaskToBack(false);
    }

}
