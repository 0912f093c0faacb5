package com.lanteria.finera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanteria.finera.util.SPUtil;

/**
 * The app's version, the network state and the update server.
 */
public class AppConstants {

    /** Preference holding the update server's address ("http://host:port/", ending in "/"); unset, R.string.update_server is used. */
    public static final String UPDATE_SERVER_KEY = "update_server";
    /** The update information on the update server. */
    public static final String UPDATE_INFO_FILE = "update.xml";

    /** The versionName split at its dots, e.g. {"1", "0", "3"}. */
    public static String[] getVersionName(Context context) {
        // split takes a regex, so the dot is escaped; an unescaped "." would match every character
        // and leave no parts.
        return versionName(context).split("\\.");
    }

    /** The version as shown on the about screen, e.g. "v1.0.3". */
    public static String getVersion(Context context) {
        return "v" + versionName(context);
    }

    /**
     * False when there is no connectivity service or no active network, and while a network is
     * still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Where the update information is fetched from: the update server's address + UPDATE_INFO_FILE. */
    public static String getUpdateInfoUrl(Context context) {
        return SPUtil.get(context, UPDATE_SERVER_KEY, context.getString(R.string.update_server)) + UPDATE_INFO_FILE;
    }

    /**
     * Never null: a missing versionName or package gives "".
     */
    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
