/*
 * Confirmation dialog with confirm and cancel buttons from the bpc_clear_dialog layout, set as the
 * content of an AlertDialog. Confirm goes to onSure, and cancel or the back key go to onCancel,
 * each passing this dialog; the listener handles dismissal. The listener must be set before
 * showing.
 */
package com.lanteria.finera.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lanteria.finera.R;

/**
 * Des: 血压计清零Dialog,处理相关逻辑
 */
public class BpcClearDialog extends AlertDialog implements View.OnClickListener  {
    private Context mContext;
    private Button btn_sure;
    private Button btn_calcel;
    private OnBtnOnClickListener onBtnOnClickListener;

    /**
     * 按钮回调
     */
    public interface OnBtnOnClickListener {
        void onSure(BpcClearDialog dialog);
        void onCancel(BpcClearDialog dialog);
    }

    public BpcClearDialog(Context context) {
        // Theme 0 lets the framework choose its default alert dialog theme.
        this(context, 0);
    }

    public BpcClearDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public void setOnBtnOnClickListener(
            OnBtnOnClickListener onBtnOnClickListener) {
        this.onBtnOnClickListener = onBtnOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpc_clear_dialog);
        // An outside tap neither closes the dialog nor reaches the listener.
        setCanceledOnTouchOutside(false);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_calcel = (Button) findViewById(R.id.btn_calcel);

        btn_sure.setOnClickListener(this);
        btn_calcel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                onBtnOnClickListener.onSure(this);
                break;

            case R.id.btn_calcel:
                onBtnOnClickListener.onCancel(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBtnOnClickListener.onCancel(this);
        }
        // Returns false, so the key is reported as not consumed here.
        return false;
    }
}
