/*
 * Shows the bound device's name and address and lets the user remove the binding. After
 * confirmation, sendMsg writes an unbind request and a 10-second timer starts. If a ResponseEvent
 * with order "D2" arrives on EventBus first, the binding is removed at once; if the timer ends
 * first, a warning dialog asks before removing it. Both paths end in delData, which clears stored
 * binding data, closes the connections and finishes. onCreate registers with EventBus so replies
 * can arrive, and onDestroy cancels the timer, drops the Rx subscription and unregisters.
 */
package com.lanteria.finera.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.bt.DeviceManager;
import com.lanteria.finera.bluetooth.bt.DeviceManagerFactory;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.dialog.LoginOffDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class UnBindActivity extends BaseActivity {


    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.bind_name)
    TextView bind_name;
    @Bind(R.id.bind_mac)
    TextView bind_mac;
    @Bind(R.id.btn_unbind)
    Button btn_unbind;
    private IConnectManager iConnectManager;
    private BindDao bindDao;
    private LoadingDialog loadingDialog;
    /**
     * Fetched with key "BT" when the activity is constructed; delData disconnects it together with
     * the connect manager.
     */
    public DeviceManager btDeviceManager = DeviceManagerFactory.getDeviceManager("BT");
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Runs 10000 ms with 1000 ms ticks that do nothing; only onFinish acts, and only if
     * onResponseEvent has not cancelled the timer first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // The loading dialog may never have opened (see onSure), so it is cancelled only if it
            // is showing.
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            new SweetAlertDialog(UnBindActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.unbinding_no_response)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                    // Confirming the warning still removes the binding locally even though the
                    // device never answered.
                    delData();
                }
            }).show();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        iConnectManager = ConnectManager.getInstance();
        toolbar_title.setText(getString(R.string.btn_unbind));
        bindDao = new BindDao(this);
        mSubscriptions.clear();
        getData();
    }

    public void getData() {
        String ble_name = bindDao.queryNameFromDB();
        // An empty stored name leaves the label's text from the layout.
        if (!ble_name.equals("")) {
            bind_name.setText(ble_name);
        }
        // The address arrives through an observable and is set on the main thread; the
        // subscription is kept so onDestroy can stop it if the activity closes first.
        Subscription subscribe = bindDao.getMac().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                bind_mac.setText(s);
            }
        });
        mSubscriptions.add(subscribe);
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btn_unbind)
    void onClick() {
        String ble_name = bind_name.getText().toString();
        // The name is read back from the label, so the prompt shows whatever the label holds,
        // including layout text when no name was stored.
        String msg = String.format(getString(R.string.unbind_msg), ble_name);
        String title = getString(R.string.unbind_title);
        LoginOffDialog loginOut = new LoginOffDialog(this, title, msg, R.style.LoadingDialog);
        loginOut.setCanceledOnTouchOutside(false);
        loginOut.setOnClickFinish(new LoginOffDialog.OnClickFinish() {
            @Override
            public void onCancel(LoginOffDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onSure(LoginOffDialog dialog) {
                dialog.cancel();
                // The loading dialog opens only when the activity is not finishing and it is not
                // already open; the request and the timer start either way.
                if (!isFinishing() && null != loadingDialog && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                    loadingDialog.setText(getString(R.string.unbinding));
                }
                sendMsg();
                countDownTimer.start();
            }
        });
        loginOut.show();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Events with any other order code are ignored; a D2 reply cancels the timer, so the
        // warning dialog cannot also appear.
        if (event.order.equals("D2")) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            countDownTimer.cancel();
            delData();
        }
    }

    public void sendMsg() {
        // The request is written only when the status is 1; otherwise nothing is sent, and the
        // unbind can finish only through the timer's warning dialog.
        if (iConnectManager.getStatus() == 1) {
            byte[] data = DataUtils.getBTRequest(this, "02");
            iConnectManager.write(data);
        }
    }

    /**
     * Deletes the binding row and the saved address, closes both connection layers and the BT
     * device manager, then finishes; the success toast is shown on both the reply path and the
     * timeout path.
     */
    public void delData() {
        bindDao.delete();
        iConnectManager.disconnect();
        iConnectManager.colse();
        btDeviceManager.disconnect();
        AppSP.removeMac(this);
        ToastUtil.showShort(this, getString(R.string.unbind_success));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            mSubscriptions.unsubscribe();
        }
        // Cancelling here keeps onFinish from opening a dialog for a destroyed activity.
        countDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }
}
