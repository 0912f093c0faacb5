/*
 * Inserts readings through each health DAO on a fresh database and checks the figures their
 * queries derive. These cover hourly, weekly and monthly steps from running totals, daily
 * calories, one heart rate per minute, newest-first HRV, per-night sleep phase lengths, and
 * per-day temperature and blood pressure groups. The fixed-day cases build their times with
 * DaoTests.at, while the today-based cases start from TimeUtils.getCurrentStartTime so they fall
 * on the current day. queriesRunOnTheWorkerAndComplete checks that the reactive queries read the
 * database on the app's worker rather than at subscription.
 */
package com.lanteria.finera.db.dao;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.bean.BpHeadBean;
import com.lanteria.finera.bean.HrvBean;
import com.lanteria.finera.bean.SleepBean;
import com.lanteria.finera.bean.TemperatureHeadBean;
import com.lanteria.finera.event.BpEvent;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.event.HrvEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.event.TemperatureEvent;
import com.lanteria.finera.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.lanteria.finera.db.dao.DaoTests.at;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the step, calorie, HR, HRV, sleep, temperature and blood pressure DAOs store and sum. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthDaoTest {
    private static final long HOUR = 3600000L;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = DaoTests.freshDb();
    }

    /**
     * StepEvent is a shared instance, so each call overwrites it before insert; the period covers
     * the one minute from start.
     */
    private static void step(StepDao dao, long start, long steps, long calories) {
        StepEvent e = StepEvent.getInstance();
        e.setUnixTimestamp(start);
        e.setPeriodUnixTimestamp_start(start);
        e.setPeriodUnixTimestamp_end(start + 60000);
        e.setCurrentStep(steps);
        e.setCurrentCalories(calories);
        dao.insert(e);
    }

    @Test
    public void stepsAreRunningTotalsSplitByHourAndSummedByDay() {
        StepDao dao = new StepDao(context);
        step(dao, at(2023, 3, 13, 12, 0), 4000, 0);   // Monday
        step(dao, at(2023, 3, 15, 8, 5), 1000, 0);    // Wednesday
        step(dao, at(2023, 3, 15, 8, 40), 1500, 0);
        step(dao, at(2023, 3, 15, 9, 30), 1800, 0);
        step(dao, at(2023, 3, 15, 10, 10), 2500, 0);

        // Hourly figures are differences between running totals: 1500 - 1000 = 500 in hour 8, 1800
        // - 1500 = 300 in hour 9, and 2500 - 1800 = 700 in hour 10.
        float[] hours = dao.getHourSteps("2023-03-15").toBlocking().first();
        assertEquals(500f, hours[8], 0);   // growth within the hour
        assertEquals(300f, hours[9], 0);   // a lone reading counts from the previous hour's top
        assertEquals(700f, hours[10], 0);
        assertEquals(2500, (int) dao.getMaxStep("2023-03-15").toBlocking().first());

        Date wednesday = new Date(at(2023, 3, 15, 12, 0));
        // Index 0 is the Monday and index 2 the Wednesday, so the week runs Monday first, with
        // each day holding its highest total.
        assertArrayEquals(new float[]{4000, 0, 2500, 0, 0, 0, 0}, dao.getWeekSteps(wednesday).toBlocking().first(), 0);
        float[] month = dao.getMonthSteps(wednesday).toBlocking().first();
        // There is one entry per day of that month; the Monday falls at index 12 and the Wednesday
        // at 14, that is, day of month minus one.
        assertEquals(31, month.length);
        assertEquals(4000f, month[12], 0);
        assertEquals(2500f, month[14], 0);

        long today = TimeUtils.getCurrentStartTime();
        step(dao, today + 1000, 100, 20);
        step(dao, today + 2000, 300, 45);
        // Calories are running totals too, so today's figure is 45, not 20 + 45 = 65.
        assertEquals(45L, (long) new CalorieDao(context).getCalData().toBlocking().first());
    }

    @Test
    public void heartRateOfTodayKeepsOneReadingPerMinute() {
        HrDao dao = new HrDao(context);
        long start = TimeUtils.getCurrentStartTime() + 1000;
        int[][] readings = {{0, 70}, {30, 72}, {90, 75}};
        for (int[] r : readings) {
            HrEvent e = HrEvent.getInstance();
            e.setHr(r[1]);
            e.setUnixTimestamp(start + r[0] * 1000L);
            dao.insert(e);
        }
        List<Map<String, Object>> list = dao.getHeartRate().toBlocking().first();
        // Readings at 0, 30 and 90 seconds fall in two minutes, and the first reading of each
        // minute is kept, so the 72 at 30 seconds is dropped.
        assertEquals(2, list.size());
        assertEquals(70, list.get(0).get(HrDao.HR_TYPE));
        assertEquals(75, list.get(1).get(HrDao.HR_TYPE));
    }

    @Test
    public void hrvShowsNewestFirst() {
        HrvDao dao = new HrvDao(context);
        for (int i = 1; i <= 3; i++) {
            HrvEvent e = HrvEvent.getInstance();
            e.setSDNN(40 + i);
            e.setUnixTimestamp(at(2023, 3, i, 9, 0));
            dao.insert(e);
        }
        // SDNN 41, 42 and 43 fall on three successive days: the latest query returns only 43, and
        // the history returns all three with 41 last.
        List<HrvBean> newest = dao.getLatestHrv().toBlocking().first();
        assertEquals(1, newest.size());
        assertEquals(43, newest.get(0).getSDNN());
        List<HrvBean> history = dao.getHrvHistory().toBlocking().first();
        assertEquals(3, history.size());
        assertEquals(41, history.get(2).getSDNN());
    }

    @Test
    public void sleepPhasesAreSummedPerNightNewestFirst() {
        SleepDao dao = new SleepDao(context);
        long night1 = at(2023, 3, 14, 22, 0);
        dao.insert(2, night1);                 // light
        dao.insert(3, night1 + 2 * HOUR);      // deep
        dao.insert(2, night1 + 4 * HOUR);      // light
        dao.insert(1, night1 + 8 * HOUR);      // awake
        long night2 = at(2023, 3, 15, 23, 0);
        dao.insert(3, night2);
        dao.insert(1, night2 + HOUR);

        List<SleepBean> nights = dao.querySleepFromDB();
        // The rows group into two nights, and the 23:00 night comes first because it is newer.
        assertEquals(2, nights.size());
        assertEquals(night2, nights.get(0).getUnixTimestamp());
        SleepBean first = nights.get(1);
        // Light is 2 + 4 = 6 hours and deep is 2, and the total of 8 hours runs up to the awake
        // row.
        assertEquals(6 * HOUR, first.getLightSleepLength());
        assertEquals(2 * HOUR, first.getDeepSleepLength());
        assertEquals(8 * HOUR, first.getAllLength());
        assertEquals(HOUR, nights.get(0).getDeepSleepLength());
    }

    @Test
    public void nightsBegunAfterMidnightOrOnTheLastRowAreListed() {
        SleepDao dao = new SleepDao(context);
        long night1 = at(2023, 3, 15, 0, 30);
        dao.insert(2, night1);                 // light
        dao.insert(3, night1 + 2 * HOUR);      // deep
        dao.insert(1, night1 + 6 * HOUR);      // awake at 06:30
        long night2 = at(2023, 3, 15, 23, 0);
        dao.insert(3, night2);                 // deep, the last row

        List<SleepBean> nights = dao.querySleepFromDB();
        assertEquals(2, nights.size());
        // A night whose last row is deep gets 9 hours for it, which runs until 08:00 the next
        // morning.
        assertEquals(9 * HOUR, nights.get(0).getDeepSleepLength());
        // The night begun at 00:30 is still listed, with 6 hours up to its awake row.
        assertEquals(6 * HOUR, nights.get(1).getAllLength());
        // The detail query by the night's start returns just its single row.
        assertEquals(1, dao.querySleepDetailFromDB(night2).size());
    }

    @Test
    public void queriesRunOnTheWorkerAndComplete() {
        final long now = TimeUtils.getCurrentStartTime() + 1000;
        // Each check subscribes while the worker is held and inserts before releasing it; the
        // result includes that insert, so the query reads the database on the worker, not at
        // subscription.
        assertEquals(20L, (long) DaoTests.onWorker(() -> new CalorieDao(context).getCalData(),
                () -> step(new StepDao(context), now, 100, 20)));
        final HrEvent hr = HrEvent.getInstance();
        hr.setUnixTimestamp(now);
        assertEquals(1, DaoTests.onWorker(() -> new HrDao(context).getHeartRate(), () -> new HrDao(context).insert(hr)).size());
        final HrvEvent hrv = HrvEvent.getInstance();
        hrv.setUnixTimestamp(now);
        assertEquals(1, DaoTests.onWorker(() -> new HrvDao(context).getLatestHrv(), () -> new HrvDao(context).insert(hrv)).size());
        hrv.setUnixTimestamp(now + 1000);
        // The history counts 2: the row inserted for the latest check plus this one a second
        // later, made by reusing the shared HrvEvent.
        assertEquals(2, DaoTests.onWorker(() -> new HrvDao(context).getHrvHistory(), () -> new HrvDao(context).insert(hrv)).size());
        final TemperatureEvent temperature = TemperatureEvent.getInstance();
        temperature.setUnixTimestamp(now);
        assertEquals(1, DaoTests.onWorker(() -> new TemperatureDao(context).getTemperatureHistory(),
                () -> new TemperatureDao(context).insert(temperature)).size());
        final SleepDao sleep = new SleepDao(context);
        // Two rows, light then awake, make one night.
        assertEquals(1, DaoTests.onWorker(sleep::getSleep, () -> {
            sleep.insert(2, now - 2 * HOUR);
            sleep.insert(1, now - HOUR);
        }).size());
        // Today's rows now total 100 and 150, so the day's maximum is 150.
        assertEquals(150, (int) DaoTests.onWorker(() -> new StepDao(context).getMaxStep(TimeUtils.getDate("yyyy-MM-dd")),
                () -> step(new StepDao(context), now + 60000, 150, 30)));
        assertEquals("AA:BB:CC:DD:EE:FF", DaoTests.onWorker(() -> new BindDao(context).getMac(),
                () -> new BindDao(context).insert("band", "AA:BB:CC:DD:EE:FF")));
        final BpEvent bp = BpEvent.getInstance();
        bp.setSystolic(118);
        bp.setUnixTimestamp(now);
        assertEquals(118, DaoTests.onWorker(() -> new BPHDao(context).getNewsBp(), () -> new BPHDao(context).insert(bp)).getSystolic());
    }

    @Test
    public void temperatureGroupsDaysAndGivesDayFigures() {
        TemperatureDao dao = new TemperatureDao(context);
        float[] values = {39.0f, 36.5f, 37.0f, 36.8f};
        long[] times = {at(2023, 3, 14, 20, 0), at(2023, 3, 15, 10, 0), at(2023, 3, 15, 12, 0), at(2023, 3, 15, 14, 0)};
        for (int i = 0; i < values.length; i++) {
            TemperatureEvent e = TemperatureEvent.getInstance();
            e.setTemperature(values[i]);
            e.setUnixTimestamp(times[i]);
            dao.insert(e);
        }
        // Querying any time of the later day gives its three readings, max 37.0 and min 36.5; the
        // earlier day's 39.0 is left out.
        Map<String, Float> day = dao.queryKindsFromDB(at(2023, 3, 15, 8, 0));
        assertEquals(37.0f, day.get(TemperatureDao.MAX_TEMPERATURE), 0.001);
        assertEquals(36.5f, day.get(TemperatureDao.MIN_TEMPERATURE), 0.001);
        assertEquals(36.8f, day.get(TemperatureDao.AVG_TEMPERATURE), 0.001);
        assertEquals(times[3], dao.queryNewsFromDB().getUnixTimestamp());

        List<MultiItemEntity> history = dao.getTemperatureHistory().toBlocking().first();
        assertEquals(2, history.size());
        TemperatureHeadBean today = (TemperatureHeadBean) history.get(0);
        assertEquals(36.8f, today.getTemperature(), 0.001);
        assertEquals(2, today.getSubItems().size());
        // Each day's head holds its newest reading, 36.8, and its sub-items hold the rest newest
        // first, starting with the 12:00 reading.
        assertEquals(times[2], today.getSubItems().get(0).getUnixTimestamp());
        // A day with a single reading has no sub-item list at all.
        assertNull(((TemperatureHeadBean) history.get(1)).getSubItems());
    }

    @Test
    public void bloodPressureGroupsDaysNewestFirst() {
        BPHDao dao = new BPHDao(context);
        long[] times = {at(2023, 3, 14, 9, 0), at(2023, 3, 15, 9, 0), at(2023, 3, 15, 18, 0)};
        for (int i = 0; i < times.length; i++) {
            BpEvent e = BpEvent.getInstance();
            e.setSystolic(120 + i);
            e.setDiastolic(80 + i);
            e.setHr(70);
            e.setUnixTimestamp(times[i]);
            dao.insert(e);
        }
        // The latest reading overall is the 18:00 one, with systolic 122.
        assertEquals(122, dao.getNewsBp().toBlocking().first().getSystolic());
        List<MultiItemEntity> list = dao.queryBPHFromDB();
        assertEquals(2, list.size());
        BpHeadBean latestDay = (BpHeadBean) list.get(0);
        assertEquals(122, latestDay.getSystolic());
        // The grouping matches temperature: the later day's head is its 18:00 reading, its one
        // sub-item is the 09:00 reading, and the earlier day comes second.
        assertEquals(1, latestDay.getSubItems().size());
        assertEquals(121, latestDay.getSubItems().get(0).getSystolic());
        assertEquals(times[0], ((BpHeadBean) list.get(1)).getUnixTimestamp());
    }
}
