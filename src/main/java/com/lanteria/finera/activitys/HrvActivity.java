/*
 * Runs a heart-rate-variability measurement on a Bluetooth device and shows stress, fatigue, HRV
 * state and estimated age. onCreate binds views, registers with EventBus, loads the latest stored
 * result and live heart rate through RxJava, and watches the Bluetooth link, reconnecting once
 * through connectBT. A start tap writes a start order and arms a 5 s timeout; a C1/00
 * ResponseEvent cancels it and opens a 4 s ready dialog, after which a 120 s progress countdown
 * runs until an HrvEvent brings a result or a failure. The flags isExecution and isDoaligCancel,
 * shared by these callbacks, decide whether a tap starts or stops and whether a stop or failure
 * shows a warning.
 */
package com.lanteria.finera.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mediatek.iot.data.HeartRateData;
import com.mediatek.iot.utils.RxBus;
import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bean.HrvBean;
import com.lanteria.finera.bluetooth.bt.AdapterDeviceFactory;
import com.lanteria.finera.bluetooth.bt.DeviceManager;
import com.lanteria.finera.bluetooth.bt.DeviceManagerFactory;
import com.lanteria.finera.db.dao.HrvDao;
import com.lanteria.finera.event.HrvEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.LogUtil;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.SPPMacUtil;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.dialog.BPDialog;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.views.HeartBeatView;
import com.lanteria.finera.widget.views.TextProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HrvActivity extends BaseActivity {

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.history)
    ImageButton history;

    @Bind(R.id.heartView)
    HeartBeatView mHeartBeatView;
    @Bind(R.id.stress_value)
    TextView stress_value;
    @Bind(R.id.fatigue_value)
    TextView fatigue_value;
    @Bind(R.id.hrv_state_value)
    TextView hrv_state_value;
    @Bind(R.id.biological_value)
    TextView biological_value;

    @Bind(R.id.progress_bar)
    TextProgressBar progress_bar;
    @Bind(R.id.btn_start)
    Button btn_start;
    @Bind(R.id.rl_start)
    RelativeLayout rl_start;
    @Bind(R.id.fl_hrv)
    FrameLayout fl_hrv;
    @Bind(R.id.hr_value)
    TextView hr_value;
    /**
     * Shown while connectBT waits for the link; cancelled on connect, on status 3, on the
     * connection timeout and in onDestroy.
     */
    private LoadingDialog loadingDialog;

    private static final int VIEW_GONE_TYPE = 0;
    private static final int VIEW_VISIBLE_TYPE = 1;
    private DeviceManager btDeviceManager = DeviceManagerFactory.getDeviceManager("BT");
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;


    /**
     * Message codes for handler: BLE_CONNECTED closes the loading dialog, BLE_TIMEOUT reports that
     * the device did not answer the start order in time.
     */
    private static final int BLE_CONNECTED = 0;
    private static final int BLE_TIMEOUT = 1;
    private IConnectManager iConnectManager;
    /**
     * Holds every Rx subscription of this screen so onDestroy can end them together.
     */
    private CompositeSubscription _subscriptions = new CompositeSubscription();

    /**
     * True while idle: onBtnStart then writes the start order and sets it false, so the next tap
     * writes the stop order instead; each HrvEvent sets it back to true, and isRunning asks for
     * confirmation only while it is false.
     */
    private boolean isExecution = true;
    private boolean isStartDraw = false;
    /**
     * Stays true unless the user cancelled the ready dialog or tapped stop; while false,
     * failureMeasuring resets without a dialog and the next C1/00 response only sets it back to
     * true instead of opening the ready dialog.
     */
    private boolean isDoaligCancel = true;
    /**
     * Allows a single automatic reconnect from listenerBT; it is cleared before connectBT runs and
     * is set true only in onCreate.
     */
    private boolean isBTDisconnect = true;
    /**
     * Measurement length in seconds, matching the 120000 ms countDownTimer; used as the full
     * progress value and passed to getEstAge.
     */
    private int TEST_TIME = 120;
    /**
     * In milliseconds: 150 s covers the 4 s ready countdown plus the 120 s measurement.
     */
    private int WAKE_LOCK_TIME = 150000;
    private long indexTime = 0;
    private HrvDao hrvDao;
    private BPDialog bpDialog;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv);
        ButterKnife.bind(this);

        // Must stay paired with the unregister in onDestroy; onHRVEvent and onResponseEvent
        // receive events only while registered.
        EventBus.getDefault().register(this);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
        // With reference counting off, the single release in onDestroy drops the lock however many
        // times onBtnStart acquired it.
        wakeLock.setReferenceCounted(false);
        iConnectManager = ConnectManager.getInstance();
        hrvDao = new HrvDao(this);
        toolbar_title.setText(getString(R.string.hrv_title));
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        history.setVisibility(View.VISIBLE);
        isBTDisconnect = true;
        // The bar starts full and the date shows a placeholder until setDefault finds a stored
        // result.
        progress_bar.setProgress(TEST_TIME);
        progress_bar.setText(getString(R.string.recent_measured)+"--");

        viewState(VIEW_GONE_TYPE);
        // setDefault clears _subscriptions, so it has to run before listenerBT or the Bluetooth
        // status subscription added there would be dropped.
        setDefault();
        listenerBT();
        // The toolbar back button goes through the same confirmation as the hardware back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRunning();
            }
        });
        AdapterDeviceFactory.getBTDevice();
    }

    /**
     * Clearing first unsubscribes anything added earlier, so a repeated call does not stack
     * duplicate listeners.
     */
    public void setDefault() {
        _subscriptions.clear();

        _subscriptions.add(hrvDao.getLatestHrv().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HrvBean>>() {
                    @Override
                    public void call(List<HrvBean> list) {
                        // A null or empty result leaves the placeholders in place; otherwise only
                        // the first row is used as the latest measurement.
                        if (null != list && list.size() > 0) {
                            HrvBean hrvBean = list.get(0);
                            int mAge = Utils.getAge(ProfileUtils.getBirthdayValue(HrvActivity.this));
                            // SDNN, LF and HF are divided by 1000 before the index functions,
                            // while getHrvState and getEstAge receive the undivided SDNN.
                            int pressure = com.mediatek.jni.Utils.get_pressure_index_from_sdnn(hrvBean.getSDNN() / 1000, mAge);
                            int fatigue = com.mediatek.jni.Utils.get_fatigue_index_from_hrv(hrvBean.getLF() / 1000, hrvBean.getHF() / 1000);

                            stress_value.setText(String.format("%d", pressure));
                            fatigue_value.setText(String.format("%d", fatigue));
                            String dateTime = TimeUtils.getDateString(hrvBean.getBaseUnixTimestamp(), "yyyy/MM/dd HH:mm:ss");
                            progress_bar.setText(getString(R.string.recent_measured)+dateTime);
                            hrv_state_value.setText(com.mediatek.jni.Utils.getHrvState(mAge, hrvBean.getSDNN(), hrvBean.getHR()));
                            biological_value.setText(com.mediatek.jni.Utils.getEstAge(hrvBean.getSDNN(), mAge, TEST_TIME) + "");
                        }
                    }
                }));

        // Every HeartRateData posted on the RxBus updates hr_value on the main thread for as long
        // as this subscription lives.
        _subscriptions.add(RxBus.getInstance().toObservable(HeartRateData.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HeartRateData>() {
                    @Override
                    public void call(HeartRateData data) {
                        // The element at index 3 of the reading is what this screen shows as the
                        // heart rate.
                        int hr = data.get(3);
                        hr_value.setText(String.valueOf(hr));
                    }
                }));
    }


    /**
     * Does nothing when the stored BLE address is empty. Otherwise it shows the loading dialog,
     * arms the 30 s connectTimeout, drops any current link, then connects to the SPP address
     * derived from the stored BLE address, upper-cased.
     */
    public void connectBT() {
        if (!AppSP.getBleMacaddress(this).equals("")) {
            loadingDialog.show();
            loadingDialog.setText(getString(R.string.loading_bt_connect));
            connectTimeout.start();
            // Disconnecting first makes every call, including retries from the timeout dialogs,
            // begin a fresh connection.
            btDeviceManager.disconnect();
            String sppmac = SPPMacUtil.getSPPMac(AppSP.getBleMacaddress(this));
            LogUtil.i("SPP = " + sppmac);
            btDeviceManager.connect(sppmac.toUpperCase());
        }
    }

    /**
     * Subscribes only when the connect manager reports status 1 at this moment; otherwise this
     * screen never watches the link state.
     */
    public void listenerBT() {

        if (iConnectManager.getStatus() == 1) {
            _subscriptions.add(btDeviceManager.getStatus()
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer status) {
                            // Status 1 counts as connected: the 30 s connectTimeout stops and
                            // handler dismisses the loading dialog.
                            if (status == 1) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.setText(getString(R.string.loading_bt_success));
                                }
                                connectTimeout.cancel();
                                handler.sendEmptyMessage(BLE_CONNECTED);
                            } else if (status == 0) {
                                // Status 0 and any unlisted status both trigger at most one
                                // reconnect, and only while the manager still reports status 1;
                                // clearing isBTDisconnect first keeps repeated statuses from
                                // starting more connects.
                                if (isBTDisconnect && iConnectManager.getStatus() == 1) {
                                    isBTDisconnect = false;
                                    connectBT();
                                }
                            } else if (status == 3) {
                                // Status 3 acts only while a connect attempt is on screen; its
                                // dialog lets the user leave the screen or call connectBT again.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                    new SweetAlertDialog(HrvActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.connect_timeout))
                                            .setCancelText(getString(R.string.dialog_no))
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.cancel();
                                                    finish();
                                                }
                                            })
                                            .setConfirmText(getString(R.string.btn_again))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.cancel();
                                                    connectBT();
                                                }
                                            }).show();
                                }
                            } else {
                                if (isBTDisconnect && iConnectManager.getStatus() == 1) {
                                    isBTDisconnect = false;
                                    connectBT();
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Created during activity construction, so its messages run on the main thread; BLE_TIMEOUT
     * shows an error whose confirm finishes the screen, skipped once the activity is finishing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BLE_CONNECTED:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    break;
                case BLE_TIMEOUT:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    if (!isFinishing()) {
                        new SweetAlertDialog(HrvActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.timeout))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                        finish();
                                    }
                                })
                                .show();
                    }
            }
        }
    };

    /**
     * 30 s limit for a connect attempt started in connectBT, cancelled when status 1 arrives; on
     * expiry it closes the loading dialog and builds a retry dialog whose confirm calls connectBT.
     */
    public CountDownTimer connectTimeout = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            new SweetAlertDialog(HrvActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.connect_timeout))
                    .setCancelText(getString(R.string.dialog_no))
                    .setConfirmText(getString(R.string.btn_again))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            connectBT();
                        }
                    });
        }
    };

    /**
     * 5 s for the device to acknowledge the start order: onBtnStart starts it, a C1/00 response,
     * sendCancel or the back confirmation cancels it, and on expiry handler receives BLE_TIMEOUT.
     */
    public CountDownTimer timeout = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(BLE_TIMEOUT);
        }
    };

    public CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        public void onTick(long left) {
            // Progress follows the remaining whole seconds, e.g. 119000 ms left gives 119,
            // counting down from TEST_TIME.
            int secend = (int) (left / 1000);
            progress_bar.setProgress(secend);
        }

        public void onFinish() {
            progress_bar.reset();
        }
    };

    /**
     * Ready countdown shown with bpDialog; when it runs out the dialog closes, isDoaligCancel is
     * reset to true and the 120 s measurement countdown begins.
     */
    private CountDownTimer countDownCancel = new CountDownTimer(4000, 1000) {
        public void onTick(long left) {

        }

        public void onFinish() {
            bpDialog.cancel();
            viewState(VIEW_VISIBLE_TYPE);
            isDoaligCancel = true;
            countDownTimer.start();
            isStartDraw = true;
        }
    };

    /**
     * Each result ends the measurement, so isExecution returns to true and the next tap starts a
     * new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHRVEvent(HrvEvent event) {
        isExecution = true;
        isStartDraw = false;
        // LF, SDNN and HF all zero is handled as the device leaving the measurement, all three
        // equal to -1000 as a device error; any other values are shown as a result.
        if (event.getLF() == 0 && event.getSDNN() == 0 && event.getHF() == 0) {
            if (bpDialog != null && bpDialog.isShowing()) {
                bpDialog.cancel();
            }
            failureMeasuring(getString(R.string.device_exit_measuring));
        } else if (event.getLF() == -1000 && event.getSDNN() == -1000 && event.getHF() == -1000) {
            failureMeasuring(getString(R.string.device_error_measuring));
        } else {
            btn_start.setText(getString(R.string.start));
            btn_start.setBackgroundResource(R.drawable.hrv_btn);
            // Same computations as setDefault, applied to the new event, with age taken from the
            // stored birthday.
            int mAge = Utils.getAge(ProfileUtils.getBirthdayValue(this));
            int pressure = com.mediatek.jni.Utils.get_pressure_index_from_sdnn(event.getSDNN() / 1000, mAge);
            int fatigue = com.mediatek.jni.Utils.get_fatigue_index_from_hrv(event.getLF() / 1000, event.getHF() / 1000);

            stress_value.setText(String.format("%d", pressure));
            fatigue_value.setText(String.format("%d", fatigue));
            String measureTime = TimeUtils.getDateString(event.getUnixTimestamp(), "yyyy/MM/dd HH:mm:ss");
            progress_bar.setText(getString(R.string.recent_measured)+measureTime);
            hrv_state_value.setText(com.mediatek.jni.Utils.getHrvState(mAge, event.getSDNN(), event.getHr()));
            biological_value.setText(com.mediatek.jni.Utils.getEstAge(event.getSDNN(), mAge, TEST_TIME) + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Only a response with order C1 and status 00 counts; it turns the button into a cancel
        // button and stops the 5 s timeout.
        if (event.order.equals("C1") && event.status.equals("00")) {
            btn_start.setText(getString(R.string.dialog_no));
            btn_start.setBackgroundResource(R.drawable.hrv_btn_cancel);
            timeout.cancel();
            // After a user cancel the flag is false, so it is reset here and no ready dialog
            // opens.
            if (isDoaligCancel) {
                countDown();
            } else {
                isDoaligCancel = true;
            }
        }
    }

    /**
     * Skipped once the activity is finishing. Cancelling the ready dialog clears isDoaligCancel
     * before sendCancel, so the failure or response that follows is handled without a warning.
     */
    public void countDown() {
        if (!isFinishing()) {
            bpDialog = new BPDialog(this, getString(R.string.ready), getString(R.string.ready_content), R.style.LoadingDialog);
            bpDialog.setCanceledOnTouchOutside(false);
            bpDialog.setOnClickFinish(new BPDialog.OnClickFinish() {
                @Override
                public void onCancel(BPDialog bpDialog) {
                    isDoaligCancel = false;
                    bpDialog.cancel();
                    sendCancel();
                }
            });
            bpDialog.show();
            countDownCancel.start();
        }
    }

    /**
     * Writes the stop order, restores the start button and stops all three measurement timers;
     * countDownCancel must be cancelled here or its onFinish would start the 120 s countdown after
     * the cancel.
     */
    public void sendCancel() {
        byte[] data = DataUtils.getHrvOrder("02");
        iConnectManager.write(data);
        btn_start.setText(getString(R.string.start));
        btn_start.setBackgroundResource(R.drawable.hrv_btn);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            progress_bar.setProgress(TEST_TIME);
        }
        if (countDownCancel != null) {
            countDownCancel.cancel();
        }
        if (timeout != null) {
            timeout.cancel();
        }
    }

    @OnClick(R.id.history)
    void OnClickHistotry() {
        Intent intent = new Intent(this, HrvHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * While a measurement runs (isExecution false) the user must confirm leaving; confirming stops
     * the timers, writes the stop order and finishes. When idle, or when finishing, it finishes at
     * once.
     */
    public void isRunning() {
        if (!isExecution && !isFinishing()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.blood_finish_toast))
                    .showCancelButton(true)
                    .setCancelText(getString(R.string.dialog_no))
                    .setConfirmText(getString(R.string.dialog_yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            if (timeout != null) {
                                timeout.cancel();
                            }
                            countDownTimer.cancel();
                            byte[] data = DataUtils.getHrvOrder("02");
                            iConnectManager.write(data);
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * Nothing happens once the activity is finishing. With isDoaligCancel true the progress resets
     * and a warning with the given text appears, restoring the start button on confirm; with it
     * false the button and progress are reset without a dialog.
     */
    public void failureMeasuring(String error) {
        if (!isFinishing()) {
            if (isDoaligCancel) {
                countDownTimer.cancel();
                progress_bar.setProgress(TEST_TIME);
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(error)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                btn_start.setText(getString(R.string.start));
                                btn_start.setBackgroundResource(R.drawable.hrv_btn);
                            }
                        }).show();
            } else {
                btn_start.setText(getString(R.string.start));
                btn_start.setBackgroundResource(R.drawable.hrv_btn);
                countDownTimer.cancel();
                progress_bar.setProgress(TEST_TIME);
            }
        }
    }

    /**
     * The wake lock is taken on every tap, even when disconnected. While connected (status 1) an
     * idle tap starts a measurement; a tap during one clears isDoaligCancel so the resulting
     * failure event resets quietly, writes the stop order and resets the progress. Otherwise an
     * error dialog reports the lost connection.
     */
    @OnClick(R.id.btn_start)
    void onBtnStart() {
        wakeLock.acquire(WAKE_LOCK_TIME);
        if (iConnectManager.getStatus() == 1) {
            if (isExecution) {
                isExecution = false;
                byte[] data = DataUtils.getHrvOrder("01");
                iConnectManager.write(data);
                timeout.start();
            } else {
                isDoaligCancel = false;
                byte[] data = DataUtils.getHrvOrder("02");
                iConnectManager.write(data);
                countDownTimer.cancel();
                progress_bar.setProgress(TEST_TIME);
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.dis_connect))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    }).show();
        }
    }

    public void viewState(int viewType) {
        if (viewType == VIEW_GONE_TYPE) {
            rl_start.setVisibility(View.GONE);
            fl_hrv.setVisibility(View.VISIBLE);
        } else {
            rl_start.setVisibility(View.GONE);
            fl_hrv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing and then unsubscribing ends every subscription, and any later add to the composite
     * is unsubscribed at once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (_subscriptions != null) {
            _subscriptions.clear();
            _subscriptions.unsubscribe();
        }
        // One release is enough because reference counting is off.
        wakeLock.release();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Taken here, so the confirm dialog from isRunning decides whether to leave.
                isRunning();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
