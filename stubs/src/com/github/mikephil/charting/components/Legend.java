// Stand-in for MPAndroidChart 2.x's Legend (com.github.mikephil.charting.components): whether a
// chart shows its legend. The app only switches it off; the stand-in charts draw none.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
