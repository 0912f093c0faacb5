package com.lanteria.finera.widget.chart.view;

/**
 * Settings of one chart axis: where its labels go and whether its line is drawn.
 */
public class AxisController {

    /**
     * OUTSIDE puts labels beside the chart area (left of it for Y, below for X), INSIDE within it,
     * RIGHT puts Y labels right of the chart area.
     */
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE, RIGHT
    }

    /**
     * Package-private so ChartView writes them directly. Defaults are labels outside and the axis
     * line drawn.
     */
    LabelPosition labelsPosition = LabelPosition.OUTSIDE;
    boolean hasAxis = true;
}
