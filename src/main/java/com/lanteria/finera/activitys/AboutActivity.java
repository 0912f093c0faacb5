/*
 * Shows the app and wristband firmware versions and drives two upgrade paths and a factory
 * restore. Version checks read cached UpdataInfo from AppSP and compare it with Utils; a newer
 * build offers a download that runs on a worker thread and reports back through mHandler messages.
 * An APK download launches the installer and exits the app, while a firmware file (or the bundled
 * restore image from assets) is sent to the device over Bluetooth through RxFotaOperator after a
 * 2-second delay. EventBus events for connection status, power and device responses update the
 * state flags and labels, and onDestroy releases wake locks, subscriptions and the bus
 * registration.
 */
package com.lanteria.finera.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.fota.BluetoothDeviceInfo;
import com.mediatek.fota.DeviceFactory;
import com.mediatek.fota.Progress;
import com.mediatek.fota.RxFotaOperator;
import com.mediatek.wearable.WearableManager;
import com.lanteria.finera.AppConstants;
import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.bean.UpdataInfo;
import com.lanteria.finera.event.ConnectStatusEvent;
import com.lanteria.finera.event.PowerEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.DownLoadManager;
import com.lanteria.finera.util.AssetsUtils;
import com.lanteria.finera.util.FileHelper;
import com.lanteria.finera.util.LogUtil;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.dialog.ActionSheetDialog;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.dialog.LoginOffDialog;
import com.lanteria.finera.widget.dialog.NumberProgressDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {
    @Bind(R.id.app_version_layout)
    RelativeLayout app_version_layout;
    @Bind(R.id.system_version_layout)
    RelativeLayout system_version_layout;
    @Bind(R.id.app_version)
    TextView app_version;
    @Bind(R.id.system_version)
    TextView system_version;
    @Bind(R.id.app_version_state)
    TextView app_version_state;
    @Bind(R.id.system_version_state)
    TextView system_version_state;
    @Bind(R.id.system_restore_layout)
    RelativeLayout system_restore_layout;
    /**
     * Reused spinner: shown by restore and onClickStart, cancelled once a result, error or the
     * delayed START_FOTA arrives.
     */
    private LoadingDialog loadingDialog;
    /**
     * Connection singleton; getStatus() == 1 is the only state in which a restore or firmware send
     * is allowed to start.
     */
    private IConnectManager iConnectManager;
    /**
     * Handler message codes: 0 to 7 in steps of one, then DOWNLOAD_TOAST 17,
     * FOTA_BLE_DISCONNECT_TOAST 18, RESTORE_FACTORY 16 and START_FOTA 21. Every code that mHandler
     * switches on must stay distinct, or the switch stops compiling.
     */
    public static final int APP_DOWNLOAD_COMPLETE = 0;
    public static final int DOWNLOAD_COMPLETE = APP_DOWNLOAD_COMPLETE + 1;
    public static final int DOWNLOAD_EXIST = DOWNLOAD_COMPLETE + 1;
    public static final int DOWNLOAD_ERROR = DOWNLOAD_EXIST + 1;
    public static final int RECONNECT_BLE = DOWNLOAD_ERROR + 1;
    public static final int SENT_FILE_BIN_COMPLETE = RECONNECT_BLE + 1;
    public static final int SENT_FILE_BIN_ERROR = SENT_FILE_BIN_COMPLETE + 1;
    public static final int SENT_FILE_BIN_NEXT = SENT_FILE_BIN_ERROR + 1;
    /**
     * 7 + 10 = 17; the jump keeps the toast codes clear of the 0 to 7 block.
     */
    public static final int DOWNLOAD_TOAST = SENT_FILE_BIN_NEXT + 10;
    public static final int FOTA_BLE_DISCONNECT_TOAST = DOWNLOAD_TOAST + 1;
    /**
     * 18 - 2 = 16, which sits between SENT_FILE_BIN_NEXT (7) and DOWNLOAD_TOAST (17), so it does
     * not collide.
     */
    public static final int RESTORE_FACTORY = FOTA_BLE_DISCONNECT_TOAST - 2;
    public static final int START_FOTA = RESTORE_FACTORY + 5;
    //当前是最新版本
    private static final int IS_NEW_VERSION = 0;
    //有最新版本
    private static final int HAS_NEW_VERSION = IS_NEW_VERSION + 1;
    /**
     * Helper built in onCreate after the views are bound.
     */
    private FileHelper fileHelper;
    private ProgressDialog pd;
    /**
     * Type codes passed to showActionDialog and downloadFotaFile: 8 for the app APK, 9 for device
     * firmware; LOW_BATTERY works out to 30.
     */
    public static final int APP_VERSION_TYPE = 8;

    public static final int DEVICE_VERSION_TYPE = APP_VERSION_TYPE + 1;
    public static final int LOW_BATTERY = DEVICE_VERSION_TYPE + 21;
    /**
     * Created once, on the first startFota, with the MAC address passed to that call; later sends
     * reuse it.
     */
    private RxFotaOperator mRxFotaOperator;
    /**
     * Partial wake lock that keeps the CPU running during a firmware send, separate from the
     * screen lock taken in onCreate; released on send completion, send error or destroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by the download thread and read by downloadAppComplete after APP_DOWNLOAD_COMPLETE
     * arrives.
     */
    private File mAppFilePath;
    /**
     * Firmware image to send: the downloaded .bin file or the assets copy from restore; sentFile
     * passes it to sendFotaData.
     */
    private File mFilePath;
    private NumberProgressDialog mNumberProgressDialog;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread;
     * worker threads and Rx callbacks post here to touch dialogs and views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The installer intent is started first and only then XLSApplication.exit() runs,
                // so the install screen opens before the app exits.
                case APP_DOWNLOAD_COMPLETE:
                    downloadAppComplete();
                    XLSApplication.exit();
                    break;
                //下载固件更新到设备中
                case DOWNLOAD_COMPLETE:
                    downloadComplete();
                    break;
                // A file that already exists is handled the same way as a fresh download: both
                // open the start-upgrade dialog.
                case DOWNLOAD_EXIST:
                    downloadComplete();
                    break;
                case DOWNLOAD_ERROR:
                    downloadError();
                    break;
                //发送结束
                case SENT_FILE_BIN_COMPLETE:
                    // Send finished: clears the global in-progress flag and releases the partial
                    // wake lock before showing the result.
                    XLSApplication.setIsFotaing(false);
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                    successDialog(getString(R.string.fota_manager_send_succeed_via_bt));
                    break;
                case DOWNLOAD_TOAST:
                    ToastUtil.showShort(AboutActivity.this, getString(R.string.request_error));
                    break;
                case FOTA_BLE_DISCONNECT_TOAST:
                    ToastUtil.showShort(AboutActivity.this, getString(R.string.fota_manager_bt_disconnected_while_transfer));
                    break;
                // obj carries the text to show. After showing it, a reconnect is requested,
                // because the send path disconnects the link before it starts.
                case SENT_FILE_BIN_ERROR:
                    String error = (String) msg.obj;
                    successDialog(error);
                    if (iConnectManager != null) {
                        iConnectManager.reconnect();
                    }
                    break;
                // Forwarded from onNext; numberProgressShow updates the bar only while its dialog
                // is showing.
                case SENT_FILE_BIN_NEXT:
                    Progress progress = (Progress) msg.obj;
                    numberProgressShow(progress);
                    break;
                case RESTORE_FACTORY:
                    restoreFactory();
                    break;
                // Marks a restart as expected before sending, so the next disconnect event (status
                // -1) posts RECONNECT_BLE once. arg1 comes from onClickStart: 0 for an upgrade, 1
                // for a restore.
                case START_FOTA:
                    isFotaReStart = true;
                    int type = msg.arg1;
                    startFota(type, macAdress);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initHeader();
        EventBus.getDefault().register(this);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright lock held for the whole life of the screen. Because it is not reference
        // counted, the single release in onDestroy frees it however many times it was acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
        //设置重入
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        iConnectManager = ConnectManager.getInstance();
        toolbar_title.setText(getString(R.string.about));
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        app_version.setText(AppConstants.getVersion(this));
        // Built from two stored parts, for example front 1 and after 5 give "v1.5".
        system_version.setText("v" + AppSP.getFotaVersion_front(this) + "." + AppSP.getFotaVersion_after(this));
        // The labels come only from the cached UpdataInfo; nothing is fetched here.
        checkAppNewVersionCache();
        checkDeviceNewVersionCache();
        fileHelper = new FileHelper(AboutActivity.this);
        // Address that startFota passes to RxFotaOperator and that searchBLE matches against.
        macAdress = AppSP.getBleMacaddress(this);
        // Hidden on open, although its click handler stays bound.
        system_restore_layout.setVisibility(View.GONE);
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.app_version_layout)
    void CheckAppVersionOnClick() {
        if (AppConstants.isNetworkAvailable(this)) {
            checkAppVersion();
        } else {
            notNetworkDialog();
        }
    }

    @OnClick(R.id.system_version_layout)
    void CheckSystemVersionOnClick() {
        if (AppConstants.isNetworkAvailable(this)) {
            checkDeviceVersion();
        } else {
            notNetworkDialog();
        }
    }

//    恢复出厂设置
    @OnClick(R.id.system_restore_layout)
    void onLocalData() {
        // Status 1 is treated as connected; any other value shows the dis_connect toast instead of
        // restoring.
        if (iConnectManager.getStatus() == 1) {
//         固件包传送方式：固件包为本地资源文件，直接使用。
            restore();
        } else {
            ToastUtil.showShort(AboutActivity.this, getString(R.string.dis_connect));
        }
    }

    public void notNetworkDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.request_error))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .show();
    }

    //检查app新版本号
    public void checkAppVersion() {
        // With no cached info, or if any step throws, the method returns silently with no feedback
        // to the user.
        Object o = AppSP.getFotaUpdataInfo(this);
        try {
            if (o != null) {
                UpdataInfo appUpgrade = (UpdataInfo) AppSP.getFotaUpdataInfo(this);
                boolean is = false;
                is = Utils.hasNewVersion(this, appUpgrade.getVersion_en());
                if (is == false) {
                    ToastUtil.showShort(this, getResources().getString(R.string.newest_version));
                } else {
                    showActionDialog(appUpgrade, APP_VERSION_TYPE);
                }
            }
        } catch (Exception e) {
        }
    }

    //检查手环固件新版本号
    public void checkDeviceVersion() {
        Object o = AppSP.getFotaUpdataInfo(this);
        try {
            if (o != null) {
                UpdataInfo deviceUpgrade = (UpdataInfo) AppSP.getFotaUpdataInfo(this);
                // True from compareVersion means the cached firmware version is newer than the
                // device's, which opens the firmware sheet.
                boolean is = Utils.compareVersion(this, deviceUpgrade.getVersionForW02());
                if (is) {
                    showActionDialog(deviceUpgrade, DEVICE_VERSION_TYPE);
                } else {
                    ToastUtil.showShort(this, getResources().getString(R.string.newest_version));
                }
            }
        } catch (Exception e) {
        }
    }

    ////检查新版本号
    public void result(int state) {
        // Closes any spinner first, then maps 0 to "newest" and 1 to "has new", and refreshes the
        // app label from the cache. Any other state only closes the spinner.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        switch (state) {
            case IS_NEW_VERSION:
                isAppUpVersion = false;
                ToastUtil.showShort(this, getString(R.string.newest_version));
                checkAppNewVersionCache();
                break;
            case HAS_NEW_VERSION:
                isAppUpVersion = true;
                ToastUtil.showShort(this, getString(R.string.has_new_version));
                checkAppNewVersionCache();
                break;
            default:
                break;
        }
    }

    /**
     * Same check as checkAppVersion, but it only updates the label: red "has new version" or the
     * normal colour "newest version".
     */
    public void checkAppNewVersionCache() {
        Object o = AppSP.getFotaUpdataInfo(this);
        try {
            if (o != null) {
                UpdataInfo appUpgrade = (UpdataInfo) AppSP.getFotaUpdataInfo(this);
                boolean is = false;
                is = Utils.hasNewVersion(this, appUpgrade.getVersion_en());
                if (is) {
                    app_version_state.setText(getString(R.string.has_new_version));
                    app_version_state.setTextColor(getResources().getColor(R.color.red));
                } else {
                    app_version_state.setText(getString(R.string.newest_version));
                    app_version_state.setTextColor(getResources().getColor(R.color.text_black_desc));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Firmware counterpart of checkAppNewVersionCache; it also runs on each PowerEvent, so the
     * label follows device updates.
     */
    public void checkDeviceNewVersionCache() {
        Object o = AppSP.getFotaUpdataInfo(this);
        try {
            if (o != null) {
                UpdataInfo deviceUpgrade = (UpdataInfo) AppSP.getFotaUpdataInfo(this);
                boolean is = false;
                is = Utils.compareVersion(this, deviceUpgrade.getVersionForW02());
                if (is) {
                    system_version_state.setText(getString(R.string.has_new_version));
                    system_version_state.setTextColor(getResources().getColor(R.color.red));
                } else {
                    system_version_state.setText(getString(R.string.newest_version));
                    system_version_state.setTextColor(getResources().getColor(R.color.text_black_desc));
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPowerEvent(PowerEvent event) {
        checkDeviceNewVersionCache();
    }

    /**
     * Both branches build the text as release-date line, latest-version line, then description.
     * The app sheet has one download item. The firmware sheet has two: index 0 selects
     * getUrl_for_w02 and index 1 selects getUrl_for_en in downloadFotaFile.
     */
    private void showActionDialog(final UpdataInfo upInfo, final int type) {
        String content = getString(R.string.version_updata) + "\n";
        String date = getString(R.string.release_date) + "\n";
        String description = getString(R.string.content) + "\n" + upInfo.getDescription();
        switch (type) {
            case APP_VERSION_TYPE:            //APP update
                String appVersion = getString(R.string.the_latest_version) + upInfo.getVersion_en() + "\n";
                new ActionSheetDialog(AboutActivity.this)
                        .builder()
                        .setTitle(content)
                        .setContent(date + appVersion + description)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.download_txt), ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.cancel();
                                        downloadFotaFile(upInfo, APP_VERSION_TYPE, 0);
                                    }
                                }).show();
                break;
            case DEVICE_VERSION_TYPE:    //Device Update
                String version1 = getString(R.string.the_latest_version) + upInfo.getVersionForW02() + "\n";
                new ActionSheetDialog(AboutActivity.this)
                        .builder()
                        .setTitle(content)
                        .setContent(date + version1 + description)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.download_cn_txt), ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.cancel();
                                        //中文升级
                                        downloadFotaFile(upInfo, DEVICE_VERSION_TYPE, 0);
                                    }
                                }).addSheetItem(getString(R.string.download_en_txt), ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.cancel();
                        //英文升级
                        downloadFotaFile(upInfo, DEVICE_VERSION_TYPE, 1);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    public void downloadAppComplete() {
        // Opens the downloaded file with the APK MIME type. NEW_TASK lets the installer run on its
        // own, because the app exits right after this call.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(mAppFilePath.getPath())), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs for both DOWNLOAD_COMPLETE and DOWNLOAD_EXIST. The confirm sheet shows the cached
     * firmware version, and nothing is shown if the cache is empty.
     */
    public void downloadComplete() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setText(getString(R.string.download_complete));
            loadingDialog.cancel();
        }
        if (AppSP.getFotaUpdataInfo(this) != null) {
            UpdataInfo upInfo = (UpdataInfo) AppSP.getFotaUpdataInfo(this);
            String content = getString(R.string.version_updata) + "\n";
            String date = getString(R.string.release_date) + "\n";
            String version = getString(R.string.the_latest_version) + upInfo.getVersionForW02() + "\n";
            String description = getString(R.string.content) + "\n" + upInfo.getDescription();
            ActionSheetDialog dialog = new ActionSheetDialog(AboutActivity.this);
            dialog
                    .builder()
                    .setTitle(content)
                    .setContent(date + version + description)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.fota_message_start), ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.cancel();
                                    // Before sending, the wearable link and the connection manager
                                    // are torn down, so the FOTA operator can open its own
                                    // connection. The send is still attempted when the wearable
                                    // manager reports it is unavailable.
                                    if (iConnectManager.getStatus() == 1) {
                                        if (WearableManager.getInstance().isAvailable()) {
                                            WearableManager.getInstance().disconnect();
                                            WearableManager.getInstance().destroy();
                                            iConnectManager.disconnect();
                                        }
                                        LogUtil.i("start fota");
                                        onClickStart(0);
                                    } else {
                                        ToastUtil.showShort(AboutActivity.this, getResources().getString(R.string.dis_connect));
                                    }
                                }
                            }
                    ).show();
        }
    }

    /**
     * Same confirm-and-disconnect sequence as downloadComplete, but it starts onClickStart(1), so
     * the restore text is shown and the assets image in mFilePath is sent.
     */
    public void restoreFactory() {
        String title = getString(R.string.device_restore_txt) + "\n";
        String content = getString(R.string.restore_content) + "\n";
        ActionSheetDialog dialog = new ActionSheetDialog(AboutActivity.this);
        dialog
                .builder()
                .setTitle(title)
                .setContent(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.device_restore_txt), ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.cancel();
                                if (iConnectManager.getStatus() == 1) {
                                    if (WearableManager.getInstance().isAvailable()) {
                                        WearableManager.getInstance().disconnect();
                                        WearableManager.getInstance().destroy();
                                        iConnectManager.disconnect();
                                    }
                                    LogUtil.i("start fota");
                                    onClickStart(1);
//            固件包传送方式：固件包为本地资源文件，直接使用。
                                } else {
                                    ToastUtil.showShort(AboutActivity.this, getResources().getString(R.string.dis_connect));
                                }
                            }
                        }
                ).show();
    }

    /**
     * The toast appears only if the spinner was still showing, so a repeated error does not toast
     * twice.
     */
    public void downloadError() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            ToastUtil.showShort(this, getString(R.string.user_bing_error));
        }
    }

    /**
     * Sets up the send but does not start it. It takes a new partial wake lock, prepares the
     * progress dialog, shows the restart spinner, then posts START_FOTA with arg1 = type after
     * 2000 ms, which is when startFota actually sends.
     */
    public void onClickStart(int type) {
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
        mNumberProgressDialog = new NumberProgressDialog(AboutActivity.this, R.style.LoadingDialog);
        mNumberProgressDialog.setCanceledOnTouchOutside(false);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(AboutActivity.this, R.style.LoadingDialog);
        }
        loadingDialog.show();
        loadingDialog.setText(getString(R.string.wait_restart));
        Message message = Message.obtain();
        message.what = START_FOTA;
        message.arg1 = type;
        mHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Holds every Rx subscription from scanning and sending; onDestroy clears it, which
     * unsubscribes them.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    //搜索BLE设备
    public void searchBLE() {
        // Scans until a device with the stored MAC address is seen, then clears isFotaReStart and
        // stops the scanner.
        mSubscriptions.add(
                DeviceFactory.getScanner().startScan()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<BluetoothDeviceInfo>() {
                                    @Override
                                    public void call(BluetoothDeviceInfo bluetoothDevice) {
                                        LogUtil.i("macAdress = " + macAdress);
                                        if (bluetoothDevice.getMacAddress().equals(macAdress)) {
                                            isFotaReStart = false;
                                            DeviceFactory.getScanner().stopScan();
                                        }
                                    }
                                }
                        )
        );
    }

    /**
     * Replaces the restart spinner with the progress dialog. The dialog is only shown if
     * onClickStart created it and the activity is not finishing. Type 0 shows the upgrade text and
     * any other value shows the restore text.
     */
    public void startFota(int type, String address) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (mNumberProgressDialog != null && !isFinishing()) {
            mNumberProgressDialog.show();
            if (type == 0) {
                mNumberProgressDialog.setText(getString(R.string.fota_message_start));
            } else {
                mNumberProgressDialog.setText(getString(R.string.fota_message_restore_start));
            }
        }
        LogUtil.i(" fota = " + address);
        if (mRxFotaOperator == null) {
            mRxFotaOperator = new RxFotaOperator(AboutActivity.this, address,
                    WearableManager.getInstance(), FotaOperator.getInstance(AboutActivity.this));
        }
        // mFilePath must already be set, either by the download thread or by restore.
        sentFile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Only an "F0" reply whose status is not "00" counts as a failure. It re-arms
        // isFotaReStart and shows restart_fail, but only if the spinner is still up.
        if (event.order.equals("F0") && !event.status.equals("00")) {
            isFotaReStart = true;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                ToastUtil.showShort(AboutActivity.this, getString(R.string.restart_fail));
            }
        }
    }

    /**
     * isFotaReStart starts true and is reset to true by startFota, onResponseEvent and onDestroy;
     * only the disconnect handler and searchBLE clear it.
     */
    private boolean isAppUpVersion = false;
    private boolean isDeviceUpVersion = false;
    private boolean isSupportFota = true;
    private boolean isFotaReStart = true;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private String macAdress;

    /**
     * Status -1 is a disconnect. The flag lets only the first disconnect after re-arming post
     * RECONNECT_BLE, which the handler's default branch receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent event) {
        if (event.status == -1) {
            LogUtil.i("BLE断开");
            if (isFotaReStart) {
                isFotaReStart = false;
                mHandler.sendEmptyMessage(RECONNECT_BLE);
            }
        }
    }

    public void sentFile() {
        // Raised before the send so the rest of the app can see a transfer is running.
        // onCompleted, onError and onDestroy lower it.
        XLSApplication.setIsFotaing(true);
        mSubscriptions.add(
                mRxFotaOperator.sendFotaData(mFilePath)
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<Progress>() {
                            @Override
                            public void onCompleted() {
                                //发送完毕
                                LogUtil.i("onCompleted");
                                // Drops any pending DOWNLOAD_COMPLETE so the start-upgrade sheet
                                // does not appear again after the send.
                                mHandler.removeMessages(DOWNLOAD_COMPLETE);
                                mHandler.sendEmptyMessage(SENT_FILE_BIN_COMPLETE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.i("---------- error = " + e.getMessage());
                                XLSApplication.setIsFotaing(false);
                                // A NullPointerException is only logged: no dialog is shown and no
                                // reconnect is asked for.
                                if (e instanceof NullPointerException) {
                                    LogUtil.i("---------- error = " + e.getMessage());
                                } else if (getString(R.string.fota_manager_bt_disconnected_while_transfer).equals(e.getMessage())) {
                                    if (mNumberProgressDialog != null && mNumberProgressDialog.isShowing()) {
                                        mNumberProgressDialog.cancel();
                                    }
                                    mHandler.sendEmptyMessage(FOTA_BLE_DISCONNECT_TOAST);
                                } else {
                                    // Any other error shows the same disconnect text through
                                    // SENT_FILE_BIN_ERROR, which also triggers a reconnect.
                                    Message msg = Message.obtain();
                                    msg.obj = getResources().getString(R.string.fota_manager_bt_disconnected_while_transfer);
                                    msg.what = SENT_FILE_BIN_ERROR;
                                    mHandler.sendMessage(msg);
                                }
                                // Released on every error path, including the NullPointerException
                                // one.
                                if (mWakeLock != null) {
                                    mWakeLock.release();
                                }
                                //异常
                            }

                            @Override
                            public void onNext(Progress progress) {
                                LogUtil.i("---------- progress.percent = " + progress.percent);
                                LogUtil.i("---------- progress.message = " + progress.message);
                                Message msg = Message.obtain();
                                msg.obj = progress;
                                msg.what = SENT_FILE_BIN_NEXT;
                                mHandler.sendMessage(msg);
                            }
                        })
        );
    }

    /**
     * Shows the step message and percent from each Progress value. At 100 it also posts
     * SENT_FILE_BIN_ERROR carrying the send-succeeded text, which shows that text and triggers a
     * reconnect.
     */
    public void numberProgressShow(Progress progress) {
        if (mNumberProgressDialog != null && mNumberProgressDialog.isShowing()) {
            mNumberProgressDialog.setText(progress.message);
            mNumberProgressDialog.setProgress(progress.percent);
            if (progress.percent == 100) {
                Message msg = Message.obtain();
                msg.obj = getResources().getString(R.string.fota_manager_send_succeed_via_bt);
                msg.what = SENT_FILE_BIN_ERROR;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Closes the progress dialog before showing the one-button reminder dialog, so the two never
     * overlap.
     */
    public void successDialog(String message) {
        if (mNumberProgressDialog != null && mNumberProgressDialog.isShowing()) {
            mNumberProgressDialog.cancel();
        }
        String title = getString(R.string.reminder);
        LoginOffDialog clearDialog = new LoginOffDialog(AboutActivity.this, title, message, R.style.LoadingDialog);
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.btnCalcelGone();
        clearDialog.setOnClickFinish(new LoginOffDialog.OnClickFinish() {
            @Override
            public void onCancel(LoginOffDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onSure(LoginOffDialog dialog) {
                dialog.cancel();
            }
        });
        clearDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions stops any scan or send still running. isFotaReStart and the
        // in-progress flag are reset for the next time the screen opens.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        isFotaReStart = true;
        XLSApplication.setIsFotaing(false);
        if (pd != null) {
            pd.dismiss();
        }
        // wakeLock is always set in onCreate, so it is released here without a null check.
        wakeLock.release();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a horizontal ProgressDialog, then downloads on a new thread with pd handed to
     * DownLoadManager. Any exception posts DOWNLOAD_TOAST (code 17) instead of DOWNLOAD_ERROR.
     */
    protected void downloadFotaFile(final UpdataInfo info, final int type, final int index) {
        String downloading_str = getResources().getString(R.string.downloading);
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        pd.setMessage(downloading_str);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (type == APP_VERSION_TYPE) {
                        // The current time in milliseconds becomes the APK name, so each download
                        // gets its own file name.
                        String name = System.currentTimeMillis() + "";
                        mAppFilePath = DownLoadManager.getFileFromServer(info.getUrl_en(), "/apk", pd, name + ".apk");
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
                    } else {
                        String name = info.getVersionForW02();
                        // The firmware file is named after its version plus ".bin" and is saved
                        // under "/fota". Index 0 takes the w02 URL and index 1 the en URL.
                        mFilePath = DownLoadManager.getFileFromServer(index == 0 ? info.getUrl_for_w02() : info.getUrl_for_en(), "/fota", pd, name + ".bin");
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
                    }
                } catch (Exception e) {
                    // 下载失败
                    mHandler.sendEmptyMessage(DOWNLOAD_TOAST);
                }
                // Runs after both success and failure, so the download dialog always closes.
                pd.dismiss();
            }
        }).start();
    }

    //恢复出厂
    public void restore() {
        // If loadingDialog is null, no spinner is shown, but the assets image is still copied on
        // the worker thread.
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setText(getString(R.string.wait_restart));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bundled image becomes mFilePath. RESTORE_FACTORY is posted only if this
                    // step does not throw; a failure is ignored and no dialog appears.
                    mFilePath = AssetsUtils.getAssets(AboutActivity.this);
                    mHandler.sendEmptyMessage(RESTORE_FACTORY);
                } catch (Exception e) {
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        }).start();
    }
}
