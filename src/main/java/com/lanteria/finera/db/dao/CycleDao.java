/*
 * Stores workout records in the SQLite table cycle_table and reads them back as a day-grouped
 * history list, heart-rate figures for a time range, and duration totals per day, week day, month
 * and year. The Observable-returning methods only wrap the matching query method, so it runs on
 * the ThreadUtil pool each time something subscribes. All methods share one static database
 * handle, opened lazily by whichever call first finds it null. Stored start and end times are read
 * as Unix seconds. The history and year-chart queries rebuild groups by walking rows in start-time
 * order.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.bean.CycleContentBean;
import com.lanteria.finera.bean.CycleHeadBean;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.CycleEvent;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CycleDao {
    private Context context;
    /**
     * Static, so it is shared by every instance and opened only once, using the context of the
     * instance whose call first finds it null.
     */
    private static SQLiteDatabase db;
    /**
     * Sign value that marks a row as the end of a segment in the history grouping; getSignType
     * shows it to callers as 1.
     */
    private int detachmentSport = 0xFE;

    public CycleDao(Context context) {
        this.context = context;
    }

    /**
     * Writes one event as a row, opening the shared database first if no earlier call has done so.
     */
    public void insertToDB(CycleEvent event) {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("sign", event.getSign());
        cv.put("hr", event.getHr());
        cv.put("unixTimestamp", event.getUnixTimestamp());
        cv.put("startUnixTimestamp", event.getPeriodUnixTimestamp_start());
        cv.put("endUnixTimestamp", event.getPeriodUnixTimestamp_end());
        // replace rather than insert: a row that clashes with a unique constraint of the table
        // takes the old row's place instead of failing.
        db.replace("cycle_table", null, cv);
    }

    /**
     * Creation runs no query; each subscription runs queryHistoryFromDB once on a pool thread,
     * emits its single result and completes. The query methods catch their own errors, so a failed
     * query shows up as an empty or partial result, not as onError.
     */
    public Observable<List<MultiItemEntity>> getHistoryCycle() {
        return Observable.create(new Observable.OnSubscribe<List<MultiItemEntity>>
                () {
            @Override
            public void call(Subscriber<? super List<MultiItemEntity>> subscriber) {
                subscriber.onNext(queryHistoryFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Bounds are in milliseconds here; queryPeriodOfTimeFromDB divides them by 1000 before
     * comparing them with the stored seconds.
     */
    public Observable<Map<String, Integer>> getRunPeriodOfTime(
            final long startTime, final long endTime) {
        return Observable.create(new Observable.OnSubscribe<Map<String, Integer>>
                () {
            @Override
            public void call(Subscriber<? super Map<String, Integer>> subscriber) {
                subscriber.onNext(queryPeriodOfTimeFromDB(startTime, endTime));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getRunPeriodOfTimeChart(
            final long startTime, final long endTime) {
        return Observable.create(new Observable.OnSubscribe<List<Map<String, Object>>>
                () {
            @Override
            public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                subscriber.onNext(queryPeriodOfTimeChartFromDB(startTime, endTime));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Bounds go unchanged to queryTotalFromDB, which compares them directly with the stored
     * seconds, so they must already be in seconds.
     */
    public Observable<Map<String, Object>> getYearTotalMeter(
            final long startTime, final long endTime) {
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>
                () {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {
                subscriber.onNext(queryTotalFromDB(startTime, endTime));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * The query runs later on another thread, so it reads the clone taken at call time.
     */
    public Observable<List<Map<String, Object>>> getTotalOfWeekChart(
            final Calendar calendar) {
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return Observable.create(new Observable.OnSubscribe<List<Map<String, Object>>>
                () {
            @Override
            public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                subscriber.onNext(queryTotalOfWeekFromDB(copy));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * queryTotalOfMonthFromDB also sets the day of month on the calendar it gets, so working on
     * the clone keeps those changes away from the caller.
     */
    public Observable<List<Map<String, Object>>> getTotalOfMonthChart(
            final Calendar calendar) {
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return Observable.create(new Observable.OnSubscribe<List<Map<String, Object>>>
                () {
            @Override
            public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                subscriber.onNext(queryTotalOfMonthFromDB(copy));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * queryTotalOfYearFromDB sets the day of month and the month on the calendar it gets, so only
     * the clone is changed.
     */
    public Observable<List<Map<String, Object>>> getTotalOfYearChart(
            final Calendar calendar) {
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return Observable.create(new Observable.OnSubscribe<List<Map<String, Object>>>
                () {
            @Override
            public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                subscriber.onNext(queryTotalOfYearFromDB(copy));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Passing 0 and 0 makes queryTotalFromDB count every row whose start lies between the epoch
     * and the current time.
     */
    public Observable<Map<String, Object>> getTotalMeter(
    ) {
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>
                () {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {
                subscriber.onNext(queryTotalFromDB(0, 0));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getTotalChart(
    ) {
        return Observable.create(new Observable.OnSubscribe<List<Map<String, Object>>>
                () {
            @Override
            public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                subscriber.onNext(queryTotalChartFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Builds the history list newest day first. Each head item stands for one day; a segment runs
     * from the row that opens it to the next row with the closing sign. The head takes the day's
     * latest segment as its own fields, and the day's earlier segments stay as its children.
     */
    private List<MultiItemEntity> queryHistoryFromDB() {
        List<MultiItemEntity> list = new ArrayList<>();
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        CycleHeadBean headBean = null;
        CycleContentBean contentBean = null;
        // Sign of the row that opened the segment, replaced by each later non-closing row of the
        // same day; the closing row stores it on the segment.
        int signType = 0;
        int sign;
        // Start of the open segment in milliseconds; 0 means no segment is open, so the next row
        // opens one.
        long workoutTimestamp = 0;
        // 0 until the first row sets the bounds of the day being grouped.
        long dayStartTime = 0;
        long dayEndTime = 0;
        long workoutStartTimestamp = 0, workoutEndTimestamp;
        list.clear();
        try {
            // Ascending start order is required: the grouping assumes each row comes after the one
            // that opened its segment, and that days arrive one after another.
            cursor = db.query("cycle_table", null, null, null, null,
                    null, "startUnixTimestamp asc", null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    int unixTimestampIndex = cursor.getColumnIndex("unixTimestamp");
                    cursor.getLong(unixTimestampIndex);

                    int startTimeIndex = cursor.getColumnIndex("startUnixTimestamp");
                    // Stored seconds become milliseconds, the unit TimeUtils and the beans work
                    // with.
                    workoutStartTimestamp = cursor.getLong(startTimeIndex) * 1000l;

                    int endTimeIndex = cursor.getColumnIndex("endUnixTimestamp");
                    workoutEndTimestamp = cursor.getLong(endTimeIndex) * 1000l;
                    int indoorIndex = cursor.getColumnIndex("sign");
                    sign = cursor.getInt(indoorIndex);

                    // The row that opens a segment supplies both its start time and its first
                    // sign.
                    if (workoutTimestamp == 0) {
                        signType = sign;
                        workoutTimestamp = workoutStartTimestamp;
                    }

                    if (0 == dayStartTime) {
                        String startTimeDay = TimeUtils.getDateString(workoutStartTimestamp, "yyyy-MM-dd");

                        // The day runs from local midnight to 23:59:59.000. Starts are whole
                        // seconds times 1000, so every start on that day falls inside the bounds.
                        String startTimeStr = startTimeDay + " 00:00:00";
                        String endTimeStr = startTimeDay + " 23:59:59";
                        dayStartTime = TimeUtils.stringToLong(startTimeStr, "yyyy-MM-dd HH:mm:ss");
                        dayEndTime = TimeUtils.stringToLong(endTimeStr, "yyyy-MM-dd HH:mm:ss");
                    }

                    // Records of the same day are grouped under one head item
                    if (workoutStartTimestamp >= dayStartTime && workoutStartTimestamp <= dayEndTime) {
                        // A closing row ends the open segment: start from the opening row, end
                        // from this row, sign from the last non-closing row. If this row itself
                        // opened the segment, signType is 0xFE and getSignType turns it into 1.
                        if (sign == detachmentSport) {
                            if (null == headBean) {
                                headBean = new CycleHeadBean();
                            }
                            contentBean = new CycleContentBean();
                            contentBean.setUnixTimestamp(workoutTimestamp);
                            contentBean.setStartTime(workoutTimestamp);
                            contentBean.setEndTime(workoutEndTimestamp);
                            contentBean.setSign(getSignType(signType));
                            // Adding at index 0 keeps a day's children newest first, so child 0 is
                            // always the latest finished segment.
                            headBean.addSubItem(0, contentBean);
                            workoutTimestamp = 0;
                        } else {
                            // A non-closing row between the opening row and the closing row only
                            // replaces the sign the segment will get.
                            signType = sign;
                        }
                    } else {
                        // The row starts a new day, so the day before is closed off first. A day
                        // without any closing row has no head and adds nothing.
                        if (null != headBean) {
                            // Example: segments A at 08:00 and B at 18:00 give children [B, A]. B
                            // is taken out and its times shown on the head, and A stays as the
                            // only child.
                            contentBean = headBean.getSubItem(0);
                            headBean.removeSubItem(0);
                            // Any child left after the removal gives 0 here, while the same
                            // check on the final row gives 1. No child left gives 2.
                            if (headBean.getSubItems().size() > 0) {
                                headBean.setIsExtand(0);
                            } else {
                                headBean.setIsExtand(2);
                            }
                            headBean.setUnixTimestamp(contentBean.getStartTime());
                            headBean.setStartTime(contentBean.getStartTime());
                            headBean.setEndTime(contentBean.getEndTime());
                            headBean.setSign(getSignType(contentBean.getSign()));
                            // Days arrive oldest first, so adding at index 0 puts the newest day
                            // at the top of the list.
                            list.add(0, headBean);
                            headBean = null;
                        }

                        String startTimeDay = TimeUtils.getDateString(workoutStartTimestamp, "yyyy-MM-dd");

                        String startTimeStr = startTimeDay + " 00:00:00";
                        String endTimeStr = startTimeDay + " 23:59:59";
                        dayStartTime = TimeUtils.stringToLong(startTimeStr, "yyyy-MM-dd HH:mm:ss");
                        dayEndTime = TimeUtils.stringToLong(endTimeStr, "yyyy-MM-dd HH:mm:ss");
                        // The new day's first row opens a segment. A segment still open from the
                        // day before, one with no closing row, is dropped without an entry.
                        signType = sign;
                        workoutTimestamp = workoutStartTimestamp;
                        // If the first row of a new day is itself a closing sign, it opens and
                        // closes a segment at once, with its own start as the start time.
                        if (sign == detachmentSport) {
                            if (null == headBean) {
                                headBean = new CycleHeadBean();
                            }
                            contentBean = new CycleContentBean();
                            contentBean.setUnixTimestamp(workoutTimestamp);
                            contentBean.setStartTime(workoutTimestamp);
                            contentBean.setEndTime(workoutEndTimestamp);
                            contentBean.setSign(getSignType(signType));
                            headBean.addSubItem(0, contentBean);
                            workoutTimestamp = 0;
                        }
                    }

                    // Nothing follows the final row, so the day still being built is closed off
                    // here in the same way, except that a head with children left gets 1 instead
                    // of 0.
                    if (cursor.isLast()) {
                        if (null != headBean) {
                            contentBean = headBean.getSubItem(0);
                            headBean.removeSubItem(0);
                            if (headBean.getSubItems().size() > 0) {
                                headBean.setIsExtand(1);
                            } else {
                                headBean.setIsExtand(2);
                            }
                            headBean.setUnixTimestamp(contentBean.getStartTime());
                            headBean.setStartTime(contentBean.getStartTime());
                            headBean.setEndTime(contentBean.getEndTime());
                            headBean.setSign(getSignType(contentBean.getSign()));
                            list.add(0, headBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the list built so far is returned, so the caller may get only the days
            // finished before the error.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 时间段内平均心率
     */
    public Map<String, Integer> queryPeriodOfTimeFromDB(long startTime, long endTime) {
        // Returns an empty map when no row matches; otherwise "hr" holds the rounded mean of the
        // hr column.
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Map<String, Integer> map = new HashMap<>();
        Cursor cursor = null;
        int hrSum = 0, hrCount = 0;
        try {
            // A row counts only if it lies wholly inside the range: it starts at or after
            // startTime and ends at or before endTime, both turned from milliseconds to seconds.
            cursor = db.query("cycle_table", null,
                    "startUnixTimestamp >= ? and endUnixTimestamp <= ?",
                    new String[]{startTime / 1000 + "", endTime / 1000 + ""},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int hrIndex = cursor.getColumnIndex("hr");
                    int hr = cursor.getInt(hrIndex);

                    hrSum += hr;
                    hrCount++;
                    if (cursor.isLast()) {
                        // Math.rint rounds a .5 to the even neighbour: a sum of 301 over 2 rows
                        // gives 150.5 and becomes 150, while 303 over 2 gives 151.5 and becomes
                        // 152.
                        map.put("hr", (int) Math.rint((double) hrSum / hrCount)); //四舍五入取整数
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 时间段内心率图表点
     */
    public List<Map<String, Object>> queryPeriodOfTimeChartFromDB(long startTime, long endTime) {
        // Uses the same full-containment filter as queryPeriodOfTimeFromDB and gives one point per
        // row, in the order the table returns them, since no order is set.
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        Calendar calendar = Calendar.getInstance();
        try {
            cursor = db.query("cycle_table", null,
                    "startUnixTimestamp >= ? and endUnixTimestamp <= ?",
                    new String[]{startTime / 1000 + "", endTime / 1000 + ""},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<>();
                    int hrIndex = cursor.getColumnIndex("hr");
                    int hr = cursor.getInt(hrIndex);

                    int endTimeIndex = cursor.getColumnIndex("endUnixTimestamp");
                    long endTimestamp = cursor.getLong(endTimeIndex);

                    // The label uses the record's end time in the device's default time zone.
                    calendar.setTimeInMillis(endTimestamp * 1000);

                    map.put("hr", hr);
                    // Hour and minute are joined without zero padding, so 9:05 becomes "9:5".
                    map.put("time", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

                    list.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 时间段内总时长（秒）
     */
    public Map<String, Object> queryTotalFromDB(long startTime, long endTime) {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        // An end of 0 means now, in seconds; with a start of 0 this covers every row up to the
        // present.
        if (0 == endTime) {
            endTime = System.currentTimeMillis() / 1000;
        }
        Map<String, Object> map = new HashMap<>();
        Cursor cursor = null;
        long cacheTime = 0;
        try {
            // Only the start column is checked, against bounds taken as seconds with both ends
            // inclusive, so a row that starts inside the range counts in full even if it ends
            // after it.
            cursor = db.query("cycle_table", null, "startUnixTimestamp between ? and ?",
                    new String[]{startTime + "", endTime + ""}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int startIndex = cursor.getColumnIndex("startUnixTimestamp");
                    long startTimestamp = cursor.getLong(startIndex);

                    int endIndex = cursor.getColumnIndex("endUnixTimestamp");
                    long endTimestamp = cursor.getLong(endIndex);

                    long time = endTimestamp - startTimestamp;
                    cacheTime += time;
                }
                // "time" is set only when at least one row matched; with no rows the map stays
                // empty.
                map.put("time", cacheTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * 一周每天总时长
     */
    public List<Map<String, Object>> queryTotalOfWeekFromDB(Calendar calendar) {
        // Gives one entry per week index 1 to 7, each holding that day's summed end-minus-start
        // seconds and its day number from TimeUtils.
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        long startTime, endTime;
        int cacheTime = 0;
        for (int i = 1; i <= 7; i++) {
            // Bounds for index i come from TimeUtils in milliseconds and are cut to seconds to
            // match the stored columns.
            startTime = TimeUtils.getFirstTimeOfWeek(calendar, i) / 1000;
            endTime = TimeUtils.getEndTimeOfWeek(calendar, i) / 1000;
            cacheTime = 0;
            try {
                cursor = db.query("cycle_table", null, "startUnixTimestamp between ? and ?",
                        new String[]{startTime + "", endTime + ""}, null, null,
                        "startUnixTimestamp desc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int startIndex = cursor.getColumnIndex("startUnixTimestamp");
                        long startTimestamp = cursor.getLong(startIndex);

                        int endIndex = cursor.getColumnIndex("endUnixTimestamp");
                        long endTimestamp = cursor.getLong(endIndex);

                        long time = endTimestamp - startTimestamp;
                        cacheTime += time;
                        if (cursor.isLast()) {
                            // The sum is complete only at the last row, so the entry for a day
                            // with records is added here, once per day.
                            Map<String, Object> map = new HashMap<>();
                            map.put("time", cacheTime);
                            map.put("day", TimeUtils.getNumbersOfWeek(calendar, i));
                            list.add(map);
                            continue;
                        }
                    }
                } else {
                    // A day with no records still gets an entry with time 0, keeping the list in
                    // line with the week's days.
                    Map<String, Object> map = new HashMap<>();
                    map.put("time", 0);
                    map.put("day", TimeUtils.getNumbersOfWeek(calendar, i));
                    list.add(map);
                }
            } catch (Exception e) {
                // If a day's query throws, that day gets no entry and the loop goes on, so the
                // list can hold fewer than seven items.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 一月每天总时长
     */
    public List<Map<String, Object>> queryTotalOfMonthFromDB(Calendar calendar) {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        long startTime, endTime;
        int cacheTime = 0;
        // The day count is read before the loop, which changes the calendar's day of month.
        int numberOfDays = TimeUtils.getNumbersDayOfMonth(calendar);//获取当月天数
        for (int i = 1; i <= numberOfDays; i++) {
            // Moves the calendar itself to day i; the caller's calendar ends on the last day of
            // the month.
            calendar.set(Calendar.DAY_OF_MONTH, i);
            startTime = TimeUtils.getFirstTimeOfDay(calendar) / 1000;
            endTime = TimeUtils.getEndTimeOfDay(calendar) / 1000;
            cacheTime = 0;
            try {
                cursor = db.query("cycle_table", null,
                        "startUnixTimestamp between ? and ?",
                        new String[]{startTime + "", endTime + ""},
                        null, null, "startUnixTimestamp desc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int startIndex = cursor.getColumnIndex("startUnixTimestamp");
                        long startTimestamp = cursor.getLong(startIndex);

                        int endIndex = cursor.getColumnIndex("endUnixTimestamp");
                        long endTimestamp = cursor.getLong(endIndex);

                        long time = endTimestamp - startTimestamp;
                        cacheTime += time;
                        if (cursor.isLast()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("time", cacheTime);
                            map.put("day", i);
                            list.add(map);
                            continue;
                        }
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("time", 0);
                    map.put("day", i);
                    list.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 一年每月总时长
     */
    public List<Map<String, Object>> queryTotalOfYearFromDB(Calendar calendar) {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        long startDay, endDay;
        int sumTime = 0;
        // Setting day 1 first keeps the month steps from rolling over: from January 31, setting
        // February would give February 31, which a lenient calendar turns into March 3 in a
        // non-leap year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, i);
            startDay = TimeUtils.getFirstDayOfMonth(calendar) / 1000;
            endDay = TimeUtils.getEndDayOfMonth(calendar) / 1000;
            sumTime = 0;
            try {
                cursor = db.query("cycle_table", null,
                        "startUnixTimestamp between ? and ?",
                        new String[]{startDay + "", endDay + ""},
                        null, null, "startUnixTimestamp desc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int startTimeIndex = cursor.getColumnIndex("startUnixTimestamp");
                        long startTime = cursor.getLong(startTimeIndex);

                        int endTimeIndex = cursor.getColumnIndex("endUnixTimestamp");
                        long endTime = cursor.getLong(endTimeIndex);

                        long time = endTime - startTime;
                        sumTime += time;
                        if (cursor.isLast()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("time", sumTime);
                            // Calendar months count from 0, so index 0 is reported as month 1.
                            map.put("month", calendar.get(Calendar.MONTH) + 1);
                            list.add(map);
                            continue;
                        }

                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("time", 0);
                    map.put("month", calendar.get(Calendar.MONTH) + 1);
                    list.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }


    /**
     * 每年总时长
     */
    public List<Map<String, Object>> queryTotalChartFromDB() {
        // Gives one entry per year with summed end-minus-start seconds, oldest first. Years with
        // no rows between two years that have rows get no entry, and an empty table gives an empty
        // list.
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        long cacheTime = 0;
        Calendar calendar = Calendar.getInstance();
        // Counting starts at the current year. If the newest row is from an earlier year, the
        // current year still gets an entry with time 0.
        int preYear = calendar.get(Calendar.YEAR);
        try {
            // Newest first, so rows of one year come together and a change of year closes the year
            // before.
            cursor = db.query("cycle_table", null, null, null,
                    null, null, "startUnixTimestamp desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int startIndex = cursor.getColumnIndex("startUnixTimestamp");
                    long startTimestamp = cursor.getLong(startIndex);

                    int endIndex = cursor.getColumnIndex("endUnixTimestamp");
                    long endTimestamp = cursor.getLong(endIndex);

                    long time = endTimestamp - startTimestamp;

                    // Get year
                    calendar.setTimeInMillis(startTimestamp * 1000);
                    if (preYear == calendar.get(Calendar.YEAR)) {
                        cacheTime += time;
                    } else {
                        // Example: if the current year is Y and rows exist only in Y-1, the first
                        // row writes {year Y, time 0}, and the last row writes Y-1's sum, giving
                        // [Y-1, Y].
                        Map<String, Object> map = new HashMap<>();
                        map.put("time", cacheTime);
                        map.put("year", preYear);
                        // Adding at index 0 turns the newest-first walk into an oldest-first list.
                        list.add(0, map);
                        preYear = calendar.get(Calendar.YEAR);
                        cacheTime = time;
                    }
                    // The final row closes the year still being summed, whether it continued that
                    // year or just began a new one.
                    if (cursor.isLast()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("time", cacheTime);
                        map.put("year", preYear);
                        list.add(0, map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 清空表数据
     */
    public void delete() {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        // Removes every row of cycle_table; no other table is touched.
        db.delete("cycle_table", null, null);
    }

    /**
     * Maps the closing sign 0xFE to 1 and returns any other value unchanged, for example 3 stays
     * 3, so a result of 1 can come from either 0xFE or 1.
     */
    public int getSignType(int signInt) {
        return (signInt == detachmentSport) ? 1 : signInt;
    }
}
