/*
 * Stores heart-rate samples in hr_table and reads back today's samples, thinned to about one per
 * minute. insert and delete act directly on the caller's thread, while getHeartRate runs
 * queryHourHrFromDB on the ThreadUtil pool and emits the list once. The static db handle is opened
 * lazily by whichever method runs first and is shared by all HrDao instances.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HrDao {

    private static SQLiteDatabase db;
    private String TAG = "[xls " + HrDao.class.getSimpleName() + " ]";

    /**
     * Map keys for each entry in the list from getHeartRate: HR_TYPE holds the int rate and
     * DATE_TYPE the formatted time string.
     */
    public static final String HR_TYPE = "hr";
    public static final String DATE_TYPE = "date";
    private Context context;

    public HrDao(Context context){
        this.context = context;
    }
    public void insert(HrEvent hrEvent){
        if(null == db){
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();

        cv.put("hr", hrEvent.getHr());
        cv.put("unixTimestamp", hrEvent.getUnixTimestamp());
        cv.put("reserve", hrEvent.getReserve());

        // replace inserts the row, or overwrites an existing row that clashes on a unique
        // constraint of hr_table.
        db.replace("hr_table", null, cv);
    }
    public Observable<List<Map<String,Object>>> getHeartRate(){
        return Observable.create(new Observable.OnSubscribe<List<Map<String,Object>>>() {
            @Override
            public void call(Subscriber<? super List<Map<String,Object>>> subscriber) {
                subscriber.onNext(queryHourHrFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    private List<Map<String,Object>> queryHourHrFromDB(){
        if(db == null){
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<Map<String,Object>> list = new ArrayList<>();
        list.clear();
        // Time of the last kept sample. Starting at 0 lets the first row through for any timestamp
        // above 60 * 1000.
        long cacheTime = 0;
        Cursor cursor = null;

        String date = TimeUtils.getDate("yyyy-MM-dd");
        String startDate = date+" 00:00:00";
        String endDate = date+" 23:59:59";
        long startUnixTimestamp = TimeUtils.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss");
        long endUnixTimestamp = TimeUtils.stringToLong(endDate, "yyyy-MM-dd HH:mm:ss");

        try {
            // Rows come in ascending time order, which the one-per-minute filter below depends on.
            cursor = db.query("hr_table", new String[]{"hr", "unixTimestamp"},
                    "unixTimestamp between ? and ?", new String[]{startUnixTimestamp + "", endUnixTimestamp + ""},
                    null, null, "unixTimestamp asc", null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    int hrIndex = cursor.getColumnIndex("hr");
                    int hr = cursor.getInt(hrIndex);
                    int dateIndex = cursor.getColumnIndex("unixTimestamp");
                    long time = cursor.getLong(dateIndex);

                    // The gap is measured from the last kept row, not the previous row. For
                    // example, times 100000, 130000 and 170000 keep the first, drop the second
                    // (gap 30000) and keep the third (gap 70000).
                    if (time - cacheTime > 60 * 1000) {//每分钟存入一次数据
                        String hrDate = TimeUtils.getDateString(time, "yyyy-MM-dd HH:mm:ss");
                        map.put(HR_TYPE,hr);
                        map.put(DATE_TYPE,hrDate);
                        list.add(map);
                        cacheTime = time;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }
    public void delete(){
        if(null == db){
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        // A null where clause removes every row.
        db.delete("hr_table", null,null);
    }
}
