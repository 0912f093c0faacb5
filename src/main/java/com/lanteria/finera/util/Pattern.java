/*
 * Pattern strings for SimpleDateFormat parsing and formatting. The names do not always match the
 * output: DATE_TIME_NO_YEAR_NO_SS is just "MM", the two-digit month alone, and HOUR gives 00 to
 * 23.
 */
package com.lanteria.finera.util;

/**
 * 时间转换的时候，需要把时间字符串按照什么文件转换
 */

public class Pattern {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_TIME_BP = "yyyy/MM/dd HH:mm:ss";

    public static final String DATE_TIME_NO_SS = "yyyy-MM-dd HH:mm";

    public static final String DATE_TIME_NO_YEAR_NO_SS = "MM";

    public static final String DATE_TIME_NO_MM_NO_SS = "yyyy-MM-dd HH";

    public static final String DATE = "yyyy-MM-dd";

    public static final String DATE_NO_YEAR = "MM.dd";

    public static final String DATE_NO_YEAR_NO_MONTH = "dd";

    public static final String TIME = "HH:mm:ss";

    public static final String TIME_NO_SS = "HH:mm";

    public static final String HOUR = "HH";

    public static final String CHART_MONTH_DAY = "MM/dd";
}
