/*
 * Drives SportActivity and MountainActivity through their RecyclerView lists, with sessions either
 * synced from a linked Wristband or inserted through SportTests. It checks the history types
 * requested from the band, day grouping, expanding and collapsing a day, and which detail screen
 * each row starts with what SportViewData. row and opened are shared helpers that SportRulesTest
 * also uses.
 */
package com.lanteria.finera.sport;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.LocusDetailActivity;
import com.lanteria.finera.activitys.MainActivity;
import com.lanteria.finera.activitys.MountainActivity;
import com.lanteria.finera.activitys.MountainDetailActivity;
import com.lanteria.finera.activitys.RunDetailActivity;
import com.lanteria.finera.activitys.SportActivity;
import com.lanteria.finera.fragment.CycleFragment;
import com.lanteria.finera.fragment.RunFragment;
import com.lanteria.finera.widget.views.SportViewData;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static com.lanteria.finera.sport.SportTests.END;
import static com.lanteria.finera.sport.SportTests.at;
import static com.lanteria.finera.sport.SportTests.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The run, cycle and mountaineering lists: synced from the band, grouped, opening their sessions. */
@RunWith(RobolectricTestRunner.class)
public class SportListsTest {

    /**
     * Forces a measure and a layout at 1080 by 1920 so the layout manager has views for the
     * leading positions; returns null for a position that was not laid out.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Asserts which screen the next started intent targets and returns its "sportType" extra.
     */
    static SportViewData opened(android.app.Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (SportViewData) intent.getSerializableExtra("sportType");
    }

    @Test
    public void runsSyncThenListByDayExpandAndOpenTheirScreens() {
        // Two days; the second has a morning run and an evening run.
        long day1 = at(2023, 3, 14, 10, 0) / 1000, morning = at(2023, 3, 15, 8, 0) / 1000, evening = at(2023, 3, 15, 18, 0) / 1000;
        // From the screens each run opens below, sign 1 marks an indoor run and 0 an outdoor one;
        // END closes a run.
        Wristband band = SportTests.linked(Wristband.install()
                .addRunRecord(day1, day1 + 60, 100, 0, 100).addRunRecord(day1 + 60, day1 + 120, 110, END, 200)
                .addRunRecord(morning, morning + 60, 100, 1, 100).addRunRecord(morning + 60, morning + 120, 120, END, 300)
                .addRunRecord(evening, evening + 60, 90, 0, 200).addRunRecord(evening + 60, evening + 120, 95, END, 400));
        // Writes made so far are skipped, so only the history requests made by this screen are
        // counted.
        int from = band.written().size();
        SportActivity screen = Robolectric.buildActivity(SportActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Three runs over two days give two day rows.
        Wristband.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(9, 8), SportTests.historyAsked(band, from));
        assertEquals("2023-03-15", text(row(list, 0), R.id.item_run_date));
        // Each day row is headed by its latest run, the evening one.
        assertEquals("2023-03-15 18:00:00", text(row(list, 0), R.id.run_txt_start_time));
        assertEquals("2023-03-14", text(row(list, 1), R.id.item_run_date));

        // Expanding the newer day adds its morning run as row 1, so the count goes from 2 to 3.
        row(list, 0).findViewById(R.id.explc1).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.indoor_run_history), text(row(list, 1), R.id.run_txt_type));
        row(list, 1).findViewById(R.id.run_content).performClick();
        // The indoor morning run opens RunDetailActivity at its start time.
        assertEquals(at(2023, 3, 15, 8, 0), opened(screen, RunDetailActivity.class).getStartTime());
        row(list, 0).findViewById(R.id.run_content).performClick();
        // The outdoor evening run opens the track screen with locus type 0.
        assertEquals(0, opened(screen, LocusDetailActivity.class).getLocusType());
        row(list, 0).findViewById(R.id.explc1).performClick();
        // A second click collapses the day again.
        assertEquals(2, list.getAdapter().getItemCount());

        // no rides on the band: the cycle tab shows its empty view
        screen.findViewById(R.id.radioButton_cycle).performClick();
        Wristband.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof CycleFragment && f.getView() != null) {
                    return f.getView().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
        // the mountaineer tab opens the mountaineering totals
        screen.findViewById(R.id.radioButton_mountaineer).performClick();
        screen.findViewById(R.id.total_record).performClick();
        // The totals screen is started with type 3.
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
    }

    /** A page whose view is made again on its fragment loads again; a screen made again keeps one page per tab. */
    @Test
    public void listPagesLoadAgainWhenRebuiltAndStayOneWhenRecreated() {
        Context context = RuntimeEnvironment.getApplication();
        SportTests.run(context, at(2023, 3, 15, 8, 0), new int[]{1, 100, 100}, new int[]{END, 300, 110});
        // One run and one ride, so each page has exactly one row to show.
        SportTests.cycle(context, at(2023, 3, 15, 9, 0), new int[]{1, 100}, new int[]{END, 100});
        ActivityController<SportActivity> controller = Robolectric.buildActivity(SportActivity.class).setup();
        final RecyclerView runs = (RecyclerView) SportTests.rebuilt(controller.get(), RunFragment.class).findViewById(R.id.recyclerView);
        Wristband.until(() -> runs.getAdapter().getItemCount() == 1);
        controller.get().findViewById(R.id.radioButton_cycle).performClick();
        final RecyclerView rides = (RecyclerView) SportTests.rebuilt(controller.get(), CycleFragment.class).findViewById(R.id.recyclerView);
        Wristband.until(() -> rides.getAdapter().getItemCount() == 1);

        // After recreation the screen still holds a single run page, not one from each instance.
        controller.recreate();
        Wristband.pass(100);
        assertEquals(1, SportTests.count(controller.get(), RunFragment.class));
    }

    @Test
    public void temperatureTileOpensMountaineeringWhichSyncsListsAndOpensClimbs() {
        long t = at(2023, 3, 15, 9, 0) / 1000;
        Wristband band = SportTests.linked(Wristband.install()
                .addMountainRecord(t, t + 600, 100, 1, 10).addMountainRecord(t + 600, t + 1200, 110, END, 40));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wristband.pass(1000);
        home.findViewById(R.id.temperature_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MountainActivity.class.getName(), intent.getComponent().getClassName());

        int from = band.written().size();
        MountainActivity screen = Robolectric.buildActivity(MountainActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        Wristband.until(() -> list.getAdapter().getItemCount() == 1);
        // The mountain screen requests only history type 14.
        assertEquals(Collections.singletonList(14), SportTests.historyAsked(band, from));
        assertEquals(screen.getString(R.string.indoor_mountain_history), text(row(list, 0), R.id.run_txt_type));
        row(list, 0).findViewById(R.id.run_content).performClick();
        // A climb opens MountainDetailActivity with locus type 2.
        assertEquals(2, opened(screen, MountainDetailActivity.class).getLocusType());
    }
}
