package com.lanteria.finera.widget.chart.listener;

import android.view.View;

/**
 * Interface for click and hover events for the tooltip.
 */
public interface OnTooltipEventListener {

    /**
     * Notifies when the mouse leave a tooltip.
     *
     * @param view Affected view
     */
    void onExit(View view);

    /**
     * Notifies when the mouse enter a tooltip for the first time.
     *
     * @param view Affected view
     */
    void onEnter(View view);
}
