// Stand-in for MPAndroidChart 2.x's Utils (com.github.mikephil.charting.utils): keeps the display
// metrics with which the charts turn dp sizes into pixels.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class Utils {
    private static DisplayMetrics sMetrics;

    private Utils() {
    }

    public static void init(Context context) {
        sMetrics = context.getResources().getDisplayMetrics();
    }

    /** dp to pixels; 1:1 until init has been called. */
    public static float convertDpToPixel(float dp) {
        return sMetrics == null ? dp : dp * sMetrics.density;
    }
}
