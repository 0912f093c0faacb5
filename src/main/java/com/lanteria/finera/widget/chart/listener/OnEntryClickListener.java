package com.lanteria.finera.widget.chart.listener;

import android.graphics.Rect;

/**
 * Interface for click gesture on the bar.
 */
public interface OnEntryClickListener {

    /**
     * Notifies when click gesture occurs on the bar.
     *
     * @param setIndex  Serie position index in the bar.
     * @param entryIndex Entry position index in the serie.
     * @param rect Coordinates on the screen (or relative to the bar, no transformation is needed).
     */
    void onClick(int setIndex, int entryIndex, Rect rect);
}
