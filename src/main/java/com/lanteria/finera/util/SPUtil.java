/*
 * Saves and reads values in the private preferences file "finera_sp". put picks the typed editor
 * call from the runtime class of the value, and get picks the typed getter from the runtime class
 * of the default. A key must be read with a default of the type it was stored with.
 * SharedPreferences throws ClassCastException when a key is read as another type. get returns a
 * boxed value that the caller casts.
 */
package com.lanteria.finera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper: a value is stored with the type it is given, and get returns it with the
 * type of its default.
 */
public class SPUtil {
    private static final String FILE_NAME = "finera_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value, a Double or null included, is stored as its String.valueOf text, so
            // a null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default is cast to String, so a Double default throws ClassCastException, and
        // a null default yields null for a missing key.
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
