// Stand-in for Google Play services maps' MarkerOptions (com.google.android.gms.maps.model): where a
// marker stands and the picture it shows.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** The picture, or null for a plain dot. */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
