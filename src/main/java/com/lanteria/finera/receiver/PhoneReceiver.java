/*
 * Passes phone call state to a BLE device over ConnectManager. On each broadcast other than an
 * outgoing call, and while XLSApplication.isFotaing() is false, the receiver registers with
 * EventBus. If the link status is 1 it listens to call state; otherwise it connects to the saved
 * address and starts listening once a ConnectStatusEvent finds status 1. MyPhoneStateListener
 * writes ringing, off-hook and idle commands, using PriorityQueueUtil's shared lists so each state
 * is sent once until they are cleared. After idle, mHandler sends the missed-call count a second
 * later and stops listening. A "CB" response ends the cycle.
 */
package com.lanteria.finera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.event.ConnectStatusEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.CallUtils;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

/**
 * 来电广播接受者
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static final int HANG_UP = 0x02;
    /**
     * Fetched once when the receiver is constructed and used for status checks, connect and every
     * write.
     */
    private IConnectManager iConnectManager = ConnectManager.getInstance();
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Created on the first qualifying broadcast and kept, so listen and LISTEN_NONE always refer
     * to the same listener object.
     */
    private MyPhoneStateListener listener;
    private TelephonyManager tm;
    /**
     * Kept from the latest onReceive so mHandler can read missed calls and isNotConnect can read
     * the saved address.
     */
    private Context context;

    public PhoneReceiver() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // While isFotaing returns true, every broadcast is ignored and no call state is forwarded.
        if (!XLSApplication.isFotaing()){
            // Outgoing-call broadcasts are skipped. Every other broadcast registers this receiver,
            // unless a call's earlier broadcast already did, and either listens to call state or
            // first connects.
            if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                //非去电
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (listener == null) {
                    listener = new MyPhoneStateListener();
                }
                // 1 表示已连接
                if (iConnectManager.getStatus() == 1) {
                    isConnected();
                } else {
                    isNotConnect();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // After the device answers a "CB" command the call is over: this receiver stops listening
        // and event delivery stops. While the app is not running, the link opened for the call is
        // closed too.
        if (event.order.equals("CB")) {
            // 命令结果
            if (!XLSApplication.isAPPRun) {
                iConnectManager.disconnect();
            }
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
            mSubscriptions.clear();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The switch reads the status from iConnectManager rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent event) {
        switch (iConnectManager.getStatus()) {
            case 1:
                // tm and listener are only set by onReceive, so an event that comes before them is
                // skipped.
                if (tm != null && listener != null) {
                    LogUtil.i("监听");
                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                break;
            case -1:
            case 3:
                // No link for the call while the app is not running: no CB reply will come.
                if (!XLSApplication.isAPPRun) {
                    EventBus.getDefault().unregister(this);
                }
                break;
            default:
                break;
        }
    }

    public class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {//state 当前状态 incomingNumber,貌似没有去电的API
                case TelephonyManager.CALL_STATE_IDLE:
                    // The state is added first and then counted. The first idle after a clear
                    // gives size 1 and sends the hang-up plus the HANG_UP message; a second idle
                    // gives size 2 and sends nothing.
                    PriorityQueueUtil.getInstance().getIdle().add(Intent.ACTION_NEW_OUTGOING_CALL);
                    if (!PriorityQueueUtil.getInstance().getIdle().isEmpty() && PriorityQueueUtil.getInstance().getIdle().size() < 2) {
                        LogUtil.i("挂断");
                        byte[] callHangUp = DataUtils.getHangUp();
                        iConnectManager.write(callHangUp);
                        // 1 × 1000 = 1000 ms after the hang-up command, mHandler sends the
                        // missed-call count.
                        mHandler.sendEmptyMessageDelayed(HANG_UP, 1 * 1000);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only the first ringing report after a clear, with size 1, sends the caller's
                    // number to the device.
                    PriorityQueueUtil.getInstance().getNotRead().add(Intent.ACTION_NEW_OUTGOING_CALL);
                    if (PriorityQueueUtil.getInstance().getNotRead().size() < 2) {
                        LogUtil.i("来电");
                        byte[] callIncomingCall = DataUtils.getCallReminder(incomingNumber, "");
                        iConnectManager.write(callIncomingCall);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    PriorityQueueUtil.getInstance().getOffHook().add(Intent.ACTION_NEW_OUTGOING_CALL);
                    if (PriorityQueueUtil.getInstance().getOffHook().size() < 2) {
                        LogUtil.i("接听");
                        // Off-hook sends the same DataUtils.getHangUp bytes as the idle case, and
                        // only on its first report after a clear.
                        byte[] callAnswer = DataUtils.getHangUp();
                        iConnectManager.write(callAnswer);
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Built with no Looper argument, so HANG_UP is handled on the thread that created the
     * receiver.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANG_UP:
                    LogUtil.i("发送未接个数");
                    // Only the length of the returned array is sent, as the missed-call count.
                    int calls[] = CallUtils.readMissCall(context);
                    byte[] callMissed = DataUtils.getCallMissed(calls.length);
                    iConnectManager.write(callMissed);
                    // Emptying all three lists lets the next call's ringing, off-hook and idle
                    // states be sent again.
                    PriorityQueueUtil.getInstance().clear();
                    //注销监听
                    if (tm != null && listener != null) {
                        // Call-state listening stops here, but the EventBus registration stays
                        // until a "CB" response or a failed connect status.
                        tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
            }
        }
    };

    /**
     * Relies on onReceive having just set tm and listener.
     */
    public void isConnected() {
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void isNotConnect() {
        // Connects only when AppSP returns a non-empty address; the receiver then waits for a
        // ConnectStatusEvent with status 1 to start listening.
        if (!AppSP.getBleMacaddress(context).equals("")) {
            iConnectManager.connect(AppSP.getBleMacaddress(context));
            LogUtil.i("有来电，蓝牙开始连接");
        }
    }
}
