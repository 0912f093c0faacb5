/*
 * Checks the temperature and blood pressure history lists, grouped by day. Readings over two days
 * are inserted through the DAOs, the history screen is opened and row views are read after forcing
 * a layout. The newest day comes first, and each day's header shows its latest reading and a
 * status or class colour. Tapping a header's arrow inserts that day's other readings under it, and
 * a day with one reading adds no rows. A tapped reading is copied to the top of the blood pressure
 * screen.
 */
package com.lanteria.finera.activitys;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.db.dao.BPHDao;
import com.lanteria.finera.db.dao.TemperatureDao;
import com.lanteria.finera.event.BpEvent;
import com.lanteria.finera.event.TemperatureEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.lanteria.finera.activitys.HealthTests.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** History lists: one header row per day, the day's other readings under its arrow. */
@RunWith(RobolectricTestRunner.class)
public class HistoryGroupingTest {

    /**
     * RecyclerView creates row views only when measured and laid out; 1080×1920 leaves room for
     * every row used here.
     */
    private static String text(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    @Test
    public void temperatureDaysExpandToTheirReadings() throws Exception {
        TemperatureDao dao = new TemperatureDao(RuntimeEnvironment.getApplication());
        float[] values = {36.0f, 36.6f, 37.5f};
        long[] times = {at(2023, 3, 14, 20, 0), at(2023, 3, 15, 10, 0), at(2023, 3, 15, 12, 0)};
        for (int i = 0; i < values.length; i++) {
            TemperatureEvent e = TemperatureEvent.getInstance();
            e.setTemperature(values[i]);
            e.setUnixTimestamp(times[i]);
            dao.insert(e);
        }
        TemperatureHistoryActivity activity = Robolectric.buildActivity(TemperatureHistoryActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The temperature query answers off the main thread, so the looper is idled until both day
        // headers exist.
        HealthTests.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // 2023-03-15 comes first, and its header shows the 12:00 reading of 37.5.
        assertEquals("2023-03-15", text(list, 0, R.id.item_temperature_date));
        assertEquals("37.5℃", text(list, 0, R.id.item_temperature));
        assertEquals("High", text(list, 0, R.id.item_status));
        // Row 1 is 2023-03-14 with 36.0, rated Low.
        assertEquals("Low", text(list, 1, R.id.item_status));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.explc1).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        // Expanding inserts the 10:00 reading, 36.6 and Normal, at row 1, taking the count from 2
        // to 3.
        assertEquals("10:00:00", text(list, 1, R.id.item_time));
        assertEquals("Normal", text(list, 1, R.id.item_status));
        // a day of one reading has nothing to open
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.explc1).performClick();
        // The 2023-03-14 header has moved to row 2, and tapping it changes nothing.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void bloodPressureDaysExpandAndAreColouredByClass() {
        BPHDao dao = new BPHDao(RuntimeEnvironment.getApplication());
        // One reading for each class checked below: low, normal and high.
        int[][] readings = {{85, 55}, {118, 78}, {160, 105}};
        long[] times = {at(2023, 3, 14, 9, 0), at(2023, 3, 15, 9, 0), at(2023, 3, 15, 18, 0)};
        for (int i = 0; i < times.length; i++) {
            BpEvent e = BpEvent.getInstance();
            e.setSystolic(readings[i][0]);
            e.setDiastolic(readings[i][1]);
            e.setUnixTimestamp(times[i]);
            dao.insert(e);
        }
        BpHrvActivity activity = Robolectric.buildActivity(BpHrvActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("160", text(list, 0, R.id.systolic_value));
        // Header 0 is 2023-03-15, showing the 18:00 reading of 160/105 as hyper; header 1 is 85/55
        // on 2023-03-14, shown as dihy.
        assertEquals(R.drawable.item_br_hyper, background(list, 0));
        assertEquals(R.drawable.item_br_dihy, background(list, 1));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.explc1).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        // The expanded 9:00 reading, 118/78, uses the child row's own ids and is coloured normal.
        assertEquals("118", text(list, 1, R.id.systolic_item_value));
        assertEquals(R.drawable.item_br_nomal, background(list, 1));
        // a tapped reading is shown on top
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.br_content).performClick();
        // Tapping the child row's content shows its systolic value in the screen's top panel.
        assertEquals("118", ((TextView) activity.findViewById(R.id.bp_systolic)).getText().toString());
    }

    /**
     * Returns the resource id that the row's class badge drawable was created from, after forcing
     * a layout as text does.
     */
    private static int background(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return shadowOf(list.getLayoutManager().findViewByPosition(row).findViewById(R.id.bloodtype).getBackground())
                .getCreatedFromResId();
    }
}
