/*
 * Opens the blood pressure screen with one stored record on a linked simulated band and follows it
 * from history sync to a live measurement. On opening, the screen asks the band for its history
 * with C9 0x0A, shows the newest record's time, systolic value and class colour, fills the list
 * and closes its loading dialog. The start button sends C1 5, 1 and turns into Cancel. A pushed
 * reading updates the values and colour, restores Start and adds a row. Tapping start, then
 * cancel, leaves the stop order 5, 2 as the last C1.
 */
package com.lanteria.finera.activitys;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.lanteria.finera.activitys.HealthTests.at;
import static com.lanteria.finera.activitys.HealthTests.latestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Blood pressure: the band's history synced and listed, the newest reading, a measurement started and stopped. */
@RunWith(RobolectricTestRunner.class)
public class BpHrvActivityTest {

    @Test
    public void syncsListsAndMeasures() {
        // at gives milliseconds and addBpRecord takes seconds, hence the division; 132/86 maps to
        // the prehy drawable.
        Wristband band = HealthTests.linkedBand().addBpRecord(at(2023, 3, 15, 18, 0) / 1000, 132, 86, 72);
        BpHrvActivity screen = Robolectric.buildActivity(BpHrvActivity.class).setup().get();
        assertArrayEquals(new byte[]{0x0A}, band.lastPayload("C9"));
        TextView time = (TextView) screen.findViewById(R.id.bp_time);
        TextView systolic = (TextView) screen.findViewById(R.id.bp_systolic);
        TextView start = (TextView) screen.findViewById(R.id.btn_start);
        HealthTests.shows(time, "2023-03-15 18:00:00");
        assertEquals("132", systolic.getText().toString());
        assertEquals(R.drawable.item_br_prehy, shadowOf(screen.findViewById(R.id.bp_type).getBackground()).getCreatedFromResId());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The list fills after the band's history arrives, so fake time is passed until it holds
        // the one record.
        Wristband.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertFalse(latestDialog(LoadingDialog.class).isShowing());

        start.performClick();
        assertArrayEquals(new byte[]{5, 1}, band.lastPayload("C1"));
        assertEquals("Cancel", start.getText().toString());
        band.pushBp(110, 70, 64);
        HealthTests.shows(systolic, "110");
        // 110/70 maps to the normal drawable.
        assertEquals(R.drawable.item_br_nomal, shadowOf(screen.findViewById(R.id.bp_type).getBackground()).getCreatedFromResId());
        assertEquals("Start", start.getText().toString());
        // The live reading joins the stored one, giving two rows.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The first tap starts again and the second cancels, so the last C1 payload is the stop
        // order.
        start.performClick();
        start.performClick();
        assertArrayEquals(new byte[]{5, 2}, band.lastPayload("C1"));
    }
}
