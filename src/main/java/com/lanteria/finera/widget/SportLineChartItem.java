/*
 * Binds one line-chart row in a list. The constructor and the two addChartBean methods store the
 * chart data, a SportChartBean holding the title, colour and summary text, and the y-axis bounds.
 * getView later applies all of these to an inflated or recycled row: it fills the title, average,
 * max label and max value, sets up the x-axis and the left y-axis with the stored bounds, and
 * hides the right axis and legend before setting the data. The data must be LineData, such as
 * SportChartModel returns, because getView casts it. Data and bean changes only show on the next
 * getView call.
 */
package com.lanteria.finera.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.SportChartBean;

public class SportLineChartItem extends ChartItem {

    private SportChartBean chartBean;
    private LineChart lineChart;
    /**
     * These are the left y-axis bounds used in getView; minY is set only by the constructor, while
     * maxY is also set by the three-argument addChartBean.
     */
    private float minY, maxY;

    public SportLineChartItem(ChartData<?> cd, SportChartBean chartBean, float minY, float maxY) {
        super(cd);
        this.chartBean = chartBean;
        this.maxY = maxY;
        this.minY = minY;
    }

    /**
     * Replaces the data and the bean but keeps the existing y-axis bounds.
     */
    public void addChartBean(ChartData<?> cd, SportChartBean chartBean) {
        setData(cd);
        this.chartBean = chartBean;
    }

    /**
     * Same as the two-argument form but also replaces the upper bound; no method changes minY
     * after construction.
     */
    public void addChartBean(ChartData<?> cd, SportChartBean chartBean, float maxY) {
        setData(cd);
        this.chartBean = chartBean;
        this.maxY = maxY;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, Context c) {

        ViewHolder holder;

        // A null convertView means there is no recycled row: inflate the layout and cache its
        // views in a ViewHolder stored as the tag, so later binds skip findViewById.
        if (convertView == null) {

            holder = new ViewHolder();

            // Inflating with a null parent means the root's XML layout params are not resolved
            // against a parent.
            convertView = LayoutInflater.from(c).inflate(
                    R.layout.history_sport_linechart, null);

            holder.chart = (LineChart) convertView.findViewById(R.id.chart);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.avg_value = (TextView) convertView.findViewById(R.id.avg_value);
            holder.max_value = (TextView) convertView.findViewById(R.id.max_value);
            holder.max_name = (TextView) convertView.findViewById(R.id.max_name);
            convertView.setTag(holder);

        } else {
            // A recycled row is assumed to come from this same layout; any other tag fails the
            // cast.
            holder = (ViewHolder) convertView.getTag();
        }

        // Remembers the chart last bound by this item; a recycled row can change which chart that
        // is between calls.
        lineChart = holder.chart;
        holder.title.setText(chartBean.getTitleMsg());
        holder.title.setTextColor(chartBean.getTitleColor());
        holder.avg_value.setText(chartBean.getAvgValue());
        holder.max_value.setText(chartBean.getMaxValue());
        holder.max_name.setText(chartBean.getMaxName());
        holder.chart.setBackgroundColor(Color.rgb(255, 255, 255));//设置view的背景色
        holder.chart.setDescription("");// 数据描述
        // 禁止触摸
        holder.chart.setTouchEnabled(false);
        holder.chart.setDragEnabled(true);// 拖动
        holder.chart.setScaleEnabled(true);// 缩放
        // 双指缩放
        holder.chart.setPinchZoom(false);
        holder.chart.setDrawGridBackground(false);
        holder.chart.setHighlightPerDragEnabled(false);//拖动时不高亮
        holder.chart.setDoubleTapToZoomEnabled(true);//双击缩放，为false关闭缩放

        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.rgb(47, 47, 47));

        YAxis leftYAxis = holder.chart.getAxisLeft();
        leftYAxis.setEnabled(true);
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setLabelCount(5, false);
        // The bounds come from the constructor or the three-argument addChartBean, not from the
        // data.
        leftYAxis.setAxisMinValue(minY);
        leftYAxis.setAxisMaxValue(maxY);
        leftYAxis.setStartAtZero(true);
        leftYAxis.setShowOnlyMinMax(false);
        leftYAxis.setTextColor(Color.rgb(47, 47, 47));
        leftYAxis.enableGridDashedLine(5, 5, 0);//虚线

        YAxis rightYAxis = holder.chart.getAxisRight();
        rightYAxis.setEnabled(false);

        holder.chart.getLegend().setEnabled(false);   // Hide the legend

        // set data
        holder.chart.setData((LineData) mChartData);
        holder.chart.setFitsSystemWindows(true);// 自适应窗体
        // The 500 ms entry animation replays on every bind, including when a recycled row is shown
        // again while scrolling.
        holder.chart.animateXY(500, 500);

        return convertView;
    }

    private static class ViewHolder {
        LineChart chart;
        TextView title, avg_value, max_value, max_name;
    }
}
