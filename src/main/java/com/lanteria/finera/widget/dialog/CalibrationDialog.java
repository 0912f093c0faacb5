/*
 * Lets the user enter systolic and diastolic values, prefilled from BloodPressurUtils when
 * isHasCbp reports true. Confirm checks both fields and, only when both pass, parses them and
 * hands the two ints to OnClickFinish.onSure; cancel and the back key go to onCancel. Failures
 * show as errors on the fields, and the dialog stays open. The listener must be set before
 * showing, as both paths call it.
 */
package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanteria.finera.R;
import com.lanteria.finera.util.BloodPressurUtils;

/**
 * Des: 血压计标定Dialog
 */
public class CalibrationDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnClickFinish onClickFinish;

    /**
     * 布局控件
     */
    private EditText editText_sys;
    private EditText editText_dsys;
    private Button btn_calcel;
    private Button btn_sure;

    public CalibrationDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CalibrationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    public void setOnClickFinish(OnClickFinish onClickFinish) {
        this.onClickFinish = onClickFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calibration_dialog);
        editText_sys = (EditText) findViewById(R.id.editText_sys);
        editText_dsys = (EditText) findViewById(R.id.editText_dsys);
        btn_calcel = (Button) findViewById(R.id.btn_calcel);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        btn_calcel.setOnClickListener(this);
        setDefaultValue();
    }

    /**
     * Uses the fields assigned in onCreate, so call it only after the dialog is created. String
     * concatenation turns the stored values into text.
     */
    public void setDefaultValue() {
        if (BloodPressurUtils.isHasCbp(context)) {
            editText_sys.setText(BloodPressurUtils.getSBP(context)+"");
            editText_dsys.setText(BloodPressurUtils.getDBP(context)+"");
        }
    }

    public interface OnClickFinish {
        void onSure(CalibrationDialog dialog,int sys,int dsys);

        void onCancel(CalibrationDialog dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The && stops at the first failing check, so the diastolic field is only checked,
                // and flagged, once the systolic value is valid.
                if(isSysValid()&&isDSysValid()){
                    int sys = Integer.parseInt(editText_sys.getText().toString());
                    int dsys = Integer.parseInt(editText_dsys.getText().toString());
                    onClickFinish.onSure(this,sys,dsys);
                }
                break;
            case R.id.btn_calcel:
                onClickFinish.onCancel(this);
                break;
        }
    }
    /**
     * Accepts 60 to 255 inclusive. Empty text gets the edit_empty error, and any other
     * out-of-range value gets the bpc_length_errot error; for example, 300 fails and 60 passes.
     */
    private boolean isSysValid() {
        if (TextUtils.isEmpty(editText_sys.getText().toString())) {
            editText_sys.setError(context.getResources().getString(R.string.edit_empty));
        } else if (Integer.parseInt(editText_sys.getText().toString()) <= 255 && Integer.parseInt(editText_sys.getText().toString()) >= 60) {
            return true;

        } else {
            editText_sys.setError(context.getResources().getString(R.string.bpc_length_errot));
        }
        return false;
    }
    private boolean isDSysValid() {
        if (TextUtils.isEmpty(editText_dsys.getText().toString())) {
            editText_dsys.setError(context.getResources().getString(R.string.edit_empty));
        } else if (Integer.parseInt(editText_dsys.getText().toString()) <= 150 && Integer.parseInt(editText_dsys.getText().toString()) >= 40) {
            return true;
        } else {
            editText_dsys.setError(context.getResources().getString(R.string.bpc_length_errot));
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickFinish.onCancel(this);
        }
        // Returns false, reporting the key as not consumed here.
        return false;
    }
}
