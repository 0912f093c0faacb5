// Stand-in for MPAndroidChart 2.x's XAxis (com.github.mikephil.charting.components): the label row
// under a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private boolean mAvoidFirstLastClipping;
    private int mLabelsToSkip = -1;
    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        // Never read here; MPAndroidChart moves the end labels inward so the chart edges do not
        // cut them.
        mAvoidFirstLastClipping = enabled;
    }

    /** Draws one label, then skips count; until set, as many are skipped as keep labels apart. */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = count;
    }

    /** -1 while the chart chooses. */
    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    /** Room kept between labels when the chart chooses how many to skip, in characters. */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
