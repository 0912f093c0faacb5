package com.lanteria.finera.widget.chart;

import android.content.res.Resources;

/**
 * Helpers shared by the charts.
 */
public class Tools {

    /**
     * Converts density independent pixels to pixels of this screen.
     */
    public static float fromDpToPx(float dp) {
        // Uses the system metrics, so no Context is needed: 4 dp at density 2 is 8 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
