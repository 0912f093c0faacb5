/*
 * Checks the date rules of the step DAO and the step pages. Weeks run Monday to Sunday and months
 * from the first to the last day. Past days, weeks and months show their own totals and distances,
 * paging forward stops at the current period, and a page left on a past period is reset when the
 * screen comes back. Rows are written with StepScreenTest.insert and pages found with its page
 * helper. Figures load asynchronously, so checks wait through Wristband.until, and private chart
 * and fragment fields are read through ReflectionHelpers.
 */
package com.lanteria.finera.fragment;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.StepActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.StepDao;
import com.lanteria.finera.event.NoticeEvent;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;
import com.lanteria.finera.widget.chart.model.ChartSet;
import com.lanteria.finera.widget.chart.model.LineSet;
import com.lanteria.finera.wristband.Wristband;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import static com.lanteria.finera.fragment.StepScreenTest.insert;
import static com.lanteria.finera.fragment.StepScreenTest.page;
import static com.lanteria.finera.fragment.StepScreenTest.tap;
import static com.lanteria.finera.fragment.StepScreenTest.today;
import static com.lanteria.finera.fragment.StepScreenTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Week and month boundaries, the sums of past periods, and paging that stops at the present. */
@RunWith(RobolectricTestRunner.class)
public class StepRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses a local yyyy-MM-dd HH:mm:ss time into epoch ms through TimeUtils.stringToLong.
     */
    private static long at(String time) {
        return TimeUtils.stringToLong(time, "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void weeksRunMondayToSundayAndMonthsFirstToLast() {
        // Rows straddle the limits: 3 March 2024 is a Sunday, so its 999 and the 800 on Monday 11
        // March fall outside the week of 4 to 10 March, and 31 January lies outside February.
        String[] rows = {"2024-03-03 23:59:59", "2024-03-04 00:00:00", "2024-03-04 18:00:00", "2024-03-10 23:59:59",
                "2024-03-11 00:00:00", "2024-01-31 23:59:59", "2024-02-01 00:00:00", "2024-02-29 23:59:59"};
        long[] steps = {999, 100, 300, 700, 800, 5, 10, 20};
        for (int i = 0; i < rows.length; i++) {
            insert(context, at(rows[i]), steps[i]);
        }
        StepDao dao = new StepDao(context);
        // For the week holding Wednesday 6 March, Monday shows 300 rather than 100 + 300, Sunday
        // shows 700, and the five days without rows are 0.
        float[] week = dao.getWeekSteps(new Date(at("2024-03-06 12:00:00"))).toBlocking().first();
        assertEquals("[300.0, 0.0, 0.0, 0.0, 0.0, 0.0, 700.0]", Arrays.toString(week));
        // 2024 is a leap year, so February has 29 slots: the 10 of the 1st sits at index 0 and the
        // 20 of the 29th at index 28, summing to 30.
        float[] february = dao.getMonthSteps(new Date(at("2024-02-15 12:00:00"))).toBlocking().first();
        assertEquals(29, february.length);
        assertEquals(10, february[0], 0);
        assertEquals(20, february[28], 0);
        assertEquals(30, Utils.getSum(february));
    }

    @Test
    public void pastDayWeekAndMonthSumStepsAndDistance() {
        ProfileUtils.setHeightValue(context, 170);
        // Midnight today less seven days always lands in the previous Monday-to-Sunday week, so
        // one step back on the week page reaches it.
        long weekAgo = today(0, 0) - 7 * 24 * 3600 * 1000L;
        // Offsets in minutes: 490 is 08:10, 530 is 08:50 and 720 is 12:00.
        insert(context, weekAgo + 490 * 60000, 400);
        insert(context, weekAgo + 530 * 60000, 1000);
        insert(context, weekAgo + 720 * 60000, 7000);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(today(12, 0));
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The first of the month two months back, at noon, so two steps back on the month page
        // reach it.
        first.add(Calendar.MONTH, -2);
        insert(context, first.getTimeInMillis(), 9000);
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);

        final DayFragment day = page(activity, DayFragment.class);
        tap(day.date_lower, 7);
        // Seven steps back on the day page reach weekAgo. Its total is 7000 - 400 = 6600, split as
        // 600 in hour 8 and 6000 in hour 12, and the distances of those two are summed below.
        Wristband.until(() -> "6600".equals(day.step_day_value.getText().toString()));
        assertEquals(Utils.getSumFloat(new float[]{Utils.getDistance(context, 600f), Utils.getDistance(context, 6000f)}),
                day.current_all_distance_value.getText());

        tap(activity.findViewById(R.id.step_week), 1);
        final WeekFragment week = page(activity, WeekFragment.class);
        tap(week.date_lower, 1);
        Wristband.until(() -> "7000".equals(week.current_all_step_value.getText().toString()));
        // The title is expected as 1000, one seventh of the week's 7000.
        assertEquals("1000", week.bar_chart_title.getText().toString());
        assertEquals(Utils.getSumFloat(new float[]{Utils.getDistance(context, 7000f)}), week.current_all_distance_value.getText());

        tap(activity.findViewById(R.id.step_month), 1);
        final MonthFragment month = page(activity, MonthFragment.class);
        tap(month.date_lower, 2);
        // The 9000 row is on the month's first day, hence bar index 0.
        Wristband.until(() -> value(month.bar_chart, 0) == 9000);
        assertEquals("9000", month.current_all_step_value.getText().toString());
        assertEquals(Utils.getSumFloat(new float[]{Utils.getDistance(context, 9000f)}), month.current_all_distance_value.getText());
    }

    @Test
    public void pagingStopsAtTodayThisWeekAndThisMonth() {
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        DayFragment day = page(activity, DayFragment.class);
        // Paging forward from today leaves the label on today.
        tap(day.date_add, 1);
        assertEquals(activity.getString(R.string.totay), day.dateDayText.getText());
        tap(day.date_lower, 1);
        // One step back shows yesterday in MM.dd form; the two forward steps after it stop at
        // today, not tomorrow.
        assertEquals(TimeUtils.getDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L), "MM.dd"), day.dateDayText.getText());
        tap(day.date_add, 2);
        assertEquals(activity.getString(R.string.totay), day.dateDayText.getText());

        tap(activity.findViewById(R.id.step_week), 1);
        WeekFragment week = page(activity, WeekFragment.class);
        tap(week.date_add, 1);
        assertEquals(activity.getString(R.string.this_week), week.dateWeekText.getText());
        tap(week.date_lower, 1);
        tap(week.date_add, 1);
        assertEquals(activity.getString(R.string.this_week), week.dateWeekText.getText());

        tap(activity.findViewById(R.id.step_month), 1);
        MonthFragment month = page(activity, MonthFragment.class);
        tap(month.date_add, 1);
        TextView label = month.dateMonthText;
        assertEquals(activity.getString(R.string.this_month), label.getText());
        // Twelve steps back land on the same calendar month a year earlier, so the month number
        // TimeUtils.getMonth gives for now, plus the suffix, is the expected label.
        tap(month.date_lower, 12);
        assertEquals(TimeUtils.getMonth(Calendar.getInstance()) + activity.getString(R.string.step_month_txt), label.getText());
    }

    @Test
    public void theShortestOfLongWalksIsMarkedAsTheMonthsLeast() {
        ProfileUtils.setHeightValue(context, 170);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(today(12, 0));
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, -1);
        insert(context, first.getTimeInMillis(), 9000);
        // The next day holds 5000. The month's other days have no rows, yet the line's expected
        // minimum is the 5000-step distance, truncated to int.
        insert(context, first.getTimeInMillis() + 24 * 3600 * 1000L, 5000);
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        tap(activity.findViewById(R.id.step_month), 1);
        final MonthFragment month = page(activity, MonthFragment.class);
        tap(month.date_lower, 1);
        Wristband.until(() -> value(month.bar_chart, 0) == 9000);
        // The line chart's private data list, whose first set is compared against a distance.
        List<ChartSet> lines = ReflectionHelpers.getField(month.line_chart, "data");
        assertEquals((int) Utils.getDistance(context, 5000f), ((LineSet) lines.get(0)).getMinValue(), 0);
    }

    @Test
    public void aPastDayWeekOrMonthKeepsItsFiguresAndLeavingTheScreenComesBackToTheCurrentOnes() {
        // Zero-based indexes of the current hour on the day chart and of today on the week chart.
        final int hour = TimeUtils.getCurrTimeCount();
        final int weekday = TimeUtils.getDayOfWeek() - 1;
        insert(context, today(hour, 1), 1500);
        AppSP.setTotalStep(context, 1500);
        // Built with a controller so the lifecycle can be driven step by step below.
        ActivityController<StepActivity> screen = Robolectric.buildActivity(StepActivity.class).setup();
        final StepActivity activity = screen.get();
        // Switches to the week tab before looking up the pages; page throws an AssertionError if
        // any of the three fragments is missing.
        tap(activity.findViewById(R.id.step_week), 1);
        final DayFragment day = page(activity, DayFragment.class);
        final WeekFragment week = page(activity, WeekFragment.class);
        final MonthFragment month = page(activity, MonthFragment.class);
        Wristband.until(() -> "1500".equals(day.step_day_value.getText().toString()) && value(week.bar_chart, weekday) == 1500
                && value(month.bar_chart, TimeUtils.getDayOfMonth() - 1) == 1500);
        tap(day.date_lower, 1);
        tap(week.date_lower, 1);
        tap(month.date_lower, 1);
        // The period before holds no rows on any page.
        Wristband.until(() -> "0 0 0".equals(totals(day, week, month)));
        // A live total posted while the pages show the past must change neither their totals nor
        // today's slots on the day and week charts.
        StepScreenTest.walk(2000);
        assertEquals("0 0 0", totals(day, week, month));
        assertEquals(0, value(day.bar_chart, hour) + value(week.bar_chart, weekday), 0);

        // Stopping and restarting brings the day and week pages back to the current period,
        // showing the stored 1500.
        screen.pause().stop().restart().resume();
        Wristband.until(() -> "1500 1500".equals(day.step_day_value.getText() + " " + week.current_all_step_value.getText()));
        tap(activity.findViewById(R.id.step_month), 1);
        Wristband.until(() -> "1500".equals(month.current_all_step_value.getText().toString()));
        // monthLabels is back to the current month, with as many entries as
        // TimeUtils.getCurrentMonthDay returns.
        assertEquals(TimeUtils.getCurrentMonthDay(), ReflectionHelpers.<String[]>getField(month, "monthLabels").length);

        // A NoticeEvent is posted while the screen is stopped, then the screen is torn down.
        // EventBus logs at ERROR when a subscriber throws, so the loop must find no such entry.
        screen.pause().stop();
        EventBus.getDefault().post(new NoticeEvent());
        screen.restart().resume().pause().stop().destroy();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
            assertNotEquals(log.msg, Log.ERROR, log.type);
        }
        // After destroy, no page may still hold a subscription.
        for (Object page : new Object[]{day, week, month}) {
            assertFalse(ReflectionHelpers.<CompositeSubscription>getField(page, "mSubscriptions").hasSubscriptions());
        }
    }

    /**
     * Totals of the three pages joined by single spaces, as in "0 0 0".
     */
    private static String totals(DayFragment day, WeekFragment week, MonthFragment month) {
        return day.step_day_value.getText() + " " + week.current_all_step_value.getText() + " " + month.current_all_step_value.getText();
    }
}
