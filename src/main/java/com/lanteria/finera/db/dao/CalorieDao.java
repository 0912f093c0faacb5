/*
 * Reads today's highest calorie value from the step_title table on a background pool and hands it
 * to an RxJava subscriber. getCalData wraps queryCalFromDB in an Observable. The static db handle
 * is opened on first use and then shared by every CalorieDao instance.
 */
package com.lanteria.finera.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CalorieDao {
    private static SQLiteDatabase db;
    private String TAG = "[xls " + CalorieDao.class.getSimpleName() + " ]";

    private Context context;

    public CalorieDao(Context context){
        this.context = context;
    }
    /**
     * Emits a single value and completes. Query failures are caught inside queryCalFromDB, so they
     * show up as 0 rather than as onError.
     */
    public Observable<Long> getCalData(){
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(queryCalFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    private long queryCalFromDB() {
        if(db == null){
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        long totalCal = 0;
        Cursor cursor = null;
        String date = TimeUtils.getDate("yyyy-MM-dd");
        String startDate = date+" 00:00:00";
        String endDate = date+" 23:59:59";
        // Both bounds come from today's date string, so the window runs from midnight to 23:59:59
        // of the same day, and BETWEEN includes both ends.
        long startUnixTimestamp = TimeUtils.stringToLong(startDate, "yyyy-MM-dd HH:mm:ss");
        long endUnixTimestamp = TimeUtils.stringToLong(endDate, "yyyy-MM-dd HH:mm:ss");

        try {
            // An aggregate without GROUP BY gives one row. If no row falls in today's window, MAX
            // yields NULL.
            cursor = db.query("step_title", new String[]{"max(calorie)"},
                    "startUnixTimestamp between ? and ?", new String[]{startUnixTimestamp + "", endUnixTimestamp + ""},
                    null, null,null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {
                    int caloriesIndex = cursor.getColumnIndex("max(calorie)");
                    totalCal = cursor.getLong(caloriesIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return totalCal;
    }

}
