/*
 * Opens RunDetailActivity on run rows stored through SportTests or RunDao, then checks its summary
 * text and the per-measure charts in its ListView. The load is asynchronous, so each test waits
 * until a chart row's average is no longer "--" before asserting.
 */
package com.lanteria.finera.sport;

import android.content.Context;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.MountainDetailActivity;
import com.lanteria.finera.activitys.RunDetailActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.event.RunEvent;

import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lanteria.finera.sport.SportTests.END;
import static com.lanteria.finera.sport.SportTests.at;
import static com.lanteria.finera.sport.SportTests.text;
import static org.junit.Assert.assertEquals;

/** A session's screen: its summary from the DAO's period query and one chart per measure. */
@RunWith(RobolectricTestRunner.class)
public class SessionDetailTest {

    @Test
    public void runDetailShowsDistanceHeartRateCaloriesAndItsThreeCharts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The 70 cm stride turns steps into distance.
        AppSP.setStride(context, 70);
        long start = at(2023, 3, 15, 8, 0);
        // The step values end at 300 and the heart rates 100, 120 and 110 average 110; 300 steps
        // of 70 cm is 210 m, shown as 0.21.
        SportTests.run(context, start, new int[]{1, 100, 100}, new int[]{1, 300, 120}, new int[]{END, 300, 110});
        final RunDetailActivity screen = Robolectric.buildActivity(RunDetailActivity.class,
                SportTests.session(RunDetailActivity.class, start, start + 180000, 1, 0)).setup().get();
        final ListView charts = (ListView) screen.findViewById(R.id.listview);
        Wristband.until(() -> !"--".equals(text(charts.getAdapter().getView(1, null, charts), R.id.avg_value)));

        assertEquals(screen.getString(R.string.indoor_run_history), text(screen, R.id.toolbar_title));
        assertEquals("0.21", text(screen, R.id.txt_meter_value));   // 300 steps of 70 cm
        assertEquals("110", text(screen, R.id.txt_avg_hr));
        assertEquals("12.00", text(screen, R.id.txt_cal));          // 300 x 0.04
        // Three chart rows: index 1 is heart rate, and index 2 is cadence (read in the next test).
        assertEquals(3, charts.getAdapter().getCount());
        android.view.View hr = charts.getAdapter().getView(1, null, charts);
        assertEquals(screen.getString(R.string.detail_hr), text(hr, R.id.title));
        assertEquals("120", text(hr, R.id.max_value));
        // One x value per stored row.
        assertEquals(3, ((LineChart) hr.findViewById(R.id.chart)).getData().getXValCount());
    }

    @Test
    public void runCadenceAveragesItsFractionalSamples() {
        Context context = RuntimeEnvironment.getApplication();
        AppSP.setStride(context, 70);
        long start = at(2023, 3, 15, 8, 0);
        int[] steps = {100, 300, 300};
        for (int i = 0; i < steps.length; i++) {   // 90 s rows: 66.7 and 133.3 steps a minute
            RunEvent e = RunEvent.getInstance();
            e.setPeriodUnixTimestamp_start(start / 1000 + 90 * i);
            e.setPeriodUnixTimestamp_end(start / 1000 + 90 * (i + 1));
            e.setSign(i < 2 ? 1 : END);
            e.setStep(steps[i]);
            e.setHr(100);
            new RunDao(context).insertToDB(e);
        }
        final RunDetailActivity screen = Robolectric.buildActivity(RunDetailActivity.class,
                SportTests.session(RunDetailActivity.class, start, start + 270000, 1, 0)).setup().get();
        final ListView charts = (ListView) screen.findViewById(R.id.listview);
        Wristband.until(() -> !"--".equals(text(charts.getAdapter().getView(2, null, charts), R.id.avg_value)));
        // Fractions are kept before averaging: (66.7 + 133.3) / 2 is 100, whereas truncating to 66
        // and 133 would give 99.
        assertEquals("100", text(charts.getAdapter().getView(2, null, charts), R.id.avg_value));
    }
}
