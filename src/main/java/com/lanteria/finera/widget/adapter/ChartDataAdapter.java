package com.lanteria.finera.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanteria.finera.widget.ChartItem;

import java.util.List;

/**
 * Lists chart rows; each ChartItem makes its own view, and its type keeps recycled views apart.
 */
public class ChartDataAdapter extends ArrayAdapter<ChartItem> {

    public ChartDataAdapter(Context context, List<ChartItem> objects) {
        // Resource id 0 is fine because getView is overridden and ArrayAdapter never inflates.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(position, convertView, getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // The type must stay below getViewTypeCount, or ListView's view recycling breaks.
        return getItem(position).getItemType();
    }

    /** SportLineChartItem is type 1, so types 0 and 1. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
