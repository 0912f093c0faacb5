/*
 * Stores the bound wearable's name and mac in the bind table and reads back the most recent
 * binding. The database is a static field shared by all instances and opened on first use through
 * DatabaseHelper. Rows are ordered by their date text, whose fixed yyyy-MM-dd HH:mm:ss layout
 * makes text order match time order. getMac and getIsBind run the matching queries on the
 * ThreadUtil pool.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.config.TableConfig;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.util.TimeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BindDao {
    private String TAG =  "[xls " + BindDao.class.getSimpleName() + " ]";
    private static SQLiteDatabase db;
    private Context context;

    public BindDao(Context context) {

        this.context = context;
    }

    /**
     * Keyed on mac: binding the same mac again replaces its row and stamps the current time, which
     * makes it the newest binding.
     */
    public void insert(String name,String mac) {

        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        //为指定列进行赋值
        cv.put("name", name);
        cv.put("mac", mac);
        // The text format here is what the date desc ordering in the queries relies on.
        cv.put("date", TimeUtils.getDate("yyyy-MM-dd HH:mm:ss"));
        //执行插入操作
        db.replace(TableConfig.BIND_TABLE, null, cv);
    }

    /**
     * Emits the most recently bound mac, or "" when none is bound, from the app's worker (ThreadUtil).
     */
    public Observable<String> getMac() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(queryMacFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }

    /**
     * Emits true if the table has any row, and false when it is empty or the query fails.
     */
    public Observable<Boolean> getIsBind() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(queryHasDeviceFromDB());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
    }
    /**
     * Checks the row count only; no column is read.
     */
    public boolean queryHasDeviceFromDB(){

        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TableConfig.BIND_TABLE, null, null, null,
                    null, null, null, null);
            if (cursor != null){
                int  i = cursor.getCount();
                if (i > 0){
                    return true;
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
        return false;
    }

    /**
     * Returns the name of the newest binding by date, or an empty string when none exists or the
     * query fails.
     */
    public String queryNameFromDB() {

        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }

        String name = "";
        Cursor cursor = null;
        try {
            cursor = db.query(TableConfig.BIND_TABLE, null, null, null,
                    null, null, "date desc","1");
            if (cursor != null){
                int  i = cursor.getCount();
                if (i > 0){
                    // With limit 1, this loop runs at most once.
                    while(cursor.moveToNext()) {
                        //取出字段
                        int index = cursor.getColumnIndex("name");
                        name = cursor.getString(index);
                    }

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
        return name;
    }

    /**
     * Runs the same query as queryNameFromDB but reads the mac column; it returns an empty string
     * when nothing is bound.
     */
    public String queryMacFromDB() {

        if (db == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }

        String mac = "";
        Cursor cursor = null;
        try {
            cursor = db.query(TableConfig.BIND_TABLE, null, null, null,
                    null, null, "date desc","1");
            if (cursor != null){
                int  i = cursor.getCount();
                if (i > 0){
                    while(cursor.moveToNext()) {
                        //取出字段
                        int index = cursor.getColumnIndex("mac");
                        mac = cursor.getString(index);
                    }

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
        return mac;
    }

    /**
     * Removes every binding, after which getIsBind emits false and the name and mac queries return
     * empty strings.
     */
    public void delete() {
        if (db == null){

            //创建DataBaseHelper
            DatabaseHelper helper = new DatabaseHelper(context);
            //获得SQLiteDatabase对象
            db = helper.getWritableDatabase();
        }
        //执行删除
       db.execSQL("DELETE FROM "+TableConfig.BIND_TABLE);
    }

}
