/*
 * Stores temperature readings in temperature_table and reads them back in three shapes: the newest
 * single reading, one day's max, min and average, and a day-grouped list for a chart. Each method
 * that touches the database first opens it lazily into one static handle shared by all instances,
 * so whichever instance is called first supplies the Context. The day summary and the newest
 * reading are rounded to one decimal. Read failures are printed and swallowed, and the caller gets
 * whatever was built before the failure. getTemperatureHistory wraps the private grouped query in
 * an Observable that runs it on the ThreadUtil pool when subscribed.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.bean.TemperatureContentBean;
import com.lanteria.finera.bean.TemperatureHeadBean;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.TemperatureEvent;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TemperatureDao {


    private String TAG = "[xls "+TemperatureDao.class.getSimpleName()+" ]";
    private Context context;
    /**
     * Static, so one open database handle is shared by every TemperatureDao; it stays null until
     * the first method that needs it opens it.
     */
    private static SQLiteDatabase db;
    /**
     * This key and the next two are the keys of the map returned by queryKindsFromDB.
     */
    public static final String MAX_TEMPERATURE = "max_temperature";
    public static final String MIN_TEMPERATURE = "min_temperature";
    public static final String AVG_TEMPERATURE = "avg_temperature";


    //构造方法
    public TemperatureDao(Context context) {
        // Used only to build DatabaseHelper while the shared handle is still null; once another
        // instance has opened it, this context is never used.
        this.context = context;
    }

    //插入数据库
    public void insert(TemperatureEvent temperatureEvent) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        cv.put("temperature", temperatureEvent.getTemperature());
        cv.put("unixTimestamp", temperatureEvent.getUnixTimestamp());
        // replace performs SQLite INSERT OR REPLACE, so a row that conflicts on a unique
        // constraint of the table is overwritten instead of raising an error.
        db.replace("temperature_table", null, cv);
    }


    /**
     * 查询历史温度数据
     */
    public Observable<List<MultiItemEntity>> getTemperatureHistory() {
        // The query runs on the app's worker (ThreadUtil) when subscribed; the result is followed
        // by onCompleted.
        return Observable.create(new Observable.OnSubscribe<List<MultiItemEntity>>() {
            @Override
            public void call(Subscriber<? super List<MultiItemEntity>> subscriber) {
                // Each new subscription reruns the query. Exceptions inside the cursor loop are
                // caught in queryTemperatureHistoryFromDB, so the subscriber receives the list
                // built so far rather than onError.
                subscriber.onNext(queryTemperatureHistoryFromDB());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * 根据时间戳（精确到天），查询当天的最大值、最小值、平均值
     */
    public Map<String, Float> queryKindsFromDB(long unixTimestamp) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Map<String, Float> kinds = new HashMap<>();
        Cursor cursor = null;
        String columns[];
        String selection;
        String selectionArgs[];
        // Both bounds are formatted from the same calendar day of unixTimestamp and parsed back,
        // so any moment of a day yields that day's 00:00:00 and 23:59:59. The unit and time zone
        // are whatever TimeUtils uses.
        String startString = TimeUtils.getDateString(unixTimestamp, "yyyy-MM-dd") + " 00:00:00";
        String endString = TimeUtils.getDateString(unixTimestamp, "yyyy-MM-dd") + " 23:59:59";
        long startTime = TimeUtils.stringToLong(startString, "yyyy-MM-dd HH:mm:ss");
        long endTime = TimeUtils.stringToLong(endString, "yyyy-MM-dd HH:mm:ss");
        try {
            // One string holding three expressions. The query builder joins columns with commas,
            // so it still yields three result columns, named after the expressions, which
            // getColumnIndex looks up below.
            columns = new String[]{"max(temperature),min(temperature),avg(temperature)"};
            // BETWEEN includes both ends, so readings stamped exactly at 00:00:00 or 23:59:59 are
            // counted.
            selection = "unixTimestamp between ? and ?";
            selectionArgs = new String[]{"" + startTime, "" + endTime};
            cursor = db.query("temperature_table", columns, selection, selectionArgs, null, null, null, null);
            // An aggregate query without GROUP BY returns a single row, so the loop body runs at
            // most once.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int maxTIndex = cursor.getColumnIndex("max(temperature)");
                    float maxT = cursor.getFloat(maxTIndex);
                    int minTIndex = cursor.getColumnIndex("min(temperature)");
                    float minT = cursor.getFloat(minTIndex);
                    int avgTIndex = cursor.getColumnIndex("avg(temperature)");
                    float avgT = cursor.getFloat(avgTIndex);
                    // Rounds to one decimal. For example, 36.74 becomes 367.4, Math.round gives
                    // 367, and dividing by 10 gives 36.7; 36.75 gives 368 and so 36.8.
                    maxT = (float) (Math.round(maxT * 10)) / 10;
                    minT = (float) (Math.round(minT * 10)) / 10;
                    avgT = (float) (Math.round(avgT * 10)) / 10;
                    kinds.put(MAX_TEMPERATURE, maxT);
                    kinds.put(MIN_TEMPERATURE, minT);
                    kinds.put(AVG_TEMPERATURE, avgT);
                }
            }
        } catch (Exception e) {
            // The failure is only printed, so a caller can receive an empty map and should not
            // assume the three keys exist.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return kinds;
    }


    /**
     * 查询最新数据
     */
    public TemperatureEvent queryNewsFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        String columns[];
        TemperatureEvent temperatureEvent = null;
        try {
            columns = new String[]{"temperature,unixTimestamp"};
            // Sorted newest first with a limit of 1, so at most one row comes back and the loop
            // runs at most once.
            cursor = db.query("temperature_table", columns, null, null, null, null, "unixTimestamp desc", "1");
            if (cursor != null && cursor.getCount() > 0) {
                // The result is the shared TemperatureEvent singleton with its fields overwritten,
                // so every other holder of that instance sees this reading. The method returns
                // null only when no row comes back or the query fails before this line.
                temperatureEvent = TemperatureEvent.getInstance();
                while (cursor.moveToNext()) {
                    int temperatureIndex = cursor.getColumnIndex("temperature");
                    float temperature = cursor.getFloat(temperatureIndex);
                    int unixTimestampIndex = cursor.getColumnIndex("unixTimestamp");
                    long unixTimestamp = cursor.getLong(unixTimestampIndex);
                    temperature = (float) (Math.round(temperature * 10)) / 10;
                    temperatureEvent.setTemperature(temperature);
                    temperatureEvent.setUnixTimestamp(unixTimestamp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return temperatureEvent;
    }

    /**
     * temperature chart 历史数据
     */
    private List<MultiItemEntity> queryTemperatureHistoryFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        TemperatureHeadBean temperatureHeadBean;
        long firstTime = 0;
        Cursor cursor = null;
        String columns[];
        List<MultiItemEntity> list = new ArrayList<>();
        list.clear();
        try {
            columns = new String[]{"temperature", "unixTimestamp"};
            // Takes at most the 200 newest rows, newest first. Because of the cap, the oldest day
            // in the result can hold only part of its readings.
            cursor = db.query("temperature_table", columns, null, null, null, null,
                    "unixTimestamp desc", "200");
            // Example: rows at 20:00 and 08:00 on one day, then 22:00 on the day before, give two
            // heads. The first is the 20:00 head with the 08:00 reading as its sub item, and the
            // second is the 22:00 head with none.
            if (cursor.getCount() > 0) {
                temperatureHeadBean = null;
                //按天分组：每天第一条作为头部，当天其余数据作为子项
                while (cursor.moveToNext()) {
                    int temperatureIndex = cursor.getColumnIndex("temperature");
                    float temperature = cursor.getFloat(temperatureIndex);
                    int dateIndex = cursor.getColumnIndex("unixTimestamp");
                    long time = cursor.getLong(dateIndex);
                    // firstTime starts at 0 and is seeded from the first row. After that it holds
                    // the start of the current head's day.
                    if (firstTime == 0)
                        firstTime = time;
                    if (firstTime != 0) {
                        // Rows arrive newest first, so a later row that is still at or after the
                        // current day's start belongs to the same day and becomes a sub item of
                        // the open head.
                        if (time != firstTime && time >= firstTime) {
                            TemperatureContentBean temperatureContentBean = new TemperatureContentBean();
                            temperatureContentBean.setUnixTimestamp(time);
                            temperatureContentBean.setTemperature(temperature);
                            temperatureHeadBean.addSubItem(temperatureContentBean);
                        } else {
                            // A row before the day start closes the open group, which is added to
                            // the list, and a new head is opened for that row. On the very first
                            // row, time equals firstTime, so the still-null head is not added.
                            if (time != firstTime)
                                list.add(temperatureHeadBean);
                            temperatureHeadBean = new TemperatureHeadBean();
                            temperatureHeadBean.setTemperature(temperature);
                            temperatureHeadBean.setUnixTimestamp(time);
                            String dayStart = TimeUtils.getDateString(time, "yyyy-MM-dd") + " 00:00:00";
                            // Moves firstTime to midnight of the new head's day, so the next rows
                            // are compared against the day start rather than the head's own
                            // timestamp.
                            firstTime = TimeUtils.getDateLong(dayStart, "yyyy-MM-dd HH:mm:ss");
                        }
                        // The final group has no older row to close it, so it is added when the
                        // cursor reaches the last row. With a single row, the list gets one head
                        // and no sub items.
                        if (cursor.isLast())
                            list.add(temperatureHeadBean);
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
}
