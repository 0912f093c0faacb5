/*
 * Shows step counts as day, week and month pages in a ViewPager and, on opening, asks the band to
 * sync hourly step history. onCreate binds the views, registers with EventBus and publishes itself
 * and a shared LoadingDialog through static fields. It then sends the history order if the
 * connection status is 1. The two EventBus handlers close the dialog and clear the message
 * manager's syncing flag when the band reports the end of step history or a timeout, and a
 * successful sync also posts a NoticeEvent. Tab clicks set the pager page, and the page listener
 * then recolors the tab labels.
 */
package com.lanteria.finera.activitys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.NoticeEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.fragment.DayFragment;
import com.lanteria.finera.fragment.MonthFragment;
import com.lanteria.finera.fragment.WeekFragment;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.interfaces.IMessageManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.MessageManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.adapter.MyFragmentPagerAdapter;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

//步数页面 日、周、月
public class  StepActivity extends BaseActivity {

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.step_day)
    TextView step_day;
    @Bind(R.id.step_week)
    TextView step_week;
    @Bind(R.id.step_month)
    TextView step_month;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Index of the page last selected in the pager, updated by onPageSelected.
     */
    private int currIndex;// 当前页卡编号
    /**
     * ViewPager的当前选中页
     */
    private static final int DAY_FRAGMENT_PAGE = 0;
    private static final int WEEK_FRAGMENT_PAGE = 1;
    private static final int MONTH_FRAGMENT_PAGE = 2;
    /**
     * Static handle, set in onCreate to the most recently created StepActivity.
     */
    public static StepActivity instance;
    /**
     * Static, so every instance shares it; each onCreate replaces it with a dialog tied to the new
     * activity.
     */
    public static LoadingDialog loadingDialog;//加载对话框
    private DayFragment dayFragment;
    private WeekFragment weekFragment;
    private MonthFragment monthFragment;
    private CompositeSubscription mStepSubscriptions = new CompositeSubscription();
    public IConnectManager iConnectManager;
    public IMessageManager iMessageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated by
        // setContentView.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);
        // Binding must follow setContentView, because the views the binder looks up exist only
        // once the layout is inflated.
        ButterKnife.bind(this);
        // Registration comes before sendHourStepOrder so that the HistoryEndEvent or ResponseEvent
        // answering the order reaches this activity.
        EventBus.getDefault().register(this);
        instance = this;
        iConnectManager = ConnectManager.getInstance();
        iMessageManager = MessageManager.getInstance();
        // Created before sendHourStepOrder, which shows it.
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        title.setText(getString(R.string.step_title));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sendHourStepOrder();
    }

    @Override
    public void onResume() {
        // Portrait orientation is reasserted each time the activity returns to the foreground.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // Runs on every resume, so each return builds three new fragments and a new adapter and
        // puts the pager back on the day page.
        initViewPager();
    }

    @OnClick(R.id.back)
    void onBackOnClick() {
        finish();
    }

    @OnClick(R.id.step_day)
    void onDayOnClick() {
        selectFragment(DAY_FRAGMENT_PAGE);
    }

    @OnClick(R.id.step_week)
    void onWeekOnClick() {
        selectFragment(WEEK_FRAGMENT_PAGE);
    }

    @OnClick(R.id.step_month)
    void onMonthOnClick() {
        selectFragment(MONTH_FRAGMENT_PAGE);
    }

    /**
     * Fragments are added in DAY, WEEK, MONTH order so that a list index equals its page constant.
     * setBackground is called directly so that the day tab is highlighted even when no
     * page-selected callback fires for the unchanged item.
     */
    public void initViewPager() {
        fragmentsList = new ArrayList<>();
        dayFragment = new DayFragment();
        weekFragment = new WeekFragment();
        monthFragment = new MonthFragment();
        fragmentsList.add(dayFragment);
        fragmentsList.add(weekFragment);
        fragmentsList.add(monthFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(DAY_FRAGMENT_PAGE);//设置当前显示标签页为第一页
        setBackground(DAY_FRAGMENT_PAGE);
    }

    /**
     * A page change triggers MyOnPageChangeListener.onPageSelected, which moves the tab highlight;
     * tapping the tab already selected changes nothing.
     */
    private void selectFragment(int i) {
        viewPager.setCurrentItem(i);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            setBackground(currIndex);
        }
    }

    /**
     * All three tab backgrounds are cleared first so that only one carries the selector; an index
     * outside 0 to 2 leaves none highlighted. For example, setBackground(1) highlights step_week
     * and leaves the others transparent.
     */
    public void setBackground(int i) {
        step_day.setBackgroundResource(R.color.transparent);
        step_week.setBackgroundResource(R.color.transparent);
        step_month.setBackgroundResource(R.color.transparent);
        switch (i) {
            case DAY_FRAGMENT_PAGE:
                step_day.setBackgroundResource(R.drawable.step_selecter);
                break;
            case WEEK_FRAGMENT_PAGE:
                step_week.setBackgroundResource(R.drawable.step_selecter);
                break;
            case MONTH_FRAGMENT_PAGE:
                step_month.setBackgroundResource(R.drawable.step_selecter);
                break;
            default:
                break;
        }
    }

    //发送同步小时步数
    public void sendHourStepOrder() {
        // Sends only when getStatus() returns 1 and the activity is not finishing; in any other
        // case no dialog is shown and nothing is written.
        if (iConnectManager.getStatus() == 1 && !isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.loading));

            }
            // The syncing flag is set before the write so that it is already on when a reply
            // arrives; the handlers below clear it.
            iMessageManager.setSyncing(true);
            byte[] order = DataUtils.getDeviceStepHistoryOrder();
            iConnectManager.write(order);
        }
    }

    /**
     * 接收历史记录同步完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        // algo_id and feature_id arrive as hexadecimal strings, so "c9" parses to 201 (0xc9) and
        // "2" to 2; a non-hex string makes parseInt throw NumberFormatException.
        int order = Integer.parseInt(event.algo_id, 16);
        int feature_id = Integer.parseInt(event.feature_id, 16);
        // Only replies with code 0xc9 are handled; any other code leaves the dialog and the
        // syncing flag as they are.
        if (order == 0xc9) {
            //发送记步数据完成通知
            if (feature_id == 2 && event.status.equals("00")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                EventBus.getDefault().post(new NoticeEvent());
                iMessageManager.setSyncing(false);
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                iMessageManager.setSyncing(false);
            }
        }
    }

    /**
     * 超时没有收到手环回复事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Only status "FF" is handled, and the toast and flag reset happen only while the dialog
        // is showing, so a timeout that arrives after the dialog has closed changes nothing.
        if (event.status.equals("FF")) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                ToastUtil.showShort(this, getString(R.string.synchro_timeout));
                iMessageManager.setSyncing(false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (mStepSubscriptions != null) {
            // clear unsubscribes and removes the held subscriptions; unsubscribe then marks the
            // composite so that anything added later is unsubscribed at once.
            mStepSubscriptions.clear();
            mStepSubscriptions.unsubscribe();
        }
    }
}
