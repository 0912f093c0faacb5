/*
 * Checks the heart rate screen against rows inserted through HrDao and a connected simulated band.
 * It waits for the table's highest value, then compares the average and lowest values and the
 * chart's hour labels. A pushed live rate updates the values and adds a chart entry. Destroying
 * the screen clears its static instance. A reopened screen gets its own chart, and the app's
 * worker is held so that a live reading lands before the table's answer.
 */
package com.lanteria.finera.activitys;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;
import com.lanteria.finera.db.dao.HrDao;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.wristband.Wristband;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static com.lanteria.finera.fragment.StepScreenTest.connected;
import static com.lanteria.finera.fragment.StepScreenTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The day's heart rates from the table in the chart with average, lowest and highest, then live ones; reopened, a new chart. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void todaysReadingsThenLiveOnes() {
        HrDao dao = new HrDao(context);
        // Timestamps are in milliseconds; the two 8:00 rows are 30 s apart and share one label, so
        // three labels are expected.
        long[][] rows = {{today(8, 0), 70}, {today(8, 0) + 30000, 75}, {today(9, 0), 90}, {today(10, 0), 110}};
        for (long[] row : rows) {
            HrEvent reading = new HrEvent();
            reading.setUnixTimestamp(row[0]);
            reading.setHr((int) row[1]);
            dao.insert(reading);
        }
        Wristband band = connected(context, Wristband.install());

        ActivityController<HeartRateActivity> screen = Robolectric.buildActivity(HeartRateActivity.class).setup();
        final HeartRateActivity activity = screen.get();
        Wristband.until(() -> "110".equals(activity.fast_value.getText().toString()));
        assertEquals("90 70", activity.avg_value.getText() + " " + activity.slow_value.getText());
        LineData data = HeartRateActivity.getInstance(activity).getLineData();
        assertEquals("[08:00, 09:00, 10:00]", data.getXVals().toString());
        // The chart is attached inside the activity's layout.
        assertEquals(activity.layout, HeartRateActivity.getInstance(activity).getParent());

        band.pushHr(120);
        Wristband.until(() -> "120".equals(activity.heart_rate_value.getText().toString()));
        assertEquals("120 93 70", activity.fast_value.getText() + " " + activity.avg_value.getText() + " " + activity.slow_value.getText());
        // The three hourly points plus the live reading give four entries.
        assertEquals(4, data.getDataSetByIndex(0).getEntryCount());
        screen.destroy();
        // Destroy clears the static reference to the activity.
        assertNull(HeartRateActivity.mHeartRateActivity);

        // reopened: its own chart; a live reading before the table's answer, then the table's readings
        CountDownLatch held = Wristband.holdWorker();
        screen = Robolectric.buildActivity(HeartRateActivity.class).setup();
        final HeartRateActivity again = screen.get();
        // The chart belongs to the new activity, not the destroyed one.
        assertSame(again, HeartRateActivity.getInstance(again).getContext());
        HrEvent live = new HrEvent();
        live.setUnixTimestamp(System.currentTimeMillis());
        live.setHr(130);
        EventBus.getDefault().post(live);
        // Only the live reading is plotted while the table's answer is held back.
        assertEquals(1, HeartRateActivity.getInstance(again).getLineData().getDataSetByIndex(0).getEntryCount());
        held.countDown();
        // the table's readings replace the lone live point
        Wristband.until(() -> HeartRateActivity.getInstance(again).getLineData().getXValCount() >= 3);
        screen.destroy();
    }
}
