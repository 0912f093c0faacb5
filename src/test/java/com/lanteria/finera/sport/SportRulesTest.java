/*
 * Checks rules the sport screens depend on, using data inserted through SportTests or served by a
 * Wristband. The rules cover MountainDetailActivity's climb summary, GpsCorrect's coordinate
 * shift, day grouping in the cycle list, and giving up a history sync at REPLY_TIMEOUT. They also
 * cover detail screens opened without a session and the map's fallback centre. Screens load
 * asynchronously, so each test waits with Wristband.until for a visible result before asserting.
 */
package com.lanteria.finera.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.lanteria.finera.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.lanteria.finera.activitys.CycleDetailActivity;
import com.lanteria.finera.activitys.LocusDetailActivity;
import com.lanteria.finera.activitys.MountainActivity;
import com.lanteria.finera.activitys.MountainDetailActivity;
import com.lanteria.finera.activitys.RunDetailActivity;
import com.lanteria.finera.activitys.SportActivity;
import com.lanteria.finera.activitys.WelcomeActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.fragment.CycleFragment;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.GpsCorrect;
import com.lanteria.finera.util.ThreadUtil;

import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import static com.lanteria.finera.sport.SportTests.END;
import static com.lanteria.finera.sport.SportTests.at;
import static com.lanteria.finera.sport.SportTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the sport screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SportRulesTest {

    /** A climb's summary: the height reached (not a sum), the truncated mean heart rate, its length. */
    @Test
    public void periodSums() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long start = at(2023, 3, 15, 9, 0);
        // The heights 10, 25 and 40 peak at 40, not their sum of 75. The heart rates 100, 110 and
        // 121 sum to 331, and 331 / 3 is 110.33, shown as 110.
        SportTests.mountain(context, start, new int[]{0, 10, 100}, new int[]{0, 25, 110}, new int[]{END, 40, 121});
        final MountainDetailActivity screen = Robolectric.buildActivity(MountainDetailActivity.class,
                SportTests.session(MountainDetailActivity.class, start, start + 1800000, 0, 2)).setup().get();
        Wristband.until(() -> !"--".equals(text(screen, R.id.txt_avg_hr)));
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
        // Inside the region the shift is checked to within 2e-4 degrees; outside it, a tolerance
        // of 0 demands the exact input back.
        assertEquals(39.9101, out.get(0).latitude, 2e-4);
        assertEquals(116.4037, out.get(0).longitude, 2e-4);
        assertEquals(48.8584, out.get(1).latitude, 0);
        assertEquals(2.2945, out.get(1).longitude, 0);
    }

    /** Rides group by day, newest first; the day's latest ride heads it; a lone ride has nothing to open. */
    @Test
    public void sessionsGroupUnderTheirDay() {
        Context context = RuntimeEnvironment.getApplication();
        long day1 = at(2023, 3, 14, 10, 0), day2 = at(2023, 3, 15, 8, 0), evening = at(2023, 3, 15, 18, 0);
        SportTests.cycle(context, day1, new int[]{1, 90}, new int[]{END, 90});
        SportTests.cycle(context, day2, new int[]{0, 100}, new int[]{END, 100});
        // The row after END starts no ride of its own: once expanded, this day shows only two
        // rides.
        SportTests.cycle(context, evening, new int[]{1, 110}, new int[]{END, 110}, new int[]{0, 120});   // the last never ended
        SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        screen.findViewById(R.id.radioButton_cycle).performClick();
        // Gives the cycle page time to attach before its list is looked up.
        Wristband.pass(100);
        final RecyclerView list = cycleList(screen);
        Wristband.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("2023-03-15 18:00:00", text(SportListsTest.row(list, 0), R.id.run_txt_start_time));
        assertEquals(screen.getString(R.string.indoor_cycle_history), text(SportListsTest.row(list, 0), R.id.run_txt_type));
        assertEquals("2023-03-14", text(SportListsTest.row(list, 1), R.id.item_run_date));
        // The older day has a single ride, so clicking its expander leaves the count at 2.
        SportListsTest.row(list, 1).findViewById(R.id.explc1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        SportListsTest.row(list, 0).findViewById(R.id.explc1).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        // Expanding the newer day shows its morning ride, an outdoor one, under the evening
        // header.
        assertEquals("2023-03-15 08:00:00", text(SportListsTest.row(list, 1), R.id.run_txt_start_time));
        assertEquals(screen.getString(R.string.outdoor_cycle_history), text(SportListsTest.row(list, 1), R.id.run_txt_type));
    }

    /**
     * Finds the cycle page's list among the attached fragments, or fails the test if no cycle page
     * is attached.
     */
    private static RecyclerView cycleList(SportActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CycleFragment) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no cycle page");
    }

    /** A band that never answers the history request: after the reply timeout the sync gives up, the stored sessions show. */
    @Test
    public void aSyncThatTimesOut() {
        Context context = RuntimeEnvironment.getApplication();
        SportTests.run(context, at(2023, 3, 15, 8, 0), new int[]{1, 100, 100}, new int[]{END, 300, 110});
        SportTests.mountain(context, at(2023, 3, 15, 9, 0), new int[]{1, 10, 100}, new int[]{END, 40, 110});
        // The band ignores C9, so the history request is never answered.
        SportTests.linked(Wristband.install()).ignore("C9");
        SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        Wristband.pass(ConnectManager.REPLY_TIMEOUT - 1000);
        // The sync dialog is still up 1000 ms before REPLY_TIMEOUT and gone 1000 ms after it,
        // replaced by the timeout toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wristband.pass(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.synchro_timeout), ShadowToast.getTextOfLatestToast());
        final RecyclerView runs = (RecyclerView) screen.findViewById(R.id.recyclerView);
        Wristband.until(() -> runs.getAdapter().getItemCount() == 1);
        // A separately built mountain screen also shows its stored climb, despite the failed sync.
        final RecyclerView climbs = (RecyclerView) Robolectric.buildActivity(MountainActivity.class).setup().get().findViewById(R.id.recyclerView);
        Wristband.until(() -> climbs.getAdapter().getItemCount() == 1);
    }

    /** A session screen opened without its session lays out empty; nothing throws on the app's worker. */
    @Test
    public void sessionScreensWithoutTheirSession() throws Exception {
        ExecutorService pool = ThreadUtil.getPool();
        // The worker's thread identity, captured so it can be compared after the screens run.
        Thread worker = pool.submit(Thread::currentThread).get();
        for (Class<? extends Activity> kind : Arrays.asList(RunDetailActivity.class, CycleDetailActivity.class, MountainDetailActivity.class, LocusDetailActivity.class)) {
            // Each intent carries only "sign", with no session times.
            Robolectric.buildActivity(kind, new Intent(RuntimeEnvironment.getApplication(), kind).putExtra("sign", 1)).setup();
        }
        // Long enough for the delayed 1 s read on each screen to run on the worker.
        Wristband.pass(1100);
        // a task that throws ends the worker's thread (on a phone, the app)
        assertSame(worker, pool.submit(Thread::currentThread).get());
    }

    /** No track points: the map centres on the phone's last position, stored when the app starts. */
    @Test
    public void aTrackWithoutPointsCentresOnThePhone() {
        Context context = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // WelcomeActivity stores the phone's last known position; the test waits until the stored
        // latitude matches.
        Wristband.until(() -> AppSP.getGpsLatitude(context) == 31.2304);

        long start = at(2023, 3, 15, 7, 0);
        LocusDetailActivity screen = Robolectric.buildActivity(LocusDetailActivity.class,
                SportTests.session(LocusDetailActivity.class, start, start + 1800000, 0, 1)).setup().get();
        // the stored track is read after 1 s and reaches the screen from the app's worker
        Wristband.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        GoogleMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        // With no track points, no polyline is drawn and the camera sits on the stored longitude
        // at zoom 11.
        assertEquals(0, map.getPolylines().size());
        assertEquals(121.4737, map.getCameraTarget().longitude, 0);
        assertEquals(11f, map.getCameraZoom(), 0);
    }
}
