package com.lanteria.finera.bean;

/**
 * What a sport line chart row shows besides its line: title and its colour, the average and the
 * maximum (or best) value with its name. avgValueDouble keeps the average as a number for sums.
 */
public class SportChartBean {

    private String titleMsg;

    private int titleColor;

    /**
     * avgValue is the shown text and avgValueDouble the number used in sums; the setters are
     * independent, so set both.
     */
    private String avgValue;

    private double avgValueDouble;

    /**
     * maxName names the value in maxValue.
     */
    private String maxValue;

    private String maxName;

    public String getTitleMsg() {
        return titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(String avgValue) {
        this.avgValue = avgValue;
    }

    public double getAvgValueDouble() {
        return avgValueDouble;
    }

    public void setAvgValueDouble(double avgValueDouble) {
        this.avgValueDouble = avgValueDouble;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMaxName() {
        return maxName;
    }

    public void setMaxName(String maxName) {
        this.maxName = maxName;
    }
}
