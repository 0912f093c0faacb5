/*
 * Persists readings with LF, HF, LFHF, SDNN, HR and timestamp columns in hrv_table and reads them
 * back as HrvBean lists. getLatestHrv and getHrvHistory each run their query on the ThreadUtil
 * pool, emit one list, then complete. Both queries sort by unixTimestamp descending and differ
 * only in their row limit, so the newest reading comes first. The static db handle is opened on
 * first use and shared by all HrvDao instances.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.bean.HrvBean;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.HrvEvent;
import com.lanteria.finera.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HrvDao {

    private static SQLiteDatabase db;
    private String TAG = "[xls " + HrvDao.class.getSimpleName() + " ]";

    private Context context;

    public HrvDao(Context context) {
        this.context = context;
    }

    public void insert(HrvEvent hrvEvent) {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        ContentValues cv = new ContentValues();

        cv.put("LF", hrvEvent.getLF());
        cv.put("HF", hrvEvent.getHF());
        cv.put("LFHF", hrvEvent.getLF_HF());
        cv.put("SDNN", hrvEvent.getSDNN());
        cv.put("HR", hrvEvent.getHr());
        cv.put("unixTimestamp", hrvEvent.getUnixTimestamp());

        // replace inserts the row, or swaps out an existing row that conflicts on a unique
        // constraint of hrv_table.
        db.replace("hrv_table", null, cv);
    }

    /**
     * Emits a list holding at most the single newest reading, or an empty list when the table is
     * empty or the query fails.
     */
    public Observable<List<HrvBean>> getLatestHrv(){
        return  Observable.create(new Observable.OnSubscribe<List<HrvBean>>() {
            @Override
            public void call(Subscriber<? super List<HrvBean>> subscriber) {
                subscriber.onNext(queryLatestFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * Emits up to the 30 newest readings, newest first. An error inside the query yields a shorter
     * or empty list instead of onError.
     */
    public Observable<List<HrvBean>> getHrvHistory(){
        return  Observable.create(new Observable.OnSubscribe<List<HrvBean>>() {
            @Override
            public void call(Subscriber<? super List<HrvBean>> subscriber) {
                subscriber.onNext(queryHistoryFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Builds the result from the cursor. The list stays empty if the cursor is null, has no rows,
     * or the query throws.
     */
    private List<HrvBean> queryLatestFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        Cursor cursor = null;
        List<HrvBean> list = new ArrayList<>();

        try {
            // Passing null for the columns selects every column, and the limit "1" after
            // descending order keeps only the newest row.
            cursor = db.query("hrv_table", null, null, null, null, null, "unixTimestamp desc", "1");
            if(cursor != null && cursor.getCount() > 0){
                while (cursor.moveToNext()) {
                    // Each row maps to a fresh HrvBean, so no bean in the list is shared with
                    // another entry.
                    HrvBean hrvBean = new HrvBean();
                    // Column indexes are looked up by name for each row, so the column order in
                    // hrv_table does not matter.
                    int LF_Index = cursor.getColumnIndex("LF");
                    int LF = cursor.getInt(LF_Index);
                    int HF_Index = cursor.getColumnIndex("HF");
                    int HF = cursor.getInt(HF_Index);
                    int LF_HF_Index = cursor.getColumnIndex("LFHF");
                    int LF_HF = cursor.getInt(LF_HF_Index);
                    int SDNN_Index = cursor.getColumnIndex("SDNN");
                    int SDNN = cursor.getInt(SDNN_Index);
                    int dateIndex = cursor.getColumnIndex("unixTimestamp");
                    long dateTime = cursor.getLong(dateIndex);

                    hrvBean.setLF(LF);
                    hrvBean.setHF(HF);
                    hrvBean.setLFHF(LF_HF);
                    hrvBean.setSDNN(SDNN);
                    hrvBean.setBaseUnixTimestamp(dateTime);
                    list.add(hrvBean);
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
    private List<HrvBean> queryHistoryFromDB() {
        if (db == null) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }
        List<HrvBean> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Uses the same mapping as queryLatestFromDB. Only the limit differs, capping the
            // history at 30 rows.
            cursor = db.query("hrv_table", null, null, null, null, null, "unixTimestamp desc", "30");
            if(cursor != null && cursor.getCount() > 0){
                while (cursor.moveToNext()) {
                    HrvBean hrvBean = new HrvBean();
                    int LF_Index = cursor.getColumnIndex("LF");
                    int LF = cursor.getInt(LF_Index);
                    int HF_Index = cursor.getColumnIndex("HF");
                    int HF = cursor.getInt(HF_Index);
                    int LF_HF_Index = cursor.getColumnIndex("LFHF");
                    int LF_HF = cursor.getInt(LF_HF_Index);
                    int SDNN_Index = cursor.getColumnIndex("SDNN");
                    int SDNN = cursor.getInt(SDNN_Index);
                    int dateIndex = cursor.getColumnIndex("unixTimestamp");
                    long dateTime = cursor.getLong(dateIndex);

                    hrvBean.setLF(LF);
                    hrvBean.setHF(HF);
                    hrvBean.setLFHF(LF_HF);
                    hrvBean.setSDNN(SDNN);
                    hrvBean.setBaseUnixTimestamp(dateTime);
                    list.add(hrvBean);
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

    public void delete() {
        if (null == db) {
            db = new DatabaseHelper(context).getWritableDatabase();
        }

        // Passing null as the where clause clears the whole table.
        db.delete("hrv_table", null, null);
    }
}
