/*
 * Scans for Bluetooth LE devices, lists each new one, and connects to the one the user taps.
 * onSacnner toggles scanning through ScannerManager, which reports back through the
 * OnScannerListener callbacks, while isScanner and viewStatusChange keep the add button in step. A
 * tap on a device stops the scan, shows the loading dialog, saves the device's name and address in
 * AppSP and asks ConnectManager to connect. The outcome arrives as a ConnectStatusEvent on
 * EventBus, which is registered in onCreate and unregistered in onDestroy. A successful connection
 * finishes the activity with result 10; the back button finishes it with 11.
 */
package com.lanteria.finera.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.Device;
import com.lanteria.finera.bluetooth.ble.BLEDevice;
import com.lanteria.finera.event.ConnectStatusEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.interfaces.ISacnnerManager;
import com.lanteria.finera.interfaces.OnScannerListener;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.ScannerManager;
import com.lanteria.finera.util.ParsedAd;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.adapter.DeviceAdapter;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScannerActivity extends BaseActivity implements OnScannerListener {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.rl_add)
    RelativeLayout rl_add;
    @Bind(R.id.add_image)
    ImageView add_image;
    @Bind(R.id.add_txt)
    TextView add_txt;
    private DeviceAdapter mListAdapter;
    private List<Device> list;
    private ISacnnerManager mISacnnerManager;
    /**
     * True while a scan is running; it decides whether the next tap on rl_add starts a scan or
     * stops one.
     */
    private boolean isScanner = false;
    private LoadingDialog loadingDialog;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private String DeviceSn="";
    /**
     * Read from the "finish" extra, defaulting to 0; with 0, a successful connection also opens
     * MainActivity.
     */
    private int FINISH_TYPE=0;

    /**
     * Every message, whatever its what, ends in connectSuccess; the only sender is the status-1
     * branch, one second after the event.
     */
    public Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            connectSuccess();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initHeader();
        back.setVisibility(View.VISIBLE);
        loadingDialog=new LoadingDialog(this,R.style.LoadingDialog);
        FINISH_TYPE = getIntent().getIntExtra("finish",FINISH_TYPE);

        mISacnnerManager = new ScannerManager(this);
        list = new ArrayList<>();
        toolbar_title.setText(getString(R.string.scanner_device));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mListAdapter = new DeviceAdapter(this, list);

        recyclerView.setAdapter(mListAdapter);

        mListAdapter.setOnItemClickListener(new DeviceAdapter.ItemClickListener(){

            @Override
            public void onItemClick(int postion) {
                final Device device = mListAdapter.getItem(postion);
                connect(device);
            }
        });

        // On Android 6.0 and later, Bluetooth LE scan results need location permission granted at
        // runtime, so it is requested here when not yet granted.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            }
        }
    }

    @OnClick(R.id.rl_add)
    void onSacnner(){
        // The same button starts and stops scanning: a tap while scanning stops the scan,
        // otherwise a scan starts with this activity as listener.
        if (isScanner){
            isScanner = false;
            mISacnnerManager.stopScan();
        }else {
            isScanner=true;
            mISacnnerManager.scan(this);
        }
        viewStatusChange();
    }

    public void viewStatusChange(){
        if (!isScanner){
            add_image.setImageResource(R.drawable.add);
            add_txt.setText(getString(R.string.scanner_add_toast));
        }else{
            add_image.setImageResource(R.drawable.seach);
            add_txt.setText(getString(R.string.scanner_seach_toast));
        }
    }

    /**
     * Called when the scan ends by itself; resetting the flag lets the next tap start a new scan.
     */
    @Override
    public void onComplete() {
        isScanner=false;
        viewStatusChange();
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.showShort(this,getString(R.string.scanner_error));
        isScanner=false;
        viewStatusChange();
    }

    @Override
    public void onNext(BLEDevice bleDevice) {
        // Devices seen again during a scan are ignored; matching goes by BLEDevice's equals.
        if (!list.contains(bleDevice)) {
            list.add(bleDevice);
            mListAdapter.add(bleDevice);
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void connect(Device device){
        device.getServiceUuids();
        IConnectManager iConnectManager = ConnectManager.getInstance();
        // The scan is stopped before connecting, and the button returns to its idle look.
        if(mISacnnerManager != null){
            mISacnnerManager.stopScan();
            isScanner=false;
            viewStatusChange();
        }
        if(!isFinishing()){
            loadingDialog.show();
            loadingDialog.setText(getString(R.string.loading_connect));
        }
        // A non-empty serial is padded to eight digits by ParsedAd and kept in DeviceSn.
        if(device.getServiceSn()!=null&&!device.getServiceSn().equals("")){
            DeviceSn = ParsedAd.padTo8Digits(device.getServiceSn());
        }
        if ( device != null){
            // The chosen device's name and MAC are stored in AppSP; the else branch connects to
            // the MAC stored by an earlier connection.
            iConnectManager.connect(device.getMacAddress());
            AppSP.setBleName(this,device.getName());
            AppSP.setBleMacaddress(this,device.getMacAddress());
        }else {
            iConnectManager.connect(AppSP.getBleMacaddress(this));
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent event){
        // Status -1 and 3 close the dialog and show a message. Status 1 shows a toast and
        // schedules connectSuccess one second later. Other values are ignored.
        switch (event.status) {
            case -1:
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.cancel();
                }
                ToastUtil.showShort(this,getString(R.string.dis_connect));
                break;
            case 1:
                ToastUtil.showShort(this,getString(R.string.loading_bt_success));
                mHandler.sendEmptyMessageDelayed(0,1000);//利用handler发送消息，延迟1000毫秒
                break;
            case 3:
                if(loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.cancel();
                }
                ToastUtil.showShort(this,getString(R.string.connect_timeout));
                break;
            default:

                break;
        }
    }
    public void connectSuccess(){
        // Result 10 is set either way; only FINISH_TYPE 0 also starts MainActivity.
        if(FINISH_TYPE==0){
            Intent intent=new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
        setResult(10);
        finish();
    }
    @OnClick(R.id.back)
    void onBack(){
        // A running scan is stopped before the activity finishes with result 11.
        if (isScanner){
            isScanner = false;
            mISacnnerManager.stopScan();
        }
        setResult(11);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it, EventBus would keep delivering status
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
