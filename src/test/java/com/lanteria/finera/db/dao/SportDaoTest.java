/*
 * Drives RunDao, CycleDao, MountainDao and LocusDao against a fresh database under Robolectric,
 * and checks their history lists and sums against hand-traced numbers. Shared helpers insert fixed
 * March 2023 sessions: runs() writes one-minute run rows with cumulative steps and heart rate, and
 * cycles() writes rows of set lengths. The mountain tests build their own rows with heights. Each
 * test fills the DAO first, then reads history as an Observable taken blocking, or totals as lists
 * of maps keyed by day or year. Stored periods are in seconds, while the heads read back and most
 * query bounds are milliseconds from at(), so sec() converts between them.
 */
package com.lanteria.finera.db.dao;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.maps.model.LatLng;
import com.lanteria.finera.bean.CycleHeadBean;
import com.lanteria.finera.bean.RunHeadBean;
import com.lanteria.finera.event.CycleEvent;
import com.lanteria.finera.event.MountainEvent;
import com.lanteria.finera.event.RunEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.lanteria.finera.db.dao.DaoTests.at;
import static org.junit.Assert.assertEquals;

/**
 * What the run, cycle, mountain and track DAOs store and sum. Sessions are rows of one period each
 * (start/end in seconds); a row with sign 254 ends a session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SportDaoTest {
    private static final int END = 254;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test takes its context from DaoTests.freshDb() before inserting, and the expected
        // sums count only the rows that test writes.
        context = DaoTests.freshDb();
    }

    /**
     * Fixes year 2023 and month 3, which is March given that the week test finds Monday on the
     * 13th, and turns at()'s milliseconds into the seconds the event periods are stored in; e.g.
     * sec(15, 8, 0) is at(2023, 3, 15, 8, 0) / 1000.
     */
    private static long sec(int day, int hour, int minute) {
        return at(2023, 3, day, hour, minute) / 1000;
    }

    /** Two sessions on the 15th (the evening one indoor), one on the 16th, then an unfinished one. */
    private void runs(RunDao dao) {
        // Steps climb within a session, so the END row holds its total: 300 for the 15th's
        // morning, 400 for its evening and 500 for the 16th, while the 10:00 row on the 16th has
        // no END after it and stays open with 80.
        long[][] rows = {   // day, hour, minute, sign, cumulative steps, hr
                {15, 8, 0, 0, 100, 100}, {15, 8, 1, 0, 250, 110}, {15, 8, 2, END, 300, 120},
                {15, 18, 0, 1, 200, 90}, {15, 18, 1, END, 400, 90},
                {16, 9, 0, 0, 150, 80}, {16, 9, 1, END, 500, 80}, {16, 10, 0, 0, 80, 80}};
        for (long[] r : rows) {
            RunEvent e = RunEvent.getInstance();
            e.setPeriodUnixTimestamp_start(sec((int) r[0], (int) r[1], (int) r[2]));
            // Every row covers exactly one minute, so a session ends one minute after its END row
            // starts; an END row at 18:01 gives an end of 18:02.
            e.setPeriodUnixTimestamp_end(sec((int) r[0], (int) r[1], (int) r[2]) + 60);
            e.setSign((int) r[3]);
            e.setStep((int) r[4]);
            e.setHr((int) r[5]);
            dao.insertToDB(e);
        }
    }

    @Test
    public void runHistoryIsOneHeadPerDayLatestSessionOnTop() {
        RunDao dao = new RunDao(context);
        runs(dao);
        // toBlocking().first() waits on the Observable's emission of day heads with their sub
        // items.
        List<MultiItemEntity> list = dao.getHistoryRun().toBlocking().first();
        assertEquals(2, list.size());
        // Heads run newest day first; the 16th's head starts at 09:00, the finished session, not
        // the unfinished 10:00 one.
        RunHeadBean lastDay = (RunHeadBean) list.get(0);
        assertEquals(at(2023, 3, 16, 9, 0), lastDay.getStartTime());
        assertEquals(2, lastDay.isExtand());
        RunHeadBean firstDay = (RunHeadBean) list.get(1);
        // On the 15th the head is the later session, the indoor 18:00 one with sign 1, and the
        // 08:00 session sits under it as its one sub item.
        assertEquals(at(2023, 3, 15, 18, 0), firstDay.getStartTime());
        assertEquals(at(2023, 3, 15, 18, 2), firstDay.getEndTime());
        assertEquals(1, firstDay.getSign());
        assertEquals(1, firstDay.getSubItems().size());
        assertEquals(at(2023, 3, 15, 8, 0), firstDay.getSubItems().get(0).getStartTime());
        assertEquals(0, firstDay.isExtand());
    }

    @Test
    public void runTotalsAddSessionTotalsAndTheOpenSession() {
        RunDao dao = new RunDao(context);
        runs(dao);
        Calendar march = Calendar.getInstance();
        march.setTimeInMillis(at(2023, 3, 1, 12, 0));
        List<Map<String, Object>> days = dao.queryTotalOfMonthFromDB(march);
        // One map per day of March, with index 0 the 1st: index 14 is the 15th with 300 + 400 =
        // 700, index 15 is the 16th with its finished 500 plus the open session's 80 = 580, and
        // the 17th has no rows so it reads 0.
        assertEquals(31, days.size());
        assertEquals(700f, days.get(14).get("step"));
        assertEquals(580f, days.get(15).get("step"));
        assertEquals(0f, days.get(16).get("step"));

        // This query takes milliseconds; 08:00 to 08:03 covers the morning session, giving its END
        // total 300, and hr 110, which equals the mean of the rows' 100, 110 and 120.
        Map<String, Integer> morning = dao.queryPeriodOfTimeFromDB(at(2023, 3, 15, 8, 0), at(2023, 3, 15, 8, 3));
        assertEquals(300, (int) morning.get("step"));
        assertEquals(110, (int) morning.get("hr"));

        // a run that ends 2022 (1000, then 2000 as the end); 2023 opens with a row that ends nothing
        for (int i = 1; i <= 2; i++) {
            RunEvent e = RunEvent.getInstance();
            e.setPeriodUnixTimestamp_start(at(2022, 12, 20, 8, i) / 1000);
            e.setPeriodUnixTimestamp_end(at(2022, 12, 20, 8, i) / 1000 + 60);
            e.setSign(i == 2 ? END : 0);
            e.setStep(1000 * i);
            dao.insertToDB(e);
        }
        List<Map<String, Object>> years = dao.queryTotalChartFromDB();
        // Years come newest first: 2023 sums both March days, 700 + 580 = 1280, and 2022 holds the
        // END total 2000, not 1000 + 2000.
        assertEquals(2, years.size());
        assertEquals(1280f, years.get(0).get("step"));
        assertEquals(2022, years.get(1).get("year"));
        assertEquals(2000f, years.get(1).get("step"));

        // 09:00-09:02, then 58 empty minutes, then the row at 10:00
        List<Map<String, Object>> chart = dao.queryPeriodOfTimeChartFromDB(at(2023, 3, 16, 9, 0), at(2023, 3, 16, 10, 1));
        // One entry per minute from 09:00 to 10:00 inclusive, 61 in all; index 60 is the 10:00 row
        // with hr 80.
        assertEquals(61, chart.size());
        assertEquals(80, chart.get(60).get("hr"));
    }

    private void cycles(CycleDao dao) {
        // A session's time is the sum of its rows' lengths: 10 + 1 and 20 + 1 minutes on the 15th,
        // then a one-row 1-minute ride at 07:00 and 30 + 1 at 09:00 on the 16th, so each day
        // totals 32 minutes.
        long[][] rows = {   // day, hour, minute, minutes long, sign
                {15, 8, 0, 10, 0}, {15, 8, 10, 1, END}, {15, 18, 0, 20, 1}, {15, 18, 20, 1, END},
                {16, 7, 0, 1, END}, {16, 9, 0, 30, 0}, {16, 9, 30, 1, END}};
        for (long[] r : rows) {
            CycleEvent e = CycleEvent.getInstance();
            e.setPeriodUnixTimestamp_start(sec((int) r[0], (int) r[1], (int) r[2]));
            e.setPeriodUnixTimestamp_end(sec((int) r[0], (int) r[1], (int) r[2]) + r[3] * 60);
            e.setSign((int) r[4]);
            dao.insertToDB(e);
        }
    }

    @Test
    public void cycleHistoryKeepsEveryRideOfADayReachable() {
        CycleDao dao = new CycleDao(context);
        cycles(dao);
        List<MultiItemEntity> list = dao.getHistoryCycle().toBlocking().first();
        assertEquals(2, list.size());
        // As with runs, the 16th's head is its 09:00 ride rather than the one-row 07:00 ride, and
        // on the 15th the indoor 18:00 ride heads the day with the 08:00 ride as its first sub
        // item.
        assertEquals(at(2023, 3, 16, 9, 0), ((CycleHeadBean) list.get(0)).getStartTime());
        CycleHeadBean firstDay = (CycleHeadBean) list.get(1);
        assertEquals(at(2023, 3, 15, 18, 0), firstDay.getStartTime());
        assertEquals(1, firstDay.getSign());
        assertEquals(at(2023, 3, 15, 8, 0), firstDay.getSubItems().get(0).getStartTime());
        assertEquals(0, firstDay.isExtand());
    }

    @Test
    public void cycleWeekSumsRideTimePerDay() {
        CycleDao dao = new CycleDao(context);
        cycles(dao);
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(at(2023, 3, 15, 12, 0));
        List<Map<String, Object>> days = dao.queryTotalOfWeekFromDB(week);
        // The week holding Wednesday the 15th starts on Monday the 13th, so index 2 is the 15th
        // and index 3 the 16th, each 32 minutes = 1920 seconds; the 17th, index 4, has no rides.
        assertEquals(7, days.size());
        assertEquals(13, days.get(0).get("day"));   // Monday
        assertEquals(1920, days.get(2).get("time"));
        assertEquals(1920, days.get(3).get("time"));
        assertEquals(0, days.get(4).get("time"));
    }

    @Test
    public void mountainHistoryAndTotals() {
        MountainDao dao = new MountainDao(context);
        long[][] rows = {   // day, hour, minute, minutes long, sign, height
                {15, 8, 0, 10, 0, 10}, {15, 8, 10, 10, 0, 20}, {15, 8, 20, 1, END, 25},
                {15, 18, 0, 10, 1, 5}, {15, 18, 10, 1, END, 8},
                {16, 7, 0, 1, END, 2}, {16, 9, 0, 10, 0, 12}, {16, 9, 10, 1, END, 15}};
        for (long[] r : rows) {
            MountainEvent e = MountainEvent.getInstance();
            e.setPeriodUnixTimestamp_start(sec((int) r[0], (int) r[1], (int) r[2]));
            e.setPeriodUnixTimestamp_end(sec((int) r[0], (int) r[1], (int) r[2]) + r[3] * 60);
            e.setSign((int) r[4]);
            e.setHeight((int) r[5]);
            dao.insertToDB(e);
        }
        // Unlike runs and rides, the 15th's head here is the first climb at 08:00 with type 1, and
        // the indoor 18:00 climb with sign 1 is its sub item; on the 16th the 09:00 climb is the
        // first sub item.
        List<MultiItemEntity> list = dao.getMountainHistory().toBlocking().first();
        assertEquals(2, list.size());
        RunHeadBean firstDay = (RunHeadBean) list.get(1);
        assertEquals(1, firstDay.getType());
        assertEquals(at(2023, 3, 15, 8, 0), firstDay.getStartTime());
        assertEquals(at(2023, 3, 15, 18, 0), firstDay.getSubItems().get(0).getStartTime());
        assertEquals(1, firstDay.getSubItems().get(0).getSign());
        assertEquals(at(2023, 3, 16, 9, 0), ((RunHeadBean) list.get(0)).getSubItems().get(0).getStartTime());
        MountainEvent lastYear = MountainEvent.getInstance();   // a climb that ends 2022
        lastYear.setPeriodUnixTimestamp_start(at(2022, 12, 20, 8, 0) / 1000);
        lastYear.setPeriodUnixTimestamp_end(at(2022, 12, 20, 8, 1) / 1000);
        lastYear.setSign(END);
        lastYear.setHeight(7);
        dao.insertToDB(lastYear);
        // The single 2022 climb makes the older year, index 1, read its height 7.
        List<Map<String, Object>> years = dao.queryTotalChartFromDB();
        assertEquals(2, years.size());
        assertEquals(7f, years.get(1).get("height"));

        // queryTotalFromDB takes seconds, unlike queryPeriodOfTimeFromDB; the 15th's total_height
        // 33 matches the END rows' heights 25 + 8, and time is 10 + 10 + 1 + 10 + 1 = 32 minutes =
        // 1920 seconds, returned as a long.
        Map<String, Object> day = dao.queryTotalFromDB(sec(15, 0, 0), sec(15, 23, 59));
        assertEquals(33, day.get("total_height"));
        assertEquals(1920L, day.get("time"));
    }

    @Test
    public void mountainHistoryReachesTheNewestOfMoreThan200Rows() {
        MountainDao dao = new MountainDao(context);
        // Rows 0 to 199 fall on the 1st at minute i; row 200 alone falls on the 2nd at 00:00,
        // since 200 % 200 = 0.
        for (int i = 0; i <= 200; i++) {   // 200 one-minute climbs on the 1st, one on the 2nd
            MountainEvent e = MountainEvent.getInstance();
            e.setPeriodUnixTimestamp_start(sec(i < 200 ? 1 : 2, 0, i % 200));
            e.setPeriodUnixTimestamp_end(sec(i < 200 ? 1 : 2, 0, i % 200) + 60);
            e.setSign(END);
            dao.insertToDB(e);
        }
        // The first head must be the 2nd even though 200 older rows come before it.
        assertEquals(at(2023, 3, 2, 0, 0), ((RunHeadBean) dao.queryHistoryFromDB().get(0)).getStartTime());
    }

    @Test
    public void queriesRunOnTheWorkerAndComplete() {
        final CycleDao cycle = new CycleDao(context);
        // DaoTests.onWorker is handed the query and the inserts separately; the ride set gives two
        // day heads, as in the history test.
        assertEquals(2, DaoTests.onWorker(cycle::getHistoryCycle, () -> cycles(cycle)).size());
        final LocusDao locus = new LocusDao(context);
        final long t = at(2023, 3, 15, 8, 0);
        // Only the run-kind point at t + 1000 ms falls inside t to t + 60000 ms, so one point
        // comes back.
        assertEquals(1, DaoTests.onWorker(() -> locus.getLocus(t, t + 60000, LocusDao.OUTDOOR_LOCUS_RUN_TYPE),
                () -> locus.insertToDB(114.1, 22.2, t + 1000, LocusDao.OUTDOOR_LOCUS_RUN_TYPE)).size());
        // a chart reads the calendar as it was asked with, though its caller moves it on
        final RunDao run = new RunDao(context);
        final Calendar march = Calendar.getInstance();
        march.setTimeInMillis(at(2023, 3, 1, 12, 0));
        // Had the chart read march after the add, index 14 would be the 15th of April, which has
        // no rows; 700 shows it used March.
        assertEquals(700f, DaoTests.onWorker(() -> run.getTotalOfMonthChart(march), () -> {
            runs(run);
            march.add(Calendar.MONTH, 1);
        }).get(14).get("step"));
    }

    @Test
    public void trackPointsOfOneKindInTimeOrder() {
        LocusDao dao = new LocusDao(context);
        long t = at(2023, 3, 15, 8, 0);
        // Points are passed longitude first, then latitude, as the read-back of 114.1, 22.2 shows,
        // and they go in out of time order.
        dao.insertToDB(114.2, 22.3, t + 2000, LocusDao.OUTDOOR_LOCUS_RUN_TYPE);
        dao.insertToDB(114.1, 22.2, t + 1000, LocusDao.OUTDOOR_LOCUS_RUN_TYPE);
        dao.insertToDB(114.9, 22.9, t + 1500, LocusDao.OUTDOOR_LOCUS_CYCLE_TYPE);
        dao.insertToDB(114.8, 22.8, t + 99000, LocusDao.OUTDOOR_LOCUS_RUN_TYPE);
        List<LatLng> points = dao.getLocus(t, t + 60000, LocusDao.OUTDOOR_LOCUS_RUN_TYPE).toBlocking().first();
        // Of four points only the two run-kind ones inside t to t + 60000 remain: the cycle-kind
        // point is dropped by kind and the t + 99000 one by time, and t + 1000 comes back before t
        // + 2000.
        assertEquals(2, points.size());
        assertEquals(22.2, points.get(0).latitude, 1e-9);
        assertEquals(114.1, points.get(0).longitude, 1e-9);
        assertEquals(22.3, points.get(1).latitude, 1e-9);
    }
}
