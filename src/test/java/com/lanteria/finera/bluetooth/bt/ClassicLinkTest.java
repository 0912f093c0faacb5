/*
 * Runs the classic Bluetooth device stack against a plugged-in ClassicLinkBand and observes it two
 * ways: the device manager's status changes and the parsed data posted on RxBus. setUp registers
 * the device and subscribes to both streams. Each test connects through connect, so that results
 * delivered on the main looper are seen. tearDown unsubscribes, disconnects and removes the band
 * so the next test starts clean.
 */
package com.lanteria.finera.bluetooth.bt;

import android.app.Application;

import com.mediatek.iot.data.BTBaseData;
import com.mediatek.iot.data.BaseData;
import com.mediatek.iot.data.BloodPressureData;
import com.mediatek.iot.data.HeartRateData;
import com.mediatek.iot.data.ReturnData;
import com.mediatek.iot.data.UnknownData;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.wearable.ClassicLinkBand;
import com.mediatek.wearable.WearableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The classic link as HrvActivity joins it: AdapterDeviceFactory registers MT2511Controller,
 * DeviceManager connects, the band answers the handshakes and its raw packets arrive on RxBus as
 * parsed data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassicLinkTest {

    private static final String MAC = "00:11:22:33:44:55";

    /**
     * Status values heard after subscribing, in order.
     */
    private final List<Integer> statuses = new ArrayList<>();
    /**
     * Every BaseData posted on RxBus during the test.
     */
    private final List<BaseData> posted = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ClassicLinkBand band;
    private DeviceManager deviceManager;

    @Before
    public void setUp() {
        band = new ClassicLinkBand(MAC, "hr_handshake", "bp_handshake").plugIn();
        // Called only for its side effect; the returned device is discarded.
        AdapterDeviceFactory.getBTDevice();
        deviceManager = DeviceManagerFactory.getDeviceManager("BT");
        // the changes from now on: the first status heard is the current one
        subscriptions.add(deviceManager.getStatus().skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                statuses.add(status);
            }
        }));
        subscriptions.add(RxBus.getInstance().toObservable(BaseData.class).subscribe(new Action1<BaseData>() {
            @Override
            public void call(BaseData data) {
                posted.add(data);
            }
        }));
    }

    @After
    public void tearDown() {
        // Unsubscribes first, so the disconnect below adds nothing to this test's lists.
        subscriptions.clear();
        deviceManager.disconnect();
        // Clears the band from the WearableManager singleton, which is shared across tests.
        WearableManager.getInstance().setBand(null);
    }

    /** Connects; the link reports its result from the main looper, as a real one does from the background. */
    private void connect(String mac) {
        deviceManager.connect(mac);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void heartRateFromTheBandArrivesOnRxBus() {
        connect(MAC);

        // A successful link yields exactly one status change, 1.
        assertEquals(Arrays.asList(1), statuses);
        assertTrue(FeatureConfig.isDeviceSupport2511HR());
        assertTrue(FeatureConfig.isDeviceSupport2511BP());
        assertFalse(FeatureConfig.isDeviceSupport2511BP_Calibration());

        // Field 3 of the parsed heart rate data carries the 72 passed to packet.
        band.push(band.packet(22, 72));

        assertEquals(1, posted.size());
        assertEquals(72, ((HeartRateData) posted.get(0)).get(3));
    }

    @Test
    public void packetTypesChunksAndBadFrames() {
        connect(MAC);
        band.push(band.packet(24, 120, 80, 66));
        band.push(band.packet(3001, 0));
        band.push(band.packet(4242));
        assertTrue(posted.get(0) instanceof BloodPressureData);
        // Packet 24 carries three values, and the second, 80, comes back as the diastolic field.
        assertEquals(80, ((BTBaseData) posted.get(0)).get(BloodPressureData.FIELD_DBP));
        assertTrue(posted.get(1) instanceof ReturnData);
        assertTrue(posted.get(2) instanceof UnknownData);

        // a packet cut in two frames is parsed once whole
        byte[] packet = band.packet(22, 95);
        band.push(Arrays.copyOfRange(packet, 0, 40));
        // The first 40 bytes alone post nothing, so the count stays at the three from above.
        assertEquals(3, posted.size());
        band.push(Arrays.copyOfRange(packet, 40, 64));
        assertEquals(95, ((HeartRateData) posted.get(3)).get(3));

        // a frame whose length field exceeds its bytes is dropped
        byte[] frame = "health_sender health_receiver 0 64 short".getBytes();
        WearableManager.getInstance().fromBand("health_receiver", frame);
        // a partial packet does not survive a new link
        band.push(Arrays.copyOfRange(band.packet(22, 50), 0, 40));
        band.drop();
        connect(MAC);
        band.push(band.packet(22, 61));
        // Five posts in all: the three typed packets, the reassembled chunk and the 61 reading;
        // neither the short frame nor the half packet before the drop produced data.
        assertEquals(5, posted.size());
        assertEquals(61, ((HeartRateData) posted.get(4)).get(3));
    }

    @Test
    public void refusedLinkFailsAndLostLinkDisconnects() {
        connect("66:55:44:33:22:11");
        // A different address fails with a single status 3 and no 1 before it.
        assertEquals(Arrays.asList(3), statuses);

        connect(MAC);
        band.drop();
        // Dropping the band after a good link adds 1 and then 0.
        assertEquals(Arrays.asList(3, 1, 0), statuses);
        band.push(band.packet(22, 72));
        // Packets pushed after the link is lost post nothing.
        assertTrue(posted.isEmpty());
    }
}
