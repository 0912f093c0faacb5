/*
 * Checks the application-level reactions to the Bluetooth adapter state broadcast and to an
 * activity going to the background and the foreground. Turning the adapter off clears
 * XLSApplication's Bluetooth flag. Turning it on sets the flag and starts an LE scan that has
 * ended within 500 ms. Stopping the only started activity drops the link, and starting it again
 * reconnects to the stored address.
 */
package com.lanteria.finera.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bluetooth on/off and the app's foreground/background follow the link. */
@RunWith(RobolectricTestRunner.class)
public class XLSApplicationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bluetoothOffClearsTheFlagAndOnScansBriefly() {
        Wristband.install();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        Wristband.pass(100);
        assertFalse(XLSApplication.isOpenBluetooth());

        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Wristband.pass(100);
        assertTrue(XLSApplication.isOpenBluetooth());
        // Exactly one LE scan callback is registered right after the adapter turns on.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        Wristband.pass(500);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void backgroundDropsTheLinkAndForegroundReconnects() {
        Wristband.install();
        AppSP.setBleMacaddress(context, Wristband.MAC);
        final IConnectManager link = ConnectManager.getInstance();
        // A plain Activity is enough, since only its start and stop are exercised.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals(0, link.getStatus());
        link.connect(Wristband.MAC);
        Wristband.until(() -> link.isSyncComplete());

        screen.stop();
        // The status reads 0 as soon as the activity stops, with no clock advance.
        assertEquals(0, link.getStatus());
        screen.start();
        // Starting again moves the status to 2 at once, and to 1 once the sync completes.
        assertEquals(2, link.getStatus());
        Wristband.until(() -> link.isSyncComplete());
        assertEquals(1, link.getStatus());
    }
}
