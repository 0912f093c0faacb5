/*
 * Stacks a header frame over a content frame and opens or closes the content when the header is
 * tapped. Each frame is filled from the layout resource named by its attribute, and a missing
 * attribute leaves that frame empty. The content starts GONE, to match isOpen being false. Every
 * tap flips the state and then tells the listener, if one is set.
 */
package com.lanteria.finera.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanteria.finera.R;

/**
 * A header row that opens and closes the content below it when tapped. Header and content are
 * layouts named by the el_headerLayout and el_contentLayout attributes, each put in its own
 * FrameLayout; the content starts closed.
 */
public class ExpandableLayout extends LinearLayout {
    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    private boolean isOpen = false;
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChange(boolean isOpen);
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        // A resource id of 0 means the attribute was not given, and the inflate below is skipped
        // for it.
        int header = ta.getResourceId(R.styleable.ExpandableLayout_el_headerLayout, 0);
        int content = ta.getResourceId(R.styleable.ExpandableLayout_el_contentLayout, 0);
        ta.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (header != 0) {
            inflater.inflate(header, headerLayout, true);
        }
        if (content != 0) {
            inflater.inflate(content, contentLayout, true);
        }
        contentLayout.setVisibility(GONE);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header are the only way the state changes, since setOpen is private.
                setOpen(!isOpen);
            }
        });
    }

    /**
     * Callers can add views to either frame directly through these getters.
     */
    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private void setOpen(boolean open) {
        isOpen = open;
        // The visibility changes before the listener runs, so the listener already sees the new
        // state.
        contentLayout.setVisibility(open ? VISIBLE : GONE);
        if (onChangeListener != null) {
            onChangeListener.onChange(open);
        }
    }
}
