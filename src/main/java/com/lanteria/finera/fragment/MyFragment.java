/*
 * Shows the user's profile summary and watch binding state, and offers device actions: blood
 * pressure calibration, clearing that calibration on the watch, and wiping all locally stored
 * health records. Profile values are reloaded in onResume, and the bound or unbound row is
 * refreshed when the page becomes visible, one second after resume through mHandler, and after a
 * returning activity. Clearing calibration writes a command through the shared connection manager
 * and waits for an EventBus ResponseEvent, which closes the loading dialog. Clearing local data
 * goes from a confirmation dialog to the loading dialog, then through the handler message
 * CLEAR_DATA into delData. The EventBus registration made in onChildViewCreated is removed in
 * onDestroyView.
 */
package com.lanteria.finera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.BPCalibrationActivity;
import com.lanteria.finera.activitys.PersonMsgActivity;
import com.lanteria.finera.activitys.ScannerActivity;
import com.lanteria.finera.activitys.SettingActivity;
import com.lanteria.finera.activitys.UnBindActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.db.dao.HrDao;
import com.lanteria.finera.db.dao.HrvDao;
import com.lanteria.finera.db.dao.LocusDao;
import com.lanteria.finera.db.dao.MountainDao;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.db.dao.SleepDao;
import com.lanteria.finera.db.dao.StepDao;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.LogUtil;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.dialog.BpcClearDialog;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.dialog.LoginOffDialog;
import com.lanteria.finera.widget.views.CircleImage;
import com.lanteria.finera.widget.views.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener for the two rows inside the expandable section, which are found
 * by hand rather than bound by annotation.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.nickName)
    TextView nickName;
    @Bind(R.id.header_img)
    CircleImage header_img;
    @Bind(R.id.dis_login_text)
    TextView dis_login_text;
    @Bind(R.id.height_value)
    TextView height_value;
    @Bind(R.id.weight_value)
    TextView weight_value;
    @Bind(R.id.bmi_value)
    TextView bmi_value;
    @Bind(R.id.step_goal_value)
    TextView step_goal_value;
    @Bind(R.id.layout_setting)
    RelativeLayout layout_setting;
    @Bind(R.id.expandableLayout)
    ExpandableLayout expandableLayout;
    @Bind(R.id.layout_clear)
    RelativeLayout layout_clear;

    @Bind(R.id.layout_has_watch)
    RelativeLayout layout_has_watch;
    @Bind(R.id.layout_no_watch)
    RelativeLayout layout_no_watch;

    @Bind(R.id.ble_name)
    TextView ble_name;
    @Bind(R.id.setting_new_version)
    TextView setting_new_version;

    private boolean isVisible = false;
    private BpcClearDialog bpcClearDialog;
    private IConnectManager mIConnectManager;
    /**
     * Message code read by handler; any other what value sent to handler is ignored.
     */
    private final int CLEAR_DATA = 6;
    private BindDao bindDao;
    private LoadingDialog loadingDialog;

    /**
     * These views live inside the ExpandableLayout's header and content frames, so they are looked
     * up from those frames after binding.
     */
    private RelativeLayout layout_bpc;
    private RelativeLayout layout_bpc_clear;
    private ImageView expandableLayout_right_image;
    private FrameLayout groupFramelayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container; the framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding must happen first, because the next lines read expandableLayout, which is only
        // set by bind.
        ButterKnife.bind(this, view);
        FrameLayout frameLayout = expandableLayout.getContentLayout();
        groupFramelayout = expandableLayout.getHeaderLayout();
        // The casts assume the content frame holds RelativeLayouts with these ids; a missing id
        // yields null and a later crash in onChildViewCreated.
        layout_bpc = (RelativeLayout) frameLayout.findViewById(R.id.layout_bpc);
        layout_bpc_clear = (RelativeLayout) frameLayout.findViewById(R.id.layout_bpc_clear);
        expandableLayout_right_image = (ImageView) groupFramelayout.findViewById(R.id.expandableLayout_right_image);
        return view;
    }

    @Override
    public void onChildViewCreated() {
        // Registration must stay paired with the unregister in onDestroyView, or a second
        // registration of the same instance would make EventBus throw.
        EventBus.getDefault().register(this);
        mIConnectManager = ConnectManager.getInstance();
        bindDao = new BindDao(getActivity());
        // One calibration-clear dialog is created and reused; onBpcClear replaces its button
        // listener on each use.
        bpcClearDialog = new BpcClearDialog(getActivity(), R.style.LoadingDialog);
        loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
        layout_bpc.setOnClickListener(this);
        layout_bpc_clear.setOnClickListener(this);
        // Keeps the arrow icon in the header in step with the open or closed state.
        expandableLayout.setOnChangeListener(new ExpandableLayout.OnChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                onExpandableLayout(isOpen);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setDefault();
        // Schedules one isHasWatch refresh a second after resume, so a binding change made in
        // another screen shows up even without an activity result.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void setDefault() {
        // Reads every value fresh from ProfileUtils and AppSP, so edits made in PersonMsgActivity
        // or SettingActivity appear on return.
        nickName.setText(ProfileUtils.getNickNameValue(getActivity()));
        // The stored header image path is prefixed with "file:/" to give ImageLoader a file URI.
        ImageLoader.getInstance().displayImage("file:/" + ProfileUtils.getHeaderImage(getActivity()), header_img);
        height_value.setText(ProfileUtils.getHeightValue(getActivity()) + getActivity().getString(R.string.height_text_hint));
        weight_value.setText(ProfileUtils.getWeightValue(getActivity()) + getActivity().getString(R.string.weight_text_hint));
        // BMI is computed only when both height and weight are nonzero; if either is 0 the field
        // shows "0" and getBMI is not called.
        if (ProfileUtils.getWeightValue(getActivity()) == 0 || ProfileUtils.getHeightValue(getActivity()) == 0) {
            bmi_value.setText("0");
        } else {
            // Each value is turned into a float through its string form, so a height of 170
            // becomes "170" and then 170.0f before being passed to getBMI with weight first.
            bmi_value.setText(Utils.getBMI(Float.parseFloat(ProfileUtils.getWeightValue(getActivity()) + ""), Float.parseFloat(ProfileUtils.getHeightValue(getActivity()) + "")));
        }
        step_goal_value.setText(AppSP.getGoalStep(getActivity()) + "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.i("setUserVisibleHint");
        if (isVisibleToUser) {
            this.isVisible = isVisibleToUser;
            isHasWatch();
        }
    }


    /**
     * Closed shows the right-pointing arrow, open shows the downward one.
     */
    void onExpandableLayout(boolean isOpen) {
        if (!isOpen) {
            expandableLayout_right_image.setImageResource(R.drawable.right_assistor);
        } else {
            expandableLayout_right_image.setImageResource(R.drawable.dnow);
        }
    }

    /**
     * Reads the binding table: with a bound device it shows the bound row and its stored name;
     * otherwise it shows the scan row and clears the name text.
     */
    public void isHasWatch() {
        boolean isBind = bindDao.queryHasDeviceFromDB();
        if (isBind) {
            layout_has_watch.setVisibility(View.VISIBLE);
            layout_no_watch.setVisibility(View.GONE);
            ble_name.setText(bindDao.queryNameFromDB());
        } else {
            layout_has_watch.setVisibility(View.GONE);
            layout_no_watch.setVisibility(View.VISIBLE);
            ble_name.setText("");
        }
    }

    /**
     * Any message refreshes the watch rows; onResume sends what 0 with a one-second delay.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isHasWatch();
        }
    };


    @Override
    public void onClick(View v) {
        // Only the two expandable-section rows are routed here; other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.layout_bpc:
                onBpc();
                break;
            case R.id.layout_bpc_clear:
                onBpcClear();
                break;
        }
    }

    @OnClick(R.id.layout_clear)
    void onClear() {
        String title = getString(R.string.clear_data);
        String defaultText = getString(R.string.clear_text);
        LoginOffDialog clearDialog = new LoginOffDialog(getActivity(), title, defaultText, R.style.LoadingDialog);
        // Touching outside does not dismiss the dialog, so the choice goes through its two
        // buttons.
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.setOnClickFinish(new LoginOffDialog.OnClickFinish() {
            @Override
            public void onCancel(LoginOffDialog loginOffDialog) {
                loginOffDialog.cancel();
            }

            @Override
            public void onSure(LoginOffDialog loginOffDialog) {
                loginOffDialog.cancel();
                // The isShowing check means a confirm while a clear is already in progress queues
                // no second CLEAR_DATA.
                if (loadingDialog != null && loadingDialog.isShowing() == false) {
                    loadingDialog.show();
                    loadingDialog.setText(getString(R.string.clear_data));
                    // delData is deferred to a later pass of the main-thread queue instead of
                    // running inside the dialog callback.
                    handler.sendEmptyMessage(CLEAR_DATA);
                }
            }
        });
        clearDialog.show();
    }

    @OnClick(R.id.layout_has_watch)
    void onHasWatch() {
        // A bound device leads to the unbind screen; returning from it is caught by the delayed
        // refresh in onResume.
        Intent unBindIntent = new Intent(getActivity(), UnBindActivity.class);
        startActivity(unBindIntent);
    }

    @OnClick(R.id.layout_no_watch)
    void onNoWatch() {
        Intent intent=new Intent(getActivity(), ScannerActivity.class);
        // Extra "finish" with value 1 is passed as is to the scanner screen.
        intent.putExtra("finish",1);
        startActivity(intent);
    }

    @OnClick(R.id.header_img)
    void onHeader() {
        Intent intent = new Intent(getActivity(), PersonMsgActivity.class);
        // Extra "profile" with value 1 is passed as is to the profile screen.
        intent.putExtra("profile", 1);
        startActivity(intent);
    }

    @OnClick(R.id.layout_setting)
    void onSetting() {
        Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
        startActivity(settingIntent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        if (event.order.equals("D6")) {
            if (event.status.equals("00")) {
                ToastUtil.showShort(getActivity(), getString(R.string.bp_calibration_clear_success));
            } else {
                if (event.status.equals("FF"))
                    ToastUtil.showShort(getActivity(), getString(R.string.device_response_timeout));
                else {
                    ToastUtil.showShort(getActivity(), getString(R.string.bp_calibration_clear_failure));
                }
            }
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.cancel();
        }
    }

    /**
     * Three cases: no bound device opens the scanner for result code 10, with the return handled
     * in onActivityResult; a bound device with getStatus() == 1 opens calibration; a bound device
     * with any other status shows a warning whose confirm button only closes it.
     */
    void onBpc() {
        if (bindDao.queryHasDeviceFromDB()) {
            if (mIConnectManager.getStatus() == 1) {
                Intent bpcIntent = new Intent(getActivity(), BPCalibrationActivity.class);
                startActivity(bpcIntent);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getString(R.string.no_connect))
                        .setCancelText(getActivity().getString(R.string.dialog_no))
                        .setConfirmText(getActivity().getString(R.string.connect))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .show();
            }
        } else {
            Intent deviceIntent = new Intent(getActivity(), ScannerActivity.class);
            // Request code 10 is not checked on return; onActivityResult refreshes for any result.
            startActivityForResult(deviceIntent, 10);
        }
    }

    /**
     * Uses the same three-way split as onBpc, but the connected case asks for confirmation and
     * then writes the clear command to the device.
     */
    void onBpcClear() {
        if (bindDao.queryHasDeviceFromDB()) {
            if (mIConnectManager.getStatus() == 1) {
                // The shared dialog's listener is set again on every call, so the callbacks always
                // use the current mIConnectManager and loadingDialog.
                bpcClearDialog.setOnBtnOnClickListener(new BpcClearDialog.OnBtnOnClickListener() {
                    @Override
                    public void onSure(BpcClearDialog bpcClearDialog) {
                        bpcClearDialog.cancel();
                        if (loadingDialog != null) {
                            loadingDialog.show();
                            loadingDialog.setText(getString(R.string.bp_calibration_clearing));
                            // Sends the calibration difference command built with four zero
                            // values; the loading dialog stays open until onResponseEvent receives
                            // a "D6" response.
                            mIConnectManager.write(DataUtils.getCBpDiff(0, 0, 0, 0));
                        }
                    }

                    @Override
                    public void onCancel(BpcClearDialog bpcClearDialog) {
                        bpcClearDialog.cancel();
                    }
                });
                bpcClearDialog.show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getString(R.string.no_connect))
                        .setCancelText(getActivity().getString(R.string.dialog_no))
                        .setConfirmText(getActivity().getString(R.string.connect))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .show();
            }
        } else {
            Intent deviceIntent = new Intent(getActivity(), ScannerActivity.class);
            startActivityForResult(deviceIntent, 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult");
        isHasWatch();
    }

    /**
     * Runs on the thread that created the fragment, so delData and its dialog calls run on the
     * main thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEAR_DATA:
                    delData();
                    break;
            }
        }

        ;
    };

    /**
     * Creates one DAO per health table and calls delete on each: blood pressure, cycle, heart
     * rate, HRV, locus, run, sleep, mountain and step, in that order. The work runs synchronously
     * on the calling thread. The closing block shows the toast only when the loading dialog is
     * open, so a direct call without the onClear flow deletes the data silently.
     */
    public void delData() {
        BPHDao bpHDao = new BPHDao(getActivity());
        CycleDao cycleDao = new CycleDao(getActivity());
        HrDao hrDao = new HrDao(getActivity());
        HrvDao hrvDao = new HrvDao(getActivity());
        LocusDao locusDao = new LocusDao(getActivity());
        MountainDao mountainDao = new MountainDao(getActivity());
        RunDao runDao = new RunDao(getActivity());
        SleepDao sleepDao = new SleepDao(getActivity());
        StepDao stepDao = new StepDao(getActivity());

        if (bpHDao != null) {
            bpHDao.delete();
        }
        if (cycleDao != null) {
            cycleDao.delete();
        }
        if (hrDao != null) {
            hrDao.delete();
        }
        if (hrvDao != null) {
            hrvDao.delete();
        }
        if (locusDao != null) {
            locusDao.delete();
        }
        if (runDao != null) {
            runDao.delete();
        }

        if (sleepDao != null) {
            sleepDao.delete();
        }
        if (mountainDao != null) {
            mountainDao.delete();
        }
        if (stepDao != null) {
            stepDao.delete();
        }
        // Closing the dialog here ends the clear flow started in onClear; the success toast is
        // tied to that dialog being open.
        if (loadingDialog != null && loadingDialog.isShowing() == true) {
            loadingDialog.cancel();
            ToastUtil.showShort(getActivity(), getString(R.string.clear_success));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onChildViewCreated, so onResponseEvent receives no events once
        // the views are gone.
        EventBus.getDefault().unregister(this);
    }
}
