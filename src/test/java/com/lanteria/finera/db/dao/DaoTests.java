package com.lanteria.finera.db.dao;

import android.content.Context;

import com.lanteria.finera.wristband.Wristband;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func0;
import rx.observers.TestSubscriber;

/** Shared by the DAO tests: the DAOs keep their database handle in a static field. */
final class DaoTests {

    /** Drops the handles left by an earlier test, so each DAO opens this test's database. */
    static Context freshDb() throws Exception {
        // Every DAO that holds a static db; one left off this list keeps the previous test's
        // handle.
        for (Class<?> dao : new Class<?>[]{BPHDao.class, BindDao.class, CalorieDao.class, CycleDao.class,
                HrDao.class, HrvDao.class, LocusDao.class, MountainDao.class, RunDao.class, SessionDao.class,
                SleepDao.class, StepDao.class, TemperatureDao.class}) {
            Field db = dao.getDeclaredField("db");
            db.setAccessible(true);
            // The field is static, so the instance argument is null.
            db.set(null, null);
        }
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Subscribes to the query with the app's worker held, runs meanwhile, then lets the worker go:
     * the query's one result, which must be followed by onCompleted.
     */
    static <T> T onWorker(Func0<Observable<T>> query, Runnable meanwhile) {
        // The app's worker is blocked until countDown.
        CountDownLatch held = Wristband.holdWorker();
        TestSubscriber<T> result = new TestSubscriber<>();
        // Subscribed while the worker is held, so the query cannot run before meanwhile has
        // written.
        query.call().subscribe(result);
        meanwhile.run();
        held.countDown();
        // Waits at most 5 s; if nothing came, the assertions below fail.
        result.awaitTerminalEvent(5, TimeUnit.SECONDS);
        result.assertValueCount(1);
        result.assertCompleted();
        return result.getOnNextEvents().get(0);
    }

    /** Local time in ms. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clears milliseconds and the other fields. Month is 1-based here; Calendar's is 0-based.
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }
}
