package com.lanteria.finera.widget;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * One chart row of a ChartDataAdapter list: its data, its view type and the view it makes.
 */
public abstract class ChartItem {

    protected ChartData<?> mChartData;

    public ChartItem(ChartData<?> cd) {
        this.mChartData = cd;
    }

    public void setData(ChartData<?> cd) {
        this.mChartData = cd;
    }

    /**
     * Must be 0 or 1, because ChartDataAdapter declares two view types.
     */
    public abstract int getItemType();

    /**
     * convertView is null or a recycled view of this item's type.
     */
    public abstract View getView(int position, View convertView, Context c);
}
