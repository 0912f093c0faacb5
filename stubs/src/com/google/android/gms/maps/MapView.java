// Stand-in for Google Play services maps' MapView (com.google.android.gms.maps): a map drawn
// plainly, with no tiles: a land-coloured background, the polylines of its GoogleMap as lines and
// its markers as their pictures (a dot when a marker has none), placed around the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapView extends View {
    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(236, 232, 222));
    }

    /** The map of this view; never null. */
    public GoogleMap getMap() {
        // Unlike Google Maps, whose getMap can return null before the map is ready.
        return mMap;
    }

    // The plain map loads nothing, so its lifecycle has nothing to start, stop or save.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        for (PolylineOptions line : mMap.getPolylines()) {
            Path path = new Path();
            boolean first = true;
            // Geodesic lines are drawn straight too, not along great circles as in Google Maps.
            for (LatLng point : line.getPoints()) {
                PointF p = mMap.toScreen(point);
                if (first) {
                    path.moveTo(p.x, p.y);
                    first = false;
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (MarkerOptions marker : mMap.getMarkers()) {
            PointF p = mMap.toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                // The bottom middle of the picture stands on the position.
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), mPaint);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, mPaint);
            }
        }
    }
}
