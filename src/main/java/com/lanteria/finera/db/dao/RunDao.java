/*
 * Stores run intervals in table run_table (start and end in seconds, sign, heart rate, steps,
 * stride) and reads them back as a day-grouped history, a period summary, a pace and heart-rate
 * chart, and step totals per year, month, day or week. One static database handle, opened on first
 * use, is shared by all instances. Each get method wraps its query method in an RxJava Observable
 * on the ThreadUtil pool that emits one result. A row whose sign is 254 closes a segment, and the
 * totals treat steps as a running count that restarts after it. Query errors are printed and
 * whatever was built is returned.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bean.RunContentBean;
import com.lanteria.finera.bean.RunHeadBean;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.RunEvent;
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

/**
 * Each instance keeps its Context only to open the database and to read the stride setting when
 * inserting.
 */
public class RunDao {

    private Context context;
    /**
     * Static, so one handle serves every RunDao; each method that touches the table opens it here
     * if it is still null, and later calls reuse it.
     */
    private static SQLiteDatabase db = null;

    /**
     * Sign value of a row that ends a run segment; the history and all step totals split on it,
     * and getSignType reports it as 1.
     */
    private int detachmentSport = 254;
    /**
     * Lowest and highest cadence in steps per minute. The chart clamps cadence to this range, and
     * the pace bounds below are derived from the same two numbers.
     */
    private double minPace = 60;
    private double maxPace = 240;
    /**
     * Compared with a gap in seconds, between a row's start and the previous row's end, when the
     * chart decides whether to insert empty points.
     */
    private int APART_MIN = 2;


    public RunDao(Context context) {
        this.context = context;
    }

    /**
     * Keeps the raw seconds from the event; every reader either multiplies them by 1000 or divides
     * its millisecond bounds by 1000 to match.
     */
    public void insertToDB(RunEvent runEvent) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("startUnixTimestamp", runEvent.getPeriodUnixTimestamp_start());
        cv.put("endUnixTimestamp", runEvent.getPeriodUnixTimestamp_end());
        cv.put("sign", runEvent.getSign());
        cv.put("hr", runEvent.getHr());
        cv.put("step", runEvent.getStep());
        cv.put("unixTimestamp", runEvent.getUnixTimestamp());
        // The stride in the settings at insert time is frozen into the row, so later distance and
        // pace figures use each row's own stride, not the current setting.
        cv.put("stride", AppSP.getStride(context));
        // replace inserts the row, or overwrites an existing row that clashes with it on a unique
        // constraint of run_table.
        db.replace("run_table", null, cv);
    }

    /**
     * The query runs on the app's worker (ThreadUtil); its one result is followed by onCompleted.
     */
    public Observable<List<MultiItemEntity>> getHistoryRun() {
        // Observable.create defers the work, so every subscription runs a fresh database query
        // rather than sharing a cached list.
        return Observable.create(
                new Observable.OnSubscribe<List<MultiItemEntity>>() {
                    @Override
                    public void call(Subscriber<? super List<MultiItemEntity>> subscriber) {
                        subscriber.onNext(queryHistoryFromDB());
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }


    /**
     * startTime and endTime are milliseconds; the query converts them to seconds.
     */
    public Observable<Map<String, Integer>> getPeriodOfTime(long startTime, long endTime) {
        return Observable.create(
                new Observable.OnSubscribe<Map<String, Integer>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, Integer>> subscriber) {
                        subscriber.onNext(queryPeriodOfTimeFromDB(startTime, endTime));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getRunPeriodOfTimeChart(long startTime, long endTime) {
        return Observable.create(
                new Observable.OnSubscribe<List<Map<String, Object>>>() {
                    @Override
                    public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                        subscriber.onNext(queryPeriodOfTimeChartFromDB(startTime, endTime));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }


    /**
     * Passing 0 for both bounds makes queryTotalFromDB cover every row from time 0 up to now.
     */
    public Observable<Map<String, Object>> getTotalMeter() {
        return Observable.create(
                new Observable.OnSubscribe<Map<String, Object>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, Object>> subscriber) {
                        subscriber.onNext(queryTotalFromDB(0, 0));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Unlike the chart methods, these bounds go to queryTotalFromDB unconverted, so they must
     * already be seconds.
     */
    public Observable<Map<String, Object>> getYearTotalMeter(long startTime, long endTime) {
        return Observable.create(
                new Observable.OnSubscribe<Map<String, Object>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, Object>> subscriber) {
                        subscriber.onNext(queryTotalFromDB(startTime, endTime));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getTotalChart() {
        return Observable.create(
                new Observable.OnSubscribe<List<Map<String, Object>>>() {
                    @Override
                    public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                        subscriber.onNext(queryTotalChartFromDB());
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getTotalOfYearChart(Calendar calendar) {
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return Observable.create(
                new Observable.OnSubscribe<List<Map<String, Object>>>() {
                    @Override
                    public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                        // queryTotalOfYearFromDB changes the day and month of the calendar it
                        // gets, which is why it works on the copy and not on the caller's
                        // instance.
                        subscriber.onNext(queryTotalOfYearFromDB(copy));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getTotalOfMonthChart(Calendar calendar) {
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return Observable.create(
                new Observable.OnSubscribe<List<Map<String, Object>>>() {
                    @Override
                    public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                        subscriber.onNext(queryTotalOfMonthFromDB(copy));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    public Observable<List<Map<String, Object>>> getTotalOfWeekChart(Calendar calendar) {
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return Observable.create(
                new Observable.OnSubscribe<List<Map<String, Object>>>() {
                    @Override
                    public void call(Subscriber<? super List<Map<String, Object>>> subscriber) {
                        subscriber.onNext(queryTotalOfWeekFromDB(copy));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }


    /**
     * Builds the history list one day at a time, newest day first. Rows are read in ascending
     * start order. A segment runs from the first row after the previous segment end up to the next
     * row whose sign is 254. Each finished segment becomes a RunContentBean and is prepended to
     * the day's RunHeadBean. When the day changes or the cursor ends, the newest segment is lifted
     * into the header itself. Rows after a day's last segment end that are never closed by a 254
     * row produce no entry.
     */
    public List<MultiItemEntity> queryHistoryFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        List<MultiItemEntity> list = new ArrayList<>();
        list.clear();
        try {
            long dayStartTime = 0;
            long dayEndTime = 0;
            long endUnixTimestamp;
            int cacheSign = 0;
            long cacheStartTime = 0;
            RunHeadBean runHeadBean = null;
            // All rows are read; grouping by day relies on the ascending start order.
            cursor = db.query("run_table", null, null, null, null, null, "startUnixTimestamp asc", null);
            if (cursor.getCount() <= 0) return list;
            while (cursor.moveToNext()) {
                int index_startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                // Stored seconds become milliseconds here, so every bean time and day window below
                // is in milliseconds.
                long startUnixTimestamp = cursor.getLong(index_startUnixTimestamp) * 1000;

                int index_endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                endUnixTimestamp = cursor.getLong(index_endUnixTimestamp) * 1000;

                int index_sign = cursor.getColumnIndex("sign");
                int sign = cursor.getInt(index_sign);

                // cacheStartTime is 0 only for the first row and right after a segment end, so
                // this marks the first row of a new segment and its sign.
                if (cacheStartTime == 0) {
                    cacheStartTime = startUnixTimestamp;
                    cacheSign = sign;
                }

                // Runs once, for the first row, to set the midnight to 23:59:59 window of that
                // row's local day.
                if (dayStartTime == 0) {
                    String timeString = TimeUtils.getDateString(startUnixTimestamp, "yyyy-MM-dd");
                    String dayStartTime_string = timeString + " 00:00:00";
                    String dayEndTime_string = timeString + " 23:59:59";
                    dayStartTime = TimeUtils.stringToLong(dayStartTime_string, "yyyy-MM-dd HH:mm:ss");
                    dayEndTime = TimeUtils.stringToLong(dayEndTime_string, "yyyy-MM-dd HH:mm:ss");
                }
                // A row outside the current day window starts a new day, because rows are
                // ascending; the finished day's header is flushed before the window moves.
                if (startUnixTimestamp < dayStartTime || startUnixTimestamp > dayEndTime) {
                    if (runHeadBean != null) {
                        // addSubItem(0, ...) prepends, so sub item 0 is the day's latest segment;
                        // the header takes its times and sign and it is removed from the children.
                        RunContentBean runContentBean = runHeadBean.getSubItem(0);
                        runHeadBean.removeSubItem(0);
                        if (runHeadBean.getSubItems().size() > 0) {
                            // isExtand is 0 when earlier segments of the day remain as children
                            // and 2 when the header is the day's only segment.
                            runHeadBean.setIsExtand(0);
                        } else {
                            runHeadBean.setIsExtand(2);
                        }
                        runHeadBean.setType(0);
                        runHeadBean.setUnixTimestamp(runContentBean.getStartTime());
                        runHeadBean.setStartTime(runContentBean.getStartTime());
                        runHeadBean.setEndTime(runContentBean.getEndTime());
                        // getSignType turns a stored 254 into 1 and passes any other sign through.
                        runHeadBean.setSign(getSignType(runContentBean.getSign()));
                        // Inserting at index 0 puts newer days above older ones, since days are
                        // produced oldest first.
                        list.add(0, runHeadBean);
                        runHeadBean = null;
                    }
                    String timeString = TimeUtils.getDateString(startUnixTimestamp, "yyyy-MM-dd");
                    String dayStartTime_string = timeString + " 00:00:00";
                    String dayEndTime_string = timeString + " 23:59:59";
                    dayStartTime = TimeUtils.stringToLong(dayStartTime_string, "yyyy-MM-dd HH:mm:ss");
                    dayEndTime = TimeUtils.stringToLong(dayEndTime_string, "yyyy-MM-dd HH:mm:ss");
                    // The first row of the new day always starts a segment, even when the previous
                    // day's last segment was never closed.
                    cacheSign = sign;
                    cacheStartTime = startUnixTimestamp;
                    // A new day that starts with a segment-end row yields a one-row segment
                    // covering just that row's start and end.
                    if (sign == detachmentSport) {
                        if (runHeadBean == null) {
                            runHeadBean = new RunHeadBean();
                            RunContentBean runContentBean = new RunContentBean();
                            runContentBean.setType(0);
                            runContentBean.setUnixTimestamp(cacheStartTime);
                            runContentBean.setStartTime(cacheStartTime);
                            runContentBean.setEndTime(endUnixTimestamp);
                            runContentBean.setSign(getSignType(cacheSign));
                            runHeadBean.addSubItem(0, runContentBean);
                            cacheStartTime = 0;
                        }
                    }
                } else {
                    // Example: rows with signs 3, 3 and 254 starting at 08:00, 08:01 and 08:02,
                    // the last ending 08:03, give one segment from 08:00 to 08:03 with sign 3,
                    // taken from the last non-end row.
                    if (sign == detachmentSport) {
                        if (runHeadBean == null) {
                            runHeadBean = new RunHeadBean();
                        }
                        RunContentBean runContentBean = new RunContentBean();
                        runContentBean.setType(0);
                        runContentBean.setUnixTimestamp(cacheStartTime);
                        runContentBean.setStartTime(cacheStartTime);
                        runContentBean.setEndTime(endUnixTimestamp);
                        runContentBean.setSign(getSignType(cacheSign));
                        runHeadBean.addSubItem(0, runContentBean);
                        cacheStartTime = 0;
                    } else {
                        // The segment reports the sign of its last non-end row, not of the 254 row
                        // that closes it.
                        cacheSign = sign;
                    }
                }
                // The last row flushes the current day's header, because no later row will trigger
                // the day-change flush.
                if (cursor.isLast()) {
                    if (runHeadBean != null) {
                        RunContentBean runContentBean = runHeadBean.getSubItem(0);
                        runHeadBean.removeSubItem(0);
                        if (runHeadBean.getSubItems().size() > 0) {
                            runHeadBean.setIsExtand(0);
                        } else {
                            runHeadBean.setIsExtand(2);
                        }
                        runHeadBean.setType(0);
                        runHeadBean.setUnixTimestamp(runContentBean.getStartTime());
                        runHeadBean.setStartTime(runContentBean.getStartTime());
                        runHeadBean.setEndTime(runContentBean.getEndTime());
                        runHeadBean.setSign(getSignType(runContentBean.getSign()));
                        list.add(0, runHeadBean);
                        runHeadBean = null;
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
     * Returns the step count and stride of the last row in the window and the mean heart rate over
     * all its rows. The map stays empty when no row fits.
     */
    public Map<String, Integer> queryPeriodOfTimeFromDB(long startTime, long endTime) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        Map<String, Integer> map = new HashMap<>();
        int cacheHr = 0;
        try {
            int index = 0;
            cursor = db.query("run_table", null, "startUnixTimestamp >= ? and endUnixTimestamp <= ?",
                    new String[]{startTime / 1000 + "", endTime / 1000 + ""}, null, null, "startUnixTimestamp asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index_step = cursor.getColumnIndex("step");
                    int cacheStep = cursor.getInt(index_step);

                    int index_hr = cursor.getColumnIndex("hr");
                    int hr = cursor.getInt(index_hr);

                    int index_stride = cursor.getColumnIndex("stride");
                    int stride = cursor.getInt(index_stride);

                    // Heart rate is summed over every row, while step and stride are overwritten
                    // each time and kept only from the last row.
                    cacheHr += hr;
                    index++;
                    if (cursor.isLast()) {
                        map.put("step", cacheStep);
                        // Example: heart rates 100, 101 and 102 over 3 rows give 303 / 3 = 101;
                        // Math.rint rounds a .5 result to the even neighbour, so 100.5 becomes
                        // 100.
                        map.put("hr", (int) Math.rint(cacheHr / (double) index));
                        map.put("stride", stride);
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
     * Builds one chart point per row, with keys speed (minutes per distance unit), hr, time (H:mm
     * of the row start) and step (cadence in steps per minute). Zero points are added for each
     * whole minute of a gap between rows. Steps are treated as cumulative: each point uses the
     * difference from the previous row's step, and the first row counts its whole value.
     */
    public List<Map<String, Object>> queryPeriodOfTimeChartFromDB(long startTime, long endTime) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        List<Map<String, Object>> list = new ArrayList<>();
        int cacheStep = 0;
        double cacheTime; //计算配速(分钟)
        double cachekilometre; //计算配速（千米）

        double minSpeed;
        double maxSpeed;
        double minScope;
        double maxScope;

        long cacheStartTime = 0;
        long cacheEndTime = 0;
        long startUnixTimestamp;
        Calendar calendar = Calendar.getInstance();
        try {
            cursor = db.query("run_table", null, "startUnixTimestamp >= ? and endUnixTimestamp <= ?",
                    new String[]{startTime / 1000 + "", endTime / 1000 + ""}, null, null, null, null);
            if (cursor == null) return list;
            if (cursor.getCount() <= 0) return list;
            while (cursor.moveToNext()) {
                int index_step = cursor.getColumnIndex("step");
                int step = cursor.getInt(index_step);

                int index_hr = cursor.getColumnIndex("hr");
                int hr = cursor.getInt(index_hr);

                int index_start = cursor.getColumnIndex("startUnixTimestamp");
                startUnixTimestamp = cursor.getLong(index_start);

                int index_end = cursor.getColumnIndex("endUnixTimestamp");
                long endUnixTimestamp = cursor.getLong(index_end);

                int index_stride = cursor.getColumnIndex("stride");
                int stride = cursor.getInt(index_stride);

                Map<String, Object> map = new HashMap<>();
                // The first row sets cacheEndTime to its own start, so it never triggers gap
                // filling.
                if (cacheStartTime == 0) {
                    cacheStartTime = startUnixTimestamp;
                    cacheEndTime = startUnixTimestamp;
                }

                // fill the gap since the previous record with empty one-minute points
                if ((startUnixTimestamp - cacheEndTime) > APART_MIN && cacheEndTime != 0) {
                    // Example: previous end 600 s and this start 800 s give a 200 s gap, which
                    // exceeds 2, so apart = 200 / 60 = 3 zero points labelled at 660, 720 and 780
                    // s. A gap under 60 s that still exceeds 2 s yields no point.
                    long apart = (startUnixTimestamp - cacheEndTime) / 60;
                    int i = 0;
                    while (i < apart) {
                        Map<String, Object> map_zero = new HashMap<>();
                        map_zero.put("speed", 0.0);
                        map_zero.put("hr", 0);
                        cacheEndTime += 60;
                        calendar.setTimeInMillis(cacheEndTime * 1000);
                        String minuter;
                        // Minutes are padded to two digits, hours are not, so 9:05 and 14:30 are
                        // the label forms.
                        if (calendar.get(Calendar.MINUTE) < 10) {
                            minuter = "0" + calendar.get(Calendar.MINUTE);
                        } else {
                            minuter = calendar.get(Calendar.MINUTE) + "";
                        }
                        map_zero.put("time", calendar.get(Calendar.HOUR_OF_DAY) + ":" + minuter);
                        map_zero.put("step", 0.0);
                        i++;
                        list.add(map_zero);
                    }
                    // The row that ends a gap then adds its own point below.
                    cacheEndTime = endUnixTimestamp;
                }
                cacheTime = endUnixTimestamp - startUnixTimestamp;
                // Row duration in minutes; a zero-length row makes the cadence below infinite,
                // which then clamps to maxPace.
                cacheTime = (float) cacheTime / 60f;
                // Distance is the step difference times stride times 0.00001; the same factor
                // turns the cadence limits into pace limits.
                cachekilometre = (step - cacheStep) * (stride * 0.00001);
                minScope = minPace * (stride * 0.00001);
                maxScope = maxPace * (stride * 0.00001);
                // Pace equals 1 / (cadence × stride × 0.00001), so these bounds equal the pace at
                // 60 and 240 steps per minute. Example: stride 70 gives minSpeed 1 / 0.042 ≈ 23.81
                // and maxSpeed 1 / 0.168 ≈ 5.95.
                minSpeed = 1 / minScope;
                maxSpeed = 1 / maxScope;

                if (cachekilometre != 0) {
                    // Example: 100 steps in 1 minute with stride 70 is 0.07 of distance, so pace =
                    // 1 / 0.07 ≈ 14.29, already inside 5.95..23.81 and kept.
                    double speed = (cacheTime / cachekilometre);
                    if (speed < maxSpeed) {
                        speed = maxSpeed;
                    } else if (speed > minSpeed) {
                        speed = minSpeed;
                    }
                    map.put("speed", speed);
                } else {
                    map.put("speed", 0.0);
                }
                map.put("hr", hr);
                calendar.setTimeInMillis(startUnixTimestamp * 1000);
                String minuter;
                if (calendar.get(Calendar.MINUTE) < 10) {
                    minuter = "0" + calendar.get(Calendar.MINUTE);
                } else {
                    minuter = calendar.get(Calendar.MINUTE) + "";
                }
                map.put("time", calendar.get(Calendar.HOUR_OF_DAY) + ":" + minuter);

                // Cadence in steps per minute: 100 steps over 1 minute gives 100, inside 60..240;
                // 30 steps would clamp up to 60.
                double speed = (step - cacheStep) / cacheTime;
                if ((step - cacheStep) != 0) {
                    if (speed < minPace) {
                        speed = minPace;
                    } else if (speed > maxPace) {
                        speed = maxPace;
                    }
                    map.put("step", speed);
                } else {
                    map.put("step", 0.0);
                }
                list.add(map);
                // Both caches advance for every row, sign 254 included, so this chart never
                // restarts the step count at segment ends.
                cacheStep = step;
                cacheEndTime = endUnixTimestamp;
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
     * Bounds are in seconds. This sums steps and duration and averages the clamped pace over rows
     * with nonzero time and distance.
     */
    public Map<String, Object> queryTotalFromDB(long startTime, long endTime) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;

        // An endTime of 0 means now; a startTime of 0 already covers everything from the start.
        if (endTime == 0) {
            endTime = System.currentTimeMillis() / 1000;
        }

        Map<String, Object> map = new HashMap<>();

        int cacheStep = 0;

        int allCacheStep = 0;
        long allCacheTime = 0;
        double cacheTime;
        double allspeed = 0.0; //千米时间
        int index = 0;
        double cachekilometre; //计算配速（千米）

        double minSpeed;
        double maxSpeed;
        double minScope;
        double maxScope;

        try {
            // between is inclusive at both ends and compares row starts only, so a row that starts
            // inside the window counts even if it ends after it.
            cursor = db.query("run_table", null, "startUnixTimestamp between ? and ?",
                    new String[]{startTime + "", endTime + ""}, null, null, "startUnixTimestamp asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index_step = cursor.getColumnIndex("step");
                    int step = cursor.getInt(index_step);

                    int index_start = cursor.getColumnIndex("startUnixTimestamp");
                    long startUnixTimestamp = cursor.getLong(index_start);

                    int index_end = cursor.getColumnIndex("endUnixTimestamp");
                    long endUnixTimestamp = cursor.getLong(index_end);

                    int index_sign = cursor.getColumnIndex("sign");
                    int sign = cursor.getInt(index_sign);

                    int index_stride = cursor.getColumnIndex("stride");
                    int stride = cursor.getInt(index_stride);

                    // Each row adds its own duration in seconds and its step difference from the
                    // previous row of the same segment.
                    long period_time = endUnixTimestamp - startUnixTimestamp;
                    int period_step = step - cacheStep;
                    // A segment-end row adds its last minute's steps and time like any other row,
                    // then resets cacheStep so the next segment counts from 0.
                    if (sign == detachmentSport) {
                        cacheTime = period_time;
                        cacheTime = (float) cacheTime / 60f;
                        cachekilometre = (period_step) * (stride * 0.00001);
                        // Rows with zero duration or zero distance are left out of the pace
                        // average altogether, because index is not incremented for them.
                        if (cacheTime != 0 && cachekilometre != 0) {
                            minScope = minPace * (stride * 0.00001);
                            maxScope = maxPace * (stride * 0.00001);
                            minSpeed = 1 / minScope;
                            maxSpeed = 1 / maxScope;
                            // The pace is cast to float before clamping, so small rounding at
                            // float precision carries into the average.
                            float speed = (float) (cacheTime / cachekilometre);
                            if (speed < maxSpeed) {
                                speed = (float) maxSpeed;
                            } else if (speed > minSpeed) {
                                speed = (float) minSpeed;
                            }
                            allspeed += speed;
                            index++;
                        } else {
                            allspeed += 0.0;
                        }
                        allCacheTime = allCacheTime + period_time;
                        allCacheStep = allCacheStep + period_step;
                        cacheStep = 0;
                    } else {
                        cacheTime = period_time;
                        cacheTime = (float) cacheTime / 60f;
                        cachekilometre = (period_step) * (stride * 0.00001);
                        if (cacheTime != 0 && cachekilometre != 0) {
                            minScope = minPace * (stride * 0.00001);
                            maxScope = maxPace * (stride * 0.00001);
                            minSpeed = 1 / minScope;
                            maxSpeed = 1 / maxScope;
                            float speed = (float) (cacheTime / cachekilometre);
                            if (speed < maxSpeed) {
                                speed = (float) maxSpeed;
                            } else if (speed > minSpeed) {
                                speed = (float) minSpeed;
                            }
                            allspeed += speed;
                            index++;
                        } else {
                            allspeed += 0.0;
                        }
                        allCacheStep = allCacheStep + period_step;
                        allCacheTime = allCacheTime + period_time;
                        // Inside a segment the next row's difference is taken from this row's
                        // running count.
                        cacheStep = step;
                    }
                }
                // Totals are only put when at least one row matched, so an empty window returns an
                // empty map with no keys.
                map.put("total_step", allCacheStep);
                map.put("time", allCacheTime);
                // Example: paces 10 and 14 from two valid rows give avg_speed 12; with no valid
                // row it is 0.0.
                if (index != 0) {
                    map.put("avg_speed", allspeed / index);
                } else {
                    map.put("avg_speed", 0.0);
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
     * Sums steps per calendar year over all rows in ascending start order and returns one map per
     * year (keys step and year), newest year first. Within a year a segment-end row adds its step,
     * which is the segment's running total, and the last other row's step is held in cacheStep
     * until the bucket is emitted.
     */
    public List<Map<String, Object>> queryTotalChartFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        int cacheStep = 0;
        int allCacheStep = 0;
        long startUnixTimestamp;
        List<Map<String, Object>> list = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // The first year bucket is the year of the first row; each change of year emits a bucket.
        int cacheYear = calendar.get(Calendar.YEAR);
        try {
            cursor = db.query("run_table", null, null, null, null, null, "startUnixTimestamp asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int index_step = cursor.getColumnIndex("step");
                    int step = cursor.getInt(index_step);

                    int index_start = cursor.getColumnIndex("startUnixTimestamp");
                    startUnixTimestamp = cursor.getLong(index_start);

                    int index_end = cursor.getColumnIndex("endUnixTimestamp");
                    long endUnixTimestamp = cursor.getLong(index_end);

                    int index_sign = cursor.getColumnIndex("sign");
                    int sign = cursor.getInt(index_sign);

                    // Stored seconds are turned into milliseconds to find the local year of the
                    // row start.
                    calendar.setTimeInMillis(1000 * startUnixTimestamp);
                    if (cursor.isFirst()) {
                        cacheYear = calendar.get(Calendar.YEAR);
                    }
                    if (cacheYear == calendar.get(Calendar.YEAR)) {
                        if (sign == detachmentSport) {
                            // After a segment end the pending count is cleared, so a finished
                            // segment is counted once, through allCacheStep.
                            cacheStep = 0;
                            allCacheStep = allCacheStep + step;
                        } else {
                            // Example: steps 100, then 300 with sign 254, then 50 in one year give
                            // allCacheStep 300 and cacheStep 50, so the year shows 350.
                            cacheStep = step;
                        }
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        // When the year changes, the row that triggered it is counted only as the
                        // new year's cacheStep. A segment-end row arriving there is not added to
                        // allCacheStep.
                        map.put("step", (float) allCacheStep + cacheStep);
                        map.put("year", cacheYear);
                        // Prepending puts later years first, matching the order in
                        // queryHistoryFromDB.
                        list.add(0, map);
                        allCacheStep = 0;
                        cacheYear = calendar.get(Calendar.YEAR);
                        cacheStep = step;
                    }
                    // The last row emits the bucket of the year still open, since no later change
                    // of year will do it.
                    if (cursor.isLast()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("step", (float) (allCacheStep + cacheStep));
                        map.put("year", cacheYear);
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
     * Returns twelve entries, one per month of the calendar's year with month numbered 1 to 12,
     * each holding that month's step total. A month with no rows gets 0.
     */
    public List<Map<String, Object>> queryTotalOfYearFromDB(Calendar calendar) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        int cacheStep = 0;
        int allCacheStep = 0;
        List<Map<String, Object>> list = new ArrayList<>();

        long m_start;
        long m_end;
        // Setting the day to 1 first keeps the following month changes from rolling over; day 31
        // set into a 30-day month would otherwise jump into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int month = 0; month < 12; month++) {
            allCacheStep = 0;
            calendar.set(Calendar.MONTH, month);
            // Month bounds from TimeUtils come in milliseconds and are cut to seconds to match the
            // stored starts.
            m_start = TimeUtils.getFirstDayOfMonth(calendar) / 1000;
            m_end = TimeUtils.getEndDayOfMonth(calendar) / 1000;
            try {
                cursor = db.query("run_table", null, "startUnixTimestamp between ? and ?",
                        new String[]{m_start + "", m_end + ""}, null, null, "startUnixTimestamp asc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int index_step = cursor.getColumnIndex("step");
                        int step = cursor.getInt(index_step);

                        int index_sign = cursor.getColumnIndex("sign");
                        int sign = cursor.getInt(index_sign);

                        // Same segment rule as the year totals: a 254 row adds its step, and other
                        // rows leave their step pending in cacheStep.
                        if (sign == detachmentSport) {
                            cacheStep = 0;
                            allCacheStep = allCacheStep + step;
                        } else {
                            cacheStep = step;
                        }
                        // The month's entry is written once, at its last row, as finished segments
                        // plus the pending count.
                        if (cursor.isLast()) {
                            Map<String, Object> map_zero = new HashMap<>();
                            map_zero.put("step", (float) (allCacheStep + cacheStep));
                            map_zero.put("month", calendar.get(Calendar.MONTH) + 1);
                            list.add(map_zero);
                        }
                    }
                } else {
                    // Empty months still get an entry, so the list keeps one point per month
                    // unless a query throws.
                    Map<String, Object> map = new HashMap<>();
                    map.put("step", 0f);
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
     * Returns one entry per day of the calendar's month, keys step and day (1-based), using the
     * same segment rule as the year totals. Empty days get 0.
     */
    public List<Map<String, Object>> queryTotalOfMonthFromDB(Calendar calendar) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        int cacheStep = 0;
        int allCacheStep = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        // The day count is read before the loop; setting DAY_OF_MONTH from 1 to that count then
        // stays inside the month.
        int numbers = TimeUtils.getNumbersDayOfMonth(calendar);

        long m_start;
        long m_end;
        int num;
        for (int i = 1; i <= numbers; i++) {
            allCacheStep = 0;
            // The caller's calendar is moved to each day in turn and is left on the month's last
            // day.
            calendar.set(Calendar.DAY_OF_MONTH, i);
            num = i;
            // Day bounds come in milliseconds and are cut to seconds.
            m_start = TimeUtils.getFirstTimeOfDay(calendar) / 1000;
            m_end = TimeUtils.getEndTimeOfDay(calendar) / 1000;

            try {
                cursor = db.query("run_table", null, "startUnixTimestamp between ? and ?",
                        new String[]{m_start + "", m_end + ""}, null, null, "startUnixTimestamp asc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int index_step = cursor.getColumnIndex("step");
                        int step = cursor.getInt(index_step);

                        int index_sign = cursor.getColumnIndex("sign");
                        int sign = cursor.getInt(index_sign);
                        if (sign == detachmentSport) {
                            cacheStep = 0;
                            allCacheStep = allCacheStep + step;
                        } else {
                            cacheStep = step;
                        }

                        // Example: a day with rows 200 (sign 254) and 40 gives 240 for that day.
                        if (cursor.isLast()) {
                            Map<String, Object> map_zero = new HashMap<>();
                            map_zero.put("step", (float) (allCacheStep + cacheStep));
                            map_zero.put("day", num);
                            list.add(map_zero);
                        }
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("step", 0f);
                    map.put("day", num);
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
     * Returns seven entries, one per day window supplied by TimeUtils for index 1 to 7 of the
     * calendar's week, with step totals under the same segment rule and the day label from
     * getNumbersOfWeek.
     */
    public List<Map<String, Object>> queryTotalOfWeekFromDB(Calendar calendar) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        int cacheStep = 0;
        int allCacheStep = 0;
        List<Map<String, Object>> list = new ArrayList<>();

        int week = 7;

        long m_start;
        long m_end;
        for (int i = 1; i <= week; i++) {
            allCacheStep = 0;
            // Window i comes from getFirstTimeOfWeek and getEndTimeOfWeek in milliseconds and is
            // cut to seconds; the calendar is passed in and not set by this loop.
            m_start = TimeUtils.getFirstTimeOfWeek(calendar, i) / 1000;
            m_end = TimeUtils.getEndTimeOfWeek(calendar, i) / 1000;

            try {
                cursor = db.query("run_table", null, "startUnixTimestamp between ? and ?",
                        new String[]{m_start + "", m_end + ""}, null, null, "startUnixTimestamp asc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int index_step = cursor.getColumnIndex("step");
                        int step = cursor.getInt(index_step);

                        int index_sign = cursor.getColumnIndex("sign");
                        int sign = cursor.getInt(index_sign);
                        if (sign == detachmentSport) {
                            cacheStep = 0;
                            allCacheStep = allCacheStep + step;
                        } else {
                            cacheStep = step;
                        }

                        if (cursor.isLast()) {
                            Map<String, Object> map_zero = new HashMap<>();
                            map_zero.put("step", (float) (allCacheStep + cacheStep));
                            map_zero.put("day", TimeUtils.getNumbersOfWeek(calendar, i));
                            list.add(map_zero);
                        }
                    }
                } else {
                    // A day without rows still gets a 0 entry so the chart keeps seven points.
                    Map<String, Object> map = new HashMap<>();
                    map.put("step", 0f);
                    map.put("day", TimeUtils.getNumbersOfWeek(calendar, i));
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
     * Removes every row of run_table; all history, charts and totals are empty afterwards.
     */
    public void delete() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        db.delete("run_table", null, null);
    }


    /**
     * Only the segment-end value 254 is remapped, to 1; every other sign is returned unchanged.
     */
    public int getSignType(int sign) {
        return sign == detachmentSport ? 1 : sign;
    }
}
