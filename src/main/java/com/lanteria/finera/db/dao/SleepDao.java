/*
 * Stores timestamped sleep-state readings in sleep_table and turns them into per-night summaries,
 * chart segments and start/end times. A night is the window from getDayStartTime to getDayEndTime,
 * normally 20:00 to 08:00. The three get methods wrap the matching synchronous query methods in
 * Observables that run on the ThreadUtil pool and emit one value before completing. Every method
 * opens the shared static database handle on first use, and each query method returns null when no
 * rows match or an exception is caught.
 */
package com.lanteria.finera.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.bean.SleepBean;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.util.ThreadUtil;
import com.lanteria.finera.widget.views.SleepDetailView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SleepDao {
	/**
	 * Static, so one handle is shared by all SleepDao instances; whichever instance first needs it
	 * opens it with its own context, and later instances reuse it.
	 */
	private static SQLiteDatabase db;
	private Context context;

	public SleepDao(Context context) {
		this.context = context;
	}

	public void insert(int sleep, long unixTimestamp) {
		if (db == null) {
			db = new DatabaseHelper(context).getWritableDatabase();
		}
		ContentValues cv = new ContentValues();
		cv.put("unixTimestamp", unixTimestamp);
		cv.put("sleep", sleep);
		// replace inserts the row or, if it conflicts with a table constraint, replaces the
		// conflicting row.
		db.replace("sleep_table", null, cv);
	}
	
	/**
	 * querySleepFromDB runs on the app's worker (ThreadUtil); its one result is followed by onCompleted.
	 */
	public Observable<List<SleepBean>> getSleep(){
		return Observable.create(new Observable.OnSubscribe<List<SleepBean>>() {
			@Override
			public void call(Subscriber<? super List<SleepBean>> subscriber) {
				subscriber.onNext(querySleepFromDB());
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
	}
	
	/**
	 * Emits the segments for the night containing dayTime, which may be null when that night has
	 * no readings.
	 */
	public Observable<List<SleepDetailView.ViewItem>> getSleepDetail(final long dayTime){
		return Observable.create(new Observable.OnSubscribe<List<SleepDetailView.ViewItem>>() {
			@Override
			public void call(Subscriber<? super List<SleepDetailView.ViewItem>> subscriber) {
				subscriber.onNext(querySleepDetailFromDB(dayTime));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
	}
	
	public Observable<Map<String, Long>> getSleepStartAndEndTime(final long dayTime){
		return Observable.create(new Observable.OnSubscribe<Map<String, Long>>() {
			@Override
			public void call(Subscriber<? super Map<String, Long>> subscriber) {
				subscriber.onNext(queryStartAndEndTimeFromDB(dayTime));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.from(ThreadUtil.getPool()));
	}
	
	/**
	 * Walks every reading in time order and folds consecutive readings into one SleepBean per
	 * night window, adding up no-sleep, light and deep time; the list holds the newest night
	 * first, or is null when the table is empty.
	 */
	public List<SleepBean> querySleepFromDB(){
		if(db == null){
			db = new DatabaseHelper(context).getWritableDatabase();
		}
		Cursor cursor = null;
		List<SleepBean> listBean = null;
		SleepBean sleepBean = null;
		long startSleepTime = 0l;
		long sleepTime = 0l;
		int sleepType = 0;
		long startSleepQueryTime = 0l;
		long endSleepQueryTime = 0l;
		try {
			cursor = db.query("sleep_table", new String[] { "unixTimestamp", "sleep" }, null,
					null, null, null, "unixTimestamp asc", null);
			if (cursor.getCount() > 0) {
				listBean = new ArrayList<>();
				while (cursor.moveToNext()) {
					int index = cursor.getColumnIndex("unixTimestamp");
					long unixTimestamp = cursor.getLong(index);
                    int sleepIndex = cursor.getColumnIndex("sleep");
					int sleep = cursor.getInt(sleepIndex);
					//第一条数据
					if(startSleepQueryTime == 0l){
						// The first row opens the first bean and fixes the window that later rows
						// are tested against.
						sleepBean = new SleepBean();
						startSleepQueryTime = getDayStartTime(unixTimestamp);
						endSleepQueryTime = getDayEndTime(unixTimestamp);
						sleepBean.setUnixTimestamp(unixTimestamp);
						startSleepTime = unixTimestamp;
						sleepTime = unixTimestamp;
						sleepType = sleep;
					}else{
						//当前日期
						if(unixTimestamp >= startSleepQueryTime && unixTimestamp <= endSleepQueryTime){
							// Elapsed time since the previous reading is credited to the previous
							// reading's state: readings at 23:00 (type 2) then 01:00 add 2 hours
							// to light sleep, while type 0 adds nothing.
							switch(sleepType){
								case 0:{
									break;
								}
								case 1:{
									long time = unixTimestamp - sleepTime;
									sleepBean.setNoSleepLength(sleepBean.getNoSleepLength() + time);
									break;
								}
								case 2:{
									long time = unixTimestamp - sleepTime;
									sleepBean.setLightSleepLength(sleepBean.getLightSleepLength() + time);
									break;
								}
								case 3:{
									long time = unixTimestamp - sleepTime;
									sleepBean.setDeepSleepLength(sleepBean.getDeepSleepLength() + time);
									break;
								}
							}
							sleepTime = unixTimestamp;
							sleepType = sleep;
							// sleepType was just set to sleep, so these branches test the last
							// reading's own state; a light or deep state is extended to the
							// window's end, while a 0 or 1 ends the total at the reading itself.
							if(cursor.isLast()){
								if(sleep == 1 || sleep == 0){
									sleepBean.setAllLength(unixTimestamp - startSleepTime);
								}else{
									if(sleepType == 2){
										long time = endSleepQueryTime - sleepTime;
										sleepBean.setLightSleepLength(sleepBean.getLightSleepLength() + time);
									}else{
										long time = endSleepQueryTime - sleepTime;
										sleepBean.setDeepSleepLength(sleepBean.getDeepSleepLength() + time);
									}
									sleepBean.setAllLength(endSleepQueryTime - startSleepTime);
								}
								// Inserting at index 0 keeps later nights ahead of earlier ones.
								listBean.add(0, sleepBean);
							}
						}else{
							// A reading outside the current window closes the current bean the
							// same way as a last reading, then starts a new bean and window from
							// that reading.
							if(sleepType == 1 || sleepType == 0){
								sleepBean.setAllLength(sleepTime - startSleepTime);
							}else{
								if(sleepType == 2){
									long time = endSleepQueryTime - sleepTime;
									sleepBean.setLightSleepLength(sleepBean.getLightSleepLength() + time);
								}else{
									long time = endSleepQueryTime - sleepTime;
									sleepBean.setDeepSleepLength(sleepBean.getDeepSleepLength() + time);
								}
								sleepBean.setAllLength(endSleepQueryTime - startSleepTime);
							}
							listBean.add(0, sleepBean);
							sleepBean = new SleepBean();
							startSleepQueryTime = getDayStartTime(unixTimestamp);
							endSleepQueryTime = getDayEndTime(unixTimestamp);
							sleepBean.setUnixTimestamp(unixTimestamp);
							sleepTime = unixTimestamp;
							startSleepTime = unixTimestamp;
							sleepType = sleep;
						}
					}
					// A bean begun on the last row (or on a lone row) has no later row to close it.
					if(cursor.isLast() && sleepTime == startSleepTime){
						if(sleepType == 2){
							sleepBean.setLightSleepLength(endSleepQueryTime - sleepTime);
							sleepBean.setAllLength(endSleepQueryTime - startSleepTime);
						}else if(sleepType != 1 && sleepType != 0){
							sleepBean.setDeepSleepLength(endSleepQueryTime - sleepTime);
							sleepBean.setAllLength(endSleepQueryTime - startSleepTime);
						}
						listBean.add(0, sleepBean);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor != null)
				cursor.close();
		}
		return listBean;
	}

	/**
	 * 20:00 of the evening the time's night began, keeping the input's milliseconds: 02:30:15.250
	 * gives 20:00:00.250 the day before. A timestamp from 08:00 to 20:00 maps to a start later
	 * than itself.
	 */
	public long getDayStartTime(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Hours before 08:00 belong to the night that began the previous evening, so the day is
		// stepped back before the hour is set.
		if(calendar.get(Calendar.HOUR_OF_DAY) < 8) calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 08:00 ending the same night (the same day for a time before 08:00, else the next day), so a
	 * window is normally 12 hours, for example 20:00 to 08:00.
	 */
	public long getDayEndTime(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		if(calendar.get(Calendar.HOUR_OF_DAY) >= 8) calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	public List<SleepDetailView.ViewItem> querySleepDetailFromDB(long dayTime){
		if(db == null){
			db = new DatabaseHelper(context).getWritableDatabase();
		}
		List<SleepDetailView.ViewItem> listBean = null;
		long timeStamp = 0l;
		int sleepType = 0;
		
		Cursor cursor = null;
		// Both bounds come from dayTime, so any time within one night selects the same window, and
		// BETWEEN includes both ends.
		long dayStartTime = getDayStartTime(dayTime);
		long dayEndTime = getDayEndTime(dayTime);
		
		try{
			//当天20点，第二天8点
			cursor = db.query("sleep_table", new String[] {"unixTimestamp", "sleep" }, " unixTimestamp between ? and ? ",
					new String[] { ""+dayStartTime, ""+dayEndTime }, null, null, "unixTimestamp asc", null);
			if(cursor.getCount() > 0) {
				listBean = new ArrayList<>();
				long endTime = dayEndTime;
				// The first row sets the start of totalTime; the loop then reads again from it, so
				// its segment is built too.
				cursor.moveToFirst();
				long startTime = getUnixTimestamp(cursor);
				cursor.moveToPosition(-1);
				// The span runs from the first reading rather than from 20:00, so the scales share
				// the time from the first reading to 08:00.
				long totalTime = endTime - startTime;
				while (cursor.moveToNext()) {
					int unixTimestampIndex = cursor.getColumnIndex("unixTimestamp");
					long unixTimestamp = cursor.getLong(unixTimestampIndex);
					int sleepIndex = cursor.getColumnIndex("sleep");
					int sleep = cursor.getInt(sleepIndex);
					// Zero marks that no previous row has been seen, so this row opens the first
					// segment.
					if(timeStamp == 0l){
						timeStamp = unixTimestamp;
						sleepType = sleep;
						// a lone row's segment fills the window to its end
						if(cursor.isLast()) {
							SleepDetailView.ViewItem viewItem = new SleepDetailView.ViewItem();
							viewItem.setType(sleepType);
							viewItem.setScale(100);
							listBean.add(viewItem);
						}
					}else{
						long time = unixTimestamp - timeStamp;
						SleepDetailView.ViewItem viewItem = new SleepDetailView.ViewItem();
						viewItem.setType(sleepType);
						// Rounds the fraction to two places, then scales to a percent: 3 h of a 9
						// h span gives 0.333, rounded to 0.33 and a scale of about 33; rounding
						// means the scales need not add up to exactly 100.
						float percentage = Math.round(((double) time/totalTime)*100)/100.0f;
						viewItem.setScale(percentage*100);
						listBean.add(viewItem);
						timeStamp = unixTimestamp;
						sleepType = sleep;
						//计算当天最后一次睡眠数据
						if(cursor.isLast()) {
							viewItem = new SleepDetailView.ViewItem();
							viewItem.setType(sleepType);
							// The last reading's state runs to the window's end: with readings at
							// 23:00 and 02:00 and an end of 08:00, it gets 6 of 9 hours, a scale
							// of about 67.
							time = endTime - timeStamp;
							percentage = Math.round(((double) time/totalTime)*100)/100.0f;
							viewItem.setScale(percentage*100);
							listBean.add(viewItem);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null)
				cursor.close();
		}
		return listBean;
	}
	
	public Map<String, Long> queryStartAndEndTimeFromDB(long dayTime){
		if(db == null){
			db = new DatabaseHelper(context).getWritableDatabase();
		}
		Cursor cursor = null;
		Map<String, Long> map = null;
		long dayStartTime = getDayStartTime(dayTime);
		long dayEndTime = getDayEndTime(dayTime);
		try {
			cursor = db.query("sleep_table", new String[] { "unixTimestamp" }, " unixTimestamp between ? and ? ",
					new String[] { ""+dayStartTime, ""+dayEndTime }, null, null, "unixTimestamp asc", null);
			if (cursor.getCount() > 0) {
				map = new HashMap<>();
				long endTime = dayEndTime;
				cursor.moveToFirst();
				long startTime = getUnixTimestamp(cursor);
				// start is the night's first reading, while end is the window's 08:00 bound rather
				// than the last reading.
				map.put("start", startTime);
				map.put("end", endTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null)
				cursor.close();
		}
		return map;
	}
	
	/**
	 * Reads the current row only, so the caller must first move the cursor onto a valid row.
	 */
	public long getUnixTimestamp(Cursor cursor){
		int index = cursor.getColumnIndex("unixTimestamp");
		long unixTimestamp = cursor.getLong(index);
		return unixTimestamp;
	}

	public void delete(){
		if(db == null){
			db = new DatabaseHelper(context).getWritableDatabase();
		}
		// With no where clause, this removes every reading of every night.
		db.delete("sleep_table", null, null);
	}
}
