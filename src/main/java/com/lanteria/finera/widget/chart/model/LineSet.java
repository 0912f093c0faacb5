package com.lanteria.finera.widget.chart.model;

import android.graphics.Color;

/**
 * Points of a line chart and the look of the line: colour, thickness, dots, gradient fill, the
 * part of the entries drawn (begin to end index) and the minimum and maximum values marked.
 */
public class LineSet extends ChartSet {

    /**
     * Defaults: black line of thickness 4, no dots (radius 0), no gradient (null colours), every
     * entry drawn.
     */
    private int color = Color.BLACK;
    private float thickness = 4f;
    private boolean smooth;
    private float dotsRadius;
    private int dotsColor = Color.BLACK;
    private float dotsStrokeThickness;
    private int dotsStrokeColor = Color.BLACK;
    private int[] gradientColors;
    private float[] gradientPositions;
    private int begin;
    private int end;
    private boolean specialValue;
    private float minValue;
    private int minColor;
    private float maxValue;
    /**
     * Min and max colours default to 0, which is fully transparent.
     */
    private int maxColor;

    public LineSet(String[] labels, float[] values) {
        super(labels, values);
        // By default the whole set is drawn.
        end = size();
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    public LineSet setThickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public LineSet setDotsRadius(float radius) {
        this.dotsRadius = radius;
        return this;
    }

    public LineSet setDotsColor(int color) {
        this.dotsColor = color;
        return this;
    }

    public LineSet setDotsStrokeThickness(float thickness) {
        this.dotsStrokeThickness = thickness;
        return this;
    }

    public LineSet setDotsStrokeColor(int color) {
        this.dotsStrokeColor = color;
        return this;
    }

    /**
     * Fills the area under the line with a vertical gradient from the top of the chart down;
     * positions may be null for evenly spread colours.
     */
    public LineSet setGradientFill(int[] colors, float[] positions) {
        // Both arrays are kept, not copied.
        this.gradientColors = colors;
        this.gradientPositions = positions;
        return this;
    }

    /** Index of the first entry drawn. */
    public LineSet beginAt(int index) {
        // Not checked here; getBegin reads a negative index as 0.
        this.begin = index;
        return this;
    }

    /** The line stops before this index. */
    public void addEndIndex(int index) {
        this.end = index;
    }

    /** Marks the minimum and maximum values given by setMinValue and setMaxValue. */
    public LineSet setIsSpecialValue(boolean special) {
        this.specialValue = special;
        return this;
    }

    public LineSet setMinValue(float value, int color) {
        this.minValue = value;
        this.minColor = color;
        return this;
    }

    public LineSet setMaxValue(float value, int color) {
        this.maxValue = value;
        this.maxColor = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public int getDotsColor() {
        return dotsColor;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public float[] getGradientPositions() {
        return gradientPositions;
    }

    public int getBegin() {
        return Math.max(begin, 0);
    }

    public int getEnd() {
        // An end past the data is read as size(), so end 40 on 31 entries gives 31.
        return Math.min(end, size());
    }

    public boolean isSpecialValue() {
        return specialValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public int getMinColor() {
        return minColor;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getMaxColor() {
        return maxColor;
    }
}
