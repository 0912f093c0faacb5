/*
 * Drives the ConnectManager singleton against a Wristband that each test installs with one
 * behaviour changed: unreachable, ignoring or refusing an order, or pushing an unexpected frame.
 * Every ConnectStatusEvent and ResponseEvent posted on the default EventBus is recorded as a
 * string, so a test can compare the exact sequence. setUp stores Wristband.MAC as the bond
 * address, fetches the link and registers the recorder. Each test then connects and waits around
 * CONNECT_TIMEOUT or REPLY_TIMEOUT to check status codes, the orders the band received and the
 * events heard.
 */
package com.lanteria.finera.manager;

import android.bluetooth.BluetoothAdapter;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.event.ConnectStatusEvent;
import com.lanteria.finera.event.PowerEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.wristband.Wristband;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link's rules and error paths: a silent band, an unanswered or refused command, an unknown frame. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    /**
     * One recorder per test instance, registered in setUp before any connect, so the first status
     * event of a test is already captured.
     */
    private final Heard heard = new Heard();
    private IConnectManager link;

    /**
     * Status events are written as "status N" and responses as order then status, e.g. "C2 FF".
     * The list is copy-on-write, so the test thread can read it while posts arrive.
     */
    public static class Heard {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onStatus(ConnectStatusEvent e) {
            events.add("status " + e.status);
        }

        @Subscribe
        public void onResponse(ResponseEvent e) {
            events.add(e.order + " " + e.status);
        }
    }

    @Before
    public void setUp() {
        // Stored before the link is fetched, so the band installed by each test is the bonded one.
        AppSP.setBleMacaddress(RuntimeEnvironment.getApplication(), Wristband.MAC);
        link = ConnectManager.getInstance();
        EventBus.getDefault().register(heard);
    }

    @Test
    public void aBandThatDoesNotAnswerTimesOut() {
        Wristband.install().setReachable(false);
        link.connect(Wristband.MAC);
        // Checked 500 ms before CONNECT_TIMEOUT the link is still connecting (2), and 500 ms after
        // it the attempt has failed (3).
        Wristband.pass(ConnectManager.CONNECT_TIMEOUT - 500);
        assertEquals(2, link.getStatus());
        Wristband.pass(1000);
        assertEquals(3, link.getStatus());
        // Exactly two entries, so no status other than 2 and 3 was posted for the attempt.
        assertEquals(Arrays.asList("status 2", "status 3"), heard.events);
    }

    @Test
    public void noBandNearFailsSoft() {
        Wristband band = Wristband.install();
        // With the adapter off, connect reports -1 at once rather than waiting for a timeout.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        link.connect(Wristband.MAC);
        assertEquals(-1, link.getStatus());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A malformed address also ends at -1 without any attempt.
        link.connect("not a mac");
        assertEquals(-1, link.getStatus());
        // With no link, the write is still answered after REPLY_TIMEOUT: its order C2 with status
        // FF, and the band received no bytes at all.
        link.write(DataUtils.getStepData(8000));
        Wristband.pass(ConnectManager.REPLY_TIMEOUT + 500);
        assertEquals(Arrays.asList("status -1", "status -1", "C2 FF"), heard.events);
        assertTrue(band.written().isEmpty());
    }

    @Test
    public void aCommandWithoutReplyGetsFF() {
        // The band swallows every C2, including the one in the handshake, so only the reply timer
        // can answer that order.
        final Wristband band = Wristband.install().ignore("C2");
        link.connect(Wristband.MAC);
        // Sync cannot complete while C2 goes unanswered, so the wait also ends once the band has
        // seen C2.
        Wristband.until(() -> link.isSyncComplete() || band.orders().contains("C2"));
        link.write(DataUtils.getNotificationData(DataUtils.NOTIFICATION_ID_02, DataUtils.NOTIFICATION_TURN_ON));
        // FF must not come early: absent 1000 ms before REPLY_TIMEOUT, present 500 ms after it.
        Wristband.pass(ConnectManager.REPLY_TIMEOUT - 1000);
        assertFalse(heard.events.contains("C2 FF"));
        Wristband.pass(1500);
        assertTrue(heard.events.contains("C2 FF"));
        // Other orders are still answered normally (C4 00, never C4 FF), yet sync stays incomplete
        // because the handshake's C2 got no real reply.
        assertTrue(heard.events.contains("C4 00"));
        assertFalse(heard.events.contains("C4 FF"));
        assertFalse(link.isSyncComplete());
    }

    @Test
    public void aRefusedReplyStopsTheHandshake() {
        // The band answers C8 with status 01 instead of success.
        final Wristband band = Wristband.install().refuse("C8", "01");
        link.connect(Wristband.MAC);
        Wristband.until(() -> heard.events.contains("C8 01"));
        Wristband.pass(2000);
        // The handshake halts after the refused C8, so C2, C6 and D0 are never sent, while the
        // link stays connected (status 1).
        assertEquals(Arrays.asList("C0", "C8"), band.orders());
        assertEquals(1, link.getStatus());
        assertFalse(link.isSyncComplete());
    }

    @Test
    public void aFrameOfAnUnknownAlgorithmIsDropped() {
        final Wristband band = Wristband.install();
        link.connect(Wristband.MAC);
        Wristband.until(() -> heard.events.contains("D0 00"));
        int before = heard.events.size();
        // Cleared so the wait below can only be satisfied by the battery push that follows.
        EventBus.getDefault().removeStickyEvent(PowerEvent.class);
        // A frame tagged with algorithm 99 carrying a C2 payload; it must be dropped without
        // posting a response.
        band.push(99, 1, System.currentTimeMillis() / 1000, new byte[]{(byte) 0xC2, 0});
        // Pushed after the bad frame, so its arrival shows the bad frame was already processed.
        band.pushBattery(40);
        Wristband.until(() -> EventBus.getDefault().getStickyEvent(PowerEvent.class) != null);
        Wristband.pass(500);
        assertEquals(40, EventBus.getDefault().getStickyEvent(PowerEvent.class).power);
        // No new events: the unknown frame posted no ResponseEvent.
        assertEquals(before, heard.events.size());
    }

    @Test
    public void closingTheLinkMidHandshakeDropsItsQueuedSettings() {
        final Wristband band = Wristband.install();
        link.connect(Wristband.MAC);
        Wristband.until(() -> heard.events.contains("C0 00"));
        // Closing right after C0 is answered cancels the rest of the handshake, so C8 and the
        // later orders never reach the band.
        link.colse();
        Wristband.pass(1000);
        assertEquals(Arrays.asList("C0"), band.orders());
    }
}
