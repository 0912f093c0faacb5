/*
 * Single-button guide dialog built from guide_dialog. Every exit path reports
 * OnClickFinish.onSure: the button, any other clicked view routed here, and the back key. It does
 * not dismiss itself, leaving that to the listener, which must be set before showing.
 */
package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lanteria.finera.R;

/**
 * Des: 血压计指导Dialog
 */
public class GuideBpcDialog extends Dialog implements View.OnClickListener {
    /**
     * 回调
     */
    private OnClickFinish onClickFinish;
    /**
     * 布局控件
     */
    private Button btn_sure;

    public GuideBpcDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Assigned by both constructors even though it is declared after the first.
     */
    private Context context;

    public GuideBpcDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setOnClickFinish(OnClickFinish onClickFinish) {
        this.onClickFinish = onClickFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_dialog);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void create() {
        super.create();
    }


    public interface OnClickFinish {
        void onSure(GuideBpcDialog dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                onClickFinish.onSure(this);
                break;

            // Any other view using this listener is treated as a confirm too.
            default:
                onClickFinish.onSure(this);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickFinish.onSure(this);
        }
        // Returns false, so the key is not reported as consumed here.
        return false;
    }
}
