/*
 * Tests ScannerActivity with a simulated wristband installed. found() starts the search, lets the
 * band advertise once and returns the list with its one row. Tapping that row connects through
 * ConnectManager. On success the band's name and address are saved in AppSP, result code 10 is
 * set, MainActivity is started and the scanner finishes. Disabled Bluetooth and an unreachable
 * band each end in their own toast, with the scanner left open.
 */
package com.lanteria.finera.activitys;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pairing: search, list the band, connect on tap, keep its name and address, back to home. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    @Test
    public void tappingTheFoundBandConnectsSavesItAndOpensHome() {
        Wristband band = Wristband.install();
        final ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Opening the scanner asks for coarse location first, the permission Android requires for
        // Bluetooth scans.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView list = found(scanner, band);
        assertEquals(Wristband.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        assertEquals(Wristband.MAC, ((TextView) list.getChildAt(0).findViewById(R.id.device_name_desc)).getText().toString());

        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        // Waits for the connect to finish; the scanner finishes only after it has succeeded.
        Wristband.until(() -> scanner.isFinishing());
        // Status 1 is what the manager reports after this successful connect; the timeout case
        // below reports 3.
        assertEquals(1, ConnectManager.getInstance().getStatus());
        assertEquals(scanner.getString(R.string.loading_bt_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Wristband.NAME, AppSP.getBleName(scanner));
        assertEquals(Wristband.MAC, AppSP.getBleMacaddress(scanner));
        assertEquals(10, shadowOf(scanner).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedAndTimedOutConnectionsSayWhy() {
        Wristband band = Wristband.install();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        RecyclerView list = found(scanner, band);
        // With the adapter off, the tap ends at once in the disconnected toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Wristband.pass(100);
        assertEquals(scanner.getString(R.string.dis_connect), ShadowToast.getTextOfLatestToast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is on again but the band no longer answers, so the connect runs until
        // CONNECT_TIMEOUT; the extra 100 ms goes past that limit.
        band.setReachable(false);
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Wristband.pass(ConnectManager.CONNECT_TIMEOUT + 100);
        assertEquals(scanner.getString(R.string.connect_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ConnectManager.getInstance().getStatus());
        assertTrue(!scanner.isFinishing());
    }

    /** Starts the search, lets the band advertise and returns the laid-out list. */
    private static RecyclerView found(ScannerActivity scanner, Wristband band) {
        scanner.findViewById(R.id.rl_add).performClick();
        assertEquals(scanner.getString(R.string.scanner_seach_toast), ((TextView) scanner.findViewById(R.id.add_txt)).getText().toString());
        // advertise returns how many times the band was seen, which is one here.
        assertEquals(1, band.advertise());
        RecyclerView list = (RecyclerView) scanner.findViewById(R.id.recyclerView);
        // Lets the list lay out its row before the rows are counted.
        Wristband.pass(100);
        assertEquals(1, list.getChildCount());
        return list;
    }
}
