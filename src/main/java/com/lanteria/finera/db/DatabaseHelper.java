/*
 * Opens the app's SQLite file named in TableConfig and, when the file is first created, builds
 * each table from TableConfig's statements.
 */
package com.lanteria.finera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanteria.finera.config.TableConfig;

public class DatabaseHelper extends SQLiteOpenHelper {


    public DatabaseHelper(Context context) {
        super(context, TableConfig.DATABASE_NAME, null, TableConfig.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //执行创建表的SQL语句

        db.execSQL(TableConfig.LOGIN_SQL);
        db.execSQL(TableConfig.BIND_SQL);
        db.execSQL(TableConfig.STEP_SQL);
        db.execSQL(TableConfig.BP_SQL);
        db.execSQL(TableConfig.TEMPERATURE_SQL);
        db.execSQL(TableConfig.CYCLE_SQL);
        db.execSQL(TableConfig.RUN_SQL);
        db.execSQL(TableConfig.LOCUS_SQL);
        db.execSQL(TableConfig.HRV_SQL);
        db.execSQL(TableConfig.HR_SQL);
        db.execSQL(TableConfig.SLEEP_SQL);
        db.execSQL(TableConfig.MOUNTAIN_SQL);
    }

    /**
     * This is empty, so raising DATABASE_VERSION changes no existing table; onCreate runs only
     * when the file does not yet exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
