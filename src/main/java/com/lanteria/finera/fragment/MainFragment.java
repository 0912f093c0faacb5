/*
 * Home screen fragment for a paired band: it shows connection state, battery level and the latest
 * step, calorie, blood pressure, heart rate, temperature and sport readings, runs an image banner,
 * and opens a detail screen for each tile. onChildViewCreated builds the managers and DAOs,
 * registers on EventBus and calls queryBind, which reads the stored MAC and the database bind flag
 * and then either connects through the shared connect manager or scans for that MAC first. Status
 * changes come back as ConnectStatusEvent and pass through connectStatusChange, which keeps
 * isConnect and the label in step. Tile clicks are gated by isOnClick, and onDestroyView
 * unregisters and stops scanning.
 */
package com.lanteria.finera.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.stx.xhb.xbanner.XBanner;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.BpHrvActivity;
import com.lanteria.finera.activitys.CaloriesActivity;
import com.lanteria.finera.activitys.HeartRateActivity;
import com.lanteria.finera.activitys.HrvActivity;
import com.lanteria.finera.activitys.MountainActivity;
import com.lanteria.finera.activitys.ScannerActivity;
import com.lanteria.finera.activitys.SleepActivity;
import com.lanteria.finera.activitys.SportActivity;
import com.lanteria.finera.activitys.StepActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.ble.BLEDevice;
import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.event.BpEvent;
import com.lanteria.finera.event.ConnectStatusEvent;
import com.lanteria.finera.event.CycleEvent;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.event.PowerEvent;
import com.lanteria.finera.event.RealTimeBpEvent;
import com.lanteria.finera.event.RunEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.event.TemperatureEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.interfaces.ISacnnerManager;
import com.lanteria.finera.interfaces.OnScannerListener;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.manager.ScannerManager;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.dialog.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MainFragment extends BaseFragment implements XBanner.XBannerAdapter {

    /**
     * Stays null until onChildViewCreated runs, so calling queryBind() earlier would throw.
     */
    private CompositeSubscription mainSubscriptions = null;
    /**
     * The value passed to HeartRateActivity. It stays "--" until an HrEvent with a non-zero rate
     * arrives, and later zero readings don't reset it.
     */
    private String hrValue = "--";
    /**
     * Starts true and is rewritten by getBind() from the stored MAC, and by queryBind() from the
     * database flag. onConnect() chooses between scanning and connecting by it.
     */
    private boolean isBind = true;
    /**
     * Only connectStatusChange() changes this: status 1 sets it true, and -1, 0, 2 and 3 set it
     * false. onConnect() uses it to skip a second connect attempt.
     */
    private boolean isConnect = false;
    /**
     * Formats calories with two decimals and at least one integer digit; for example 1234 / 1000f
     * = 1.234 is shown as "1.23".
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    @Bind(R.id.step_layout)
    LinearLayout step_layout;

    @Bind(R.id.hrv_layout)
    LinearLayout hrv_layout;

    @Bind(R.id.bp_layout)
    LinearLayout bp_layout;

    @Bind(R.id.temperature_layout)
    LinearLayout temperature_layout;

    @Bind(R.id.hr_layout)
    LinearLayout hr_layout;

    @Bind(R.id.cal_layout)
    LinearLayout cal_layout;

    @Bind(R.id.sport_layout)
    LinearLayout sport_layout;

    @Bind(R.id.sleep_layout)
    LinearLayout sleep_layout;

    @Bind(R.id.power_level)
    TextView power_level;

    @Bind(R.id.nickName)
    TextView nickName;

    @Bind(R.id.connectState)
    TextView connectState;

    @Bind(R.id.xbanner)
    XBanner mXBanner;

    @Bind(R.id.step_value)
    TextView step_value;

    @Bind(R.id.bp_value)
    TextView bp_value;

    @Bind(R.id.cal_value)
    TextView cal_value;

    @Bind(R.id.hr_value)
    TextView hr_value;

    @Bind(R.id.temperature_value)
    TextView temperature_value;

    @Bind(R.id.sport_value)
    TextView sport_value;

    @Bind(R.id.sleep_value)
    TextView sleep_value;

    /**
     * The banner image URIs. loadBanner indexes this list with the banner's position, so it has to
     * hold exactly the entries given to setData.
     */
    private List<String> imgUrlList;

    public BindDao bindDao;
    public BPHDao bphDao;

    /**
     * Shared connect manager instance. Its getStatus() codes drive both connectStatusChange() and
     * isOnClick().
     */
    private IConnectManager mIConnectManager;
    private ISacnnerManager mISacnnerManager;

    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills every @Bind field and click handler. It must come before onChildViewCreated, which
        // writes to power_level and mXBanner.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onChildViewCreated() {
        // Holds the bind-query subscription started in queryBind(). It is created here so that
        // queryBind() can add to it.
        mainSubscriptions = new CompositeSubscription();

        mIConnectManager = ConnectManager.getInstance();

        // The scanner is per fragment, unlike the shared connect manager, and onDestroyView stops
        // it.
        mISacnnerManager = new ScannerManager(getActivity());

        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);

        // Battery stays "--" until a sticky PowerEvent is delivered on registration or a new one
        // is posted.
        power_level.setText("--");

        bindDao = new BindDao(getActivity());
        bphDao = new BPHDao(getActivity());

        imgUrlList = new ArrayList<>();

        // Registration has to come before queryBind() and before any sticky PowerEvent or StepEvent
        // is posted. Sticky events posted earlier are delivered as soon as the fragment registers.
        // The matching unregister is in onDestroyView().
        EventBus.getDefault().register(this);

        // The banner is set up in order: first the page duration, then the data, then the adapter
        // that loads each image.
        initBanner();
        setXBannerData();
        setAdapter();
        queryBind();
    }

    /**
     * The nickname is read again on every resume, so edits made on other screens show up here.
     * Auto-play started here is stopped in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        setDefault();
        mXBanner.startAutoPlay();
    }

    /**
     * With Bluetooth off, this asks the system to enable it (request code 1) and does nothing
     * else. With Bluetooth on, getBind() first refreshes isBind from the stored MAC. Then an
     * unbound device opens the scanner screen, a bound and disconnected one shows the loading
     * label and connects, and an already connected one is left alone.
     */
    @OnClick(R.id.connectState)
    void onConnect() {
        if (isEnabled()) {
            getBind();
            if (!isBind) {
                searchBLE();
            } else {
                if (isConnect) return;
                if (isAdded()) {
                    connectState.setText(getActivity().getString(R.string.loading_ble));
                }
                connect();
            }
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }

    public void setDefault() {
        nickName.setText(ProfileUtils.getNickNameValue(getActivity()));
    }

    public void initBanner() {
        mXBanner.setPageChangeDuration(1000);
    }

    public void setXBannerData() {
        imgUrlList.add("drawable://" + R.drawable.banner_1);
        imgUrlList.add("drawable://" + R.drawable.banner_2);
        imgUrlList.add("drawable://" + R.drawable.banner_3);

        List<String> tips = new ArrayList<>();
        // One empty tip is added per image so that the tip list has the same size as the image
        // list passed to setData.
        for (int i = 0; i < imgUrlList.size(); i++)
            tips.add("");
        mXBanner.setData(imgUrlList, tips);
    }

    public void setAdapter() {
        mXBanner.setmAdapter(this);
    }

    @Override
    public void loadBanner(XBanner banner, View view, int position) {
        // The item view is cast to ImageView, so the banner's item layout must be an ImageView.
        // banner_bg is passed to getOptions to build the display options for this load.
        ImageLoader.getInstance().displayImage(imgUrlList.get(position).toString(), ((ImageView) view),
                getOptions(R.drawable.banner_bg));
    }

    /**
     * 连接状态更新
     */
    public void connectStatusChange() {
        // Status codes: -1, 0 and 3 (connect timed out) mean disconnected, 1 connected, 2
        // connecting. Any other value leaves the UI unchanged.
        switch (mIConnectManager.getStatus()) {
            case -1:
            case 0:
            case 3:
                // The timeout toast appears only if the loading dialog is still showing, which
                // means a scan or connect started by queryBind was still in progress. A plain
                // disconnect just updates the label.
                if (isAdded()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                        ToastUtil.showShort(getActivity(), getString(R.string.scaning_timeout));
                    }
                    isConnect = false;
                    connectState.setText(getActivity().getString(R.string.main_disconected));
                    // The battery reading is cleared on disconnect, so a stale percentage is not
                    // shown.
                    power_level.setText("--");
                }
                break;
            case 1:
                if (isAdded()) {
                    // On a successful connect the dialog is closed without a toast.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.cancel();
                    isConnect = true;
                    connectState.setText(getActivity().getString(R.string.main_conected));
                }
                break;
            case 2:
                if (isAdded()) {
                    isConnect = false;
                    connectState.setText(getActivity().getString(R.string.main_conecting));
                }
                break;
            default:
                break;
        }
    }

    /**
     * There are three cases. A null MAC means no device was ever bound, and the label shows
     * "unbind". An empty MAC shows "disconnected". A real MAC triggers an asynchronous database
     * check whose result is handled on the main thread.
     */
    public void queryBind() {
        if (AppSP.getBleMacaddress(getActivity()) != null) {
            final String mac = AppSP.getBleMacaddress(getActivity());
            if (!mac.equals("")) {
                mainSubscriptions.add(bindDao.getIsBind()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // The flag is stored before the Bluetooth check, so it is updated
                                // even when Bluetooth is off. Nothing else happens in that case
                                // until the user taps the connection label.
                                isBind = aBoolean;
                                if (isEnabled()) {
                                    if (aBoolean) {
                                        if (isAdded()) {
                                            connectState.setText(getActivity().getString(R.string.loading_ble));
                                        }
                                        connect();
                                    } else {
                                        if (loadingDialog != null && isAdded()) {
                                            loadingDialog.show();
                                            loadingDialog.setText(getActivity().getString(R.string.loading_scaning));
                                        }
                                        searching(mac);
                                    }
                                }

                            }
                        }));
            } else {
                if (isAdded()) {
                    connectState.setText(getActivity().getString(R.string.main_disconected));
                }
            }
        } else {
            if (isAdded()) {
                connectState.setText(getActivity().getString(R.string.unbind_device));
            }
        }
    }

    /**
     * The synchronous counterpart of queryBind(): it decides from the stored MAC alone and also
     * sets the label from isConnect. Without a usable MAC it clears the battery and hides the
     * step, calorie and heart rate values.
     */
    public void getBind() {
        if (AppSP.getBleMacaddress(getActivity()) != null) {
            if (!AppSP.getBleMacaddress(getActivity()).equals("")) {
                // This only checks the stored MAC address. queryBind() may later overwrite the flag
                // with the database result.
                isBind = true;
                if (!isConnect) {
                    if (isAdded()) {
                        connectState.setText(getActivity().getString(R.string.main_disconected));
                    }
                } else {
                    if (isAdded()) {
                        connectState.setText(getActivity().getString(R.string.main_conected));
                    }
                }
            } else {
                isBind = false;
                if (isAdded()) {
                    connectState.setText(getActivity().getString(R.string.main_disconected));
                }
                power_level.setText("--");
                valueSetGone();
            }
        } else {
            isBind = false;
            if (isAdded()) {
                connectState.setText(getActivity().getString(R.string.unbind_device));
            }
            power_level.setText("--");
            valueSetGone();
        }
    }

    /**
     * The event's contents are ignored; the current status is read again from the connect manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent event) {
        connectStatusChange();
    }

    /**
     * Sticky, so the latest battery event posted before registration is delivered right away. For
     * example, power 80 shows "80%".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPowerEvent(PowerEvent event) {
        if (isAdded()) {
            power_level.setText(event.power + "%");
        }
    }

    /**
     * Also sticky. A zero step count or zero calories hides that value. Calories are divided by
     * 1000, so 2500 shows "2.50" followed by the unit.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStepEvent(StepEvent event) {
        if (isAdded()) {
            if (event.getCurrentStep() != 0) {
                step_value.setVisibility(View.VISIBLE);
                step_value.setText(event.getCurrentStep() + getResources().getString(R.string.main_step_unit));
            } else {
                step_value.setVisibility(View.GONE);
            }

            if (event.getCurrentCalories() != 0) {
                cal_value.setVisibility(View.VISIBLE);
                cal_value.setText(df.format(event.getCurrentCalories() / 1000f) + getResources().getString(R.string.main_cal_unit));
            } else {
                cal_value.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The event only acts as a trigger. The shown reading is the newest blood pressure record from
     * the database, for example "120/80" plus the unit, and a zero diastolic value hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBpEvent(BpEvent event) {
        if (isAdded() && bphDao != null) {
            BpEvent bpEvent = bphDao.queryNewsFromDB();

            if (bpEvent.getDiastolic() != 0) {
                bp_value.setVisibility(View.VISIBLE);
                bp_value.setText(bpEvent.getSystolic() + "/" + bpEvent.getDiastolic() + getResources().getString(R.string.main_bp_unit));
            } else {
                bp_value.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Real-time readings go through the same database lookup as onBpEvent, so both show the newest
     * stored record and not the event's own values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealTimeBpEvent(RealTimeBpEvent event) {
        if (isAdded() && bphDao != null) {
            BpEvent bpEvent = bphDao.queryNewsFromDB();

            if (bpEvent.getDiastolic() != 0) {
                bp_value.setVisibility(View.VISIBLE);
                bp_value.setText(bpEvent.getSystolic() + "/" + bpEvent.getDiastolic() + getResources().getString(R.string.main_bp_unit));
            } else {
                bp_value.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the other handlers, this one has no zero check: any temperature, 0 included, is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemperatureEvent(TemperatureEvent event) {
        if (isAdded()) {
            temperature_value.setVisibility(View.VISIBLE);
            temperature_value.setText(event.getTemperature() + "℃");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHrEvent(HrEvent event) {
        if (isAdded()) {
            if (event.getHr() != 0) {
                // hrValue is updated only here, so the heart rate screen receives the last
                // non-zero rate.
                hrValue = event.getHr() + "";
                hr_value.setVisibility(View.VISIBLE);
                hr_value.setText(event.getHr() + getResources().getString(R.string.main_hr_unit));
            } else {
                hr_value.setVisibility(View.GONE);
            }
        }
    }

    /**
     * RunEvent and CycleEvent both write the sport tile, so the later of the two decides what it
     * shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunEvent(RunEvent event) {
        if (isAdded()) {
            if (event.getHr() != 0) {
                sport_value.setVisibility(View.VISIBLE);
                sport_value.setText(event.getHr() + getResources().getString(R.string.main_hr_unit));
            } else {
                sport_value.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleEvent(CycleEvent event) {
        if (isAdded()) {
            if (event.getHr() != 0) {
                sport_value.setVisibility(View.VISIBLE);
                sport_value.setText(event.getHr() + getResources().getString(R.string.main_hr_unit));
            } else {
                sport_value.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.step_layout)
    void onStep() {
        // When isOnClick() is false (connecting, or connected but not yet synced), the screen is
        // not opened and a toast is shown instead. Every tile handler follows the same pattern.
        if (isOnClick()) {
            Intent stepIntent = new Intent(getActivity(), StepActivity.class);
            startActivity(stepIntent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.hrv_layout)
    void onHrv() {
        if (isOnClick()) {
            Intent hrvIntent = new Intent(getActivity(), HrvActivity.class);
            startActivity(hrvIntent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.bp_layout)
    void onBp() {
        if (isOnClick()) {
            Intent bpIntent = new Intent(getActivity(), BpHrvActivity.class);
            startActivity(bpIntent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.hr_layout)
    void onHr() {
        if (isOnClick()) {
            Intent hrIntent = new Intent(getActivity(), HeartRateActivity.class);
            // The extra key "intent_value" carries hrValue as a string, possibly "--".
            hrIntent.putExtra("intent_value", hrValue);
            startActivity(hrIntent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.cal_layout)
    void onCal() {
        if (isOnClick()) {
            Intent calIntent = new Intent(getActivity(), CaloriesActivity.class);
            startActivity(calIntent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.sport_layout)
    void onSport() {
        if (isOnClick()) {
            Intent intent = new Intent(getActivity(), SportActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.temperature_layout) //登山
    void onTemperature() {
        if (isOnClick()) {
            Intent intent = new Intent(getActivity(), MountainActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    @OnClick(R.id.sleep_layout)
    void onSleep() {
        if (isOnClick()) {
            Intent intent = new Intent(getActivity(), SleepActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getActivity(), getString(R.string.toast_sync_complete));
        }
    }

    /**
     * Status 0 allows opening the detail screens. Status 1 allows it only once the manager reports
     * sync complete. Status 2, status 3, and any other code (-1 included) block it.
     */
    public boolean isOnClick() {
        switch (mIConnectManager.getStatus()) {
            default:
                return false;
            case 0:
                return true;
            case 1:
                if (mIConnectManager.isSyncComplete()) {
                    return true;
                } else {
                    return false;
                }
            case 2:
            case 3:
                return false;
        }
    }

    /**
     * Only the step, calorie and heart rate values are reset. Blood pressure, temperature, sport
     * and sleep keep whatever they last showed.
     */
    public void valueSetGone() {
        if (isAdded()) {
            step_value.setText("--");
            cal_value.setText("--");
            hr_value.setText("--");

            step_value.setVisibility(View.GONE);
            cal_value.setVisibility(View.GONE);
            hr_value.setVisibility(View.GONE);
        }
    }

    public void searchBLE() {
        Intent intent = new Intent(getActivity(), ScannerActivity.class);
        // The scanner screen is started with request code 10, separate from the Bluetooth enable
        // request (code 1).
        startActivityForResult(intent, 10);
    }

    public void connect() {
        // A new connect is requested only when the status is not 1. When already connected, the UI
        // is just refreshed through connectStatusChange(), so repeated calls don't open a second
        // connection.
        if (mIConnectManager.getStatus() != 1) {
            mIConnectManager.connect(AppSP.getBleMacaddress(getActivity()));
        } else {
            connectStatusChange();
        }
    }

    /**
     * Scan results are matched by exact MAC address. On a match the scan is stopped before
     * connecting. Timeout and error both close the dialog and show a toast, and neither retries.
     * onDestroyView stops the scan, and with it the timeout.
     */
    public void searching(final String mac) {
        mISacnnerManager.scan(new OnScannerListener() {
            @Override
            public void onComplete() {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                ToastUtil.showShort(getActivity(), getString(R.string.scaning_timeout));
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                ToastUtil.showShort(getActivity(), getString(R.string.scanner_error));
            }

            @Override
            public void onNext(BLEDevice bleDevice) {
                if (bleDevice != null) {
                    if (bleDevice.getMacAddress().equals(mac)) {
                        // The scan is stopped first, so further results can't start another
                        // connect to the same MAC.
                        mISacnnerManager.stopScan();
                        mIConnectManager.connect(mac);
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-play started in onResume, so the banner doesn't keep cycling while the
        // fragment is not visible.
        mXBanner.stopAutoPlay();
    }

    public boolean isEnabled() {
        // The Bluetooth adapter's state is read again on every call, so a toggle made outside the
        // app is picked up the next time the label is tapped.
        BluetoothManager bluetoothManager = (BluetoothManager)
                getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter().isEnabled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, not just power and step. A newly
        // created view therefore gets no old readings until new events are posted.
        EventBus.getDefault().removeAllStickyEvents();
        mISacnnerManager.stopScan();
    }
}
