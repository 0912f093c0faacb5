/*
 * Checks the temperature screen against a linked simulated band: the sync request it sends,
 * today's figures after the sync and after a live reading, the state label thresholds and the
 * history button. circle reads a private field of the circular gauge by reflection, so renaming
 * those fields in the view breaks these tests.
 */
package com.lanteria.finera.activitys;

import com.lanteria.finera.R;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.widget.dialog.LoadingDialog;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static com.lanteria.finera.activitys.HealthTests.latestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Temperature: the sync, today's latest, highest, lowest and average with their state, the history. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    private static String circle(TemperatureActivity screen, String field) {
        return ReflectionHelpers.getField(screen.circleOutsideChangeView, field);
    }

    @Test
    public void syncsAndShowsToday() {
        // One reading a minute after today's start, with the timestamp in seconds, so it counts as
        // today.
        Wristband band = HealthTests.linkedBand().addTemperatureRecord(TimeUtils.getCurrentStartTime() / 1000 + 60, 36.5);
        final TemperatureActivity screen = Robolectric.buildActivity(TemperatureActivity.class).setup().get();
        assertArrayEquals(new byte[]{0x07}, band.lastPayload("C9"));
        final LoadingDialog loading = latestDialog(LoadingDialog.class);
        Wristband.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The low value showing the synced reading proves that the history reached the
                // screen, not just that the dialog closed.
                return !loading.isShowing() && screen.temperature_low_value.getText().toString().equals("36.5℃");
            }
        });
        band.pushTemperature(37.5);
        HealthTests.shows(screen.temperature_high_value, "37.5℃");
        assertEquals("37.5", circle(screen, "text"));
        assertEquals("High", circle(screen, "text_status"));
        assertEquals("Today", screen.temperature_time.getText().toString());
        assertEquals("37.5℃", screen.temperature_high_value.getText().toString());
        assertEquals("36.5℃", screen.temperature_low_value.getText().toString());
        // The average 37.0 is the mean of 36.5 and 37.5; the live push updates the high value and
        // the gauge, while the low value keeps the synced reading.
        assertEquals("37.0℃", screen.temperature_avg_value.getText().toString());
        assertEquals("Normal", screen.temperature_avg_status.getText().toString());

        screen.findViewById(R.id.history).performClick();
        assertEquals(TemperatureHistoryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stateBounds() {
        Wristband band = HealthTests.linkedBand();
        final TemperatureActivity screen = Robolectric.buildActivity(TemperatureActivity.class).setup().get();
        double[] values = {36.2, 36.3, 37.2, 37.3};
        // Each pair of values sits on either side of an edge: 36.2 is low and 36.3 normal, 37.2
        // normal and 37.3 high.
        String[] states = {"Low", "Normal", "Normal", "High"};
        for (int i = 0; i < values.length; i++) {
            // Double's string form, such as 36.2, is what the gauge text is compared to.
            final String value = "" + values[i];
            band.pushTemperature(values[i]);
            Wristband.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits until the gauge shows this push before reading the state, so a label
                    // left over from the previous value is not read.
                    return circle(screen, "text").equals(value);
                }
            });
            assertEquals(value + " is", states[i], circle(screen, "text_status"));
        }
    }
}
