/*
 * Non-cancelable progress dialog with a circular progress bar, a status text and a percentage
 * label from dialog_number_progress. The setters write straight to views looked up in onCreate, so
 * they work only after the dialog has been created.
 */
package com.lanteria.finera.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.views.NumberCircleProgressBar;

public class NumberProgressDialog extends AlertDialog {
    private Context context;
    private NumberCircleProgressBar numberCircleProgressBar;
    private TextView text_state;
    private TextView show_progress;
    public NumberProgressDialog(Context context) {
        super(context);
        this.context = context;
    }
    public NumberProgressDialog(Context context,int themeResId) {
        super(context,themeResId);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_number_progress);
        // The back key and outside taps do not close it, so the caller must dismiss it.
        setCancelable(false);
        numberCircleProgressBar = (NumberCircleProgressBar) findViewById(R.id.numberCircleProgressBar);
        text_state = (TextView) findViewById(R.id.text_state);
        show_progress = (TextView) findViewById(R.id.show_progress);
    }
    public void setMax(int max){
        numberCircleProgressBar.setMax(max);
    }
    public void setText(String s){
       text_state.setText(s);
    }

    public void setTextColor(int color){
       text_state.setTextColor(color);
    }

    public void setProgress(int progress){
      numberCircleProgressBar.setProgress(progress);
      // The label shows the raw value with a percent sign regardless of the max set on the bar;
      // for example, progress 50 shows 50%.
      show_progress.setText(progress + "%");
    }
}
