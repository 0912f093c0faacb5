// Stand-in for MPAndroidChart 2.x's YAxis (com.github.mikephil.charting.components): the value
// scale at the side of a chart, with its range, labels and grid lines.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    private float mSpaceBottom = 10f;
    private Float mAxisMin;
    private Float mAxisMax;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mShowOnlyMinMax;
    private float[] mGridDash;

    /** Room below the lowest value, in percent of the range, while no minimum is set. */
    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }

    public void setAxisMinValue(float min) {
        mAxisMin = min;
    }

    /** The set minimum, or null when the data decides. */
    public Float getAxisMinValue() {
        return mAxisMin;
    }

    public void setAxisMaxValue(float max) {
        mAxisMax = max;
    }

    /** The set maximum, or null when the data decides. */
    public Float getAxisMaxValue() {
        return mAxisMax;
    }

    /**
     * force is never read; labels are always spaced exactly evenly, which MPAndroidChart does only
     * when force is set.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** true sets the minimum to zero, in place of any minimum set before. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            mAxisMin = 0f;
        }
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return mShowOnlyMinMax;
    }

    /** Grid lines dashed: line and space lengths and phase, in dp. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** {line, space, phase} in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return mGridDash;
    }
}
