// Stand-in for MPAndroidChart 2.x's LineData (com.github.mikephil.charting.data): the x labels and
// line data sets of a line chart, which a live chart grows point by point.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
        super(null, null);
    }

    public LineData(String[] xVals, List<ILineDataSet> dataSets) {
        super(toList(xVals), dataSets);
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals, new ArrayList<ILineDataSet>());
        mDataSets.add(dataSet);
    }

    /** Appends e to the data set at dataSetIndex; nothing happens when there is no such set. */
    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            // Unlike MPAndroidChart, no y range or counts are updated here.
            set.addEntry(e);
        }
    }
}
