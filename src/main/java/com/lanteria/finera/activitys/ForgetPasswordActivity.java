/*
 * Resets the stored password of an account. The user enters an account number, a new password and
 * its confirmation. Tapping the modify button runs three checks in order, each showing an error
 * dialog when it fails. Only when all three pass does it show a progress dialog that cannot be
 * cancelled and call doModify. doModify writes the new password through ISessionDao and passes the
 * outcome to modifyToast, which turns the progress dialog into a success or error dialog whose
 * confirm button finishes the activity only on success. Touches outside the inputs hide the
 * keyboard.
 */
package com.lanteria.finera.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanteria.finera.R;
import com.lanteria.finera.db.dao.SessionDao;
import com.lanteria.finera.interfaces.ISessionDao;

public class ForgetPasswordActivity extends Activity {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.edit_account)
    EditText edit_account;
    @Bind(R.id.edit_new_password)
    EditText edit_new_password;
    @Bind(R.id.edit_confirm_password)
    EditText edit_confirm_password;
    @Bind(R.id.btn_modify)
    Button btn_modify;
    @Bind(R.id.rl_select_area)
    RelativeLayout rl_select_area;
    @Bind(R.id.select_area)
    TextView select_area;

    /**
     * Created in onCreate; doModify does nothing while it is null.
     */
    private ISessionDao iSessionDao;
    private InputMethodManager manager;
    /**
     * Progress dialog created by onBtnModifyListener; modifyToast reuses it to show the result.
     */
    private SweetAlertDialog sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window uses it.
        setTheme(R.style.FullScreenTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        iSessionDao = new SessionDao(this);
        manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
    }


    @OnClick(R.id.back)
    void onBackListener() {
        finish();
    }

    @OnClick(R.id.btn_modify)
    void onBtnModifyListener() {
        // The && chain stops at the first failing check, so at most one error dialog appears per
        // tap.
        if (isPhoneValid() && isPasswordValid() && isConfirmPasswordValid()) {
            sw = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            sw.setTitleText(getString(R.string.loading));
            sw.setCancelable(false);
            sw.show();
            doModify();
        }
    }

    public boolean isPhoneValid() {
        boolean result = true;
        int phoneLength = edit_account.getText().toString().length();
        if (TextUtils.isEmpty(edit_account.getText().toString())) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.invalid_account)).show();
            result = false;
        } else if (phoneLength != 11) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.phone_no_length)).show();
            result = false;
        }
        return result;
    }

    public boolean isPasswordValid() {
        boolean result = true;
        int PasswordLength = edit_new_password.getText().toString().length();
        if (TextUtils.isEmpty(edit_new_password.getText().toString())) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.invalid_new_password)).show();
            result = false;
        } else if (PasswordLength < 6 || PasswordLength > 12) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.passwd_no_length)).show();
            result = false;
        }
        return result;
    }

    public boolean isConfirmPasswordValid() {
        boolean result = true;
        String confirm_passwd = edit_confirm_password.getText().toString();
        String passwd = edit_new_password.getText().toString();
        if (TextUtils.isEmpty(edit_confirm_password.getText().toString())) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.invalid_confirm_password)).show();
            result = false;
        } else if (!confirm_passwd.equals(passwd)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.two_passwd_not_match)).show();
            result = false;
        }
        return result;
    }

    public void doModify() {
        if (iSessionDao != null) {
            // The update runs on the calling thread, which here is the UI thread. A positive
            // return from updata counts as success; zero or less counts as failure.
            if (iSessionDao.updata(edit_account.getText().toString(), edit_new_password.getText().toString()) > 0) {
                modifyToast(getString(R.string.modify_success), SweetAlertDialog.SUCCESS_TYPE);
            } else {
                modifyToast(getString(R.string.updata_fail), SweetAlertDialog.ERROR_TYPE);
            }
        }
    }

    public void modifyToast(String msg, final int alertType) {
        // If the progress dialog from onBtnModifyListener is still showing, it is turned into the
        // result dialog in place instead of opening a second window.
        if (sw != null && sw.isShowing()) {
            sw.setTitleText(msg);
            sw.changeAlertType(alertType);
            sw.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                    // Only a successful update closes the screen; after an error the user stays on
                    // it to correct the fields.
                    if (alertType == SweetAlertDialog.SUCCESS_TYPE) {
                        finish();
                    }
                }
            });
        } else {
            // If the progress dialog is not showing, a new dialog of alertType is built with the
            // same confirm behaviour.
            new SweetAlertDialog(this, alertType).setTitleText(msg)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                            if (alertType == SweetAlertDialog.SUCCESS_TYPE) {
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so an ACTION_DOWN on
        // empty space hides the keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard on screen if it was opened with SHOW_FORCED.
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
