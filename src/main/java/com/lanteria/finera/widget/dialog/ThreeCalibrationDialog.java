/*
 * Shows a two-button confirmation dialog from a fixed layout and passes the user's choice to an
 * OnClickFinish callback. onCreate inflates the layout and makes the dialog itself the click
 * handler for both buttons. onClick and onKeyDown then call onSure or onCancel on the registered
 * callback, passing the dialog so the receiver can act on it. setOnClickFinish has to be called
 * before the dialog is shown, because every path uses the callback without a null check.
 */
package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lanteria.finera.R;

public class ThreeCalibrationDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private Button btn_calcel;
    private Button btn_sure;

    public ThreeCalibrationDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ThreeCalibrationDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Receives the outcome; nothing here dismisses the dialog, so each method gets the dialog
     * instance to close or keep.
     */
    public interface OnClickFinish {
        public void onSure(ThreeCalibrationDialog dialog);

        public void onCancel(ThreeCalibrationDialog dialog);
    }

    private OnClickFinish onClickFinish;

    public void setOnClickFinish(OnClickFinish onClickFinish) {
        this.onClickFinish = onClickFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_calibration_dialog);
        btn_calcel = (Button) findViewById(R.id.btn_calcel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        btn_calcel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calcel:
                ThreeCalibrationDialog.this.onClickFinish.onCancel(ThreeCalibrationDialog.this);
                break;
            case R.id.btn_sure:
                ThreeCalibrationDialog.this.onClickFinish.onSure(ThreeCalibrationDialog.this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports onCancel; every key returns false and super.onKeyDown is not
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ThreeCalibrationDialog.this.onClickFinish.onCancel(ThreeCalibrationDialog.this);
        }
        return false;
    }
}
