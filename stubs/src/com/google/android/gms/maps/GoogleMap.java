// Stand-in for Google Play services maps' GoogleMap (com.google.android.gms.maps): keeps the camera,
// polylines and markers the app puts on a MapView, and projects positions onto the view (Web
// Mercator around the camera target) for the view to draw. Camera moves take effect at once.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float TILE_DP = 256f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<PolylineOptions> mPolylines = new ArrayList<>();
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera = new CameraUpdate(new LatLng(0, 0), 2f, null, 0);

    GoogleMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        mView.invalidate();
    }

    /**
     * Returns nothing; the Maps API returns the Polyline it adds.
     */
    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        mView.invalidate();
    }

    /**
     * Returns nothing; the Maps API returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
        mView.invalidate();
    }

    public List<PolylineOptions> getPolylines() {
        return mPolylines;
    }

    public List<MarkerOptions> getMarkers() {
        return mMarkers;
    }

    /** Where the camera points: the position given, or the middle of the bounds given. */
    public LatLng getCameraTarget() {
        return mCamera.bounds == null ? mCamera.target : mCamera.bounds.getCenter();
    }

    /** The zoom given, or the one at which the bounds given fit the view inside the padding. */
    public float getCameraZoom() {
        return mCamera.bounds == null ? mCamera.zoom : fitZoom(mCamera.bounds, mCamera.padding);
    }

    /** Pixel position of point on the map view. */
    PointF toScreen(LatLng point) {
        LatLng target = getCameraTarget();
        float size = worldSize(getCameraZoom());
        return new PointF(mView.getWidth() / 2f + (float) (worldX(point) - worldX(target)) * size,
                mView.getHeight() / 2f + (float) (worldY(point) - worldY(target)) * size);
    }

    private float worldSize(float zoom) {
        return TILE_DP * mView.getResources().getDisplayMetrics().density * (float) Math.pow(2, zoom);
    }

    private float fitZoom(LatLngBounds bounds, int padding) {
        int w = mView.getWidth();
        int h = mView.getHeight();
        // The padding leaves at least half of each side of the view to the bounds.
        int pad = Math.min(padding, Math.min(w, h) / 4);
        double dx = Math.abs(worldX(bounds.northeast) - worldX(bounds.southwest));
        double dy = Math.abs(worldY(bounds.southwest) - worldY(bounds.northeast));
        double scale = Math.min(Math.max(1, w - 2 * pad) / dx, Math.max(1, h - 2 * pad) / dy);
        double zoom = Math.log(scale / worldSize(0)) / Math.log(2);
        return (float) Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    /** 0 at 180 degrees west, 1 at 180 east. */
    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    /** 0 at the top of the Mercator square, 1 at the bottom. */
    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
