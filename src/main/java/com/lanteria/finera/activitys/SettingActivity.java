/*
 * Shows the settings screen and sends the wearable's notification switches through the connection
 * manager. onResume reloads the avatar, caches the link status, sets the three toggles from stored
 * preferences and then attaches the checked-change listener. When the manager reports status 1, a
 * user tap on a toggle writes an on or off command and records which toggle and key are pending.
 * The C4 reply delivered by EventBus then either saves that state to preferences or flips the
 * toggle back, and it closes the loading dialog. Other rows open the person, goal and about
 * screens or a log-off dialog.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.bt.DeviceManager;
import com.lanteria.finera.bluetooth.bt.DeviceManagerFactory;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.dialog.LoginOffDialog;
import com.lanteria.finera.widget.views.CircleImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.setting_person)
    LinearLayout setting_person;
    @Bind(R.id.setting_goal)
    LinearLayout setting_goal;
    @Bind(R.id.setting_daily_goal_togglebtn)
    ToggleButton setting_daily_goal_togglebtn;
    @Bind(R.id.setting_phone_rang_togglebtn)
    ToggleButton setting_phone_rang_togglebtn;
    @Bind(R.id.setting_sedentary_togglebtn)
    ToggleButton setting_sedentary_togglebtn;
    @Bind(R.id.setting_modify_password)
    LinearLayout setting_modify_password;
    @Bind(R.id.setting_about)
    RelativeLayout setting_about;
    @Bind(R.id.header_img)
    CircleImage header_img;
    @Bind(R.id.new_version)
    TextView new_version;
    @Bind(R.id.setting_login_off)
    LinearLayout setting_login_off;
    private LoadingDialog loadingDialog;
    private IConnectManager iConnectManager;
    private String setToastWarning;//检验是否设置成功的提醒字符
    /**
     * togglebtnKey, toggleButton and togglebtnState describe the one write awaiting its C4 reply.
     * A second tap before the reply overwrites them, so the reply is applied to the latest toggle.
     */
    private String togglebtnKey;
    private ToggleButton toggleButton;
    private boolean togglebtnState;
    private DeviceManager btDeviceManager = DeviceManagerFactory.getDeviceManager("BT");
    private boolean isConectBle = false;
    /**
     * Holds the most recently created instance, set in onCreate.
     */
    public static SettingActivity settingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the layout inflated below picks it
        // up.
        setTheme(R.style.DeepBlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so replies still reach the activity while
        // it is paused behind another screen.
        EventBus.getDefault().register(this);
        iConnectManager = ConnectManager.getInstance();
        settingActivity = this;
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setImageView();
        setBLEStatus();
        // On the first resume the toggles are set from preferences before setListener attaches the
        // listener, so restoring them does not run onCheckedChanged.
        setDefaultValue();
        setListener();
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    public void setListener() {
        setting_daily_goal_togglebtn.setOnCheckedChangeListener(this);
        setting_phone_rang_togglebtn.setOnCheckedChangeListener(this);
        setting_sedentary_togglebtn.setOnCheckedChangeListener(this);
    }

    public void setImageView() {
        // The stored path gets a file:/ prefix so the image loader reads it from local storage.
        // Doing this on each resume shows a photo changed on the profile screen.
        ImageLoader.getInstance().displayImage("file:/" + ProfileUtils.getHeaderImage(this), header_img);//获取头像路径并且加载
    }

    @OnClick(R.id.setting_person)
    void onPerson() {
        Intent intent = new Intent(this, PersonMsgActivity.class);
        intent.putExtra("profile", 1);
        startActivity(intent);
    }

    @OnClick(R.id.setting_goal)
    void onGoal() {
        Intent intent = new Intent(this, GoalActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.setting_about)
    void onAbout() {
        Intent intentAbout = new Intent(this, AboutActivity.class);
        startActivity(intentAbout);
    }

    @OnClick(R.id.setting_login_off)
    void onUnLogin() {
        String ble_name = AppSP.getBleName(this);
        // The stored device name is formatted into the exit_login text.
        String defaultText = (String.format(getString(R.string.exit_login), ble_name));
        String title = getString(R.string.exit_loginout);
        final LoginOffDialog loginOut = new LoginOffDialog(this, title, defaultText, R.style.LoadingDialog);
        // Outside touches do not dismiss the dialog; it closes through its cancel or sure
        // callback, each of which cancels it.
        loginOut.setCanceledOnTouchOutside(false);
        loginOut.setOnClickFinish(new LoginOffDialog.OnClickFinish() {
            @Override
            public void onCancel(LoginOffDialog loginOutDialog) {
                loginOutDialog.cancel();
            }

            @Override
            public void onSure(LoginOffDialog loginOutDialog) {
                loginOutDialog.cancel();
            }

        });
        loginOut.show();
    }


    public void setBLEStatus() {
        // Status 1 is the only value that sets isConectBle; any other value clears it.
        if (iConnectManager.getStatus() == 1) {
            isConectBle = true;
        } else {
            isConectBle = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        if (event != null) {
            if (event.order.equals("C4")) {
                if (event.status.equals("00")) {
                    // Only a 00 status saves the toggle state under the key recorded by
                    // notificationData, so preferences follow what the device accepted.
                    AppSP.setNotification(this, togglebtnKey, togglebtnState);
                    ToastUtil.showShort(this, getString(R.string.setting_success));
                } else if (event.status.equals("FF")) {
                    // An FF status, like any other non-00 status, sets the pending toggle to the
                    // opposite of togglebtnState. For example, a tap to on that fails leaves the
                    // toggle off.
                    toggleButton.setChecked((togglebtnState ? false : true));
                    ToastUtil.showShort(this, getString(R.string.device_response_timeout));

                } else {
                    toggleButton.setChecked((togglebtnState ? false : true));
                    String proffix = getString(R.string.setting_title);
                    String failed = getString(R.string.setting_failed);
                    // The failure toast joins setting_title, the label chosen in onCheckedChanged
                    // and setting_failed.
                    ToastUtil.showShort(this, proffix + setToastWarning + failed);
                }
                // The dialog closes for every C4 reply, whatever its status.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        }
    }

    public void setDefaultValue() {
        boolean sendentary = AppSP.getSedentary(this);
        boolean daily = AppSP.getDaily(this);
        boolean phone_rang = AppSP.getPhoneRang(this);
        setting_sedentary_togglebtn.setChecked(sendentary);
        setting_daily_goal_togglebtn.setChecked(daily);
        setting_phone_rang_togglebtn.setChecked(phone_rang);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The live manager status is checked here, and the isConectBle value cached in onResume is
        // refreshed from it, since the link may have changed while the screen was showing.
        setBLEStatus();
        if (iConnectManager.getStatus() == 1) {
            // isPressed filters out programmatic setChecked calls, such as those in
            // setDefaultValue and the revert in onResponseEvent, so only user taps send a command.
            if (buttonView.isPressed()) {
                if (loadingDialog != null) {
                    // The dialog is shown before the isConectBle check; the C4 reply closes it.
                    loadingDialog.show();
                    loadingDialog.setText(getString(R.string.loading));
                }
                switch (buttonView.getId()) {
                    case R.id.setting_daily_goal_togglebtn:
                        if (isConectBle) {
                            setToastWarning = getString(R.string.setting_daily_goal_achieved);
                            notificationData(isChecked, "01", setting_daily_goal_togglebtn, "daily");
                        }
                        break;
                    case R.id.setting_phone_rang_togglebtn:
                        if (isConectBle) {
                            setToastWarning = getString(R.string.setting_phone_rang);
                            notificationData(isChecked, "04", setting_phone_rang_togglebtn, "phone_rang");
                        }
                        break;
                    case R.id.setting_sedentary_togglebtn:
                        if (isConectBle) {
                            setToastWarning = getString(R.string.setting_sedentary);
                            notificationData(isChecked, "02", setting_sedentary_togglebtn, "sedentary");
                        }
                        break;
                }
            }
        } else {
            // With the link down the tap is undone at once and nothing is written.
            buttonView.setChecked((isChecked ? false : true));
            ToastUtil.showShort(this, getString(R.string.dis_connect));
        }
    }

    /**
     * Records the key and toggle that onResponseEvent later uses. It then writes the command that
     * DataUtils.getNotificationData builds from the notification id and 01 for on or 00 for off.
     * For example, turning sedentary on passes 02 and 01.
     */
    public void notificationData(boolean isChecked, String NOTIFICATION_ID, ToggleButton toggleButton, String key) {
        togglebtnKey = key;
        this.toggleButton = toggleButton;
        if (isChecked) {
            toggleButton.setChecked(true);
            togglebtnState = true;
            byte[] data = DataUtils.getNotificationData(NOTIFICATION_ID, "01");
            iConnectManager.write(data);
        } else {
            toggleButton.setChecked(false);
            togglebtnState = false;
            byte[] data = DataUtils.getNotificationData(NOTIFICATION_ID, "00");
            iConnectManager.write(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
