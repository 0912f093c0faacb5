// Stand-in for MPAndroidChart 2.x's BarData (com.github.mikephil.charting.data): the x labels and
// bar data sets of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(String[] xVals, List<IBarDataSet> dataSets) {
        super(toList(xVals), dataSets);
    }
}
