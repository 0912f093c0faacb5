package com.lanteria.finera.activitys;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanteria.finera.R;

/**
 * Base of the app's screens: the header bar (back button, title, history button) and the view a
 * list shows when it has no data.
 */
public class BaseActivity extends AppCompatActivity {

    protected ImageButton back;
    protected TextView toolbar_title;
    protected ImageButton history;

    /**
     * Binds the header views of the content view set before. History is hidden until a screen
     * shows it; back finishes the screen unless the screen handles it itself.
     */
    protected void initHeader() {
        // Call after setContentView; a layout without one of these ids leaves that field null.
        back = (ImageButton) findViewById(R.id.back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        history = (ImageButton) findViewById(R.id.history);
        if (history != null) {
            history.setVisibility(View.GONE);
        }
        // A listener the screen set before initHeader is kept rather than replaced by finish.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The view shown in place of the list's rows when there are none, made from layoutRes.
     */
    public View getErrorView(int layoutRes, RecyclerView v) {
        // The parent supplies layout params for the root while attachToRoot false keeps the view
        // out of it; the list must already have a parent.
        return LayoutInflater.from(this).inflate(layoutRes, (ViewGroup) v.getParent(), false);
    }
}
