/*
 * Stores step events in the SQLite table step_title and reads them back as per-hour,
 * per-day-of-week and per-day-of-month step arrays, a daily maximum, and week and month totals.
 * All instances share one static SQLiteDatabase, and every method opens it through DatabaseHelper
 * if it is still null, so any public method may be called first. Each public Observable method
 * wraps a private query method: it runs the query on a scheduler built from ThreadUtil.getPool(),
 * emits the single result and completes. Every query turns a calendar day or hour into a
 * "yyyy-MM-dd HH:mm:ss" range via TimeUtils.stringToLong and matches it against startUnixTimestamp
 * with an inclusive between.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class StepDao {

    /**
     * Used only to build a DatabaseHelper while the shared db is still null, so whichever instance
     * reaches that check first supplies the context the connection is built from.
     */
    private Context context;

    private String TAG = "[xls " + StepDao.class.getSimpleName() + " ]";

    /**
     * Static, so one connection serves every StepDao instance; it is created lazily, and no method
     * here closes it.
     */
    private static SQLiteDatabase db;

    public StepDao(Context context) {
        this.context = context;
    }

    /*
     * @method 插入或替换单条步数数据
     *
     * @param event 步数事件
     */
    public void insert(StepEvent event) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        // Only startUnixTimestamp and steps are read back by the queries in this class; the other
        // columns are stored as given.
        ContentValues cv = new ContentValues();
        cv.put("unixTimestamp", event.getUnixTimestamp());
        cv.put("startUnixTimestamp", event.getPeriodUnixTimestamp_start());
        cv.put("steps", event.getCurrentStep());
        cv.put("endUnixTimestamp", event.getPeriodUnixTimestamp_end());
        cv.put("calorie", event.getCurrentCalories());
        // replace works as INSERT OR REPLACE: a row that clashes with an existing one on a unique
        // or primary-key column of step_title replaces it instead of failing. The table's schema
        // decides which columns count as the same row.
        db.replace("step_title", null, cv);
    }

    /*
     * @method 查询按小时统计的每日步数
     *
     * @param date 日期字符串  eg:2017-11-10
     *
     * @return float[] 数组长度 24
     */
    public Observable<float[]> getHourSteps(final String date) {
        // The query runs on the app's worker (ThreadUtil), after any frames queued before it, and
        // one page's load after another's; its one result is followed by onCompleted.
        return Observable.create(new Observable.OnSubscribe<float[]>() {
            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryHourStepFromDB(date));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /*
     * @method 查询当日步数最大值
     *
     * @param date 日期字符串  eg:2017-11-10
     */
    public Observable<Integer> getMaxStep(final String date) {
        // Nothing is queried until subscription, and each subscriber reruns the query on the pool
        // and receives one Integer followed by onCompleted.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(queryMaxStepFromDB(date));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /*
     * @method 查询一周步数
     *
     * @return float[] 数组长度 7
     */
    public Observable<float[]> getWeekSteps() {
        // Emits seven per-day values for the days TimeUtils.getDayOFWeek resolves from the current
        // time when the query runs, not when the Observable is built.
        return Observable.create(new Observable.OnSubscribe<float[]>() {
            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryWeekStepFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /*
     * @method 查询指定日期所在周的一周每天步数
     *
     * @param date 日期Date类的对象
     *
     * @return float[] 数组长度 7
     */
    public Observable<float[]> getWeekSteps(final Date date) {
        // Same as the no-argument week query, except the seven days are derived from the given
        // date.
        return Observable.create(new Observable.OnSubscribe<float[]>() {
            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryWeekStepFromDB(date));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /*
     * @method 查询本月步数
     */
    public Observable<float[]> getMonthSteps() {
        // Emits one value per day of the current month, with the array length taken from TimeUtils
        // at query time.
        return Observable.create(new Observable.OnSubscribe<float[]>() {
            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryMonthStepFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /*
     * @method 查询指定日期所在月份的步数
     *
     * @param monthDate 日期Date类的对象
     */
    public Observable<float[]> getMonthSteps(final Date monthDate) {
        // The month is taken from monthDate, so both the array length and the day ranges follow
        // that month.
        return Observable.create(new Observable.OnSubscribe<float[]>() {
            @Override
            public void call(Subscriber<? super float[]> subscriber) {
                subscriber.onNext(queryMonthStepFromDB(monthDate));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /*
     * @method 查询按小时统计的每日步数
     *
     * @param date 日期字符串  eg:2017-11-10
     *
     * @return float[] 数组长度 24
     */
    private float[] queryHourStepFromDB(String date) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        // Each hour adds at most one map, which holds the hour's step delta under "step" and a row
        // timestamp under "date".
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        // cacheValue carries the highest reading from the last hour that updated it, so an hour
        // with only one distinct reading is measured against that earlier reading rather than
        // against itself.
        int cacheValue = 0;
        int size = 24;
        for (int i = 0; i < size; i++) {
            String date_hour;
            String date_up_hour;
            // Hours below 10 are zero-padded to fit the HH pattern. For example, i=9 gives "
            // 09:00:00" to " 10:00:00", and i=23 gives " 23:00:00" to " 24:00:00", which is passed
            // to stringToLong unchanged.
            if (i < 10) {
                date_hour = date + " 0" + i + ":00:00";
                if (i < 9) {
                    date_up_hour = date + " 0" + (i + 1) + ":00:00";
                } else {
                    date_up_hour = date + " " + (i + 1) + ":00:00";
                }
            } else {
                date_hour = date + " " + i + ":00:00";
                date_up_hour = date + " " + (i + 1) + ":00:00";
            }
            long startTime = TimeUtils.stringToLong(date_hour, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(date_up_hour, "yyyy-MM-dd HH:mm:ss");
            try {
                // An aggregate without GROUP BY returns exactly one row even for an hour with no
                // data, where max and min are NULL; the bare startUnixTimestamp comes from one of
                // the matched rows. Because between includes both ends, a row stamped exactly on
                // an hour boundary counts in both adjacent hours.
                cursor = db.query("step_title", new String[]{"max(steps),min(steps),startUnixTimestamp"}, "startUnixTimestamp between ? and ?", new String[]{"" + startTime + "", "" + endTime + ""}, null, null, null);
                int maxSteps, minSteps;
                long timestamp;
                Map<String, Object> map = new HashMap<>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Columns are looked up by the exact expression text used in the
                        // projection.
                        maxSteps = cursor.getInt(cursor.getColumnIndex("max(steps)"));
                        minSteps = cursor.getInt(cursor.getColumnIndex("min(steps)"));
                        timestamp = cursor.getLong(cursor.getColumnIndex("startUnixTimestamp"));
                        // Worked example with cacheValue 0: rows 100 and 250 in hour 8 give 150
                        // and set cacheValue to 250. A single reading of 300 in hour 9 then gives
                        // 300-250=50, and a single reading of 200 would give a negative
                        // difference, which is stored as 0.
                        if (maxSteps == minSteps) {
                            if (maxSteps != 0) {
                                // A single distinct nonzero reading in hour 0 adds no entry,
                                // leaving that hour at 0 and cacheValue unchanged.
                                if (i > 0) {
                                    if (maxSteps - cacheValue < 0) {
                                        map.put("step", 0);
                                    } else {
                                        map.put("step", maxSteps - cacheValue);
                                    }
                                    map.put("date", timestamp);
                                    list.add(map);
                                    cacheValue = maxSteps;
                                }
                            } else {
                                // This branch also covers an empty hour, whose NULL aggregates are
                                // read as equal values. Its 0 step is skipped later by
                                // toHourArray, so the empty timestamp is never formatted.
                                map.put("step", 0);
                                map.put("date", timestamp);
                                list.add(map);
                            }
                        } else {
                            if (maxSteps - minSteps < 0) {
                                map.put("step", 0);
                            } else {
                                map.put("step", maxSteps - minSteps);
                            }
                            map.put("date", timestamp);
                            list.add(map);
                            cacheValue = maxSteps;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in one hour is printed and that hour adds nothing; the loop moves on
                // to the next hour and cacheValue keeps its last value.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The list holds at most one entry per hour. toHourArray places each entry by the hour of its
        // timestamp, not by list position.
        return toHourArray(size, list);
    }

    /*
     * @method 查询当日步数最大值
     *
     * @param date 日期字符串  eg:2017-11-10
     */
    private int queryMaxStepFromDB(String date) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        int maxValue = 0;
        String date_hour = date + " 00:00:00";
        String date_up_hour = date + " 23:59:59";
        long startTime = TimeUtils.stringToLong(date_hour, "yyyy-MM-dd HH:mm:ss");
        long endTime = TimeUtils.stringToLong(date_up_hour, "yyyy-MM-dd HH:mm:ss");
        try {
            // The range runs from 00:00:00 to 23:59:59 of the given day. Since the aggregate
            // always yields one row, the getCount check also passes on a day without rows, whose
            // max(steps) is NULL; if the query fails, 0 is returned.
            cursor = db.query("step_title", new String[]{"max(steps)"}, "startUnixTimestamp between ? and ?", new String[]{"" + startTime + "", "" + endTime + ""}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    maxValue = cursor.getInt(cursor.getColumnIndex("max(steps)"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxValue;
    }

    // 将按小时记录的步数放入以小时为下标的数组
    private float[] toHourArray(int size, List<Map<String, Object>> list) {
        // The array starts all zero, so hours with no entry or with a 0 step stay 0.
        float step[] = new float[size];
        for (int i = 0; i < list.size(); i++) {
            if ((int) list.get(i).get("step") != 0) {
                // The index is the timestamp formatted as HH through TimeUtils.getDateString, so a
                // timestamp at 14:20 lands in step[14]. If two entries format to the same hour,
                // the later one wins.
                String hh = TimeUtils.getDateString((Long) list.get(i).get("date"), "HH");
                step[Integer.parseInt(hh)] = (int) list.get(i).get("step");
            }
        }
        return step;
    }

    /*
     * @method 查询一周步数
     *
     * @return float[] 数组长度 7
     */
    private float[] queryWeekStepFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        float walk[] = new float[7];
        Cursor cursor = null;
        for (int i = 0; i < 7; i++) {
            // Index i is the i-th day as TimeUtils.getDayOFWeek resolves it from the current time,
            // and the range spans that whole day.
            String startString = TimeUtils.getDayOFWeek(i, "yyyy-MM-dd") + " 00:00:00";
            String endString = TimeUtils.getDayOFWeek(i, "yyyy-MM-dd") + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");
            try {
                // Ordering by startUnixTimestamp desc with limit 1 keeps only the latest-starting
                // row of the day. walk[i] is therefore that row's steps rather than a sum of the
                // day's rows, and a day without rows keeps the array's initial 0.
                cursor = db.query("step_title", new String[]{"steps"}, "startUnixTimestamp between ? and ?", new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp desc", "1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        walk[i] = cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                } else {
                    walk[i] = 0;
                }
            } catch (Exception e) {
                // A failed day is printed and keeps 0, and the loop continues with the remaining
                // days.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /**
     * Sums the latest row's steps for each of the seven days that getDayOFWeek derives from a
     * calendar set to now, running on the caller's thread. For example, latest readings of 3000
     * and 4500 on two days, with no rows on the others, return 7500.
     */
    public long getThisWeekStep() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        long walk = 0;
        Cursor cursor = null;
        Calendar calendar = Calendar.getInstance();//获得当前日期对象
        Date date = new Date();
        calendar.setTimeInMillis(date.getTime());
        for (int i = 0; i < 7; i++) {
            String startString = TimeUtils.getDayOFWeek(calendar, "yyyy-MM-dd", i) + " 00:00:00";
            String endString = TimeUtils.getDayOFWeek(calendar, "yyyy-MM-dd", i) + " 23:59:59";
            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");
            try {
                cursor = db.query("step_title", new String[]{"steps"}, "startUnixTimestamp between ? and ?", new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp desc", "1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Because of the limit 1, each day adds at most one value.
                        walk += cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /*
     * @method 查询指定日期所在周的一周每天步数
     *
     * @param date 日期Date类的对象
     *
     * @return float[] 数组长度 7
     */
    private float[] queryWeekStepFromDB(Date date) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        float walk[] = new float[7];
        Cursor cursor = null;
        Calendar calendar = Calendar.getInstance();
        // The seven days come from the given date instead of from now; a null date throws here,
        // outside the try block.
        calendar.setTimeInMillis(date.getTime());
        for (int i = 0; i < 7; i++) {
            String dateString = TimeUtils.getDayOFWeek(calendar, "yyyy-MM-dd", i);

            String startString = dateString + " 00:00:00";
            String endString = dateString + " 23:59:59";

            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");

            try {
                // As in the other week query, the latest-starting row of each day supplies
                // walk[i], and days without rows stay 0.
                cursor = db.query("step_title", new String[]{"steps"}, " startUnixTimestamp between ? and ?", new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp desc", "1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        walk[i] = cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                } else {
                    walk[i] = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /*
     * @method 查询本月步数
     */
    private float[] queryMonthStepFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        // The length is the day count TimeUtils.getCurrentMonthDay returns, and walk[i] holds day
        // i+1, so day 15 goes to walk[14].
        float walk[] = new float[TimeUtils.getCurrentMonthDay()];
        Cursor cursor = null;
        for (int i = 0; i < walk.length; i++) {
            String startString = TimeUtils.getFirstDayOfMonth(i + 1) + " 00:00:00";
            String endString = TimeUtils.getFirstDayOfMonth(i + 1) + " 23:59:59";

            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");
            try {
                // Each day takes the steps of its latest-starting row; days without rows or with a
                // failed query keep 0.
                cursor = db.query("step_title", new String[]{"steps"}, "startUnixTimestamp between ? and ?", new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp desc", "1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        walk[i] = cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                } else {
                    walk[i] = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }


    /**
     * Adds the latest-row steps of each day the month loop covers, into an int, and runs on the
     * caller's thread rather than on the pool.
     */
    public int getThisMonthStep() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        int walk = 0;
        int length = TimeUtils.getCurrentMonthDay();
        Cursor cursor = null;
        for (int i = 0; i < length; i++) {
            String startString = TimeUtils.getFirstDayOfMonth(i + 1) + " 00:00:00";
            String endString = TimeUtils.getFirstDayOfMonth(i + 1) + " 23:59:59";

            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");
            try {
                cursor = db.query("step_title", new String[]{"steps"}, "startUnixTimestamp between ? and ?", new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp desc", "1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        walk += cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /*
     * @method 查询指定日期所在月份的步数
     *
     * @param monthDate 日期Date类的对象
     */
    private float[] queryMonthStepFromDB(Date monthDate) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthDate.getTime());
        // Both the array length and the day strings come from the calendar overloads, so a date in
        // another month sizes the array by that month's day count as TimeUtils computes it.
        float walk[] = new float[TimeUtils.getCurrentMonthDay(calendar)];
        Cursor cursor = null;
        for (int i = 0; i < walk.length; i++) {
            String startString = TimeUtils.getFirstDayOfMonth(calendar, i + 1) + " 00:00:00";
            String endString = TimeUtils.getFirstDayOfMonth(calendar, i + 1) + " 23:59:59";

            long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");

            try {
                // Same latest-row-per-day selection as the current-month query.
                cursor = db.query("step_title", new String[]{"steps"}, " startUnixTimestamp between ? and ?", new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp desc", "1");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        walk[i] = cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                } else {
                    walk[i] = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return walk;
    }

    /*
     * @method 删除本地所有步数数据
     */
    public void delete() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        // A null where clause deletes every row in step_title; the shared connection stays open
        // for later calls.
        db.delete("step_title", null, null);
    }
}
