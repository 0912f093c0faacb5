package com.lanteria.finera.util;

import android.content.Context;

import com.lanteria.finera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on the phone's time zone. Times are in milliseconds; weeks run Monday to Sunday,
 * and a day index i of a week is 0..6 (getDayOFWeek) or 1..7 (getFirstTimeOfWeek(c, i) and the
 * others taking a Calendar and an index). A Calendar passed in is never changed.
 */
public class TimeUtils {

    /** The time of date written in pattern, or 0 when it does not parse. */
    public static long stringToLong(String date, String pattern) {
        try {
            // Only ParseException is caught, so an invalid pattern still throws
            // IllegalArgumentException.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long getDateLong(String date, String pattern) {
        return stringToLong(date, pattern);
    }

    public static String getDateString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Now, written in pattern. */
    public static String getDate(String pattern) {
        return getDate(new Date(), pattern);
    }

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The date written in pattern, followed by suffix. */
    public static String getDate(Date date, String pattern, String suffix) {
        return getDate(date, pattern) + suffix;
    }

    public static long getFirstTimeOfDay(Calendar calendar) {
        return startOfDay(calendar).getTimeInMillis();
    }

    public static long getEndTimeOfDay(Calendar calendar) {
        // The next day's start minus 1 ms, which gives 23:59:59.999.
        return endOfDay(startOfDay(calendar));
    }

    /** Monday 00:00 of the calendar's week. */
    public static long getFirstTimeOfWeek(Calendar calendar) {
        return mondayOf(calendar).getTimeInMillis();
    }

    /** Sunday 23:59:59.999 of the calendar's week. */
    public static long getEndTimeOfWeek(Calendar calendar) {
        // Sunday's start plus one day, minus 1 ms.
        return endOfDay(dayOfWeek(calendar, 7));
    }

    /** Start of day i (1 = Monday .. 7 = Sunday) of the calendar's week. */
    public static long getFirstTimeOfWeek(Calendar calendar, int i) {
        return dayOfWeek(calendar, i).getTimeInMillis();
    }

    /**
     * End of day i (1 = Monday .. 7 = Sunday) of the calendar's week.
     */
    public static long getEndTimeOfWeek(Calendar calendar, int i) {
        return endOfDay(dayOfWeek(calendar, i));
    }

    /** Day of month of day i (1 = Monday .. 7 = Sunday) of the calendar's week. */
    public static int getNumbersOfWeek(Calendar calendar, int i) {
        return dayOfWeek(calendar, i).get(Calendar.DAY_OF_MONTH);
    }

    /** The 1st of the calendar's month, 00:00. */
    public static long getFirstDayOfMonth(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        // The time is already 00:00, so only the day moves.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** The last day of the calendar's month, 23:59:59.999. */
    public static long getEndDayOfMonth(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        // The month's real length, e.g. 28 or 29 in February.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return endOfDay(c);
    }

    /** "yyyy-MM-dd" of the given day (1-based) of this month. */
    public static String getFirstDayOfMonth(int day) {
        return getFirstDayOfMonth(Calendar.getInstance(), day);
    }

    /** "yyyy-MM-dd" of the given day (1-based) of the calendar's month. */
    public static String getFirstDayOfMonth(Calendar calendar, int day) {
        // The clone keeps the calendar's time of day. A lenient Calendar rolls an out-of-range day
        // over, so 32 in a 31-day month gives the 1st of the next month.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return getDateString(c.getTimeInMillis(), "yyyy-MM-dd");
    }

    /** Number of days of the calendar's month. */
    public static int getNumbersDayOfMonth(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Number of days of this month. */
    public static int getCurrentMonthDay() {
        return getNumbersDayOfMonth(Calendar.getInstance());
    }

    public static int getCurrentMonthDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return getNumbersDayOfMonth(c);
    }

    public static int getCurrentMonthDay(Calendar calendar) {
        return getNumbersDayOfMonth(calendar);
    }

    public static int getMaxDayOfMonth() {
        return getCurrentMonthDay();
    }

    /** Today's day of month, 1-based. */
    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The calendar's month as a number, 1-12. */
    public static String getMonth(Calendar calendar) {
        // Calendar.MONTH is 0-based, so January gives "1".
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    /** "dd" of every day of the date's month. */
    public static String[] getLabels(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String[] labels = new String[getNumbersDayOfMonth(c)];
        for (int i = 0; i < labels.length; i++) {
            // 1 becomes "01".
            labels[i] = String.format(Locale.getDefault(), "%02d", i + 1);
        }
        return labels;
    }

    /** Day i (0 = Monday .. 6 = Sunday) of this week, written in pattern. */
    public static String getDayOFWeek(int i, String pattern) {
        return getDayOFWeek(Calendar.getInstance(), pattern, i);
    }

    /** Day i (0 = Monday .. 6 = Sunday) of the calendar's week, written in pattern. */
    public static String getDayOFWeek(Calendar calendar, String pattern, int i) {
        // Shifts the 0-based index to dayOfWeek's 1-based one.
        return getDateString(dayOfWeek(calendar, i + 1).getTimeInMillis(), pattern);
    }

    /** Days to add to today to reach Monday of the Sunday-first calendar week: 1 on Sunday. */
    public static int getMondayPlus() {
        // MONDAY is 2 and SUNDAY is 1. Monday gives 0 and Saturday gives -5, while Sunday gives 1
        // and so leads into the next week.
        return Calendar.MONDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** "MM.dd" of Monday of the calendar's week. */
    public static String getMondayOFWeek(Calendar calendar) {
        return getDateString(dayOfWeek(calendar, 1).getTimeInMillis(), "MM.dd");
    }

    /** "MM.dd" of Sunday of the calendar's week. */
    public static String getSundayOFWeek(Calendar calendar) {
        return getDateString(dayOfWeek(calendar, 7).getTimeInMillis(), "MM.dd");
    }

    /** Today's place in the week: 1 = Monday .. 7 = Sunday. */
    public static int getDayOfWeek() {
        return indexInWeek(Calendar.getInstance());
    }

    /** Days of this week up to and including today (1..7). */
    public static int getDayOfWeekOriginal() {
        return indexInWeek(Calendar.getInstance());
    }

    /** January 1st 00:00 of the calendar's year. */
    public static long getTimeOfYearStart(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        c.set(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    /** December 31st 23:59:59.999 of the calendar's year. */
    public static long getTimeOfYearEnd(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        // 365, or 366 in a leap year.
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        return endOfDay(c);
    }

    /** The current hour, 0-23. */
    public static int getCurrTimeCount() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Today 00:00. */
    public static long getCurrentStartTime() {
        return getFirstTimeOfDay(Calendar.getInstance());
    }

    /** Seconds as "HH:mm:ss". */
    public static String secToTime(int sec) {
        // 3725 gives "01:02:05". Hours are not wrapped, so 90000 gives "25:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }

    /** Milliseconds as hours and minutes, e.g. "7h 30min". */
    public static String msToHM(Context context, long ms) {
        // Truncated to whole minutes: 5,430,000 ms gives 90 min, which is 1 h 30 min. The string
        // resource must take two int arguments.
        long minutes = ms / 60000;
        return context.getString(R.string.time_hour_minute, (int) (minutes / 60), (int) (minutes % 60));
    }

    private static Calendar startOfDay(Calendar calendar) {
        // Works on a clone, so the caller's Calendar is left unchanged. HOUR_OF_DAY is used rather
        // than the 12-hour HOUR.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static long endOfDay(Calendar dayStart) {
        Calendar c = (Calendar) dayStart.clone();
        // Adds a calendar day rather than 24 h, so a day with a clock change still ends at
        // 23:59:59.999.
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis() - 1;
    }

    private static int indexInWeek(Calendar calendar) {
        // Maps Calendar's Sunday-first numbering to Monday-first whatever the locale's first
        // weekday: SUNDAY (1) gives 7, MONDAY (2) gives 1, SATURDAY (7) gives 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static Calendar mondayOf(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        // Moving back may cross a month or year boundary; add handles the carry.
        c.add(Calendar.DATE, 1 - indexInWeek(c));
        return c;
    }

    /** Start of day i (1 = Monday .. 7 = Sunday) of the calendar's week. */
    private static Calendar dayOfWeek(Calendar calendar, int i) {
        Calendar c = mondayOf(calendar);
        c.add(Calendar.DATE, i - 1);
        return c;
    }
}
