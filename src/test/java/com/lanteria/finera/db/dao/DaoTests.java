package com.lanteria.finera.db.dao;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import rx.Observable;
import rx.functions.Func0;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Shared by the DAO tests: the DAOs keep their database handle in a static field. */
final class DaoTests {

    /** Drops the handles left by an earlier test, so each DAO opens this test's database. */
    static Context freshDb() throws Exception {
        for (Class<?> dao : new Class<?>[]{BPHDao.class, BindDao.class, CalorieDao.class, CycleDao.class,
                HrDao.class, HrvDao.class, LocusDao.class, MountainDao.class, RunDao.class, SessionDao.class,
                SleepDao.class, StepDao.class, TemperatureDao.class}) {
            Field db = dao.getDeclaredField("db");
            db.setAccessible(true);
            db.set(null, null);
        }
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Subscribes to the query with the io scheduler held, runs meanwhile, then lets io run: the
     * query's one result, which must be followed by onCompleted.
     */
    static <T> T onIo(Func0<Observable<T>> query, Runnable meanwhile) {
        final TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            TestSubscriber<T> result = new TestSubscriber<>();
            query.call().subscribe(result);
            meanwhile.run();
            io.triggerActions();
            result.assertValueCount(1);
            result.assertCompleted();
            return result.getOnNextEvents().get(0);
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** Local time in ms. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }
}
