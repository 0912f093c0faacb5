package com.lanteria.finera.interfaces;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanteria.finera.R;

/**
 * Watches one number field of the profile form and marks it with an error as soon as the typed
 * value passes the field's upper limit: type 1 height (250 cm), 2 weight (500 kg), 3 arm length
 * (150 cm). The text itself is left as typed; the form checks both ends on submit.
 */
public class EditTextListener implements TextWatcher {
    private Context context;
    private EditText editText;
    private int type;

    public EditTextListener(Context context, EditText editText, int type) {
        this.context = context;
        this.editText = editText;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, or text with a sign, a decimal point or letters, is not checked here and
        // never marked.
        if (TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s)) {
            return;
        }
        int value = Integer.parseInt(s.toString());
        // The limits are inclusive: 250 passes and 251 is marked. A type other than 1, 2 or 3 is
        // never marked, and no error is cleared here when the value drops back.
        if (type == 1 && value > 250) {
            editText.setError(context.getString(R.string.height_too_length));
        } else if (type == 2 && value > 500) {
            editText.setError(context.getString(R.string.weight_too_length));
        } else if (type == 3 && value > 150) {
            editText.setError(context.getString(R.string.arm_too_length));
        }
    }
}
