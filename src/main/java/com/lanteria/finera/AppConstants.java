package com.lanteria.finera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's version and the network state.
 */
public class AppConstants {

    /** The versionName split at its dots, e.g. {"1", "0", "3"}. */
    public static String[] getVersionName(Context context) {
        return versionName(context).split("\\.");
    }

    /** The version as shown on the about screen, e.g. "v1.0.3". */
    public static String getVersion(Context context) {
        return "v" + versionName(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
