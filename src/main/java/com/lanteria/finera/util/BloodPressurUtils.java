/*
 * Keeps a blood-pressure calibration pair and two small values in preferences through SPUtil, one
 * key each. setCBP writes both readings and then a marker key; isHasCbp only checks that the
 * marker exists, and getSBP and getDBP return 110 and 70 until something is stored.
 */
package com.lanteria.finera.util;

import android.content.Context;

public class BloodPressurUtils {
    public static final String SBP = "sbp_calibration";
    public static final String DBP = "dbp_calibration";
    public static final String IS_HAS_CBP = "is_has_cbp";
    public static final String THREE = "three";
    public static final String DIALOG_COUNT = "count";

    public static void setCBP(Context context, int sbp, int dbp) {
        SPUtil.put(context, SBP, sbp);
        SPUtil.put(context, DBP, dbp);
        // isHasCbp looks only at whether this key exists, never at the text stored under it.
        SPUtil.put(context, IS_HAS_CBP, "has");
    }

    public static boolean isHasCbp(Context context) {
        return SPUtil.contains(context,IS_HAS_CBP);
    }

    public static int getSBP(Context context) {
        return (int) SPUtil.get(context, SBP, 110);
    }

    public static int getDBP(Context context) {
        return (int) SPUtil.get(context, DBP, 70);
    }

    public static void setThree(Context context,boolean three){
        SPUtil.put(context, THREE, three);
    }

    public static boolean getThree(Context context){
        return (boolean) SPUtil.get(context, THREE, false);
    }

    public static void setCount(Context context,int count){
        SPUtil.put(context, DIALOG_COUNT, count);
    }

    public static int getCount(Context context){
        return (int) SPUtil.get(context, DIALOG_COUNT, 0);
    }
}
