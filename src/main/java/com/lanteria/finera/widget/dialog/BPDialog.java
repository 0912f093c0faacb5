/*
 * Shows a title and message, given to the four-argument constructor, above a single cancel button
 * laid out from bp_dialog. Tapping that button and pressing back both report to
 * OnClickFinish.onCancel with this dialog. Nothing here dismisses it, so the listener decides. The
 * listener must be set before the dialog is shown, since both paths call it.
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
 * Des: 血压自测仪指导Dialog
 */
public class BPDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * 布局控件
     */
    private TextView title;
    private TextView login_off_text;
    private Button btn_calcel;
    /**
     * 数据参数
     */
    private String titleMsg;
    private String message;
    /**
     * 回调
     */
    private OnClickFinish onClickFinish;

    /**
     * Leaves title and message null, so both text views get null text in onCreate.
     */
    public BPDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BPDialog(Context context, String title, String message, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.titleMsg = title;
        this.message = message;
    }

    public void setOnClickFinish(OnClickFinish onClickFinish) {
        this.onClickFinish = onClickFinish;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_dialog);
        title = (TextView) findViewById(R.id.title);
        login_off_text = (TextView) findViewById(R.id.login_off_text);
        btn_calcel = (Button) findViewById(R.id.btn_calcel);
        btn_calcel.setOnClickListener(this);
        // Text is applied only here, once the views exist, so the title and message must come
        // through the constructor before the first show.
        title.setText(titleMsg);
        login_off_text.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calcel:
                onClickFinish.onCancel(this);
                break;
        }
    }


    public interface OnClickFinish {
        void onCancel(BPDialog dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickFinish.onCancel(this);
        }
        // Returns false, reporting the key as not consumed by this override.
        return false;
    }
}
