/*
 * Holds the SQLite file name, its schema version and a CREATE TABLE IF NOT EXISTS statement for
 * each table. DatabaseHelper.onCreate runs the statements, and the DAOs use the table-name
 * constants. Each table's primary key decides which rows a DAO's replace call overwrites.
 */
package com.lanteria.finera.config;

public class TableConfig {

    //表名
    public static final String LOGIN_TABLE ="login_table";
    public static final String BIND_TABLE ="bind_table";
    /**
     * The stored name is step_title, so code must use this constant rather than build the name.
     */
    public static final String STEP_TABLE ="step_title";
    public static final String TEMPERATURE_TABLE ="temperature_table";
    public static final String BP_TABLE ="bp_table";
    public static final String CYCLE_TABLE ="cycle_table";
    public static final String RUN_TABLE ="run_table";
    public static final String LOCUS_TABLE ="locus_table";
    public static final String HRV_TABLE ="hrv_table";
    public static final String HR_TABLE ="hr_table";
    public static final String SLEEP_TABLE ="sleep_table";
    public static final String MOUNTAIN_TABLE ="mountain";

    //数据库版本号
    public static final int DATABASE_VERSION = 1;
    //数据库名称
    public static final String DATABASE_NAME = "xls.db";
    //创建表的SOL语句
    public static String LOGIN_SQL = "CREATE TABLE IF NOT EXISTS "+LOGIN_TABLE+" (_id INTEGER ,user_phone VARCHAR(500) PRIMARY KEY,lastLoginTime VARCHAR(500),user_pd VARCHAR(500));";
    /**
     * mac is the key, so BindDao.insert with a known mac overwrites that row and renews its name
     * and date; date is text in yyyy-MM-dd HH:mm:ss form.
     */
    public static String BIND_SQL = "CREATE TABLE IF NOT EXISTS "+BIND_TABLE+" (_id INTEGER,name VARCHAR(100) ,mac VARCHAR(100) PRIMARY KEY,date VARCHAR(100));";
    public static String STEP_SQL = "CREATE TABLE IF NOT EXISTS "+STEP_TABLE+ " (_id INTEGER,"
            + "unixTimestamp INTEGER,"
            + "startUnixTimestamp INTEGER PRIMARY KEY,"
            + "steps INTEGER,"
            + "endUnixTimestamp INTEGER,"
            + "calorie INTEGER);";
    /**
     * Holds one reading per unixTimestamp, because BPHDao.insert replaces any row with the same
     * time. BPHDao never sets _id, so it stays NULL here.
     */
    public static String BP_SQL = "CREATE TABLE IF NOT EXISTS "+BP_TABLE+" (_id INTEGER "
            + ",systolic INTEGER "
            + ",diastolic INTEGER "
            + ",hr INTEGER "
            + ",reserve VARCHAR(100),"
            + "unixTimestamp INTEGER PRIMARY KEY);";

    public static String TEMPERATURE_SQL = "CREATE TABLE IF NOT EXISTS "+TEMPERATURE_TABLE+" (_id INTEGER "
            + ",temperature INTEGER "
            + ",unixTimestamp INTEGER PRIMARY KEY);";

    /**
     * Cycle, run and mountain rows share a layout keyed on startUnixTimestamp, and each adds its
     * own last columns.
     */
    public static String CYCLE_SQL = "CREATE TABLE IF NOT EXISTS "+CYCLE_TABLE+ " (_id INTEGER,"
            + "unixTimestamp INTEGER,"
            + "startUnixTimestamp INTEGER PRIMARY KEY,"
            + "endUnixTimestamp INTEGER,"
            + "sign INTEGER ,"
            + "hr INTEGER );";

    public static String RUN_SQL = "CREATE TABLE IF NOT EXISTS "+RUN_TABLE+" (_id INTEGER "
            + ",unixTimestamp INTEGER,"
            + "startUnixTimestamp INTEGER PRIMARY KEY,"
            + "endUnixTimestamp INTEGER,"
            + "sign INTEGER ,"
            + "hr INTEGER ,"
            + "step INTEGER ,"
            + "stride INTEGER);";

    /**
     * Track points are keyed on date, so two points with the same date value replace each other.
     */
    public static String LOCUS_SQL = "CREATE TABLE IF NOT EXISTS "+LOCUS_TABLE+" (_id INTEGER "
            + ",lon INTEGER "
            + ",lat INTEGER "
            + ",type INTEGER,"
            + "date INTEGER PRIMARY KEY );";

    public static String HRV_SQL = "CREATE TABLE IF NOT EXISTS "+HRV_TABLE+" (_id INTEGER "
            + ",LF INTEGER "
            + ",HF INTEGER "
            + ",LFHF INTEGER "
            + ",SDNN INTEGER "
            + ",HR INTEGER ,"
            + "unixTimestamp INTEGER PRIMARY KEY);";

    /**
     * Here _id is the INTEGER PRIMARY KEY, which SQLite fills itself, so several rows may share a
     * unixTimestamp.
     */
    public static String HR_SQL = "CREATE TABLE IF NOT EXISTS "+HR_TABLE+" (_id INTEGER PRIMARY KEY"
            + ",hr INTEGER "
            + ",unixTimestamp INTEGER"
            + ",reserve VARCHAR(100));";

    /**
     * Holds one sleep value per unixTimestamp.
     */
    public static String SLEEP_SQL = "CREATE TABLE IF NOT EXISTS "+SLEEP_TABLE+" (_id INTEGER "
            + ",unixTimestamp INTEGER PRIMARY KEY "
            + ",sleep INTEGER );";

    public static String MOUNTAIN_SQL = "CREATE TABLE IF NOT EXISTS "+MOUNTAIN_TABLE+" (_id INTEGER "
                        + ",unixTimestamp INTEGER,"
            + "startUnixTimestamp INTEGER PRIMARY KEY,"
            + "endUnixTimestamp INTEGER,"
            + "sign INTEGER ,"
            + "hr INTEGER ,"
            + "height INTEGER);";
}
