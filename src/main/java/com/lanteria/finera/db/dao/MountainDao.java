/*
 * Stores rows of the "mountain" SQLite table and turns them into a day-grouped history, period
 * summaries and chart series by day, week, month and year. Every query method opens the shared
 * static database on first use and reads the table through a cursor that its finally block closes.
 * Exceptions are printed, and whatever was built so far is returned. The methods that return
 * Observables wrap these queries so that each emits one value and completes, and the query runs on
 * the ThreadUtil pool only when subscribed. In the total and chart queries, rows whose sign equals
 * detachmentSport close a segment: the heights and durations gathered since the previous such row
 * are added to the totals, and a segment still open at the last row adds its latest height.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.bean.RunContentBean;
import com.lanteria.finera.bean.RunHeadBean;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.MountainEvent;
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
 * Holds no cursor or result between calls. Each query builds its output in locals, so only the
 * static connection is shared between instances.
 */
public class MountainDao {

    private Context context;
    /**
     * Static, so every MountainDao instance uses one connection, opened lazily by whichever method
     * runs first. No method here closes it.
     */
    private static  SQLiteDatabase db;
    /**
     * The sign value that the queries treat as a segment-closing row. queryPeriodOfTimeFromDB and
     * queryPeriodOfTimeChartFromDB also compare it with hr.
     */
    private int detachmentSport = 0xfe;

    public MountainDao(Context context) {
        this.context = context;
    }
    /**
     * Writes one event synchronously on the caller's thread. Timestamps go into the table as the
     * event returns them, and the readers below treat these stored values as seconds.
     */
    public void insertToDB(MountainEvent event){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("startUnixTimestamp",event.getPeriodUnixTimestamp_start());
        cv.put("endUnixTimestamp",event.getPeriodUnixTimestamp_end());
        cv.put("sign",event.getSign());
        cv.put("hr",event.getHr());
        cv.put("height",event.getHeight());
        cv.put("unixTimestamp",event.getUnixTimestamp());
        // SQLite REPLACE inserts the row, or first deletes any existing row whose uniqueness
        // constraint it would violate. Writing the same event twice can therefore overwrite the
        // stored row instead of adding one.
        db.replace("mountain",null,cv);
    }
    /**
     * The query runs on the app's worker (ThreadUtil). A single list is emitted.
     */
    public Observable<List<MultiItemEntity>> getMountainHistory(){
        return  Observable.create(new Observable.OnSubscribe<List<MultiItemEntity>>() {
            @Override
            public void call(Subscriber<? super List<MultiItemEntity>> subscriber) {
                subscriber.onNext(queryHistoryFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * Emits the map built by queryPeriodOfTimeFromDB. startTime and endTime are milliseconds, and
     * that method divides them by 1000.
     */
    public Observable<Map<String,Integer>> getPeriodOfTime(long startTime,long endTime){
        return  Observable.create(new Observable.OnSubscribe<Map<String,Integer>>() {
            @Override
            public void call(Subscriber<? super Map<String,Integer>> subscriber) {
                subscriber.onNext(queryPeriodOfTimeFromDB(startTime,endTime));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Emits the per-row chart points of queryPeriodOfTimeChartFromDB for a millisecond window.
     */
    public Observable<List<Map<String,Object>>> getRunPeriodOfTimeChart(long startTime,long endTime){
        return  Observable.create(new Observable.OnSubscribe<List<Map<String,Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String,Object>>> subscriber) {
                subscriber.onNext(queryPeriodOfTimeChartFromDB(startTime,endTime));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Covers every row that starts up to now, because queryTotalFromDB turns an end of 0 into the
     * current time in seconds, and a start of 0 sets no lower limit on positive timestamps.
     */
    public Observable<Map<String,Object>> getTotalMeter(){
        return  Observable.create(new Observable.OnSubscribe<Map<String,Object>>() {
            @Override
            public void call(Subscriber<? super Map<String,Object>> subscriber) {
                subscriber.onNext(queryTotalFromDB(0,0));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    public Observable<List<Map<String,Object>>> getTotalChart(){
        return  Observable.create(new Observable.OnSubscribe<List<Map<String,Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String,Object>>> subscriber) {
                subscriber.onNext(queryTotalChartFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * The bounds are passed to queryTotalFromDB without division, so the caller must give them in
     * the stored unit (seconds).
     */
    public Observable<Map<String,Object>> getYearTotalMeter(long startTime,long endTime){
        return  Observable.create(new Observable.OnSubscribe<Map<String,Object>>() {
            @Override
            public void call(Subscriber<? super Map<String,Object>> subscriber) {
                subscriber.onNext(queryTotalFromDB(startTime,endTime));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * A copy of the Calendar passed in is read, with its month set in turn to each of the 12 months.
     */
    public Observable<List<Map<String,Object>>> getTotalOfYearChart(Calendar calendar){
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return  Observable.create(new Observable.OnSubscribe<List<Map<String,Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String,Object>>> subscriber) {
                subscriber.onNext(queryTotalOfYearFromDB(copy));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * The copy also keeps the caller's day of month intact, because queryTotalOfMonthFromDB sets
     * DAY_OF_MONTH on the calendar it receives.
     */
    public Observable<List<Map<String,Object>>> getTotalOfMonthChart(Calendar calendar){
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return  Observable.create(new Observable.OnSubscribe<List<Map<String,Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String,Object>>> subscriber) {
                subscriber.onNext(queryTotalOfMonthFromDB(copy));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * The copy is taken when this method is called, so the week used is fixed then, even though
     * the query runs later on the pool.
     */
    public Observable<List<Map<String,Object>>> getTotalOfWeekChart(Calendar calendar){
        final Calendar copy = (Calendar) calendar.clone(); // the caller moves its calendar on
        return  Observable.create(new Observable.OnSubscribe<List<Map<String,Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String,Object>>> subscriber) {
                subscriber.onNext(queryTotalOfWeekFromDB(copy));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * Builds day groups, newest day first, from all rows in ascending start order. Each
     * marker row becomes a head item or a sub item of the current day. Stored seconds are turned
     * into milliseconds before they are compared with the day bounds.
     */
    public List<MultiItemEntity> queryHistoryFromDB(){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<MultiItemEntity> dataList = new ArrayList<>();
        dataList.clear();
        Cursor cursor = null;
        long startTime = 0;
        int sign=0;
        long startDayTime = 0;
        long endDayTime = 0;
        RunHeadBean headBean = null;
        try {
            cursor = db.query("mountain",
                    null,
                    null,
                    null,
                    null, null, "startUnixTimestamp asc",null);
            // startTime is the millisecond start of the open segment, and 0 means none is open.
            // sign follows the segment's most recent row. startDayTime and endDayTime bound the
            // day being grouped, and headBean is that day's pending head item.
            if (cursor.getCount()>0){
                while (cursor.moveToNext()){
                    int unixTimestampColumnIndex = cursor.getColumnIndex("unixTimestamp");
                    long unixTimestamp = cursor.getLong(unixTimestampColumnIndex);
                    int startUnixTimestampColumnIndex = cursor.getColumnIndex("startUnixTimestamp");
                    long startUnixTimestamp = cursor.getLong(startUnixTimestampColumnIndex);
                    startUnixTimestamp *= 1000;
                    int endUnixTimestampColumnIndex = cursor.getColumnIndex("endUnixTimestamp");
                    long endUnixTimestamp = cursor.getLong(endUnixTimestampColumnIndex);
                    endUnixTimestamp *= 1000;
                    int signColumnIndex = cursor.getColumnIndex("sign");
                    int innerSign = cursor.getInt(signColumnIndex);
                    // A new segment begins at the first row after a marker, and also at the very
                    // first row.
                    if (startTime==0){
                        sign = innerSign;
                        startTime = startUnixTimestamp;
                    }
                    // Only the first row gets here. Its own day becomes the current day, so the
                    // check below is false for it.
                    if(startDayTime==0){
                        String startDay = TimeUtils.getDateString(startUnixTimestamp,"yyyy-MM-dd");
                        String startOfDay = startDay+" 00:00:00";
                        String endOfDay = startDay+" 23:59:59";
                        startDayTime = TimeUtils.stringToLong(startOfDay, "yyyy-MM-dd HH:mm:ss");
                        endDayTime = TimeUtils.stringToLong(endOfDay, "yyyy-MM-dd HH:mm:ss");
                    }

                    // The row starts on a different day than the current one. The finished day's
                    // head, if any, is put at index 0, so the list ends with the oldest day last.
                    if (startUnixTimestamp<startDayTime || startUnixTimestamp>endDayTime){

                        // A day with no marker row has no head and adds nothing to the list.
                        if(headBean != null){
                            dataList.add(0,headBean);
                            headBean = null;
                        }

                        String startDay = TimeUtils.getDateString(startUnixTimestamp,"yyyy-MM-dd");
                        String startOfDay = startDay+" 00:00:00";
                        String endOfDay = startDay+" 23:59:59";
                        startDayTime = TimeUtils.stringToLong(startOfDay, "yyyy-MM-dd HH:mm:ss");
                        endDayTime = TimeUtils.stringToLong(endOfDay, "yyyy-MM-dd HH:mm:ss");
                        sign = innerSign;
                        startTime = startUnixTimestamp;
                        // a new day starts with its own head item
                        if (innerSign==detachmentSport) {
                            if (headBean == null) {
                                headBean = new RunHeadBean();
                                headBean.setType(1);
                                headBean.setUnixTimestamp(startTime);
                                headBean.setStartTime(startTime);
                                headBean.setEndTime(endUnixTimestamp);
                                headBean.setSign(getSignType(sign));
                            }
                            startTime = 0;
                        }
                    } else if (innerSign==detachmentSport) {
                        if (headBean == null) {
                            headBean = new RunHeadBean();
                            headBean.setType(1);
                            headBean.setUnixTimestamp(startTime);
                            headBean.setStartTime(startTime);
                            headBean.setEndTime(endUnixTimestamp);
                            headBean.setSign(getSignType(sign));
                        } else {
                            RunContentBean contentBean = new RunContentBean();
                            contentBean.setType(1);
                            contentBean.setUnixTimestamp(startTime);
                            contentBean.setStartTime(startTime);
                            contentBean.setEndTime(endUnixTimestamp);
                            contentBean.setSign(getSignType(sign));
                            headBean.addSubItem(contentBean);
                        }
                        // Closes the segment, so the next row sets startTime and sign afresh.
                        startTime = 0;
                    } else {
                        // A non-marker row on the current day only updates the sign that the
                        // segment's eventual item will carry.
                        sign = innerSign;
                    }
                    // Nothing follows the last row to flush the pending head, so it is added here.
                    if (cursor.isLast() && headBean != null){
                        dataList.add(0,headBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns "height" and "hr" for rows lying wholly inside the millisecond window. If no row
     * matches, the map is empty.
     */
    public Map<String,Integer> queryPeriodOfTimeFromDB(long startTime,long endTime){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Map<String,Integer> info = new HashMap<>();
        int heart = 0;
        int cacheHeight = 0;
        int hrCount = 0;
        Cursor cursor = null;
        try {
            cursor = db.query("mountain",
                    null,
                    "startUnixTimestamp >= ? and endUnixTimestamp <= ?",
                    new String[]{startTime / 1000 + "", endTime / 1000 + ""},
                    null, null, null);
            if (cursor!=null && cursor.getCount()>0){
                while (cursor.moveToNext()){
                    int heightColumnIndex = cursor.getColumnIndex("height");
                    int height = cursor.getInt(heightColumnIndex);
                    int heartColumnIndex = cursor.getColumnIndex("hr");
                    int heart2 = cursor.getInt(heartColumnIndex);
                    int signColumnIndex = cursor.getColumnIndex("sign");
                    int sign2 = cursor.getInt(signColumnIndex);
                    // A row is left out of the average only when both its hr and its sign equal
                    // detachmentSport. A row with just one of them equal is still counted.
                    if (heart2==detachmentSport && sign2==detachmentSport){
                        if (cursor.isLast()){
                            info.put("height",cacheHeight);
                            if (hrCount>0) {
                                // Integer division: hr values 70, 75 and 76 sum to 221, and 221 /
                                // 3 gives 73.
                                info.put("hr", (int) Math.rint(heart / hrCount));
                            }else {
                                // Reached only when no row was counted. hr is then this row's hr,
                                // which equals detachmentSport, and height stays 0.
                                info.put("hr", heart2);
                            }
                        }
                    }else {
                        // height reports the latest counted row's value rather than a sum.
                        cacheHeight = height;
                        heart = heart+heart2;
                        hrCount++;
                        if (cursor.isLast()){
                            info.put("height",cacheHeight);
                            if (hrCount>0) {
                                info.put("hr", (int) Math.rint(heart / hrCount));
                            }else {
                                info.put("hr", heart2);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return info;
    }
    /**
     * Returns one point per counted row, each holding the height gained since the previous counted
     * point, the row's hr, and an H:mm time label.
     */
    public List<Map<String,Object>> queryPeriodOfTimeChartFromDB(long startTime,long endTime){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String,Object>> list = new ArrayList<>();
        int height = 0;
        int cacheHeight = 0;
        int length = 0;
        Cursor cursor = null;
        Calendar nowTime = Calendar.getInstance();
        try {
            cursor = db.query("mountain",
                    null,
                    "startUnixTimestamp >= ? and endUnixTimestamp <= ?",
                    new String[]{startTime / 1000 + "", endTime / 1000 + ""},
                    null, null, null);
            if (cursor!=null && cursor.getCount()>0){
                while (cursor.moveToNext()){
                    Map<String, Object> headInfo = new HashMap<>();
                    int heightColumnIndex = cursor.getColumnIndex("height");
                    height = cursor.getInt(heightColumnIndex);
                    int hrColumnIndex = cursor.getColumnIndex("hr");
                    int hr = cursor.getInt(hrColumnIndex);
                    int startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                    long startUnix = cursor.getLong(startUnixTimestamp);
                    int endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                    long endUnix = cursor.getLong(endUnixTimestamp);
                    int signColumnIndex = cursor.getColumnIndex("sign");
                    int sign2 = cursor.getInt(signColumnIndex);
                    // Rows where both hr and sign equal detachmentSport produce no point and leave
                    // cacheHeight unchanged.
                    if (hr==detachmentSport && sign2==detachmentSport){
                        continue;
                    }else {
                        // Heights are read as running values. Heights of 10, 25 and 40 give points
                        // of 10, 15 and 15, because the first point is measured from 0.
                        length = height-cacheHeight;
                        nowTime.setTimeInMillis(endUnix*1000);
                        headInfo.put("height", length);
                        headInfo.put("hr", hr);
                        // Every point is labelled with its start time except the cursor's last
                        // row, which uses its end time. If that last row is a skipped one, no
                        // point gets an end-time label.
                        if (!cursor.isLast()) {
                            nowTime.setTimeInMillis(startUnix * 1000);
                        } else {
                            nowTime.setTimeInMillis(endUnix * 1000);
                        }
                        // The minute is padded to two digits but the hour is not, so 9:05 appears
                        // as "9:05". The calendar uses the device's default time zone.
                        String minuteStr = nowTime.get(Calendar.MINUTE)<10?"0"+nowTime.get(Calendar.MINUTE):""+nowTime.get(Calendar.MINUTE);
                        headInfo.put("time",nowTime.get(Calendar.HOUR_OF_DAY)+":"+minuteStr);
                        list.add(headInfo);
                        cacheHeight=height;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }

        return list;
    }
    /**
     * Adds up the duration and height of segments whose start lies in the inclusive range, in
     * seconds. The map gets the keys "total_height" and "time" only when at least one row matches.
     */
    public Map<String,Object> queryTotalFromDB(long startDayTime,long endDayTime){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        // An end of 0 means "up to now". It is converted to seconds to match the stored column.
        if (endDayTime == 0) {
            endDayTime = (System.currentTimeMillis() / 1000);
        }
        Cursor cursor = null;
        Map<String, Object> dailyInfo= new HashMap<>();
        long totalTime = 0;
        //当前行走的时长
        long cacheTime = 0;
        int totalHeight = 0;
        //当前行走的结束时间
        long endTime = 0;
        try {
            cursor = db.query("mountain",
                    null,
                    "startUnixTimestamp between ? and ?",
                    new String[]{startDayTime+"",endDayTime+""},
                    null, null, "startUnixTimestamp asc",null);
            if (cursor!=null && cursor.getCount()>0){
                int height;
                int cacheHeight = 0;
                while (cursor.moveToNext()){
                    int heightColumnIndex = cursor.getColumnIndex("height");
                    height = cursor.getInt(heightColumnIndex);
                    int startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                    long startUnix = cursor.getLong(startUnixTimestamp);
                    int endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                    long endUnix = cursor.getLong(endUnixTimestamp);
                    int signColumnIndex = cursor.getColumnIndex("sign");
                    int sign2 = cursor.getInt(signColumnIndex);
                    int heartColumnIndex = cursor.getColumnIndex("hr");
                    int heart = cursor.getInt(heartColumnIndex);
                    // Each row's own span is added to the open segment's duration, and its height
                    // replaces the segment's pending height.
                    cacheTime += endUnix-startUnix;
                    cacheHeight = height;
                    if (endTime==0) {
                        endTime = endUnix;
                    }
                    // An open segment is counted only if it reaches the last row. Its height there
                    // is the last row's height. Example, in seconds: rows 0–60 at height 5, 60–120
                    // marker at height 12, then 200–230 at height 3 give time 120 + 30 = 150 and
                    // total_height 12 + 3 = 15.
                    if (sign2!=detachmentSport){
                        if (cursor.isLast()){
                            totalTime += cacheTime;
                            totalHeight += cacheHeight;
                        }
                    }else {
                        totalHeight += cacheHeight;
                        endTime = 0;
                        totalTime += cacheTime;
                        cacheTime = 0;
                    }
                }
                // Time is a sum of stored spans, so it is in seconds.
                dailyInfo.put("total_height", totalHeight);
                dailyInfo.put("time", totalTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }

        return dailyInfo;
    }
    /**
     * Gives per-year height totals, newest year first. cacheYear starts at the first row's year, and
     * a row from a different year flushes the totals gathered so far.
     */
    public List<Map<String,Object>> queryTotalChartFromDB(){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        List<Map<String, Object>> yearList = new ArrayList<>();
        int totalHeight = 0;
        int cacheHeight = 0;
        Calendar calendar = Calendar.getInstance();
        // A placeholder only. It is replaced by the first row's year before any comparison.
        int cacheYear = calendar.get(Calendar.YEAR);
        try {
            cursor = db.query("mountain",
                    null,
                    null,
                    null,
                    null, null, "startUnixTimestamp asc",null);
            if (cursor!=null && cursor.getCount()>0){
                while (cursor.moveToNext()){
                    int heightColumnIndex = cursor.getColumnIndex("height");
                    int height = cursor.getInt(heightColumnIndex);
                    int startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                    long startUnix = cursor.getLong(startUnixTimestamp);
                    int endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                    long endUnix = cursor.getLong(endUnixTimestamp);
                    int signColumnIndex = cursor.getColumnIndex("sign");
                    int sign2 = cursor.getInt(signColumnIndex);
                    calendar.setTimeInMillis(startUnix * 1000);
                    // Each row's year comes from its start time, in the device's default time
                    // zone.
                    if (cursor.isFirst()) {
                        cacheYear = calendar.get(Calendar.YEAR);
                    }
                    // Within a year, marker heights are summed, and the latest non-marker height
                    // is held until a marker or the year's end adds it.
                    if (cacheYear == calendar.get(Calendar.YEAR)) {
                        if (sign2!=detachmentSport){
                            cacheHeight = height;
                        }else {
                            totalHeight += height;
                            cacheHeight = 0;
                        }
                    }else {
                        Map<String, Object> info = new HashMap<>();
                        info.put("height", (float) totalHeight + cacheHeight);
                        info.put("year", cacheYear);
                        yearList.add(0, info);
                        totalHeight = 0;
                        cacheYear = calendar.get(Calendar.YEAR);
                        // The first row of the new year is held as pending even if it is a marker,
                        // so it still counts once at the flush.
                        cacheHeight = height;
                    }
                    // The final year is flushed here, since no later row triggers it.
                    if (cursor.isLast()){
                        Map<String, Object> info = new HashMap<>();
                        info.put("height", (float) (totalHeight + cacheHeight));
                        info.put("year", cacheYear);
                        yearList.add(0, info);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return yearList;
    }
    /**
     * Returns one entry per month, 1 to 12, with a float height. A month with no rows reports 0. A
     * month whose query throws gets no entry.
     */
    public List<Map<String,Object>> queryTotalOfYearFromDB(Calendar calendar){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String,Object>> list = new ArrayList<>();
        Cursor cursor = null;
        // Day 1 is set first so that changing the month cannot roll over. Under a lenient
        // Calendar, the 31st set to February would move into March.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH,i);
            // The TimeUtils month bounds are divided by 1000 to compare them with the stored
            // seconds.
            long startDayTime = TimeUtils.getFirstDayOfMonth(calendar)/1000;
            long endDayTime = TimeUtils.getEndDayOfMonth(calendar)/1000  ;
            try {
                int totalHeight = 0;
                cursor = db.query("mountain",
                        null,
                        "startUnixTimestamp between ? and ?",
                        new String[]{startDayTime+"",endDayTime+""},
                        null, null, "startUnixTimestamp asc",null);
                if (cursor!=null && cursor.getCount()>0){
                    while (cursor.moveToNext()){
                        int heightColumnIndex = cursor.getColumnIndex("height");
                        int height = cursor.getInt(heightColumnIndex);
                        int startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                        long startUnix = cursor.getLong(startUnixTimestamp);
                        int endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                        long endUnix = cursor.getLong(endUnixTimestamp);
                        int signColumnIndex = cursor.getColumnIndex("sign");
                        int sign2 = cursor.getInt(signColumnIndex);
                        // Only the last row's height is kept as pending, and only when that row is
                        // not a marker. A month with heights 4, 10 (marker) and 3 gives 10 + 3 =
                        // 13.
                        int cacheHeight;
                        if (sign2!=detachmentSport){
                            cacheHeight = height;
                        }else {
                            totalHeight += height;
                            cacheHeight = 0;
                        }
                        if (cursor.isLast()){
                            Map<String,Object> info = new HashMap<>();
                            info.put("height",(float) (totalHeight+cacheHeight));
                            info.put("month",calendar.get(Calendar.MONTH)+1);
                            list.add(info);
                        }
                    }
                }else {
                    Map<String,Object> info = new HashMap<>();
                    info.put("height",0f);
                    info.put("month",calendar.get(Calendar.MONTH)+1);
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor!=null){
                    cursor.close();
                }
            }
        }
        return list;
    }
    /**
     * Returns one entry per day of the calendar's month, using the same height rule as the year
     * chart, keyed by "day" from 1 up to the month's length.
     */
    public List<Map<String,Object>> queryTotalOfMonthFromDB(Calendar calendar){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String,Object>> list = new ArrayList<>();
        Cursor cursor = null;
        // The day count is read before the loop changes DAY_OF_MONTH, so it reflects the
        // calendar's month as given.
        int days = TimeUtils.getNumbersDayOfMonth(calendar);
        for (int i = 1; i <= days; i++) {
            int day = i;
            // Changes the calendar in place. This is the clone made in getTotalOfMonthChart when
            // called through it.
            calendar.set(Calendar.DAY_OF_MONTH,day);
            long startDayTime = TimeUtils.getFirstTimeOfDay(calendar)/1000;
            long endDayTime = TimeUtils.getEndTimeOfDay(calendar)/1000;
            try {
                int totalHeight = 0;
                cursor = db.query("mountain",
                        null,
                        "startUnixTimestamp between ? and ?",
                        new String[]{startDayTime+"",endDayTime+""},
                        null, null, "startUnixTimestamp asc",null);
                if (cursor!=null && cursor.getCount()>0){
                    while (cursor.moveToNext()){
                        int heightColumnIndex = cursor.getColumnIndex("height");
                        int height = cursor.getInt(heightColumnIndex);
                        int startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                        long startUnix = cursor.getLong(startUnixTimestamp);
                        int endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                        long endUnix = cursor.getLong(endUnixTimestamp);
                        int signColumnIndex = cursor.getColumnIndex("sign");
                        int sign2 = cursor.getInt(signColumnIndex);
                        int cacheHeight;
                        if (sign2!=detachmentSport){
                            cacheHeight = height;
                        }else {
                            totalHeight += height;
                            cacheHeight = 0;
                        }
                        if (cursor.isLast()){
                            Map<String,Object> info = new HashMap<>();
                            info.put("height",(float) (totalHeight+cacheHeight));
                            info.put("day", day);
                            list.add(info);
                        }
                    }
                }else {
                    Map<String,Object> info = new HashMap<>();
                    info.put("height",0f);
                    info.put("day", day);
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor!=null){
                    cursor.close();
                }
            }

        }
        return list;
    }
    /**
     * Returns seven entries, one for each slot i of the week that TimeUtils bounds, using the same
     * height rule as the year chart.
     */
    public List<Map<String,Object>> queryTotalOfWeekFromDB(Calendar weekCalendar){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String,Object>> list = new ArrayList<>();
        Cursor cursor = null;
        // calendar is the same object as weekCalendar, not a copy.
        Calendar calendar = weekCalendar;
        for (int i = 1; i <= 7; i++) {
            long startDayTime = TimeUtils.getFirstTimeOfWeek(calendar,i)/1000;
            long endDayTime = TimeUtils.getEndTimeOfWeek(calendar,i)/1000;
            try {
                int totalHeight = 0;
                cursor = db.query("mountain",
                        null,
                        "startUnixTimestamp between ? and ?",
                        new String[]{startDayTime+"",endDayTime+""},
                        null, null, "startUnixTimestamp asc",null);
                if (cursor!=null && cursor.getCount()>0){
                    while (cursor.moveToNext()){
                        int heightColumnIndex = cursor.getColumnIndex("height");
                        int height = cursor.getInt(heightColumnIndex);
                        int startUnixTimestamp = cursor.getColumnIndex("startUnixTimestamp");
                        long startUnix = cursor.getLong(startUnixTimestamp);
                        int endUnixTimestamp = cursor.getColumnIndex("endUnixTimestamp");
                        long endUnix = cursor.getLong(endUnixTimestamp);
                        int signColumnIndex = cursor.getColumnIndex("sign");
                        int sign2 = cursor.getInt(signColumnIndex);
                        int cacheHeight;
                        if (sign2!=detachmentSport){
                            cacheHeight = height;
                        }else {
                            totalHeight += height;
                            cacheHeight = 0;
                        }
                        if (cursor.isLast()){
                            Map<String,Object> info = new HashMap<>();
                            info.put("height",(float) (totalHeight+cacheHeight));
                            // The "day" value is whatever TimeUtils.getNumbersOfWeek reports for
                            // slot i, not the loop index.
                            info.put("day", TimeUtils.getNumbersOfWeek(calendar,i));
                            list.add(info);
                        }
                    }
                }else {
                    Map<String,Object> info = new HashMap<>();
                    info.put("height",0f);
                    info.put("day", TimeUtils.getNumbersOfWeek(calendar,i));
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor!=null){
                    cursor.close();
                }
            }

        }
        return list;
    }
    /**
     * Used for the history beans: detachmentSport maps to 1, and any other sign is returned
     * unchanged.
     */
    public int getSignType(int sign){
        if (sign ==detachmentSport ){
            return 1;
        }
        return sign;
    }
    /**
     * Removes every row of the table synchronously on the caller's thread, without going through
     * the ThreadUtil pool.
     */
    public void delete(){
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        db.execSQL("DELETE FROM mountain");
    }
}
