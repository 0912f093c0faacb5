/*
 * Shows the latest body temperature together with high, low and average values. On creation it
 * asks the band for temperature history when getStatus() returns 1, showing a loading dialog;
 * otherwise it reads the newest stored record from TemperatureDao. Both stored records and
 * received TemperatureEvents go through dealwithTemperature. That method fills the ring view and
 * its status, then queries aggregates for the reading's timestamp to fill the three value labels
 * and the average status. A HistoryEndEvent closes the dialog, and the history button opens
 * TemperatureHistoryActivity.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.db.dao.TemperatureDao;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.TemperatureEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.views.CircleOutsideChangeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//体温主页
public class TemperatureActivity extends BaseActivity {
    @Bind(R.id.circleOutsideChangeView)
    CircleOutsideChangeView circleOutsideChangeView;
    @Bind(R.id.temperature_high_value)
    TextView temperature_high_value;
    @Bind(R.id.temperature_avg_status)
    TextView temperature_avg_status;
    @Bind(R.id.temperature_low_value)
    TextView temperature_low_value;
    @Bind(R.id.temperature_avg_value)
    TextView temperature_avg_value;
    @Bind(R.id.temperature_time)
    TextView temperature_time;
    private LoadingDialog loadingDialog;//加载对话框
    private IConnectManager iConnectManager;
    private TemperatureDao temperatureDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        ButterKnife.bind(this);
        initHeader();
        // Registered before sendOrder so that the replies to the order reach the handlers below.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        temperatureDao = new TemperatureDao(this);
        iConnectManager = ConnectManager.getInstance();
        toolbar_title.setText(getString(R.string.temperature_title));
        history.setVisibility(View.VISIBLE);
        //同步历史记录
        sendOrder();
    }

    //发送同步体温历史数据
    public void sendOrder() {
        // Only a status of 1 writes the order; any other status falls back to the stored data
        // through historyData.
        if (iConnectManager.getStatus() == 1) {
            if (loadingDialog != null) {
                loadingDialog.show();
                loadingDialog.setText(getString(R.string.loading));
            }
            byte[] order = DataUtils.getTemperatureHistoryOrder();
            iConnectManager.write(order);
        } else {
            historyData();
        }
    }

    /**
     * 接收历史记录同步完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        // The ids are compared as raw strings here ("7"), not parsed as hex. A matching success
        // cancels the dialog directly, while any other event cancels it only if it is showing.
        if (event.algo_id.equals("7") && event.feature_id.equals("7") && event.status.equals("00")) {
            loadingDialog.cancel();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

    }

    /**
     * 体温信息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemperatureEvent(TemperatureEvent event) {

        dealwithTemperature(event);
    }

    public void dealwithTemperature(TemperatureEvent event){
        // Readings newer than TimeUtils.getCurrentStartTime are labelled as the current day's
        // data; older ones show the "nearly" label followed by the date in yyyy-MM-dd form.
        if (event.getUnixTimestamp() > TimeUtils.getCurrentStartTime()) {
            temperature_time.setText(getResources().getString(R.string.current_day_data));
        } else {
            temperature_time.setText(getResources().getString(R.string.nearly) + ":" + TimeUtils.getDateString(event.getUnixTimestamp(), "yyyy-MM-dd"));
        }
        circleOutsideChangeView.setText(event.getTemperature());
        // Codes 0, 1 and 2 select the low, normal and high labels; any other code shows "--".
        switch (Utils.getTemperatureStatus(event.getTemperature())) {
            case 0:
                circleOutsideChangeView.setText_status(getResources().getString(R.string.current_low_temperature));
                break;
            case 1:
                circleOutsideChangeView.setText_status(getResources().getString(R.string.current_normal_temperature));
                break;
            case 2:
                circleOutsideChangeView.setText_status(getResources().getString(R.string.current_high_temperature));
                break;
            default:
                circleOutsideChangeView.setText_status("--");
                break;
        }
        //更改数值和状态
        valueChange(event.getUnixTimestamp());
    }

    /**
     * Shows each aggregate with a ℃ suffix, so a max of 37.2 displays as "37.2℃". When the map is
     * empty, the three labels keep their previous text, but statusChange still runs.
     */
    public void valueChange(long time) {
        Map<String, Float> map = temperatureDao.queryKindsFromDB(time);
        if (map.size() > 0) {
            temperature_high_value.setText(String.valueOf(map.get("max_temperature")) + "℃");
            temperature_low_value.setText(String.valueOf(map.get("min_temperature")) + "℃");
            temperature_avg_value.setText(String.valueOf(map.get("avg_temperature")) + "℃");
        }
        statusChange(map);

    }

    /**
     * Applies the same code-to-label mapping as the ring status, using the avg_temperature entry
     * of the map.
     */
    public void statusChange(Map<String, Float> map) {
        switch (Utils.getTemperatureStatus(map.get("avg_temperature"))) {
            case 0:
                temperature_avg_status.setText(getResources().getString(R.string.current_low_temperature));
                break;
            case 1:
                temperature_avg_status.setText(getResources().getString(R.string.current_normal_temperature));
                break;
            case 2:
                temperature_avg_status.setText(getResources().getString(R.string.current_high_temperature));
                break;
            default:
                temperature_avg_status.setText("--");
                break;
        }
    }

    /**
     * Used when no order is sent; when no record is stored, the views keep what they already show.
     */
    public void historyData() {
        TemperatureEvent event = temperatureDao.queryNewsFromDB();
        if (event != null) {
            dealwithTemperature(event);
        }
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }
    @OnClick(R.id.history)
    void onHistory() {
        // Opens the history list on top of this activity, which stays in the back stack.
        Intent intent = new Intent(this, TemperatureHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
