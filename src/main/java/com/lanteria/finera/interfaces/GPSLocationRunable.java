package com.lanteria.finera.interfaces;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;

/**
 * Stores the phone's last known position (GPS, else network) as the map centre for tracks with no
 * points. Nothing is stored when there is none or location access is not granted.
 */
public class GPSLocationRunable implements Runnable {

    @Override
    public void run() {
        Context context = XLSApplication.getInstance();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only cached fixes are read and no new one is requested, so the stored centre can be
            // old.
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // The network provider's fix is used only when GPS has none cached.
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                // Both values are written from the same fix, so latitude and longitude always
                // belong together.
                AppSP.setGpsLatitude(context, location.getLatitude());
                AppSP.setGpsLongitude(context, location.getLongitude());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
