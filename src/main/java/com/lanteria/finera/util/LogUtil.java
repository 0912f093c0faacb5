package com.lanteria.finera.util;

import android.util.Log;

/**
 * Log output under one tag for the whole app.
 */
public class LogUtil {
    /**
     * Shared tag: filtering logcat on it shows the whole app.
     */
    private static final String TAG = "finera";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Uses the caller's own tag, such as ConnectManager's TAG, instead of the shared one.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
