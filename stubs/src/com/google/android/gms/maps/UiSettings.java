// Stand-in for Google Play services maps' UiSettings (com.google.android.gms.maps): the map's
// on-screen controls. The plain map stand-in draws none; the setting is kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
