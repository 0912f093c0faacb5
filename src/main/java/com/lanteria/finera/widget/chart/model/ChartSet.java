/*
 * Copies the label and value arrays on construction, so later changes to the caller's arrays do
 * not reach the set. size counts values, and labels may be fewer.
 */
package com.lanteria.finera.widget.chart.model;

/**
 * The entries of one data series: a label and a value each.
 */
public abstract class ChartSet {

    private final String[] labels;
    private final float[] values;

    protected ChartSet(String[] labels, float[] values) {
        this.labels = labels.clone();
        this.values = values.clone();
    }

    public int size() {
        return values.length;
    }

    public String getLabel(int index) {
        // Labels that are missing or null read as "", and ChartView skips those X labels.
        return index < labels.length && labels[index] != null ? labels[index] : "";
    }

    public float getValue(int index) {
        return values[index];
    }

    public void setValue(int index, float value) {
        values[index] = value;
    }
}
