/*
 * Records track points (longitude, latitude, timestamp, activity type) in locus_table and returns
 * the points of one type within a time range as map coordinates. insertToDB and delete work on the
 * caller's thread. getLocus runs queryLocusFromDB on the ThreadUtil pool and emits the ordered
 * point list once. The static db handle is opened lazily and shared by all LocusDao instances.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LocusDao {
    private static SQLiteDatabase db;

    /**
     * Values stored in the type column and matched by getLocus. A type with no rows yields an
     * empty list.
     */
    public static final int OUTDOOR_LOCUS_RUN_TYPE = 0;    //跑步类型
    public static final int OUTDOOR_LOCUS_CYCLE_TYPE = 1;  //骑行类型
    public static final int OUTDOOR_LOCUS_MOUNTAIN_TYPE = 2;  //登山类型

    private Context context;

    public LocusDao(Context context) {
        this.context = context;
    }

    public void insertToDB(double lon, double lat, long date, int type) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();

        cv.put("lon", lon);
        cv.put("lat", lat);
        cv.put("type", type);
        cv.put("date", date);

        // replace inserts the point, or overwrites a row it clashes with on a unique constraint of
        // locus_table.
        db.replace("locus_table", null, cv);
    }

    public Observable<List<LatLng>> getLocus(final long startTime, final long endTime, final int Type) {
        return Observable.create(new Observable.OnSubscribe<List<LatLng>>() {
            @Override
            public void call(Subscriber<? super List<LatLng>> subscriber) {
                subscriber.onNext(queryLocusFromDB(startTime, endTime,Type));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Public, so it can also be called directly, running the query on the caller's thread instead
     * of the pool.
     */
    public List<LatLng> queryLocusFromDB(final long startTime, final long endTime, final int Type) {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<LatLng> list = new ArrayList<>();
        list.clear();

        Cursor cursor = null;
        try {
            // Both time bounds are inclusive, and rows come sorted by date ascending, so the list
            // traces the path in time order.
            cursor = db.query("locus_table", new String[]{"lon", "lat", "date"},
                    "date between ? and ? and type = ?", new String[]{startTime + "", endTime + "", Type + ""},
                    null, null, "date asc", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int lonIndex = cursor.getColumnIndex("lon");
                    double lon = cursor.getDouble(lonIndex);
                    int latIndex = cursor.getColumnIndex("lat");
                    double lat = cursor.getDouble(latIndex);

                    // LatLng takes latitude first, so the two values are passed in the reverse of
                    // the order they were read.
                    list.add(new LatLng(lat, lon));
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

    public void delete() {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        db.delete("locus_table", null, null);
    }

}
