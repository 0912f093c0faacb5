/*
 * transform takes the position relative to longitude 105 and latitude 35 and evaluates two fixed
 * series, transformLat and transformLon, on it. It then scales both results to degrees with the
 * ellipsoid's radii of curvature at that latitude. The shifted LatLng is appended to the caller's
 * list. Points outside the box skip the work, and nothing is kept between calls.
 */
package com.lanteria.finera.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The band records WGS-84 positions; maps of China draw in GCJ-02. transform shifts a position
 * inside China to GCJ-02 (Krasovsky ellipsoid) and leaves positions outside China as they are.
 */
public class GpsCorrect {
    private static final double PI = 3.14159265358979324;
    /**
     * Semi-major axis of the Krasovsky ellipsoid, in metres; EE is its first eccentricity squared.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** Appends the corrected position of (wgLat, wgLon) to out. */
    public static void transform(double wgLat, double wgLon, List<LatLng> out) {
        if (outOfChina(wgLat, wgLon)) {
            out.add(new LatLng(wgLat, wgLon));
            return;
        }
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the metre offsets into degrees. Latitude uses the meridian radius
        // A(1-EE)/(1-EE·sin²φ)^1.5, and longitude uses the parallel radius
        // A/sqrt(1-EE·sin²φ)·cosφ.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        out.add(new LatLng(wgLat + dLat, wgLon + dLon));
    }

    private static boolean outOfChina(double lat, double lon) {
        // This is a bounding box, not the border. A point in a neighbouring country inside it,
        // such as latitude 21, longitude 105.8, is shifted too.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
