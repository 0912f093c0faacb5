/*
 * Stores the user's profile fields and two first-run flags through SPUtil, one preference key
 * each, and works out age from a birthday. The flags read true until their setter stores false.
 * The has... methods test only whether a key is present, while the getters fall back to defaults:
 * sex 1, height, weight and arm length 0, strings empty. Birthdays are yyyy-MM-dd strings, read by
 * ConverToDate and the String overload of getAge.
 */
package com.lanteria.finera.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 个人信息工具类
 */
public class ProfileUtils {
    public static final String SP_IS_FIRST = "isFirst";//是否是第一次打开应用程序
    public static final String SP_HEADER_IMAGE = "header_image";//用户头像
    public static final String SP_SEX_VALUE = "sex";//性别值
    public static final String SP_BIRTHDAY_VALUE = "birthday";//生日值
    public static final String SP_HEIGHT_VALUE = "height";//身高值
    public static final String SP_WEIGHT_VALUE = "weight";//体重
    public static final String SP_ARMLENGTH_VALUE = "armlength";//臂长
    public static final String SP_NICK_NAME_VALUE = "nickname";//昵称
    public static final String SP_IS_FIRST_GOAL = "set_goal";

    public static void setIsFirst(Context context) {
        // getIsFirst returns true only while this key has never been written; nothing here sets it
        // back to true.
        SPUtil.put(context, SP_IS_FIRST, false);
    }

    public static boolean getIsFirst(Context context) {
        return (boolean) SPUtil.get(context, SP_IS_FIRST, true);
    }

    public static void setIsFirstGoal(Context context) {
        SPUtil.put(context, SP_IS_FIRST_GOAL, false);
    }

    public static boolean getIsFirstGoal(Context context) {
        return (boolean) SPUtil.get(context, SP_IS_FIRST_GOAL, true);
    }

    public static boolean hasSexValue(Context context){
        return SPUtil.contains(context,SP_SEX_VALUE);
    }
    public static void setSexValue(Context context, int value) {
        SPUtil.put(context, SP_SEX_VALUE, value);
    }

    public static int getSexValue(Context context) {
        // Returns 1 when nothing is stored, so hasSexValue is the way to tell a saved 1 from the
        // default.
        return (int) SPUtil.get(context,SP_SEX_VALUE,1);
    }

    public static boolean hasBirthdayValue(Context context){
        return SPUtil.contains(context,SP_BIRTHDAY_VALUE);
    }
    public static void setBirthdayValue(Context context, String value) {
        SPUtil.put(context, SP_BIRTHDAY_VALUE, value);
    }

    public static String getBirthdayValue(Context context) {
        return (String) SPUtil.get(context, SP_BIRTHDAY_VALUE, "");
    }

    public static Date ConverToDate(String strDate) throws Exception
    {
        // SimpleDateFormat is lenient by default, so an out-of-range field rolls over (month 13
        // moves into the next year) instead of failing; ParseException is thrown only when the
        // start of the text cannot be read in this form.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(strDate);
    }

    public static boolean hasHeightValue(Context context){
        return SPUtil.contains(context,SP_HEIGHT_VALUE);
    }
    public static void setHeightValue(Context context, int value) {
        SPUtil.put(context, SP_HEIGHT_VALUE, value);
    }

    public static int getHeightValue(Context context) {
        // 0 here means never set; hasHeightValue, hasWeightValue and hasArmLengthValue tell an
        // unset value from a stored one.
        return (int) SPUtil.get(context, SP_HEIGHT_VALUE,0);
    }

    public static boolean hasWeightValue(Context context){
        return SPUtil.contains(context,SP_WEIGHT_VALUE);
    }
    public static void setWeightValue(Context context, int value) {
        SPUtil.put(context, SP_WEIGHT_VALUE, value);
    }

    public static int getWeightValue(Context context) {
        return (int) SPUtil.get(context, SP_WEIGHT_VALUE,0);
    }

    public static boolean hasArmLengthValue(Context context){
        return SPUtil.contains(context,SP_ARMLENGTH_VALUE);
    }
    public static void setArmLengthValue(Context context, int value) {
        SPUtil.put(context, SP_ARMLENGTH_VALUE, value);
    }

    public static int getArmLengthValue(Context context) {
        return (int) SPUtil.get(context, SP_ARMLENGTH_VALUE,0);
    }

    public static void setNickNameValue(Context context, String string) {
        SPUtil.put(context, SP_NICK_NAME_VALUE, string);
    }

    public static String getNickNameValue(Context context) {
        return (String) SPUtil.get(context, SP_NICK_NAME_VALUE, "");
    }

    public static void setHeaderImage(Context context, String image) {
        SPUtil.put(context, SP_HEADER_IMAGE, image);
    }

    public static String getHeaderImage(Context context) {
        return (String) SPUtil.get(context, SP_HEADER_IMAGE, "");
    }

    public static int getAge(Date dbDate){
        int age = 0;
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // A null date returns 0, and a date after the current moment throws
        // IllegalArgumentException.
        if (dbDate!= null) {
            now.setTime(new Date());
            born.setTime(dbDate);
            if (born.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);

            // The year gap is lowered by one until the birth's day-of-year is reached. With a gap
            // of 30, a birth on day 100 and today on day 99, the result is 29.
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age -= 1;
        }
        return age;
    }
    public static int getAge(String birthDate){
        int age = 0;
        // Only the year and month are compared, so during the birth month the birthday counts as
        // passed whatever the day; text that cannot be parsed gives 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date Birdate = dateFormat.parse(birthDate);

            SimpleDateFormat format_y = new SimpleDateFormat("yyyy");
            SimpleDateFormat format_M = new SimpleDateFormat("MM");
            String birth_year = format_y.format(Birdate);
            String this_year = format_y.format(new Date());
            String birth_month = format_M.format(Birdate);
            String this_month = format_M.format(new Date());
            age = Integer.parseInt(this_year) - Integer.parseInt(birth_year);
            // Both month strings are two digits, so compareTo orders them as numbers. With a year
            // gap of 30, an earlier current month gives 29 and the same month gives 30.
            if (this_month.compareTo(birth_month) < 0)
                -- age;
            // A birth year later than the current one would give a negative age, so the result is
            // raised to 0.
            if (age < 0) age = 0;
        } catch (ParseException e) {

        }
        return age;
    }
}
