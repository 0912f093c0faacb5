package com.lanteria.finera.activitys;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the health screen tests. */
final class HealthTests {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The paired band, linked and done with the link's settings handshake (the last step sends the profile). */
    static Wristband linkedBand() {
        final Wristband band = Wristband.install();
        AppSP.setBleMacaddress(app(), Wristband.MAC);
        ConnectManager.getInstance().connect(Wristband.MAC);
        Wristband.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sync can be complete before D0 is sent, so both are required.
                return ConnectManager.getInstance().isSyncComplete() && band.orders().contains("D0");
            }
        });
        // the profile's answer (D0) too
        Wristband.pass(500);
        return band;
    }

    /** Runs the main looper until the condition holds (DAO queries answer from the app's worker). */
    static void await(Callable<Boolean> condition) throws Exception {
        // This checks at most 200 times, 10 ms apart in real time, so about 2 s, then fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that holds only after the last round still
        // passes.
        assertTrue("condition never held", condition.call());
    }

    /** Lets the band's frames reach the screen: waits (in fake time) until the view shows the text. */
    static void shows(final TextView view, final String expected) {
        Wristband.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(expected);
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T> T latestDialog(Class<T> type) {
        // If the latest dialog is another type, the cast throws and the test fails right here.
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Local time in ms. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the current milliseconds, so the result is exact to the minute.
        c.clear();
        // Calendar months start at 0, so March (3) becomes 2.
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }
}
