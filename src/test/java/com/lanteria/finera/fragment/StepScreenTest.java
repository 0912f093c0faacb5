/*
 * Holds the helpers the step tests share: they seed StepDao rows, find a page of StepActivity,
 * read chart values by reflection, tap buttons, post live step totals and connect the band.
 * Alongside them are tests of history sync, stored figures and live updates. Rows and records
 * carry running totals, and the pages turn them into per-hour, per-day and per-month bars plus
 * distances. Loading happens off the test thread, so checks first poll with Wristband.until on a
 * chart value or a text.
 */
package com.lanteria.finera.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.StepActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.StepDao;
import com.lanteria.finera.event.NoticeEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.chart.model.ChartSet;
import com.lanteria.finera.widget.chart.view.ChartView;
import com.lanteria.finera.wristband.Wristband;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The step screen: history sync, the day, week and month pages from StepDao, and live steps. */
@RunWith(RobolectricTestRunner.class)
public class StepScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Today at hh:mm, in ms. */
    public static long today(int hh, int mm) {
        // Keeps today's date from the local calendar and overwrites only the time, so today(8, 10)
        // is 08:10:00.000 of the current day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, mm);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Writes a one-minute StepEvent row starting at start (ms). steps is the running total at that
     * time, so rows of 400 at 08:10, 1000 at 08:50 and 1500 at 10:20 show as bars of 600 in hour 8
     * and 500 in hour 10.
     */
    public static void insert(Context context, long start, long steps) {
        StepEvent row = new StepEvent();
        row.setPeriodUnixTimestamp_start(start);
        row.setPeriodUnixTimestamp_end(start + 60000);
        row.setUnixTimestamp(start);
        row.setCurrentStep(steps);
        new StepDao(context).insert(row);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager; a missing
     * page fails with the class name.
     */
    public static <T extends Fragment> T page(StepActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Value at index of the chart's first data set, read from its private data field. It is -1
     * while the chart has no set, so waits on an exact value stay false until the chart is filled.
     */
    public static float value(ChartView chart, int index) {
        List<ChartSet> sets = ReflectionHelpers.getField(chart, "data");
        return sets.isEmpty() ? -1 : sets.get(0).getValue(index);
    }

    /** Taps one at a time: the buttons drop a second tap that comes before the looper runs. */
    public static void tap(View button, int times) {
        for (int i = 0; i < times; i++) {
            button.performClick();
            // idleMainLooper runs what the click posted before the next click.
            ShadowLooper.idleMainLooper();
        }
    }

    /** The band's live total, as the app posts it. */
    public static void walk(long total) {
        // Puts the total and the current time on the StepEvent from getInstance and posts it on
        // the default bus; total is the running count, not an increment.
        StepEvent event = StepEvent.getInstance();
        event.setCurrentStep(total);
        event.setUnixTimestamp(System.currentTimeMillis());
        EventBus.getDefault().post(event);
    }

    /**
     * Collects every NoticeEvent posted on a bus it is registered with.
     */
    public static class Notices extends ArrayList<NoticeEvent> {
        @Subscribe
        public void onNotice(NoticeEvent event) {
            add(event);
        }
    }

    /**
     * Stores the band's MAC, connects and waits until sync completes; returns the same band so the
     * call can wrap Wristband.install() and its records.
     */
    public static Wristband connected(Context context, Wristband band) {
        AppSP.setBleMacaddress(context, Wristband.MAC);
        ConnectManager.getInstance().connect(Wristband.MAC);
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        return band;
    }

    @Test
    public void syncStoresTheHistoryAndReloadsTheDay() {
        final Notices notices = new Notices();
        EventBus.getDefault().register(notices);
        // Record times are given in seconds, hence the division by 1000.
        Wristband band = connected(context, Wristband.install()
                .addStepRecord(today(8, 10) / 1000, today(8, 11) / 1000, 400, 16000)
                .addStepRecord(today(8, 50) / 1000, today(8, 51) / 1000, 1000, 40000)
                .addStepRecord(today(10, 20) / 1000, today(10, 21) / 1000, 1500, 60000));
        AppSP.setTotalStep(context, 77);

        final StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        final DayFragment day = page(activity, DayFragment.class);
        // Waits for hour 8 to show 1000 - 400 = 600 and for exactly one notice.
        Wristband.until(() -> value(day.bar_chart, 8) == 600 && notices.size() == 1);

        // First byte of the last C9 frame the band received, as two uppercase hex digits.
        assertEquals("02", String.format("%02X", band.lastPayload("C9")[0]));
        assertEquals(500, value(day.bar_chart, 10), 0);
        assertFalse(StepActivity.loadingDialog.isShowing());
        assertFalse(ReflectionHelpers.<Boolean>getField(activity.iMessageManager, "isSyncing"));
        // The total of 77 set before the screen opened survives the sync.
        assertEquals(77, AppSP.getTotalStep(context));
    }

    @Test
    public void dayWeekAndMonthShowStepsAndDistanceFromTheTable() {
        ProfileUtils.setHeightValue(context, 170);
        insert(context, today(8, 10), 400);
        insert(context, today(8, 50), 1000);
        insert(context, today(10, 20), 1500);
        AppSP.setTotalStep(context, 1500);
        AppSP.setStride(context, 70);
        final StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        final DayFragment day = page(activity, DayFragment.class);
        Wristband.until(() -> value(day.bar_chart, 10) == 500);
        assertEquals(600, value(day.bar_chart, 8), 0);
        // 1.05 agrees with 1500 steps at the stride of 70 set above: 1500 × 0.70 m = 1050 m.
        assertEquals("1500 1.05", day.step_day_value.getText() + " " + day.current_all_distance_value.getText());
        // The line chart holds distance per hour, here for hour 10's 500 steps.
        assertEquals(Utils.getDistance(context, 500f), value(day.line_chart, 10), 0.01);

        tap(activity.findViewById(R.id.step_week), 1);
        final WeekFragment week = page(activity, WeekFragment.class);
        Wristband.until(() -> value(week.bar_chart, TimeUtils.getDayOfWeek() - 1) == 1500);
        assertEquals("1500 1.05", week.current_all_step_value.getText() + " " + week.current_all_distance_value.getText());

        tap(activity.findViewById(R.id.step_month), 1);
        final MonthFragment month = page(activity, MonthFragment.class);
        Wristband.until(() -> value(month.bar_chart, TimeUtils.getDayOfMonth() - 1) == 1500);
        assertEquals("1500 1.05", month.current_all_step_value.getText() + " " + month.current_all_distance_value.getText());
        // The month tab is the pager's third page, index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void liveStepsUpdateTheDayWeekAndMonth() {
        ProfileUtils.setHeightValue(context, 170);
        // this hour's history gives 2100 steps; live pushes then add what was walked since
        final int hour = TimeUtils.getCurrTimeCount();
        final int weekday = TimeUtils.getDayOfWeek() - 1;
        final int monthDay = TimeUtils.getDayOfMonth() - 1;
        // One record at the start of the current hour, holding 2100.
        Wristband band = connected(context, Wristband.install()
                .addStepRecord(today(hour, 0) / 1000, today(hour, 0) / 1000 + 60, 2100, 84000));
        final StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        final DayFragment day = page(activity, DayFragment.class);
        final WeekFragment week = page(activity, WeekFragment.class);
        Wristband.until(() -> !StepActivity.loadingDialog.isShowing() && value(day.bar_chart, hour) == 2100 && value(week.bar_chart, weekday) == 2100);
        // Distances before the push are kept, so the checks below compare only the added part.
        float dayMetres = value(day.line_chart, hour);
        float weekMetres = value(week.line_chart, weekday);

        band.pushSteps(2500, 100000, 70);
        Wristband.until(() -> "2500".equals(day.step_day_value.getText().toString()));
        // 2500 - 2100 = 400 new steps, converted and truncated to int.
        int metres = (int) Utils.getDistance(context, 400f);
        assertEquals(2500, value(day.bar_chart, hour), 0);
        assertEquals(dayMetres + metres, value(day.line_chart, hour), 0);
        // 2500 × 0.70 m = 1750 m, shown as 1.75.
        assertEquals("1.75", day.current_all_distance_value.getText().toString());
        assertEquals(2500, value(week.bar_chart, weekday), 0);
        assertEquals(weekMetres + metres, value(week.line_chart, weekday), 0);

        tap(activity.findViewById(R.id.step_month), 1);
        final MonthFragment month = page(activity, MonthFragment.class);
        // When first opened, the month page shows the stored 2100.
        Wristband.until(() -> value(month.bar_chart, monthDay) == 2100);
        float monthMetres = value(month.line_chart, monthDay);
        band.pushSteps(2900, 116000, 70);
        Wristband.until(() -> value(month.bar_chart, monthDay) == 2900);
        // 2900 - 2100 = 800 steps, whose truncated distance is added to today's month line.
        assertEquals(monthMetres + (int) Utils.getDistance(context, 800f), value(month.line_chart, monthDay), 0);
    }

    @Test
    public void liveStepsRaiseEachChartsOwnCeilingFromItsOwnValues() {
        ProfileUtils.setHeightValue(context, 170);
        final int hour = TimeUtils.getCurrTimeCount();
        // Running totals of 5000 then 5100 in this hour: the hour's bar is 100, while week and
        // month show 5100.
        insert(context, today(hour, 1), 5000);
        insert(context, today(hour, 2), 5100);
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        tap(activity.findViewById(R.id.step_week), 1);
        final DayFragment day = page(activity, DayFragment.class);
        final WeekFragment week = page(activity, WeekFragment.class);
        final MonthFragment month = page(activity, MonthFragment.class);
        Wristband.until(() -> value(day.bar_chart, hour) == 100 && value(week.bar_chart, TimeUtils.getDayOfWeek() - 1) == 5100
                && value(month.bar_chart, TimeUtils.getDayOfMonth() - 1) == 5100);
        // 450 steps a time: the hour's bar passes 600, 1100 and 1600, its line 600 and 1100 m once each
        for (long total = 5550; total <= 6900; total += 450) {
            // Four pushes of 5550, 6000, 6450 and 6900, each 450 above the last.
            walk(total);
        }
        ChartView[] charts = {day.bar_chart, day.line_chart, week.bar_chart, week.line_chart, month.bar_chart, month.line_chart};
        int[] tops = new int[charts.length];
        for (int i = 0; i < charts.length; i++) {
            // Each chart's private maxValue is read after the pushes; the day charts and the week
            // and month charts end with different ceilings.
            tops[i] = ReflectionHelpers.getField(charts[i], "maxValue");
        }
        assertEquals("[2100, 1600, 7100, 4800, 7100, 4800]", Arrays.toString(tops));
    }
}
