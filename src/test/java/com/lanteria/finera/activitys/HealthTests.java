package com.lanteria.finera.activitys;

import android.os.Looper;

import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.db.dao.HrvDao;
import com.lanteria.finera.db.dao.TemperatureDao;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the health screen tests. */
final class HealthTests {

    /** The DAOs keep their database handle in a static field: drop the last test's. */
    static void freshDb() throws Exception {
        for (Class<?> dao : new Class<?>[]{BPHDao.class, HrvDao.class, TemperatureDao.class}) {
            Field db = dao.getDeclaredField("db");
            db.setAccessible(true);
            db.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (DAO queries answer from the io thread). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition never held", condition.call());
    }

    /** Local time in ms. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }
}
