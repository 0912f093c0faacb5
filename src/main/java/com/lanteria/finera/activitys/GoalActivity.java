/*
 * Lets the user edit a step goal and a calorie goal, sends both to a connected device, and stores
 * them only once the device accepts both. Submitting validates the fields, shows a loading dialog
 * and posts a step write to the handler. Device replies arrive as ResponseEvents on the main
 * thread. An accepted step reply schedules the calorie write, and an accepted calorie reply
 * completes the pair. isStepSuccess and isCalSuccess carry that progress between events. Outcomes
 * are reported through dialogToast or an equivalent alert, which closes the loading dialog and
 * then either finishes the screen or reloads the stored goals.
 */
package com.lanteria.finera.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GoalActivity extends AppCompatActivity {
    @Bind(R.id.edit_step)
    EditText edit_step;
    @Bind(R.id.edit_cal)
    EditText edit_cal;
    @Bind(R.id.btn_complete)
    Button btn_complete;
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Subscription bleSubscription;
    private LoadingDialog dialog;
    private boolean isStepSuccess = false;
    private boolean isCalSuccess = false;
    /**
     * Guards the save, so the goals are stored and the success dialog is shown at most once, even
     * if further replies arrive after both flags are set.
     */
    private boolean isFirstSave = true;
    public final static int SEND_STEP_TYPE = 1;
    public final static int SEND_CAL_TYPE = 2;
    private InputMethodManager manager;
    private IConnectManager iConnectManager = ConnectManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goal);
        ButterKnife.bind(this);
        // Registering lets onResponseEvent receive device replies. onDestroy unregisters.
        EventBus.getDefault().register(this);
        toolbar_title.setText(getString(R.string.setting_goal));
        initView();
        // Caps input length. The step field takes at most six characters (up to 999999). The
        // calorie field takes five (up to 99999), which is stored as 99,999,000 after scaling by
        // 1000 and still fits in an int.
        edit_step.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edit_cal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        // The calorie goal is stored at 1000 times the shown value, so a stored 250000 appears as
        // 250. Integer division drops any remainder.
        edit_step.setText(AppSP.getGoalStep(this) + "");
        edit_cal.setText((AppSP.getGoalCal(this) / 1000) + "");
    }

    @OnClick(R.id.back)
    void onBackListaner() {
        this.finish();
    }

    @OnClick(R.id.btn_complete)
    void onSubmitListener() {
        // Empty fields are rejected before anything is sent, because the handler and
        // onResponseEvent both parse these texts with Integer.parseInt.
        if (TextUtils.isEmpty(edit_step.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.step_empty))
                    .setContentText("")
                    .show();
        } else if (TextUtils.isEmpty(edit_cal.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.cal_empty))
                    .setContentText("")
                    .show();
        } else {
            dialog = new LoadingDialog(this, R.style.LoadingDialog);
            dialog.show();
            dialog.setText(getString(R.string.loading));
            // Writes start only when the connection manager reports status 1. Any other status
            // closes the loading dialog that was just shown, through dialogToast with the
            // disconnected warning.
            if (iConnectManager.getStatus() == 1) {
                handler.sendEmptyMessage(SEND_STEP_TYPE);
            } else {
                dialogToast(getString(R.string.dis_connect), SweetAlertDialog.WARNING_TYPE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // A "C2" reply answers the step write. Status "00" marks it done and schedules the calorie
        // write 200 ms later. Status "FF" with the loading dialog still up cancels the dialog and
        // shows a timeout alert that reloads the stored goals on confirm.
        if (event.order.equals("C2")) {
            if (event.status.equals("00")) {
                isStepSuccess = true;
                handler.sendEmptyMessageDelayed(SEND_CAL_TYPE, 200);
            }
            if (event.status.equals("FF") && dialog != null && dialog.isShowing()) {
                dialog.cancel();
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.device_response_timeout))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                initView();
                            }
                        }).show();
            }

        } else if (event.order.equals("C6")) {
            // A "C6" reply answers the calorie write. "00" closes the loading dialog; "FF" goes
            // through dialogToast, which reloads the stored goals on confirm.
            if (event.status.equals("00")) {
                isCalSuccess = true;
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
            if (event.status.equals("FF") && dialog != null && dialog.isShowing()) {
                dialogToast(getString(R.string.device_response_timeout), SweetAlertDialog.WARNING_TYPE);
            }
        }
        // Once both writes are confirmed, stores the typed goals with calories scaled back up: 300
        // typed is saved as 300000. The success dialog then finishes the activity on confirm.
        if (isStepSuccess && isCalSuccess&&isFirstSave) {
            isFirstSave=false;
            AppSP.setGoalStep(this, Integer.parseInt(edit_step.getText().toString()));
            AppSP.setGoalCal(this, Integer.parseInt(edit_cal.getText().toString()) * 1000);
            dialogToast(getString(R.string.updata_success), SweetAlertDialog.SUCCESS_TYPE);
        }

    }

    public void dialogToast(String msg, final int alertType) {
        // Returns early once the activity is finishing, so no alert opens for a closing screen,
        // and the loading dialog is left as it is.
        if (isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        new SweetAlertDialog(this, alertType)
                .setTitleText(msg)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        // Success closes the screen. Warnings and errors reset both fields to the
                        // stored goals, discarding what was typed.
                        if (alertType == SweetAlertDialog.SUCCESS_TYPE) {
                            finish();
                        } else {
                            initView();
                        }
                    }
                }).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and clears both flags. The event still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            isStepSuccess = false;
            isCalSuccess = false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Created on the main thread, so messages run there. Each message reads the current field
     * text, encodes it with DataUtils and writes the bytes through the connection manager.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_STEP_TYPE:
                    byte[] stepBytes = DataUtils.getStepData(Integer.parseInt(edit_step.getText().toString()));
                    iConnectManager.write(stepBytes);
                    break;
                case SEND_CAL_TYPE:
                    byte[] calBytes = DataUtils.getCalData(Integer.parseInt(edit_cal.getText().toString()));
                    iConnectManager.write(calBytes);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity, because no view consumed it, hides the soft keyboard
        // when a focused view holds a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Rx work before the activity goes away. The EventBus unregistration
        // matches the registration in onCreate.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            mSubscriptions.unsubscribe();
        }
        if (bleSubscription != null) {
            bleSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

}
