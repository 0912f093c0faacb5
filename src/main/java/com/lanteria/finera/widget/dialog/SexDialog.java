/*
 * Radio-button picker for sex with one confirm button. It sets its layout and binds views in the
 * constructor rather than in onCreate, preselecting the stored choice from ProfileUtils. Confirm
 * passes SEX_MALE_INDEX or SEX_MADAM_INDEX to the listener, if one is set, and then always
 * dismisses.
 */
package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanteria.finera.R;
import com.lanteria.finera.util.ProfileUtils;

public class SexDialog extends Dialog implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 布局控件
     */
    private RadioGroup sex_radioGroup;
    private RadioButton sex_male;
    private RadioButton sex_madam;
    private Button btn_sure;
    /**
     * 回调
     */
    private SexIndexListener callback = null;
    /**
     * Values passed to SexIndexListener and compared with ProfileUtils.getSexValue: 0 selects the
     * madam button and 1 the male button.
     */
    public final static int SEX_MADAM_INDEX = 0;
    public final static int SEX_MALE_INDEX = 1;

    /**
     * 性别选择
     */
    public SexDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.sex_dialog);
        sex_radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        sex_male = (RadioButton) findViewById(R.id.sex_male);
        sex_madam = (RadioButton) findViewById(R.id.sex_madam);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        bindEvent();
        setDefaultValue();
    }

    public SexDialog(Context context) {
        // Theme 0 lets the framework use its default dialog theme.
        this(context, 0);
    }

    private void setDefaultValue() {
        // Only 1 checks male; any other stored value, such as 0 or an unexpected 2, checks madam.
        int index = ProfileUtils.getSexValue(getContext());
        if (index == SEX_MALE_INDEX) {
            sex_male.setChecked(true);
            sex_madam.setChecked(false);

        } else {
            sex_male.setChecked(false);
            sex_madam.setChecked(true);
        }
    }

    private void bindEvent() {
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_sure) {
            // With no listener the choice is dropped, but the dialog still closes.
            if (callback != null) {
                if (sex_male.isChecked()) {
                    callback.returnInput(SEX_MALE_INDEX);
                } else {
                    callback.returnInput(SEX_MADAM_INDEX);
                }
            }
            dismiss();
        }

    }

    public SexIndexListener getCallback() {
        return callback;
    }

    public void setSexIndexListener(SexIndexListener sexIndexListener) {
        this.callback = sexIndexListener;
    }

    public interface SexIndexListener {
        void returnInput(int sexIndex);
    }
}
