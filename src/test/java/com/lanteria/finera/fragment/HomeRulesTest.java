/*
 * Checks which link states let a home tile open, using the sleep tile as the probe against the
 * fake Wristband. It also checks that scanning for the stored band leaves no timeout to fire once
 * home is closed or once the band is found. assertGate lets the main looper run, compares
 * ConnectManager's status, then taps the tile and expects either SleepActivity or no start plus
 * the sync-complete toast. Tests move the link through its states by making the band unreachable,
 * letting time pass, reconnecting from the link-state label, dropping the link or having the band
 * ignore a command.
 */
package com.lanteria.finera.fragment;

import android.app.Application;
import android.content.Intent;

import com.lanteria.finera.R;
import com.lanteria.finera.activitys.MainActivity;
import com.lanteria.finera.activitys.SleepActivity;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.lanteria.finera.fragment.HomeTest.click;
import static com.lanteria.finera.fragment.HomeTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The tile gate: a tile opens its screen only when the link is idle, or connected and synced. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tilesOpenWhileNoLinkIsMade() {
        Wristband.install();
        assertGate(openMain(), 0, true);
    }

    @Test
    public void tilesWaitForTheSyncWhileConnectingConnectedOrLost() {
        // The band is unreachable but stored and bound, so opening home holds status 2 until
        // CONNECT_TIMEOUT passes, then status 3 with the label reading disconnected.
        Wristband band = Wristband.install().setReachable(false);
        AppSP.setBleMacaddress(app, Wristband.MAC);
        new BindDao(app).insert(Wristband.NAME, Wristband.MAC);
        MainActivity main = openMain();
        assertGate(main, 2, false);
        Wristband.pass(ConnectManager.CONNECT_TIMEOUT);
        assertEquals(main.getString(R.string.main_disconected), HomeTest.text(main, R.id.connectState));
        assertGate(main, 3, false);

        band.setReachable(true);
        click(main, R.id.connectState);
        // Tapping the label reconnects, and the gate opens at status 1 once the sync completes.
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        assertGate(main, 1, true);

        band.dropLink();
        // A dropped link reads -1 and shuts the gate again.
        assertGate(main, -1, false);

        // With the band ignoring C6 the reconnect reaches status 1, yet the tile still refuses, so
        // being connected alone does not open it.
        band.ignore("C6");
        click(main, R.id.connectState);
        Wristband.pass(1000);
        assertGate(main, 1, false);
    }

    @Test
    public void closingHomeStopsTheScanForTheStoredBandAndItsTimeoutEndsQuietly() {
        Wristband band = Wristband.install().setReachable(false);
        AppSP.setBleMacaddress(app, Wristband.MAC);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Wristband.pass(100);
        home.pause().stop().destroy();
        // Once home is destroyed, the now reachable band's advertise() returns 0, where the next
        // test returns 1 while home is open; two idle minutes then bring no toast.
        assertEquals(0, band.setReachable(true).advertise());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theStoredBandFoundByTheScanLeavesNoScanTimeoutBehind() {
        Wristband band = Wristband.install();
        AppSP.setBleMacaddress(app, Wristband.MAC);
        openMain();
        assertEquals(1, band.advertise());
        Wristband.until(() -> ConnectManager.getInstance().isSyncComplete());
        // Toasts from the connect are cleared first, so only a toast raised during the two idle
        // minutes would fail the check.
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNull(ShadowToast.getLatestToast());
    }

    private static void assertGate(MainActivity main, int status, boolean opens) {
        Wristband.pass(100);
        assertEquals(status, ConnectManager.getInstance().getStatus());
        // Resetting before the tap keeps an earlier toast from passing as the gate's refusal.
        ShadowToast.reset();
        click(main, R.id.sleep_layout);
        Intent started = shadowOf(main).getNextStartedActivity();
        if (opens) {
            assertEquals(SleepActivity.class.getName(), started.getComponent().getClassName());
        } else {
            assertNull(started);
            assertEquals(main.getString(R.string.toast_sync_complete), ShadowToast.getTextOfLatestToast());
        }
    }
}
