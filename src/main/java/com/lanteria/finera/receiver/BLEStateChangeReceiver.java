/*
 * Reacts to the Bluetooth on/off broadcast by logging each state and recording in XLSApplication
 * whether Bluetooth is on. On STATE_ON it also starts the shared ScannerManager scan and posts a
 * message that stops it half a second later. iSacnnerManager is set in that branch and read by
 * mHandler. The listener passed to the scan has empty bodies, so every device, completion and
 * error it reports is dropped.
 */
package com.lanteria.finera.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.bluetooth.ble.BLEDevice;
import com.lanteria.finera.interfaces.ISacnnerManager;
import com.lanteria.finera.interfaces.OnScannerListener;
import com.lanteria.finera.manager.ScannerManager;
import com.lanteria.finera.util.LogUtil;

public class BLEStateChangeReceiver extends BroadcastReceiver {
    private ISacnnerManager iSacnnerManager = null;
    /**
     * Any message stops the scan held in iSacnnerManager; before the first STATE_ON that field is
     * null and nothing happens.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (iSacnnerManager != null) {
                iSacnnerManager.stopScan();
            }
        }
    };

    /**
     * Each callback body is empty, so the short scan started on STATE_ON reports to nothing.
     */
    public OnScannerListener onScannerListener = new OnScannerListener() {
        @Override
        public void onComplete() {

        }

        @Override
        public void onNext(BLEDevice bleDevice) {

        }

        @Override
        public void onError(Throwable e) {

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //蓝牙开关状态广播
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A broadcast without the extra yields ERROR, which matches no case and is ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (blueState) {
                case BluetoothAdapter.STATE_OFF:
                    LogUtil.e("蓝牙关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    LogUtil.e("蓝牙打开");
                    //记录蓝牙已打开
                    XLSApplication.setIsOpenBluetooth(true);
                    //开启扫描器扫描需要连接的设备
                    iSacnnerManager = ScannerManager.getInstance();
                    // mHandler stops this scan 500 ms later (1000 / 2). stopScan also removes
                    // ScannerManager's two-minute timeout, so onComplete never fires for this
                    // scan.
                    iSacnnerManager.scan(onScannerListener);

                    //延迟半秒关闭蓝牙扫描器
                    mHandler.sendEmptyMessageDelayed(0, 1000 / 2);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    LogUtil.e("蓝牙正在关闭");

                    // The flag is cleared as soon as Bluetooth starts turning off; STATE_OFF
                    // itself only logs.
                    XLSApplication.setIsOpenBluetooth(false);

                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    LogUtil.e("蓝牙正在打开");
                    break;
            }
        }
    }
}
