package com.lanteria.finera.sport;

import android.content.Context;
import android.content.Intent;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.LocusDetailActivity;
import com.lanteria.finera.activitys.SportActivity;
import com.lanteria.finera.activitys.TotalRecordActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.util.GpsCorrect;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.lanteria.finera.sport.SportTests.END;
import static com.lanteria.finera.sport.SportTests.at;
import static com.lanteria.finera.sport.SportTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An outdoor session's track on the map, and the sport's totals by period. */
@RunWith(RobolectricTestRunner.class)
public class TrackAndTotalsTest {

    @Test
    public void trackSyncsThenIsDrawnFromStartToEndWithTheCameraFitted() {
        long start = at(2023, 3, 15, 7, 0);
        Wristband band = SportTests.linked(Wristband.install()
                .addTrackPoint(Wristband.RUN_TRACK, start / 1000 + 60, 113.950001, 22.530001)
                .addTrackPoint(Wristband.RUN_TRACK, start / 1000 + 120, 113.955, 22.535)
                .addTrackPoint(Wristband.RUN_TRACK, start / 1000 + 180, 113.960001, 22.540001));
        int from = band.written().size();
        LocusDetailActivity screen = Robolectric.buildActivity(LocusDetailActivity.class,
                SportTests.session(LocusDetailActivity.class, start, start + 1800000, 0, 0)).setup().get();
        final GoogleMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        Wristband.until(() -> map.getPolylines().size() == 1);

        assertEquals(Collections.singletonList(0x0C), SportTests.historyAsked(band, from));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<LatLng> corrected = new ArrayList<>();
        GpsCorrect.transform(22.530001, 113.950001, corrected);
        GpsCorrect.transform(22.540001, 113.960001, corrected);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(3, line.size());
        assertEquals(corrected.get(0).latitude, line.get(0).latitude, 1e-6);
        assertEquals(corrected.get(1).longitude, line.get(2).longitude, 1e-6);
        assertEquals(2, map.getMarkers().size());
        assertNotNull(map.getMarkers().get(1).getIcon().getBitmap());
        assertEquals(corrected.get(1).latitude, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        assertEquals((corrected.get(0).latitude + corrected.get(1).latitude) / 2, map.getCameraTarget().latitude, 1e-6);
    }

    @Test
    public void runTotalsByWeekPageBackAndAllTime() {
        Context context = RuntimeEnvironment.getApplication();
        AppSP.setStride(context, 70);
        long now = System.currentTimeMillis() / 60000 * 60000;
        SportTests.run(context, now - 180000, new int[]{0, 1000, 100}, new int[]{0, 2000, 100}, new int[]{END, 2000, 100});
        SportTests.run(context, now - 7 * 86400000L - 120000, new int[]{0, 500, 100}, new int[]{END, 500, 100});
        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        sport.findViewById(R.id.total_record).performClick();
        Intent intent = shadowOf(sport).getNextStartedActivity();
        final TotalRecordActivity screen = Robolectric.buildActivity(TotalRecordActivity.class, intent).setup().get();
        final String km = screen.getString(R.string.total_data_unit);
        final BarChart bars = (BarChart) screen.findViewById(R.id.barChart);
        final int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;   // Monday first
        Wristband.until(() -> text(screen, R.id.total_data).length() > 0 && bar(bars, today) > 0);

        assertEquals(screen.getString(R.string.run) + screen.getString(R.string.total_record_txt), text(screen, R.id.toolbar_title));
        assertEquals("1.40" + km, text(screen, R.id.total_data));   // 2000 steps of 70 cm
        assertEquals(7, bars.getData().getXValCount());
        assertEquals(1.4f, bar(bars, today), 1e-4);

        // a week back: last week's session only
        screen.findViewById(R.id.img_data_forward).performClick();
        Wristband.until(() -> text(screen, R.id.total_data).equals("0.35" + km) && Math.abs(bar(bars, today) - 0.35f) < 1e-4);

        screen.findViewById(R.id.radioButton_total).performClick();
        Wristband.until(() -> totalShown(screen, "1.75" + km));
    }

    private static float bar(BarChart chart, int index) {
        return chart.getData().getXValCount() != 7 ? -1 : chart.getData().getDataSetByIndex(0).getEntryForIndex(index).getVal();
    }

    /** The all-time page's distance, once shown. */
    private static boolean totalShown(TotalRecordActivity screen, String value) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.lanteria.finera.fragment.TotalFragment && f.getView() != null) {
                return value.equals(text(f.getView(), R.id.total_data));
            }
        }
        return false;
    }
}
