package com.lanteria.finera.widget.chart.model;

import android.graphics.Color;

import java.util.Arrays;

/**
 * Bars of a bar chart, with a colour for each bar.
 */
public class BarSet extends ChartSet {

    private final int[] colors;

    public BarSet(String[] labels, float[] values) {
        super(labels, values);
        colors = new int[size()];
        // Every bar is black until a colour is set.
        Arrays.fill(colors, Color.BLACK);
    }

    public BarSet setColor(int color) {
        Arrays.fill(colors, color);
        return this;
    }

    /**
     * Gives the bar labelled currentLabel (e.g. today's day of month) currentColor and all others
     * otherColor.
     */
    public void setColor(String currentLabel, int currentColor, int otherColor) {
        for (int i = 0; i < colors.length; i++) {
            // getLabel never returns null, so a null currentLabel makes every bar otherColor.
            colors[i] = getLabel(i).equals(currentLabel) ? currentColor : otherColor;
        }
    }

    public int getColor(int index) {
        // index must be below size().
        return colors[index];
    }
}
