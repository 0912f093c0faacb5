/*
 * Robolectric tests that open the sport screens against a simulated Wristband, or against sessions
 * written straight into the run, cycle and mountain DAOs, then read the results from maps, bar
 * charts and text views. The first test follows one outdoor session: the band is linked and
 * synced, the track screen sends its history request and draws the corrected track with markers,
 * and when opened again with the band ignoring requests it still draws the stored track. The other
 * tests open TotalRecordActivity and page through its week, month, year and all-time fragments.
 * Each one hands the state the screen must reach to Wristband.until as a condition.
 */
package com.lanteria.finera.sport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lanteria.finera.R;
import com.lanteria.finera.activitys.LocusDetailActivity;
import com.lanteria.finera.activitys.SportActivity;
import com.lanteria.finera.activitys.TotalRecordActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.fragment.TotalFragment;
import com.lanteria.finera.fragment.TotalMonthFragment;
import com.lanteria.finera.fragment.TotalWeekFragment;
import com.lanteria.finera.fragment.TotalYearFragment;
import com.lanteria.finera.util.GpsCorrect;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.lanteria.finera.sport.SportTests.END;
import static com.lanteria.finera.sport.SportTests.at;
import static com.lanteria.finera.sport.SportTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An outdoor session's track on the map, and the sport's totals by period. */
@RunWith(RobolectricTestRunner.class)
public class TrackAndTotalsTest {

    @Test
    public void trackSyncsThenIsDrawnFromStartToEndWithTheCameraFitted() {
        long start = at(2023, 3, 15, 7, 0);
        // Track points are given longitude first, then latitude, at one, two and three minutes
        // into the session; linked links the band and hands isSyncComplete to Wristband.until
        // before returning it.
        Wristband band = SportTests.linked(Wristband.install()
                .addTrackPoint(Wristband.RUN_TRACK, start / 1000 + 60, 113.950001, 22.530001)
                .addTrackPoint(Wristband.RUN_TRACK, start / 1000 + 120, 113.955, 22.535)
                .addTrackPoint(Wristband.RUN_TRACK, start / 1000 + 180, 113.960001, 22.540001));
        // Frames written while linking are counted here, so historyAsked only looks at what the
        // track screen itself sends.
        int from = band.written().size();
        // The session extra spans start to start plus 1,800,000 ms, that is 30 minutes, with sign
        // 0 and locus type 0, and all three track points fall inside it.
        LocusDetailActivity screen = Robolectric.buildActivity(LocusDetailActivity.class,
                SportTests.session(LocusDetailActivity.class, start, start + 1800000, 0, 0)).setup().get();
        final GoogleMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        Wristband.until(() -> map.getPolylines().size() == 1);

        // Exactly one history request follows the opening, for category 0x0C; historyAsked reads
        // byte 6 of each frame that starts with 0xC9.
        assertEquals(Collections.singletonList(0x0C), SportTests.historyAsked(band, from));
        // getLatestDialog must return a dialog here, so the screen showed one while loading, and
        // it must no longer be showing once the line is drawn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Expected points go through GpsCorrect.transform with latitude first; corrected holds the
        // first point at index 0 and the last at index 1, and the middle point's position is not
        // checked.
        List<LatLng> corrected = new ArrayList<>();
        GpsCorrect.transform(22.530001, 113.950001, corrected);
        GpsCorrect.transform(22.540001, 113.960001, corrected);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(3, line.size());
        assertEquals(corrected.get(0).latitude, line.get(0).latitude, 1e-6);
        assertEquals(corrected.get(1).longitude, line.get(2).longitude, 1e-6);
        // Two markers: marker 1 sits on the last corrected point and carries a bitmap icon.
        assertEquals(2, map.getMarkers().size());
        assertNotNull(map.getMarkers().get(1).getIcon().getBitmap());
        assertEquals(corrected.get(1).latitude, map.getMarkers().get(1).getPosition().latitude, 1e-6);
        // The camera is centred between the first and last corrected latitudes, which are this
        // track's southern and northern ends, since latitude rises from point to point.
        assertEquals((corrected.get(0).latitude + corrected.get(1).latitude) / 2, map.getCameraTarget().latitude, 1e-6);

        // opened again while the band stays silent: after the timeout the stored track is drawn
        band.ignore("C9");
        LocusDetailActivity again = Robolectric.buildActivity(LocusDetailActivity.class,
                SportTests.session(LocusDetailActivity.class, start, start + 1800000, 0, 0)).setup().get();
        final GoogleMap stored = ((MapView) again.findViewById(R.id.mapView)).getMap();
        Wristband.until(() -> stored.getPolylines().size() == 1);
    }

    @Test
    public void runTotalsByWeekPageBackAndAllTime() {
        Context context = RuntimeEnvironment.getApplication();
        AppSP.setStride(context, 70);
        // Rounded down to a whole minute, so 10:42:37.5 becomes 10:42:00 and every row starts and
        // ends on a minute boundary.
        long now = System.currentTimeMillis() / 60000 * 60000;
        // Steps are cumulative within a session, so this one counts 400. It has 2 one-minute rows
        // and the next has 3, giving 5 minutes, which is 5 / 60 = 0.083 h and is shown as 0.08.
        SportTests.run(context, now - 300000, new int[]{0, 300, 100}, new int[]{END, 400, 100});
        SportTests.run(context, now - 180000, new int[]{0, 1000, 100}, new int[]{0, 2000, 100}, new int[]{END, 2000, 100});
        // Seven days and two minutes back: a two-row session of 500 steps, read through today's
        // weekday bar on the previous week's page.
        SportTests.run(context, now - 7 * 86400000L - 120000, new int[]{0, 500, 100}, new int[]{END, 500, 100});
        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        // The total screen is opened with the very intent SportActivity starts, so its extras pick
        // the sport, and the title checked below shows that sport is run.
        sport.findViewById(R.id.total_record).performClick();
        Intent intent = shadowOf(sport).getNextStartedActivity();
        final TotalRecordActivity screen = Robolectric.buildActivity(TotalRecordActivity.class, intent).setup().get();
        final String km = screen.getString(R.string.total_data_unit);
        final BarChart bars = (BarChart) screen.findViewById(R.id.barChart);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 maps Monday 2 to 0,
        // Saturday 7 to 5 and Sunday 1 to 6.
        final int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;   // Monday first
        // Both the total text and today's bar are waited for, since neither one being filled
        // proves the other is.
        Wristband.until(() -> text(screen, R.id.total_data).length() > 0 && bar(bars, today) > 0);

        assertEquals(screen.getString(R.string.run) + screen.getString(R.string.total_record_txt), text(screen, R.id.toolbar_title));
        assertEquals("1.68" + km, text(screen, R.id.total_data));   // 400 + 2000 steps of 70 cm, last minutes too
        assertEquals("0.08", text(screen, R.id.time_value));        // 5 minutes
        assertEquals(7, bars.getData().getXValCount());
        assertEquals(1.68f, bar(bars, today), 1e-4);

        // a week back: last week's session only
        screen.findViewById(R.id.img_data_forward).performClick();
        // Last week's page holds only the 500-step session: 500 × 70 cm = 350 m, shown as 0.35
        // both in the total and in today's weekday bar.
        Wristband.until(() -> text(screen, R.id.total_data).equals("0.35" + km) && Math.abs(bar(bars, today) - 0.35f) < 1e-4);
        // and forward again: this week, with no arrow on into the future
        screen.findViewById(R.id.img_data_future).performClick();
        // On the current week the arrow to later weeks is gone, so paging cannot go past the
        // present.
        assertEquals(View.GONE, screen.findViewById(R.id.img_data_future).getVisibility());

        // three months back, then forward again: each page shows its own month, also after a 31st
        screen.findViewById(R.id.radioButton_month).performClick();
        View month = page(screen, TotalMonthFragment.class);
        // Expected labels read year.month with no leading zero; going three months back from day 1
        // also rolls the year, so January 2024 gives 2023.10.
        Calendar shown = Calendar.getInstance();
        String thisMonth = shown.get(Calendar.YEAR) + "." + (shown.get(Calendar.MONTH) + 1);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        shown.add(Calendar.MONTH, -3);
        // Three clicks back and then three forward, each followed by Wristband.pass(100), must
        // land on the same labels as counting months on a Calendar.
        click(month, R.id.img_data_forward, 3);
        assertEquals(shown.get(Calendar.YEAR) + "." + (shown.get(Calendar.MONTH) + 1), text(month, R.id.data_value));
        click(month, R.id.img_data_future, 3);
        assertEquals(thisMonth, text(month, R.id.data_value));

        screen.findViewById(R.id.radioButton_total).performClick();
        final View all = page(screen, TotalFragment.class);
        // The all-time page counts both weeks' run sessions: 2900 steps × 70 cm = 2030 m, shown as
        // 2.03.
        Wristband.until(() -> text(all, R.id.total_data).equals("2.03" + km));
    }

    /** A year back, each sport's chart still has months 1 to 12, a 2 March session under 3 only. */
    @Test
    public void yearChartsAYearBackKeepTheirMonths() {
        Context context = RuntimeEnvironment.getApplication();
        AppSP.setStride(context, 70);
        // 2 March 08:00 in the previous calendar year, so the sessions only appear once the year
        // chart is paged one year back.
        long march = at(Calendar.getInstance().get(Calendar.YEAR) - 1, 3, 2, 8, 0);
        // The same two-row session is stored for run, cycle and mountain, the mountain one
        // climbing from height 10 to 40, so each sport's chart has data in March.
        SportTests.run(context, march, new int[]{0, 1000, 100}, new int[]{END, 1000, 100});
        SportTests.cycle(context, march, new int[]{0, 100}, new int[]{END, 100});
        SportTests.mountain(context, march, new int[]{0, 10, 100}, new int[]{END, 40, 100});
        // Types 1 to 3 go in the "type" extra, opening one total screen per sport.
        for (int type = 1; type <= 3; type++) {
            TotalRecordActivity screen = Robolectric.buildActivity(TotalRecordActivity.class,
                    new Intent(context, TotalRecordActivity.class).putExtra("type", type)).setup().get();
            screen.findViewById(R.id.radioButton_year).performClick();
            View year = page(screen, TotalYearFragment.class);
            final BarChart bars = (BarChart) year.findViewById(R.id.barChart);
            Wristband.until(() -> bars.getData().getXValCount() == 12);
            // The current year's data object is kept, so the wait below ends only when the chart
            // holds a new one, loaded for the year before.
            final BarData thisYear = bars.getData();
            click(year, R.id.img_data_forward, 1);
            Wristband.until(() -> bars.getData() != thisYear);
            assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), bars.getData().getXVals());
            IBarDataSet months = bars.getData().getDataSetByIndex(0);
            // Labels 1 to 12 put month m at index m - 1, so February at 1 must stay zero while
            // March at 2 holds the session.
            assertTrue(months.getEntryForIndex(1).getVal() == 0 && months.getEntryForIndex(2).getVal() > 0);
        }
    }

    /** A page whose view is made again on its fragment loads again; the screen made again keeps one week page. */
    @Test
    public void totalPagesLoadAgainWhenRebuiltAndStayOneWhenRecreated() {
        ActivityController<TotalRecordActivity> controller = Robolectric.buildActivity(TotalRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TotalRecordActivity.class).putExtra("type", 1)).setup();
        // Tabs and page classes pair by index, so each tab is clicked and its own page is the one
        // rebuilt.
        int[] tabs = {R.id.radioButton_week, R.id.radioButton_month, R.id.radioButton_year, R.id.radioButton_total};
        List<Class<? extends Fragment>> pages = Arrays.asList(TotalWeekFragment.class, TotalMonthFragment.class, TotalYearFragment.class, TotalFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            controller.get().findViewById(tabs[i]).performClick();
            // rebuilt detaches and reattaches the fragment, so the returned view is newly made;
            // its total text filling again shows that the page loads on every new view, not only
            // the first.
            final View page = SportTests.rebuilt(controller.get(), pages.get(i));
            Wristband.until(() -> text(page, R.id.total_data).length() > 0);
        }
        // recreate destroys and rebuilds the activity; afterwards exactly one week page must be
        // left, whether it was restored or newly added.
        controller.recreate();
        Wristband.pass(100);
        assertEquals(1, SportTests.count(controller.get(), TotalWeekFragment.class));
    }

    /**
     * Gives -1 while the chart lacks its seven weekday values, as before loading or on another
     * period, so waits such as bar(...) > 0 stay false until week data is in; otherwise it gives
     * the value of entry index in the first data set.
     */
    private static float bar(BarChart chart, int index) {
        return chart.getData().getXValCount() != 7 ? -1 : chart.getData().getDataSetByIndex(0).getEntryForIndex(index).getVal();
    }

    /** The view of the screen's page of this kind, once it is there. */
    private static View page(final TotalRecordActivity screen, final Class<? extends Fragment> kind) {
        // A one-element array lets the lambda pass the view out, since a local it captures must be
        // effectively final.
        final View[] found = new View[1];
        Wristband.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Fragments whose view is not made yet are skipped, and if several of this kind
                // have views, the last one listed wins.
                if (kind.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Clicks the arrow times times, calling Wristband.pass(100) after each click before the next.
     */
    private static void click(View page, int arrow, int times) {
        for (int i = 0; i < times; i++) {
            page.findViewById(arrow).performClick();
            Wristband.pass(100);
        }
    }
}
