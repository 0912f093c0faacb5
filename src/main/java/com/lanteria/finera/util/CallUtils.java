package com.lanteria.finera.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * Reads the phone's call log.
 */
public class CallUtils {

    /**
     * The ids of the missed calls the user has not seen yet (marked new in the call log); empty
     * when the log cannot be read.
     */
    public static int[] readMissCall(Context context) {
        Cursor cursor = null;
        try {
            // Only _ID is read. NEW = 1 keeps out missed calls the user has already seen.
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID},
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null);
            if (cursor == null) {
                return new int[0];
            }
            // Sized from getCount, so the loop fills every slot; no matching call gives an empty
            // array.
            int[] calls = new int[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                calls[i] = cursor.getInt(0);
            }
            return calls;
        } catch (SecurityException e) {
            LogUtil.e("call log not readable: " + e.getMessage());
            return new int[0];
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
