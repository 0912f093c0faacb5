// Stand-in for MPAndroidChart 2.x's IBarDataSet (com.github.mikephil.charting.interfaces.datasets):
// what the bar chart reads from a bar series.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    /** Share of each x slot, in percent, that is left empty beside the bar. */
    float getBarSpacePercent();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    int getValueTextColor();

    ValueFormatter getValueFormatter();
}
