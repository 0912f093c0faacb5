/*
 * Drives the path from band to app. A band set up with goals, profile, switches, firmware, one
 * record of each kind and two run track points is connected. Each history kind is then requested
 * in turn, and live readings are pushed. The Heard subscriber turns history ends, progress and
 * live hr and bp events into strings, and a private query helper reads stored rows back. The
 * checks then cover tables, preferences and sticky events.
 */
package com.lanteria.finera.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.DatabaseHelper;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.HrEvent;
import com.lanteria.finera.event.PowerEvent;
import com.lanteria.finera.event.ProgressEvent;
import com.lanteria.finera.event.RealTimeBpEvent;
import com.lanteria.finera.event.StepEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.wristband.Wristband;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the band sends reaches the tables, preferences and events through MessageManager. */
@RunWith(RobolectricTestRunner.class)
public class BandRecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Readable handle used by count and value; it is closed once the table checks are done.
     */
    private final SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();

    /**
     * Subscriber that turns each event into a string in one of three lists; it is registered on
     * the default bus before the link connects.
     */
    public static class Heard {
        final List<String> ends = new ArrayList<>();
        final List<String> totals = new ArrayList<>();
        final List<Object> live = new ArrayList<>();

        @Subscribe
        public void onEnd(HistoryEndEvent e) {
            // Ids arrive as hex strings and are rewritten as two uppercase hex digits, so "2"
            // becomes "02" and "c9" becomes "C9".
            ends.add(String.format("%02X/%02X/%s", Integer.parseInt(e.algo_id, 16), Integer.parseInt(e.feature_id, 16), e.status));
        }

        @Subscribe
        public void onProgress(ProgressEvent e) {
            totals.add(e.getOrder() + ":" + e.getTotal());
        }

        @Subscribe
        public void onHr(HrEvent e) {
            live.add("hr " + e.getHr());
        }

        @Subscribe
        public void onBp(RealTimeBpEvent e) {
            live.add("bp " + e.getSystolic() + "/" + e.getDiastolic());
        }
    }

    @Test
    public void framesLandInTablesPreferencesAndEvents() {
        // One day ago, in seconds, the unit the band records take.
        final long t0 = System.currentTimeMillis() / 1000 - 86400;
        final Wristband band = Wristband.install().setGoals(9000, 250).setProfile(30, 1, 175, 70, 60)
                .setSwitch(2, true).setSwitch(4, true).setFirmware(2, 5)
                .addStepRecord(t0, t0 + 3600, 1200, 48000).addHrRecord(t0, 72).addBpRecord(t0, 120, 80, 70)
                .addTemperatureRecord(t0, 36.6).addSleepRecord(t0, 2).addRunRecord(t0, t0 + 1800, 130, 0, 3000)
                .addCycleRecord(t0, t0 + 1800, 120, 1).addMountainRecord(t0, t0 + 7200, 110, 0, 350)
                .addTrackPoint(Wristband.RUN_TRACK, t0, 113.051234, 22.5)
                .addTrackPoint(Wristband.RUN_TRACK, t0 + 10, 113.06, -22.51);
        final Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());

        byte[][] requests = {DataUtils.getDeviceStepHistoryOrder(), DataUtils.getDeviceHrHistoryOrder(),
                DataUtils.getTemperatureHistoryOrder(), DataUtils.getBPHHistoryOrder(), DataUtils.getSleepHistoryOrder(),
                DataUtils.getRunHistoryOrder(), DataUtils.getCycleHistoryOrder(), DataUtils.getMountainHistoryOrder(),
                DataUtils.getRunLocusHistoryOrder()};
        // One request at a time: the next is written only once ends has grown, so ends lists the
        // kinds in request order.
        for (final byte[] request : requests) {
            final int before = heard.ends.size();
            link.write(request);
            Wristband.until(() -> heard.ends.size() > before);
        }
        band.pushSteps(4321, 170000, 70);
        band.pushHr(88);
        band.pushBp(118, 79, 66);
        band.pushHrv(300, 200, 150, 45, 64);
        band.pushBattery(55);
        // hr_table and bp_table each hold 2 rows, the history record plus the pushed reading;
        // locus_table holds both track points.
        Wristband.until(() -> count("hrv_table") == 1 && count("locus_table") == 2 && count("mountain") == 1
                && count("hr_table") == 2 && count("bp_table") == 2 && heard.live.size() == 3
                && AppSP.getTotalStep(context) == 4321 && EventBus.getDefault().getStickyEvent(PowerEvent.class).power == 55);

        assertEquals("[C9/02/00, 01/02/00, 07/07/00, 0A/0A/00, 0D/0D/00, 09/09/00, 08/08/00, 0E/0E/00, 0C/0C/00]",
                heard.ends.toString());
        assertTrue(heard.totals.contains("25:1") && heard.totals.contains("28:2"));
        // Step, hr, bp and track times are stored in ms, so t0 is multiplied by 1000, while
        // run_table keeps seconds.
        assertEquals(1200, value("select steps from step_title where startUnixTimestamp = " + t0 * 1000));
        assertEquals(72, value("select hr from hr_table where unixTimestamp = " + t0 * 1000));
        assertEquals(80, value("select diastolic from bp_table where unixTimestamp = " + t0 * 1000));
        // Scaling then rounding compares decimals as whole numbers: 36.6 × 10 = 366, -22.51 × 100
        // = -2251, 113.051234 × 1000000 = 113051234.
        assertEquals(366, value("select round(temperature * 10) from temperature_table"));
        assertEquals(2, value("select sleep from sleep_table"));
        assertEquals(3000, value("select step from run_table where startUnixTimestamp = " + t0));
        assertEquals(1, value("select sign from cycle_table"));
        assertEquals(350, value("select height from mountain"));
        assertEquals(-2251, value("select round(lat * 100) from locus_table where date = " + (t0 + 10) * 1000));
        assertEquals(113051234, value("select round(lon * 1000000) from locus_table where date = " + t0 * 1000));
        assertEquals(45, value("select SDNN from hrv_table"));
        assertTrue(heard.live.contains("hr 88") && heard.live.contains("bp 118/79"));
        // The checks after this read events and preferences, not the database.
        db.close();
        assertEquals(4321, EventBus.getDefault().getStickyEvent(StepEvent.class).getCurrentStep());
        assertEquals(70, AppSP.getStride(context));
        assertEquals(9000, AppSP.getGoalStep(context));
        // The goal of 250 sent to the band is stored as 250000.
        assertEquals(250000, AppSP.getGoalCal(context));
        assertEquals(175, ProfileUtils.getHeightValue(context));
        // Switches 2 and 4 were set on; these two preferences are expected set and getDaily clear.
        assertTrue(AppSP.getSedentary(context) && AppSP.getPhoneRang(context));
        assertFalse(AppSP.getDaily(context));
        // Firmware 2, 5 is stored as its front and after parts.
        assertEquals(2, AppSP.getFotaVersion_front(context));
        assertEquals(5, AppSP.getFotaVersion_after(context));
    }

    private long count(String table) {
        return value("select count(*) from " + table);
    }

    private long value(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            // First column of the first row as a long, or -1 when the query returns no row; the
            // finally closes the cursor even if reading fails.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
