package com.lanteria.finera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Holds the map inside a ScrollView: while a finger is on the map the ScrollView does not take the
 * touch, so dragging moves the map and not the page.
 */
public class MapviewLayout extends FrameLayout {

    private ScrollView scrollView;

    public MapviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Every event except up and cancel keeps the ScrollView off the gesture. Up and cancel
            // hand it back, so the next drag outside the map scrolls the page.
            scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        // The map itself still receives the events as usual.
        return super.onInterceptTouchEvent(ev);
    }
}
