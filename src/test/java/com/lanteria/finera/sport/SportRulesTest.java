package com.lanteria.finera.sport;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.MountainDetailActivity;
import com.lanteria.finera.util.GpsCorrect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.lanteria.finera.sport.SportTests.END;
import static com.lanteria.finera.sport.SportTests.at;
import static com.lanteria.finera.sport.SportTests.text;
import static org.junit.Assert.assertEquals;

/** The rules the sport screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SportRulesTest {

    /** A climb's summary: the height reached (not a sum), the truncated mean heart rate, its length. */
    @Test
    public void periodSums() throws Exception {
        Context context = SportTests.freshDb();
        long start = at(2023, 3, 15, 9, 0);
        SportTests.mountain(context, start, new int[]{0, 10, 100}, new int[]{0, 25, 110}, new int[]{END, 40, 121});
        final MountainDetailActivity screen = Robolectric.buildActivity(MountainDetailActivity.class,
                SportTests.session(MountainDetailActivity.class, start, start + 1800000, 0, 2)).setup().get();
        SportTests.waitFor(() -> !"--".equals(text(screen, R.id.txt_avg_hr)));
        assertEquals(screen.getString(R.string.outdoor_mountain_history), text(screen, R.id.toolbar_title));
        assertEquals("40", text(screen, R.id.txt_meter_value));
        assertEquals("110", text(screen, R.id.txt_avg_hr));     // 331 / 3
        assertEquals("00:30:00", text(screen, R.id.txt_time));
    }

    /** WGS-84 to GCJ-02: shifted by some hundred metres inside China, unchanged outside it. */
    @Test
    public void coordinateCorrection() {
        List<LatLng> out = new ArrayList<>();
        GpsCorrect.transform(39.9087, 116.3975, out);   // Beijing
        GpsCorrect.transform(48.8584, 2.2945, out);      // Paris
        assertEquals(39.9101, out.get(0).latitude, 2e-4);
        assertEquals(116.4037, out.get(0).longitude, 2e-4);
        assertEquals(48.8584, out.get(1).latitude, 0);
        assertEquals(2.2945, out.get(1).longitude, 0);
    }
}
