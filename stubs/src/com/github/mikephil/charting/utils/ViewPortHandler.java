// Stand-in for MPAndroidChart 2.x's ViewPortHandler (com.github.mikephil.charting.utils): the area
// of a chart view in which the data is drawn, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
