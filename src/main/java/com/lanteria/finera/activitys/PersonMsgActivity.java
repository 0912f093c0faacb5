/*
 * Lets the user edit a profile: avatar, nickname, sex, birthday, height, weight and arm length.
 * The form is pre-filled from ProfileUtils. On completion each field is checked for emptiness and
 * then for range. If the connection status is 1, the values are packed by DataUtils and written
 * out, and the reply comes back as a ResponseEvent over EventBus; otherwise success is reported
 * straight away. Only a success result makes dialogToast write every field and the avatar path
 * back to ProfileUtils. The avatar goes from album or camera through CropImage, and IMG_PATH
 * tracks the current image. profileIndex decides whether back is shown and where the activity goes
 * after success.
 */
package com.lanteria.finera.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.ProfileBean;
import com.lanteria.finera.bluetooth.DatatypeConverter;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.EditTextListener;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.EmojiFilter;
import com.lanteria.finera.util.FileHelper;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.ToastUtil;
import com.lanteria.finera.widget.dialog.BirthdayDialog;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.widget.dialog.SexDialog;
import com.lanteria.finera.widget.views.CircleImage;
import com.lanteria.media.corimage.CropImage;
import com.lanteria.media.select.ImageSelectActivity;
import com.lanteria.media.select.bean.DeviceMedia;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class PersonMsgActivity extends BaseActivity {
    /**
     * 1 means male and 0 means female. It is set from the stored value or from the sex dialog,
     * sent as the gender byte, and saved on success.
     */
    private int sex_profile;
    @Bind(R.id.back)
    ImageButton back;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.header_img)
    CircleImage header_img;
    @Bind(R.id.edit_nickName)
    EditText edit_nickName;
    @Bind(R.id.btn_sex)
    Button btn_sex;
    @Bind(R.id.btn_birthday)
    Button btn_birthday;
    @Bind(R.id.edit_height)
    EditText edit_height;
    @Bind(R.id.edit_weight)
    EditText edit_weight;
    @Bind(R.id.edit_arm)
    EditText edit_arm;
    @Bind(R.id.btn_complete)
    Button btn_complete;
    @Bind(R.id.layout)
    RelativeLayout layout;
    /**
     * Read from the "profile" extra. A value of 0 hides the back button. A value of 1 makes a
     * confirmed success only finish this activity instead of also opening MainActivity.
     */
    private int profileIndex = 0;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Loading dialog shown while waiting for the outcome. dialogToast cancels it, or the "FF"
     * timeout branch of onResponseEvent does.
     */
    private LoadingDialog dialog;
    private IConnectManager iConnectManager;
    public static final int IMAGE_PHOTO_REQUEST_CODE = 100;// 相冊请求码
    public static final int IMAGE_CAMERA_REQUEST_CODE = 101;// 相机请求码
    /**
     * Current avatar path. It starts as the stored header image, is replaced by a picked or
     * cropped image, and is persisted only on a successful submit.
     */
    private String IMG_PATH = "";
    /**
     * File name in the external cache directory that receives album crops, so each album crop
     * overwrites the same file.
     */
    private String IMG_NAME = "aac.jpg";
    /** The file the camera is asked to write; it becomes IMG_PATH only once a photo comes back. */
    private String IMG_PATH_CAMERA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the layout inflated next.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile);
        // Binding has to follow setContentView because the views must already be in the hierarchy.
        ButterKnife.bind(this);
        // Registration lets onResponseEvent receive device replies; onDestroy undoes it.
        EventBus.getDefault().register(this);
        iConnectManager = ConnectManager.getInstance();

        toolbar_title.setText(getString(R.string.profile_title));
        // A missing extra gives 0, so the back button is hidden.
        profileIndex = getIntent().getIntExtra("profile", 0);
        if (profileIndex == 0) {
            back.setVisibility(View.GONE);
        }
        // This runs after binding because it writes into the bound views.
        getDefaultValue();
        edit_nickName.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(10)});
        // A three-character cap keeps typed height, weight and arm values at 999 or below, which
        // fits easily in an int for the later parseInt calls.
        edit_height.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3)});
        edit_weight.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3)});
        edit_arm.setFilters(new InputFilter[]{  new InputFilter.LengthFilter(3)});

        edit_height.addTextChangedListener(new EditTextListener(PersonMsgActivity.this, edit_height, 1));
        edit_weight.addTextChangedListener(new EditTextListener(PersonMsgActivity.this, edit_weight, 2));
        edit_arm.addTextChangedListener(new EditTextListener(PersonMsgActivity.this, edit_arm, 3));

    }

    public void getDefaultValue() {

        // The "file:/" prefix turns the stored path into the file URI string that ImageLoader
        // loads.
        ImageLoader.getInstance().displayImage("file:/" + ProfileUtils.getHeaderImage(this), header_img);
        IMG_PATH = ProfileUtils.getHeaderImage(this);
        edit_nickName.setText(ProfileUtils.getNickNameValue(this));

        // Any stored sex value other than 1 shows female and sets sex_profile to 0.
        if (ProfileUtils.getSexValue(this) == 1) {
            btn_sex.setText(getResources().getString(R.string.male));
            sex_profile = 1;
        } else {
            btn_sex.setText(getResources().getString(R.string.female));
            sex_profile = 0;
        }

        String height, weight, birthday, arm;
        // A stored zero is shown as empty, so submit asks for the value instead of sending 0. For
        // example, a stored height of 0 becomes "" and triggers the height_empty warning.
        if (ProfileUtils.getHeightValue(this) == 0) {
            height = "";
        } else {
            height = ProfileUtils.getHeightValue(this) + "";
        }

        if (ProfileUtils.getWeightValue(this) == 0) {
            weight = "";
        } else {
            weight = ProfileUtils.getWeightValue(this) + "";
        }

        birthday = ProfileUtils.getBirthdayValue(this);

        if (ProfileUtils.getArmLengthValue(this) == 0) {
            arm = "";
        } else {
            arm = ProfileUtils.getArmLengthValue(this) + "";
        }

        edit_height.setText(height);
        edit_weight.setText(weight);
        btn_birthday.setText(birthday);
        edit_arm.setText(arm);
    }


    @OnClick(R.id.back)
    void OnBackListener() {
        finish();
    }

    @OnClick(R.id.header_img)
    void onHeader() {
        showImageSelect();
    }

    @OnClick(R.id.btn_sex)
    void onSetSexListener() {
        SexDialog sexDialog = new SexDialog(this, R.style.MyDialog);
        sexDialog.setSexIndexListener(new SexDialog.SexIndexListener() {

            @Override
            public void returnInput(int index) {
                // Index 1 selects male; any other index selects female.
                if (index == 1) {
                    btn_sex.setText(getResources().getString(R.string.male));
                    sex_profile = 1;
                } else {
                    btn_sex.setText(getResources().getString(R.string.female));
                    sex_profile = 0;
                }
            }
        });
        sexDialog.show();
    }

    @OnClick(R.id.btn_birthday)
    void onBtnBirthday() {
        BirthdayDialog birthdayDialog = new BirthdayDialog(this, new BirthdayDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int getYearValue, int getMonthOfYearValue, int getDayOfMonthValue) {
                // The date is formatted as year-month-day without zero padding, for example
                // 1990-3-7. ProfileUtils.getAge later parses this same text.
                btn_birthday.setText(getYearValue + "-"
                        + getMonthOfYearValue + "-" + getDayOfMonthValue);
            }
        });
        birthdayDialog.showDialog();
    }

    @OnClick(R.id.btn_complete)
    void onSubmitListener() {
        // The checks run in order, and the first empty field shows its warning and stops the
        // chain. editCondition runs only when every field has text.
        if (TextUtils.isEmpty(edit_nickName.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.nickname_empty)).show();

        } else if (TextUtils.isEmpty(btn_sex.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.sex_empty)).show();
        } else if (TextUtils.isEmpty(btn_birthday.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.birthday_empty)).show();
        } else if (TextUtils.isEmpty(edit_height.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.height_empty)).show();
        } else if (TextUtils.isEmpty(edit_weight.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.weight_empty)).show();
        } else if (TextUtils.isEmpty(edit_arm.getText())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.armlength_empty)).show();
        } else {
            editCondition();
        }
    }

    public void editCondition() {
        // Age comes from the birthday text, and the three measurements are parsed as integers
        // before the range checks.
        int age = ProfileUtils.getAge(btn_birthday.getText().toString());
        String nickname = edit_nickName.getText().toString();
        int height = Integer.parseInt(edit_height.getText().toString());
        int weight = Integer.parseInt(edit_weight.getText().toString());
        int arm_length = Integer.parseInt(edit_arm.getText().toString());

        // The ranges are inclusive: age 1–120, height 10–250, weight 5–500 and arm length 10–150.
        // For example, a height of 9 or 251 shows height_too_length, and only the first failing
        // check is reported.
        if (nickname.length() > 20) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.nick_name_too_length)).show();
        } else if (age < 1 || age > 120) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.birthday_error)).show();
        } else if (height < 10 || height > 250) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.height_too_length)).show();
        } else if (weight < 5 || weight > 500) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.weight_too_length)).show();
        } else if (arm_length < 10 || arm_length > 150) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.arm_too_length)).show();
        } else {

            // The loading dialog is shown before any write so that it covers the wait for the
            // device reply.
            dialog = new LoadingDialog(this, R.style.LoadingDialog);
            dialog.show();
            dialog.setText(getString(R.string.loading));

            // Status 1 sends the profile and waits for onResponseEvent. Any other status reports
            // success at once, so the values are saved locally only.
            if (iConnectManager.getStatus() == 1) {
                sendBLE();
            } else {
                dialogToast(getString(R.string.updata_success), SweetAlertDialog.SUCCESS_TYPE);
            }
        }

    }

    public void sendBLE() {

        // The bean is built from the current form contents, packed into bytes by DataUtils and
        // written. The outcome arrives later as an event, not as a return value.
        ProfileBean profileBean = getDate();
        byte[] sendValue = DataUtils.getProfileData(profileBean);
        iConnectManager.write(sendValue);

    }

    /**
     * Each value is converted with byteToHex, and age is recomputed from the birthday text. If a
     * conversion throws, the setters after it are skipped and the partly filled bean is still
     * returned.
     */
    public ProfileBean getDate() {
        ProfileBean profileBean = new ProfileBean();
        try {
            profileBean.setAge(DatatypeConverter.byteToHex(ProfileUtils.getAge(btn_birthday.getText().toString())));
            profileBean.setGender(DatatypeConverter.byteToHex(sex_profile));
            profileBean.setHeight(DatatypeConverter.byteToHex(Integer.parseInt(edit_height.getText().toString())));
            profileBean.setWeight(DatatypeConverter.byteToHex(Integer.parseInt(edit_weight.getText().toString())));
            profileBean.setArmLength(DatatypeConverter.byteToHex(Integer.parseInt(edit_arm.getText().toString())));
        } catch (Exception e) {
        }

        return profileBean;
    }


    /**
     * Delivered on the main thread because every branch touches dialogs or toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // Only order "D0" counts as an answer to this write. Status "00" is success, which saves
        // the profile. "FF" is a timeout and acts only while the loading dialog is still showing.
        // Any other status, or any other order, shows the failure alert without saving.
        if (event.order.equals("D0")) {
            if (event.status.equals("00")) {
                dialogToast(getString(R.string.updata_success), SweetAlertDialog.SUCCESS_TYPE);
            } else if (event.status.equals("FF")) {
                if (dialog != null && dialog.isShowing()) {//发送指令超时
                    dialog.cancel();
                    ToastUtil.showShort(PersonMsgActivity.this, getString(R.string.device_response_timeout));
                }
            } else {
                dialogToast(getString(R.string.updata_fail), SweetAlertDialog.WARNING_TYPE);
            }
        } else {
            dialogToast(getString(R.string.updata_fail), SweetAlertDialog.WARNING_TYPE);
        }
    }

    public static final int SUCCESS = 0;

    /**
     * For message SUCCESS, it cancels the SweetAlertDialog carried in msg.obj. When profileIndex
     * is 1 it also returns result code 3 and finishes.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            SweetAlertDialog sweetAlertDialog = (SweetAlertDialog) msg.obj;
            switch (msg.what) {
                case SUCCESS:
                    sweetAlertDialog.cancel();
                    if (profileIndex == 1) {
                        setResult(3);
                        finish();
                    }
                    break;
            }
        }
    };

    public void dialogToast(String msg, int alertType) {
        // Nothing happens once the activity is finishing, so no dialogs are opened on a closing
        // screen and nothing is saved.
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }

            // Persisting happens only for a success alert. It stores every form field, sex_profile
            // and IMG_PATH, so a newly chosen avatar is kept only when the submit succeeds.
            if (alertType == SweetAlertDialog.SUCCESS_TYPE) {
                ProfileUtils.setIsFirst(this);
                ProfileUtils.setArmLengthValue(this, Integer.parseInt(edit_arm.getText().toString()));
                ProfileUtils.setBirthdayValue(this, btn_birthday.getText().toString());
                ProfileUtils.setHeightValue(this, Integer.parseInt(edit_height.getText().toString()));
                ProfileUtils.setNickNameValue(this, edit_nickName.getText().toString());
                ProfileUtils.setSexValue(this, sex_profile);
                ProfileUtils.setWeightValue(this, Integer.parseInt(edit_weight.getText().toString()));
                ProfileUtils.setHeaderImage(this, IMG_PATH);
            }

            new SweetAlertDialog(this, alertType)
                    .setTitleText(msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                    // Confirming a success alert opens MainActivity unless profileIndex is 1, and
                    // then finishes. Confirming a failure alert only closes it and leaves the form
                    // open for another try.
                    if (alertType == SweetAlertDialog.SUCCESS_TYPE) {
                        if (profileIndex != 1) {
                            Intent intent = new Intent(PersonMsgActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            }).show();
        }
    }

    /**
     * 显示修改图像的对话框
     */
    private void showImageSelect() {
        final CharSequence[] items = {getResources().getString(R.string.choose_from_the_album),
                getResources().getString(R.string.taking_pictures)};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle(getString(R.string.head_title))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 0 opens the album picker with IMAGE_PHOTO_REQUEST_CODE; the other
                        // item opens the camera.
                        if (item == 0) {
                            Intent imageIntent = new Intent(PersonMsgActivity.this, ImageSelectActivity.class);
                            startActivityForResult(imageIntent, IMAGE_PHOTO_REQUEST_CODE);
                        } else {
                            // If creating the capture file or starting the camera throws, the
                            // camera is not launched and the user sees nothing.
                            try {
                                FileHelper fileHelper = new FileHelper(PersonMsgActivity.this);
                                // The capture target gets a random name so each photo is a new
                                // file. Its path becomes IMG_PATH once the camera returns, and the
                                // camera result is then cropped in place onto that same file.
                                File sdfFile = fileHelper.createSDFile("/IMAGE", UUID.randomUUID().toString() + ".jpg");
                                IMG_PATH_CAMERA = sdfFile.getPath();
                                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(IMG_PATH_CAMERA)));
                                startActivityForResult(getImageByCamera, IMAGE_CAMERA_REQUEST_CODE);
                            } catch (Exception e) {
                            }
                        }
                    }
                }).create();
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick or crop leaves IMG_PATH as it
        // was.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_PHOTO_REQUEST_CODE || requestCode == IMAGE_CAMERA_REQUEST_CODE) {
//裁剪头像用的路径
                String IMG_PATH_CROP = null;
                // For an album pick, IMG_PATH takes the picked media's path from the "media"
                // extra. The crop is written to the cache file, so the picked original is not
                // overwritten.
                if (requestCode == IMAGE_PHOTO_REQUEST_CODE) {
                    Bundle bundle = data.getExtras();
                    DeviceMedia deviceMedia = (DeviceMedia) bundle.getSerializable("media");
                    IMG_PATH = deviceMedia.getData();
//裁剪完的头像路径
                    IMG_PATH_CROP = getExternalCacheDir().getAbsolutePath() + "/" + IMG_NAME;
                }
                if (requestCode == IMAGE_CAMERA_REQUEST_CODE) {
                    IMG_PATH = IMG_PATH_CAMERA;
                    IMG_PATH_CROP = IMG_PATH;
                }

                // CropImage receives the input and output paths and a 200×200 output size. Request
                // code 200 tells its result apart from the two pick codes.
                Bundle bundle = new Bundle();
                bundle.putString("file_in", IMG_PATH);
                bundle.putString("file_out", IMG_PATH_CROP);
                bundle.putInt("outputX", 200);
                bundle.putInt("outputY", 200);
                Intent intent = new Intent(PersonMsgActivity.this, CropImage.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 200);
            }

            // The cropped file's path becomes IMG_PATH and is shown. If the crop is cancelled,
            // IMG_PATH stays at the uncropped source chosen above.
            if (requestCode == 200 && resultCode == RESULT_OK) {
                String path = data.getStringExtra("file_out");
                IMG_PATH = path;
//加载图片
                ImageLoader.getInstance().displayImage("file:/" + path, header_img);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and then unsubscribing releases the subscriptions when the activity is
        // destroyed.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
            mSubscriptions.unsubscribe();
        }
        // This matches the register call in onCreate, so events no longer reach the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


}
