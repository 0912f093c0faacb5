package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanteria.finera.R;

/**
 * A spinner with a line of text, shown while the app waits for the band or the database.
 */
public class LoadingDialog extends Dialog {
    private TextView loading_text;

    /**
     * theme is the style resource handed to Dialog.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Set up here so setText works before the first show.
        setContentView(R.layout.dialog_loading);
        loading_text = (TextView) findViewById(R.id.loading_text);
    }

    public void setText(String text) {
        // Can be called while showing; the text changes in place.
        loading_text.setText(text);
    }
}
