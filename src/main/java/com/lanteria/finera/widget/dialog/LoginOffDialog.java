/*
 * Title-and-message dialog from login_off_dialog with confirm and cancel buttons, both reporting
 * to OnClickFinish with this dialog; the back key counts as cancel. The cancel button can be
 * hidden through btnCalcelGone, and the title and message come only from the four-argument
 * constructor. Dismissal is up to the listener, which must be set before showing.
 */
package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanteria.finera.R;

/**
 * Des: 账号登出dialog
 */
public class LoginOffDialog extends Dialog implements View.OnClickListener {
    private String titleMsg;
    private Context context;
    private String message;
    /**
     * 布局控件
     */
    private TextView title;
    private TextView login_off_text;
    private Button btn_calcel;
    private Button btn_sure;
    /**
     * 数据参数
     */
    private int VIEW_STATE = View.VISIBLE;
    /**
     * 提交回调
     */
    private OnClickFinish onClickFinish;

    public LoginOffDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoginOffDialog(Context context, String title,String message,int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.titleMsg = title;
        this.message =message;
    }
    public void setOnClickFinish(OnClickFinish onClickFinish) {
        this.onClickFinish = onClickFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_off_dialog);
        title = (TextView) findViewById(R.id.title);
        login_off_text = (TextView) findViewById(R.id.login_off_text);
        btn_calcel = (Button) findViewById(R.id.btn_calcel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        btn_calcel.setOnClickListener(this);
        // VIEW_STATE is applied only here, when the dialog is first created.
        btn_calcel.setVisibility(VIEW_STATE);
        title.setText(titleMsg);
        login_off_text.setText(message);
    }
    public interface OnClickFinish {
        void onSure(LoginOffDialog dialog);

        void onCancel(LoginOffDialog dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                onClickFinish.onSure(this);
                break;
            case R.id.btn_calcel:
                onClickFinish.onCancel(this);
                break;
        }
    }
    /**
     * Has effect only if called before the dialog is first created, since onCreate reads
     * VIEW_STATE once; after that, the button stays as it was.
     */
    public void btnCalcelGone() {
        this.VIEW_STATE = View.GONE;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickFinish.onCancel(this);
        }
        // Returns false, so the key is reported as not consumed here.
        return false;
    }
}
