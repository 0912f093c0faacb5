package com.lanteria.finera.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanteria.finera.db.dao.CycleDao;
import com.lanteria.finera.db.dao.MountainDao;
import com.lanteria.finera.db.dao.RunDao;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.event.CycleEvent;
import com.lanteria.finera.event.MountainEvent;
import com.lanteria.finera.event.RunEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.widget.views.SportViewData;
import com.lanteria.finera.wristband.Wristband;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Shared by the sport screen tests: sessions in the DB, the session extra, waiting for the DAOs. */
final class SportTests {
    /**
     * Sign the tests give a session's last row; the rows before it carry 0.
     */
    static final int END = 254;

    /** A band in range with these records, linked and through its first sync. */
    static Wristband linked(Wristband band) {
        AppSP.setBleMacaddress(RuntimeEnvironment.getApplication(), Wristband.MAC);
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        // Blocks until the first sync is done, so the frames the sync writes come before any index
        // a test takes from band.written().
        Wristband.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return link.isSyncComplete();
            }
        });
        return band;
    }

    /** The history categories asked for (C9 + category) in the frames written from index from. */
    static List<Integer> historyAsked(Wristband band, int from) {
        List<Integer> asked = new ArrayList<>();
        // Frames before index from are skipped, so requests from linking and the first sync are
        // not counted.
        for (byte[] frame : band.written().subList(from, band.written().size())) {
            if (frame[0] == (byte) 0xC9) {
                // frame[6] is a signed byte, so a category of 0x80 or more would come out negative
                // here.
                asked.add((int) frame[6]);
            }
        }
        return asked;
    }

    /** Local time in ms. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so the result falls exactly on the
        // minute.
        c.clear();
        // The month argument is 1-based and Calendar's is 0-based: at(2023, 3, 15, 7, 0) is 15
        // March 2023, 07:00 local.
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    /** One-minute run rows from start (ms): {sign, cumulative steps, hr}; the last ends the session. */
    static void run(Context context, long start, int[]... rows) {
        RunDao dao = new RunDao(context);
        for (int i = 0; i < rows.length; i++) {
            RunEvent e = RunEvent.getInstance();
            // Times are in seconds. Row i covers start/1000 + 60i to + 60(i+1); with start
            // 1,000,000 ms, row 1 runs from 1060 to 1120.
            e.setPeriodUnixTimestamp_start(start / 1000 + 60 * i);
            e.setPeriodUnixTimestamp_end(start / 1000 + 60 * (i + 1));
            e.setSign(rows[i][0]);
            e.setStep(rows[i][1]);
            e.setHr(rows[i][2]);
            dao.insertToDB(e);
        }
    }

    /** Ten-minute cycle rows from start (ms): {sign, hr}. */
    static void cycle(Context context, long start, int[]... rows) {
        CycleDao dao = new CycleDao(context);
        for (int i = 0; i < rows.length; i++) {
            CycleEvent e = CycleEvent.getInstance();
            // Rows are 600 s apart, so two rows make a 20-minute session.
            e.setPeriodUnixTimestamp_start(start / 1000 + 600 * i);
            e.setPeriodUnixTimestamp_end(start / 1000 + 600 * (i + 1));
            e.setSign(rows[i][0]);
            e.setHr(rows[i][1]);
            dao.insertToDB(e);
        }
    }

    /** Ten-minute mountain rows from start (ms): {sign, height, hr}. */
    static void mountain(Context context, long start, int[]... rows) {
        MountainDao dao = new MountainDao(context);
        for (int i = 0; i < rows.length; i++) {
            MountainEvent e = MountainEvent.getInstance();
            e.setPeriodUnixTimestamp_start(start / 1000 + 600 * i);
            e.setPeriodUnixTimestamp_end(start / 1000 + 600 * (i + 1));
            e.setSign(rows[i][0]);
            e.setHeight(rows[i][1]);
            e.setHr(rows[i][2]);
            dao.insertToDB(e);
        }
    }

    /** The intent a list gives a session screen. */
    static Intent session(Class<? extends Activity> screen, long start, long end, int sign, int locusType) {
        SportViewData data = new SportViewData();
        data.setStartTime(start);
        data.setEndTime(end);
        data.setSign(sign);
        data.setLocusType(locusType);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sportType", data);
    }

    /** The view of the screen's fragment of this kind, after its view is dropped and made again. */
    static View rebuilt(FragmentActivity screen, Class<? extends Fragment> kind) {
        // Runs pending transactions first, so fragments added during setup are in getFragments().
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                // commitNow runs each step at once: detach destroys the view and attach creates a
                // new one, so getView() below returns the new view.
                screen.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                screen.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
                return f.getView();
            }
        }
        // Fails the test when the screen holds no fragment of this kind.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * Counts every fragment of the kind, with or without a view. Used after recreate to catch a
     * duplicate page.
     */
    static int count(FragmentActivity screen, Class<? extends Fragment> kind) {
        int n = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            n += kind.isInstance(f) ? 1 : 0;
        }
        return n;
    }

    /**
     * Throws when the id is missing or is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
