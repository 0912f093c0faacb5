/*
 * Drives the sleep screens under Robolectric with one night of phase rows that starts at yesterday
 * 22:00. The first test syncs the rows from a simulated band and follows the list, the chart and a
 * click through to the detail intent. The second inserts the same rows through SleepDao and opens
 * the detail screen with the resulting bean. The third starts with nothing stored.
 */
package com.lanteria.finera.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bean.SleepBean;
import com.lanteria.finera.db.dao.SleepDao;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.widget.chart.model.ChartSet;
import com.lanteria.finera.widget.views.SleepDetailView;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sleep list with its deep-sleep chart after the band's sleep history, a night's detail, and no nights. */
@RunWith(RobolectricTestRunner.class)
public class SleepScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** Yesterday 22:00: light, 23:00 deep, 01:00 light, 03:00 awake, 03:30 light, 06:00 awake. */
    private static final long[][] NIGHT = {{0, 2}, {60, 3}, {180, 2}, {300, 1}, {330, 2}, {480, 1}};

    /**
     * Local midnight today minus a fixed two hours, in milliseconds.
     */
    private static long yesterday22() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() - 2 * 3600 * 1000L;
    }

    @Test
    public void syncListsTheNightsWithTheDeepSleepChart() {
        Wristband band = Wristband.install();
        for (long[] row : NIGHT) {
            // The band takes seconds, hence the division by 1000 and the minutes multiplied by 60.
            band.addSleepRecord(yesterday22() / 1000 + row[0] * 60, (int) row[1]);
        }
        AppSP.setBleMacaddress(context, Wristband.MAC);
        ConnectManager.getInstance().connect(Wristband.MAC);
        // The screen opens only after the sync has completed, so its first query already sees the
        // night.
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());

        final SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);
        Wristband.until(() -> activity.recyclerView.getAdapter() != null);
        assertEquals("0D", String.format("%02X", band.lastPayload("C9")[0]));
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        List<ChartSet> bars = ReflectionHelpers.getField(activity.bar_chart, "data");
        // 25 matches the 120 deep minutes over the 480 minutes from the first row to the last.
        assertEquals(25f, bars.get(0).getValue(0), 0);
        assertEquals(String.format(activity.getString(R.string.sleep_chart_title), "1"), activity.chart_title.getText());

        // Without measure and layout the RecyclerView has no children, and getChildAt(0) would
        // return null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1000, 1000);
        activity.recyclerView.getChildAt(0).findViewById(R.id.relative_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bean passed to the detail screen is keyed by the night's first row, so its timestamp
        // equals the 22:00 start.
        assertEquals(yesterday22(), ((SleepBean) detail.getSerializableExtra("sleepData")).getUnixTimestamp());
    }

    @Test
    public void nightDetailShowsStartEndTimelineAndLengths() {
        SleepDao dao = new SleepDao(context);
        for (long[] row : NIGHT) {
            dao.insert((int) row[1], yesterday22() + row[0] * 60000);
        }
        SleepBean night = dao.querySleepFromDB().get(0);
        final SleepDetailActivity activity = Robolectric.buildActivity(SleepDetailActivity.class,
                new Intent(context, SleepDetailActivity.class).putExtra("sleepData", night)).setup().get();
        final SleepDetailView timeline = activity.sleepDetailView;
        // The end time and the timeline fill in asynchronously, and waiting on both keeps the
        // checks below from reading empty views.
        Wristband.until(() -> activity.endTime.length() > 0 && !((List<?>) ReflectionHelpers.getField(timeline, "viewItems")).isEmpty());

        assertEquals("22:00", activity.startTime.getText().toString());
        assertEquals("08:00", activity.endTime.getText().toString());
        // 7:30 is light 5:30 (60+120+150 minutes) plus deep 2:00 plus awake 0:30.
        assertEquals("07:30 05:30 02:00 00:30", activity.totalhour.getText() + ":" + activity.totalmin.getText() + " "
                + activity.lighthour.getText() + ":" + activity.lightmin.getText() + " " + activity.deephour.getText()
                + ":" + activity.deepmin.getText() + " " + activity.wakehour.getText() + ":" + activity.wakemin.getText());
        List<String> segments = new ArrayList<>();
        for (Object item : (List<?>) ReflectionHelpers.getField(timeline, "viewItems")) {
            segments.add(item.toString().replaceAll("ViewItem\\{type=(\\d), scale=(\\d+)\\.0}", "$1:$2"));
        }
        // The scales sum to 100, each a segment's share of the 600 minutes from 22:00 to 08:00:
        // the first light hour is 60/600 = 10, and the final awake stretch is 120/600 = 20.
        assertEquals("[2:10, 3:20, 2:20, 1:5, 2:25, 1:20]", segments.toString());
    }

    @Test
    public void noNightsShowTheNoDataView() {
        SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);
        // With nothing stored, 500 ms later the empty view must have replaced both the list and
        // the chart.
        Wristband.pass(500);
        assertEquals(View.VISIBLE, activity.no_data_layout.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.chart_layout.getVisibility());
    }
}
