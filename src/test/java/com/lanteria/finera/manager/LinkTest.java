/*
 * Covers the two ways a link begins. ScannerManager.scan reports advertisements through an
 * OnScannerListener and ends on stopScan or when its own time limit runs out;
 * ConnectManager.connect runs the handshake and stores the bond. The scan test also passes a raw
 * advertising record straight to the adapter's registered LeScanCallbacks, to check how the
 * service UUID and serial are parsed from it.
 */
package com.lanteria.finera.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.bluetooth.ble.BLEDevice;
import com.lanteria.finera.db.dao.BindDao;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.interfaces.OnScannerListener;
import com.lanteria.finera.wristband.Wristband;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan, connect and handshake against the wristband stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scanReportsTheBandAndStops() {
        Wristband band = Wristband.install();
        final List<BLEDevice> found = new ArrayList<>();
        // A one-element array, so the anonymous listener can count onComplete calls.
        final int[] completed = {0};
        OnScannerListener listener = new OnScannerListener() {
            @Override
            public void onNext(BLEDevice bleDevice) {
                found.add(bleDevice);
            }

            @Override
            public void onComplete() {
                completed[0]++;
            }

            @Override
            public void onError(Throwable e) {
                // Any scan error fails the test at once.
                throw new AssertionError(e);
            }
        };
        ScannerManager scanner = ScannerManager.getInstance();
        scanner.scan(listener);
        // advertise() reports how many scans heard the band: one while scanning, none after
        // stopScan.
        assertEquals(1, band.advertise());
        assertEquals(Wristband.NAME, found.get(0).getName());
        assertEquals(Wristband.MAC, found.get(0).getMacAddress());
        assertEquals("fff0", found.get(0).getServiceUuids());
        // The serial is shown as eight hex digits; see the record below for the byte order.
        assertEquals("0012d687", found.get(0).getServiceSn());
        scanner.stopScan();
        assertEquals(0, band.advertise());

        scanner = ScannerManager.getInstance();
        scanner.scan(listener);
        // Two idle minutes end the scan on its own, and onComplete is called at least once.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(0, band.advertise());
        assertTrue(completed[0] >= 1);

        // the usual flags first, then a 4-byte serial that ends the record
        scanner.scan(listener);
        // Each structure is length, type, data. Flags (01) carry 06. Type 03 carries bytes f0 ff,
        // read last-to-first as "fff0". Type 05 carries 87 d6 12 00, read last-to-first as
        // "0012d687".
        byte[] record = {2, 0x01, 0x06, 3, 0x03, (byte) 0xf0, (byte) 0xff, 5, 0x05, (byte) 0x87, (byte) 0xd6, 0x12, 0};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(band.device(), -60, record);
        }
        assertEquals("fff0", found.get(found.size() - 1).getServiceUuids());
        assertEquals("0012d687", found.get(found.size() - 1).getServiceSn());
        // a scan started again a minute later runs its own two minutes
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        int before = completed[0];
        scanner.scan(listener);
        // Ninety seconds after restarting, a minute into the earlier timeline, the band is still
        // heard and no completion has fired, so the new scan did not inherit the old scan's
        // deadline.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(1, band.advertise());
        assertEquals(before, completed[0]);
    }

    @Test
    public void connectRunsTheHandshakeAndSavesTheBond() {
        Wristband band = Wristband.install().setGoals(8000, 300);
        AppSP.setBleName(context, Wristband.NAME);
        AppSP.setBleMacaddress(context, Wristband.MAC);
        final IConnectManager link = ConnectManager.getInstance();
        link.connect(Wristband.MAC);
        // Status 2 (connecting) holds right after connect returns, before any reply.
        assertEquals(2, link.getStatus());
        Wristband.until(() -> link.isSyncComplete() && band.orders().size() == 5);

        assertEquals(1, link.getStatus());
        assertEquals(Arrays.asList("C0", "C8", "C2", "C6", "D0"), band.orders());
        // The band receives the zone offset in minutes, e.g. an offset of 28,800,000 ms divided by
        // 60,000 gives 480.
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000, band.getTimeZoneMinutes());
        assertEquals(8000, band.getStepGoal());
        // A completed handshake also writes the band's address to the bind table.
        assertEquals(Wristband.MAC, new BindDao(context).queryMacFromDB());
    }
}
