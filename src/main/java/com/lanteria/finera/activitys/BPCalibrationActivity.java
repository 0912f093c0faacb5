/*
 * Runs a blood-pressure calibration against a connected device through a chain of dialogs, device
 * writes and EventBus callbacks. A guide dialog leads to a CalibrationDialog whose reference
 * values are stored. ThreeCalibrationDialog then sends the start order. A C1 or D5 response starts
 * a 4-second lead-in, which hands off to a 30-second handler countdown driving the progress ring.
 * A RealTimeBpEvent ends the measurement, and a real reading reopens CalibrationDialog so the
 * difference to the user's values can be sent, with the D6 response reporting the outcome.
 * isExecution is the shared idle/running flag, and a screen wake lock is held from onCreate to
 * onDestroy.
 */
package com.lanteria.finera.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.event.RealTimeBpEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.BloodPressurUtils;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.dialog.CalibrationDialog;
import com.lanteria.finera.widget.dialog.GuideBpcDialog;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.dialog.ThreeCalibrationDialog;
import com.lanteria.finera.widget.views.ArcPregress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 血压计计量
 */
public class BPCalibrationActivity extends BaseActivity {

    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.history)
    ImageButton history;
    //倒计时30s
    private int defaultTime = 30;
    //每间隔x秒,进度条进度
    private static final double defaultAdd = 8.7;
    /**
     * Shows the start label, then the whole seconds of the 4-second lead-in, then the measuring
     * label.
     */
    @Bind(R.id.btn_start)
    TextView btn_start;
    @Bind(R.id.arcPregress)
    ArcPregress arcPregress;
    /**
     * Shows the seconds left in the 30-second countdown, written by upDataUI and reset to 30 by
     * onBpEvent.
     */
    @Bind(R.id.blood_pressur_time)
    TextView blood_pressur_time;
    /**
     * systolic_value and diastolic_value hold the device's last reading as text. showBP(1) parses
     * them back with Integer.parseInt, so they must contain only digits by then.
     */
    @Bind(R.id.systolic_value)
    TextView systolic_value;
    @Bind(R.id.diastolic_value)
    TextView diastolic_value;
    @Bind(R.id.reminder_layout)
    RelativeLayout reminder_layout;
    /**
     * True while idle and false from btnStart until the next RealTimeBpEvent. btnStart writes only
     * when it is true, and isRunning asks for confirmation only when it is false.
     */
    private boolean isExecution = true;
    private LoadingDialog loadingDialog;
    /**
     * Single connection object through which every order in this activity is written to the
     * device.
     */
    private IConnectManager iConnectManager = ConnectManager.getInstance();
    //保持屏幕常开唤醒
    private PowerManager powerManager = null;
    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays on for the whole
     * calibration.
     */
    private PowerManager.WakeLock wakeLock = null;
    //消息处理
    public Handler handler = new Handler() {
        // Message 1 is the countdown tick and re-posts itself every second. Message 0 shows a
        // timeout dialog whose confirm button finishes the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Starting from 30, the ticks show 29 down to 0. That is 30 updates, each
                    // adding 8.7 to the ring, so 261 in total. The tick that finds 0 returns
                    // without re-posting, which ends the loop.
                    if (defaultTime == 0) {//倒计时完成后
                        return;
                    }
                    defaultTime--;
                    upDataUI(defaultTime);//更新界面
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 0:
                    new SweetAlertDialog(BPCalibrationActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.timeout))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    finishActivity();
                                }
                            }).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme comes before super.onCreate so the theme is in place when the window and layout
        // are created.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressur_calibration);
        // Views are bound before any line below uses them. The EventBus registration is paired
        // with unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        toolbar_title.setText(getString(R.string.blood_pressure_calibration));
        history.setVisibility(View.GONE);
        arcPregress.setBgColor(getResources().getColor(R.color.progress_background));
        arcPregress.setBarColor(getResources().getColor(R.color.gradient_start_color));
        loadingDialog = new LoadingDialog(BPCalibrationActivity.this, R.style.LoadingDialog);
        //点击回退
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRunning();
            }
        });
        // Starts the dialog chain; nothing is written to the device until the user has gone
        // through the guide and reference dialogs.
        cbpDialog();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the user waits for the
        // measurement.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "BPC");
        wakeLock.acquire();
    }

    /**
     * Shows the guide dialog, whose confirm button opens CalibrationDialog in mode 0. It is also
     * reached again from the retry button in disConnect. The isFinishing check keeps a dialog from
     * being shown on an activity that is already closing.
     */
    public void cbpDialog() {
        if (!isFinishing()) {
            final GuideBpcDialog guideBpcDialog = new GuideBpcDialog(this, R.style.LoadingDialog);
            guideBpcDialog.setCanceledOnTouchOutside(false);
            guideBpcDialog.setOnClickFinish(new GuideBpcDialog.OnClickFinish() {
                @Override
                public void onSure(GuideBpcDialog cbd) {
                    cbd.cancel();
                    showBP(0);
                }
            });
            guideBpcDialog.show();
        }
    }

    /**
     * Type 0 collects the user's reference reading, stores it and moves on to threeCalibration.
     * Type 1 is reached from onBpEvent and compares the entered reading with the device's.
     * Cancelling in either mode finishes the activity.
     */
    public void showBP(int type) {
        if (!isFinishing()) {
            final CalibrationDialog cbd = new CalibrationDialog(this, R.style.LoadingDialog);
            cbd.setCanceledOnTouchOutside(false);
            cbd.setOnClickFinish(new CalibrationDialog.OnClickFinish() {
                @Override
                public void onSure(CalibrationDialog cbd, int systolic, int diastolic) {
                    // Here sys and dsys are the band's measurement that onBpEvent put on the
                    // screen.
                    if (type == 1) {
                        int sys = Integer.parseInt(systolic_value.getText().toString());
                        int dsys = Integer.parseInt(diastolic_value.getText().toString());
                        int diffSys = sys - systolic;
                        int diffDsys = dsys - diastolic;
                        // Differences beyond ±10 in either value are rejected and the dialog stays
                        // open. For example, measured 130 against entered 118 gives 12, which is
                        // rejected.
                        if (diffSys > 10 || diffSys < -10) {
                            ToastUtil.showShort(BPCalibrationActivity.this, getString(R.string.bpc_max));
                            return;
                        }
                        if (diffDsys > 10 || diffDsys < -10) {
                            ToastUtil.showShort(BPCalibrationActivity.this, getString(R.string.bpc_max));
                            return;
                        }
                        // The dialog closes only after both differences pass. The loading dialog
                        // stays up until a D0 or D6 response closes it.
                        cbd.cancel();
                        if (loadingDialog != null) {
                            loadingDialog.show();
                            loadingDialog.setText(getString(R.string.loading));
                        }
                        byte[] data = DataUtils.getCBpDiff(sys, dsys, systolic, diastolic);
                        iConnectManager.write(data);
                    } else {
                        cbd.cancel();
                        // Stores the entered reference pair through BloodPressurUtils before the
                        // measurement starts, then shows the dialog that sends the start order.
                        BloodPressurUtils.setCBP(BPCalibrationActivity.this, systolic, diastolic);
                        threeCalibration(0);
                    }
                }

                @Override
                public void onCancel(CalibrationDialog cbd) {
                    cbd.cancel();
                    finish();
                }
            });
            cbd.show();
        }
    }

    /**
     * Confirming sends the calibration start order through btnStart; cancelling finishes the
     * activity without writing anything.
     */
    public void threeCalibration(int type) {
        if (!isFinishing()) {
            final ThreeCalibrationDialog cbd = new ThreeCalibrationDialog(this, R.style.LoadingDialog);
            cbd.setCanceledOnTouchOutside(false);
            cbd.setOnClickFinish(new ThreeCalibrationDialog.OnClickFinish() {
                @Override
                public void onSure(ThreeCalibrationDialog cbd) {
                    cbd.cancel();
                    byte[] data = DataUtils.getCBpOrder();
                    btnStart(data);
                }

                @Override
                public void onCancel(ThreeCalibrationDialog cbd) {
                    cbd.cancel();
                    finish();
                }
            });
            cbd.show();
        }
    }

    public void btnStart(byte[] data) {
        // Writes only when idle, so a repeated start while a measurement runs sends nothing. The
        // ring reset and the running flag come before the write. The countdown itself starts only
        // when the device answers C1 or D5 in onResponseEvent.
        if (isExecution) {
            arcPregress.reset();
            isExecution = false;
            iConnectManager.write(data);

        }
    }

    //更新数据
    public void upDataUI(int defaultTime) {
        // Called once per handler tick with the remaining seconds, so the label and the ring
        // advance together.
        blood_pressur_time.setText(defaultTime + "");
        //更新动态圆环
        arcPregress.addProgress(defaultAdd);
    }

    //异常血压值
    public void errorValue() {
        // Offers a retry that sends the start order again through btnStart, or finishes the
        // activity. The retry's write goes through because onBpEvent has already set isExecution
        // back to true.
        if (!isFinishing()) {
            new SweetAlertDialog(BPCalibrationActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.bp_error_value))
                    .setConfirmText(getString(R.string.btn_again))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            byte[] data = DataUtils.getCBpOrder();
                            btnStart(data);
                        }
                    }).showCancelButton(true)
                    .setCancelText(getString(R.string.dialog_no))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            finishActivity();
                        }
                    }).show();
        }
    }

    /**************************事件驱动方法*********************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBpEvent(RealTimeBpEvent event) {
        // Any reading first ends the current measurement. The flag returns to idle, pending tick
        // messages are removed, and the ring and labels go back to 30 and start, all before the
        // values are examined.
        if (event != null) {
            int sys = event.getSystolic();
            int dias = event.getDiastolic();
            isExecution = true;
            defaultTime = 30;
            handler.removeMessages(1);//停止定时更新
            arcPregress.reset();
            blood_pressur_time.setText(defaultTime + "");
            btn_start.setText(getString(R.string.start));
            // Only both values 0 count as a failed measurement, and only both 0xFF go to the error
            // dialog. A mixed pair such as 0 and 80 is treated as a real reading and shown.
            if (sys == 0 && dias == 0) {
                failureMeasuring();
            } else if (sys == 0xFF && dias == 0xFF) {
                errorValue();
            } else {
                systolic_value.setText(sys + "");
                diastolic_value.setText(dias + "");
                showBP(1);
            }
        }
    }

    /**
     * Shared exit used by the dialogs and the back handling; it only calls finish.
     */
    public void finishActivity() {
        finish();
    }

    /**************************EventBus驱动方法*********************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // order and status are compared as text codes, and an order not listed here is ignored.
        // For D0, C1 and D5, any status other than 00 is also ignored.
        String order = event.order;
        String state = event.status;
        // D0 with 00 closes the loading dialog and reopens the reference dialog in mode 0.
        if (order.equals("D0")) {//计量校准，发送成功
            if (state.equals("00")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                showBP(0);
            }
        } else if (order.equals("C1")) {
            if (state.equals("00")) {
                // Removes pending tick messages so two tick loops cannot run at once, then starts
                // the 4-second lead-in whose onFinish begins the ticks. D5 below takes the same
                // path.
                handler.removeMessages(1);
                countDownTimer.start();
            }
        } else if (order.equals("D5")) {
            if (state.equals("00")) {
                handler.removeMessages(1);
                countDownTimer.start();
            }
        } else if (order.equals("D6")) {
            // timeout is cancelled for every D6 status. 00 shows success and finishes, FF closes
            // the loading dialog with a toast and leaves the activity open, and any other status
            // goes to disConnect.
            timeout.cancel();
            if (state.equals("00")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                new SweetAlertDialog(BPCalibrationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.send_calibration_success))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                finish();
                            }
                        }).show();
            } else if (state.equals("FF")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                ToastUtil.showShort(BPCalibrationActivity.this, getString(R.string.device_response_timeout));
            } else {
                disConnect();
            }
        }
    }

    //测量中停止
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken here, so a confirmation dialog shown by isRunning is not passed by.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isRunning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //是否确定停止测量
    public void isRunning() {
        // While a measurement runs, it asks first; on yes it writes the order built from "02" and
        // then finishes. Answering no leaves the measurement running. When idle, it finishes at
        // once.
        if (!isExecution) {
            new SweetAlertDialog(BPCalibrationActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.blood_finish_toast))
                    .showCancelButton(true)
                    .setCancelText(getString(R.string.dialog_no))
                    .setConfirmText(getString(R.string.dialog_yes))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            byte[] data = DataUtils.getBpOrder("02");
                            iConnectManager.write(data);
                            finishActivity();
                        }
                    }).show();
        } else {
            finishActivity();
        }
    }


    //测量失败弹窗
    public void failureMeasuring() {
        // Reached from onBpEvent when both values are 0. The confirm button also cancels the
        // lead-in timer and resets the button label before finishing.
        if (!isFinishing()) {
            new SweetAlertDialog(BPCalibrationActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.device_exit_measuring))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            countDownTimer.cancel();
                            btn_start.setText(getString(R.string.start));
                            finish();
                        }
                    }).show();
        }
    }

    //校准失败弹窗
    public void disConnect() {
        // Closes any open loading dialog first so it does not stay up alongside the failure
        // dialog. Retry restarts from the guide dialog, and cancel finishes.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        new SweetAlertDialog(BPCalibrationActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.send_calibration_fail))
                .setCancelText(getString(R.string.dialog_no))
                .setConfirmText(getString(R.string.btn_again))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        finish();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        cbpDialog();
                    }
                }).show();
    }

    /**
     * 4-second lead-in with 1-second ticks, started by a C1 or D5 response. onTick shows whole
     * seconds by integer division, so 2950 ms left shows 2. onFinish posts message 1, starting the
     * 30-second tick loop in handler, and switches the label to measuring.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long l) {
            btn_start.setText((l / 1000) + "");
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(1);
            btn_start.setText(getString(R.string.measuring));
        }
    };


    //超时后显示校准失败
    private CountDownTimer timeout = new CountDownTimer(4000, 1000) {
        // Cancelled by any D6 response. If it runs the full 4 seconds, onFinish opens the
        // calibration failure dialog through disConnect.
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            disConnect();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so no further events reach this activity, and releases the
        // wake lock taken in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
