/*
 * Reads and writes blood-pressure readings in the BP table. One SQLiteDatabase is held in a static
 * field shared by every instance. Whichever method runs first opens it through DatabaseHelper with
 * that instance's context, and later calls reuse it. insert replaces by timestamp, queryNewsFromDB
 * fetches the newest reading, and getNewsBp runs that query on the ThreadUtil pool. queryBPHFromDB
 * groups all readings by day for a list, and delete empties the table.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.bean.BpContentBean;
import com.lanteria.finera.bean.BpHeadBean;
import com.lanteria.finera.config.TableConfig;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.BpEvent;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BPHDao {
    /**
     * Static, so it outlives the instance and context that opened it.
     */
    private static SQLiteDatabase db;
    private Context context;

    public BPHDao(Context context) {

        this.context = context;
    }

    /**
     * Writes with replace, so a second reading with the same unixTimestamp overwrites the first
     * instead of failing on the key.
     */
    public void insert(BpEvent bpEvent) {

        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        //为指定列进行赋值
        cv.put("diastolic", bpEvent.getDiastolic());
        cv.put("systolic", bpEvent.getSystolic());
        cv.put("unixTimestamp", bpEvent.getUnixTimestamp());
        cv.put("hr", bpEvent.getHr());
        cv.put("reserve", bpEvent.getReserve());
        //执行插入操作
        db.replace(TableConfig.BP_TABLE, null, cv);
    }


    /**
     * The query runs on the app's worker (ThreadUtil); its one result is followed by onCompleted.
     */
    public Observable<BpEvent> getNewsBp() {
        return Observable.create(new Observable.OnSubscribe<BpEvent>() {
            @Override
            public void call(Subscriber<? super BpEvent> subscriber) {
                // Emits null when the table is empty or the query fails, as queryNewsFromDB
                // returns.
                subscriber.onNext(queryNewsFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Builds a two-level list, newest first: each BpHeadBean is the latest reading of a day and
     * holds that day's earlier readings as BpContentBean sub-items. On an exception, the list
     * built so far is returned.
     */
    public List<MultiItemEntity> queryBPHFromDB(){
        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }

        List<MultiItemEntity> list = new ArrayList<>();
        list.clear();
        Cursor cursor = null;
        BpHeadBean headBean = null;
        long oldTimestamp = 0;
        BpContentBean contentBean;
        try {
            cursor = db.query(TableConfig.BP_TABLE, new String[]{
                            "systolic",
                            "diastolic",
                            "hr",
                            "unixTimestamp"}, null, null,
                    null, null, "unixTimestamp desc", null);
            if (cursor.getCount()>0){
                while(cursor.moveToNext()) {
                    int systolicIndex = cursor.getColumnIndex("systolic");
                    int mSystolic= cursor.getInt(systolicIndex);

                    int diastolicIndex = cursor.getColumnIndex("diastolic");
                    int mDiastolic = cursor.getInt(diastolicIndex);
                    int hrIndex = cursor.getColumnIndex("hr");
                    int mHr = cursor.getInt(hrIndex);

                    int dateIndex = cursor.getColumnIndex("unixTimestamp");
                    long dateLong = cursor.getLong(dateIndex);
                    // The first row seeds oldTimestamp; since it equals itself, it opens the first
                    // head without adding a previous one.
                    if (oldTimestamp == 0){
                        oldTimestamp = dateLong;
                    }
                    // Reached only when the first row's timestamp is 0, and that row is skipped.
                    if (oldTimestamp == 0) continue;
                    // a record before the current day's start opens a new day header
                    if ( dateLong == oldTimestamp || dateLong < oldTimestamp) {
                        if (dateLong != oldTimestamp) list.add(headBean);
                        headBean = new BpHeadBean();
                        headBean.setDiastolic(mDiastolic);
                        headBean.setSystolic(mSystolic);
                        headBean.setHr(mHr);
                        headBean.setUnixTimestamp(dateLong);
                        String stringDate = TimeUtils.getDateString(dateLong, "yyyy-MM-dd") + " 00:00:00";
                        // The day start comes from formatting the reading as a date and parsing it
                        // back at 00:00:00 with TimeUtils.
                        oldTimestamp = TimeUtils.getDateLong(stringDate, "yyyy-MM-dd HH:mm:ss");
                    } else {
                        contentBean = new BpContentBean();
                        contentBean.setUnixTimestamp(dateLong);
                        contentBean.setDiastolic(mDiastolic);
                        contentBean.setSystolic(mSystolic);
                        contentBean.setHr(mHr);
                        headBean.addSubItem(contentBean);
                    }
                    // An open head is added only when a later row starts a new day, so the last
                    // row must add it here.
                    if (cursor.isLast())list.add(headBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                //一定一定记得关闭cursor,否则会关闭失败，造成内存泄露
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the newest reading through the ordered query with limit 1, or null for an empty
     * table or a failed query; reserve is not read.
     */
    public BpEvent queryNewsFromDB() {

        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }

        BpEvent bpEvent = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TableConfig.BP_TABLE, new String[]{
                            "systolic",
                            "diastolic",
                            "hr",
                            "unixTimestamp"}, null, null,
                    null, null, "unixTimestamp desc","1");

            if (cursor != null && cursor.getCount() > 0) {
                bpEvent = BpEvent.getInstance();
                while(cursor.moveToNext()) {
                    //取出字段
                    int systolicIndex = cursor.getColumnIndex("systolic");
                    int mSystolic= cursor.getInt(systolicIndex);

                    int diastolicIndex = cursor.getColumnIndex("diastolic");
                    int mDiastolic = cursor.getInt(diastolicIndex);
                    int hrIndex = cursor.getColumnIndex("hr");
                    int mHr = cursor.getInt(hrIndex);

                    int dateIndex = cursor.getColumnIndex("unixTimestamp");
                    long dateLong = cursor.getLong(dateIndex);
                    bpEvent.setHr(mHr);
                    bpEvent.setSystolic(mSystolic);
                    bpEvent.setDiastolic(mDiastolic);
                    bpEvent.setUnixTimestamp(dateLong);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                //一定一定记得关闭cursor,否则会关闭失败，造成内存泄露
                cursor.close();
            }
        }
        return bpEvent;
    }

    public void delete() {
        if (db == null){

            //创建DataBaseHelper
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }
        // A null where clause deletes every row.
        db.delete(TableConfig.BP_TABLE,null,null);
    }

}
