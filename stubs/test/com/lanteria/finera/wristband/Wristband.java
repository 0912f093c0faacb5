/*
 * Stand-in for the wristband itself (the Bluetooth LE device), for Robolectric runs only. It
 * advertises through ShadowBluetoothAdapter's LeScanCallbacks, accepts the GATT connection through
 * ShadowBluetoothDevice/ShadowBluetoothGatt and answers each frame the app writes with the frames
 * the app's parser expects, computed from what was written and from the values a test gives it.
 */
package com.lanteria.finera.wristband;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.lanteria.finera.manager.ConnectManager;
import com.lanteria.finera.util.ThreadUtil;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.robolectric.Shadows.shadowOf;

/**
 * One wristband in range. Frames: app to band [command][length][4-byte LE Unix s][payload]; band to
 * app [algorithm][feature][4-byte LE Unix s][payload]. A command is answered with algorithm 254
 * [command, status]; a history request (C9 + category) with the category's records and then
 * algorithm 96 feature 6 [end algorithm, end feature, status].
 */
public class Wristband {
    public static final String NAME = "xls-W02";
    public static final String MAC = "C8:0F:10:5A:21:7E";
    public static final int SERIAL = 0x0012D687;

    public static final int STEP = 0x02, HR = 0x01, TEMPERATURE = 0x07, CYCLE = 0x08, RUN = 0x09,
            BP = 0x0A, CYCLE_TRACK = 0x0B, RUN_TRACK = 0x0C, SLEEP = 0x0D, MOUNTAIN = 0x0E,
            MOUNTAIN_TRACK = 0x0F;
    /** category -> {record algorithm, record feature, end algorithm, end feature}, as the screens read them. */
    private static final Map<Integer, int[]> HISTORY = new HashMap<>();

    static {
        HISTORY.put(STEP, new int[]{64, 1, 0xC9, STEP});
        HISTORY.put(HR, new int[]{1, 2, HR, 2});
        for (int c : new int[]{TEMPERATURE, CYCLE, RUN, BP, CYCLE_TRACK, RUN_TRACK, SLEEP, MOUNTAIN, MOUNTAIN_TRACK}) {
            HISTORY.put(c, new int[]{c, c, c, c});
        }
    }

    private final String mac;
    /** The band's notifications reach the app on this thread, as GATT callbacks come on a binder thread. */
    private static final ThreadPoolExecutor RADIO = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wristband radio");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler air = new Handler(Looper.getMainLooper());
    private final List<byte[]> written = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<byte[]>> records = new LinkedHashMap<>();
    private final Map<Integer, List<double[]>> tracks = new LinkedHashMap<>();
    private final Map<String, String> refusals = new HashMap<>();
    private final Set<String> ignored = new HashSet<>();
    private boolean reachable = true;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile BluetoothGattCharacteristic notify;

    private int stepGoal = -1, calGoal = -1, switches = -1, battery = 100, fwFront = 1, fwAfter = 0;
    private int timeZoneMinutes;
    private byte[] profile;

    private Wristband(String name, String mac) {
        this.mac = mac;
        ShadowBluetoothDevice device = shadowOf(device());
        device.setName(name);
        device.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    /** A band named NAME at MAC, with Bluetooth on and the address a phone's adapter reports. */
    public static Wristband install() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:00:00");
        return new Wristband(NAME, MAC);
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    // ---- what the test gives the band ----

    /** Out of range: no advertising, connections never answered. */
    public Wristband setReachable(boolean reachable) {
        this.reachable = reachable;
        return this;
    }

    /** Never answers this command ("C9", "C2"...), or any command with "*". */
    public Wristband ignore(String order) {
        ignored.add(order);
        return this;
    }

    /** Answers this command with the status (e.g. "01") instead of doing it. */
    public Wristband refuse(String order, String status) {
        refusals.put(order, status);
        return this;
    }

    /** Sent to the app as its goals after the time sync. Calories in kcal. */
    public Wristband setGoals(int steps, int kcal) {
        stepGoal = steps;
        calGoal = kcal * 1000;
        return this;
    }

    /** Sent to the app as its profile after the time sync. */
    public Wristband setProfile(int age, int gender, int heightCm, int weightKg, int armCm) {
        profile = new byte[]{(byte) age, (byte) gender, (byte) heightCm, (byte) weightKg, (byte) armCm};
        return this;
    }

    /** Notification switch by id (01 daily goal, 02 sedentary, 03 wearing loose, 04 call ring). */
    public Wristband setSwitch(int id, boolean on) {
        switches = Math.max(switches, 0);
        switches = on ? switches | 1 << (id - 1) : switches & ~(1 << (id - 1));
        return this;
    }

    public Wristband setBattery(int level) {
        battery = level;
        return this;
    }

    public Wristband setFirmware(int front, int after) {
        fwFront = front;
        fwAfter = after;
        return this;
    }

    // ---- history records, sent (and forgotten) on the app's request C9 + category ----

    public Wristband addStepRecord(long startSec, long endSec, long steps, long calories) {
        return record(STEP, now(), le(startSec, 4), le(endSec, 4), le(steps, 4), le(calories, 4));
    }

    public Wristband addHrRecord(long sec, int hr) {
        return record(HR, sec, new byte[]{(byte) hr});
    }

    public Wristband addBpRecord(long sec, int systolic, int diastolic, int hr) {
        return record(BP, sec, new byte[]{(byte) systolic, (byte) diastolic, (byte) hr});
    }

    public Wristband addTemperatureRecord(long sec, double celsius) {
        return record(TEMPERATURE, sec, le(Math.round(celsius * 1000), 4));
    }

    public Wristband addSleepRecord(long sec, int state) {
        return record(SLEEP, sec, new byte[]{(byte) state});
    }

    /** A run: heart rate, indoor 1 / outdoor 0, steps. */
    public Wristband addRunRecord(long startSec, long endSec, int hr, int indoor, int steps) {
        return record(RUN, now(), le(startSec, 4), le(endSec, 4), new byte[]{(byte) hr, (byte) indoor}, le(steps, 2));
    }

    public Wristband addCycleRecord(long startSec, long endSec, int hr, int indoor) {
        return record(CYCLE, now(), le(startSec, 4), le(endSec, 4), new byte[]{(byte) hr, (byte) indoor}, le(0, 2));
    }

    public Wristband addMountainRecord(long startSec, long endSec, int hr, int indoor, int heightM) {
        return record(MOUNTAIN, now(), le(startSec, 4), le(endSec, 4), new byte[]{(byte) hr, (byte) indoor}, le(heightM, 2));
    }

    /** A track point of CYCLE_TRACK, RUN_TRACK or MOUNTAIN_TRACK, degrees to 6 decimals. */
    public Wristband addTrackPoint(int category, long sec, double lon, double lat) {
        list(tracks, category).add(new double[]{sec, lon, lat});
        return this;
    }

    // ---- live frames ----

    public void pushSteps(long steps, long calories, int stride) {
        push(64, 2, now(), le(steps, 4), le(calories, 4), new byte[]{(byte) stride});
    }

    public void pushHr(int hr) {
        push(1, 1, now(), new byte[]{(byte) hr});
    }

    /** A blood pressure measured now (algorithm 5). */
    public void pushBp(int systolic, int diastolic, int hr) {
        push(5, 5, now(), new byte[]{(byte) systolic, (byte) diastolic, (byte) hr});
    }

    public void pushTemperature(double celsius) {
        push(TEMPERATURE, TEMPERATURE, now(), le(Math.round(celsius * 1000), 4));
    }

    public void pushHrv(long lf, long hf, long lfHf, long sdnn, int hr) {
        push(4, 4, now(), le(lf, 4), le(hf, 4), le(lfHf, 4), le(sdnn, 4), new byte[]{(byte) hr});
    }

    public void pushBattery(int level) {
        battery = level;
        push(96, 1, now(), new byte[]{(byte) battery, (byte) fwAfter, (byte) fwFront});
    }

    /** Any frame, e.g. one of an algorithm the app does not know. */
    public void push(int algorithm, int feature, long sec, byte[]... payload) {
        final byte[] frame = concat(new byte[]{(byte) algorithm, (byte) feature}, le(sec, 4), concat(payload));
        RADIO.execute(new Runnable() {
            @Override
            public void run() {
                if (linked()) {
                    notify.setValue(frame);
                    app.onCharacteristicChanged(gatt, notify, frame);
                }
            }
        });
    }

    /** The band walks away: the link drops. */
    public void dropLink() {
        if (linked()) {
            shadowOf(gatt).notifyDisconnection(mac);
        }
    }

    // ---- what the app wrote ----

    public List<byte[]> written() {
        return written;
    }

    /** The command byte of each written frame in order, as "C0", "C8"... */
    public List<String> orders() {
        List<String> orders = new ArrayList<>();
        for (byte[] frame : written) {
            orders.add(hex(frame[0]));
        }
        return orders;
    }

    /** The payload (after the 6-byte header) of the last frame written with this command, or null. */
    public byte[] lastPayload(String order) {
        for (int i = written.size() - 1; i >= 0; i--) {
            if (hex(written.get(i)[0]).equals(order)) {
                return Arrays.copyOfRange(written.get(i), 6, written.get(i).length);
            }
        }
        return null;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public int getTimeZoneMinutes() {
        return timeZoneMinutes;
    }

    // ---- time: the app works on the main looper and on background threads ----

    /**
     * Runs the main looper in steps of 100 ms of fake time, each once the app's background threads
     * are done, until the condition holds; fails after 60 s of fake time.
     */
    public static void until(Callable<Boolean> condition) {
        try {
            for (int step = 0; step < 600; step++) {
                if (condition.call()) {
                    return;
                }
                pass(100);
            }
            if (condition.call()) {
                return;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in 60 s");
    }

    /** Holds the app's worker (its queued tasks wait) until the latch returned is counted down. */
    public static CountDownLatch holdWorker() {
        final CountDownLatch held = new CountDownLatch(1);
        ThreadUtil.getPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return held;
    }

    /** Lets this much fake time pass, in the same steps. */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            settle();
            ShadowLooper.idleMainLooper(Math.min(100, ms - t), TimeUnit.MILLISECONDS);
        }
        settle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the band's radio thread and the app's pool have nothing to do: both run their
     * tasks one at a time in order, so a task queued behind all others has them done; repeated
     * until no task queued another.
     */
    private static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.getPool();
        for (int round = 0; round < 100; round++) {
            long queued = RADIO.getTaskCount() + pool.getTaskCount();
            if (!drain(RADIO) || !drain(pool) || RADIO.getTaskCount() + pool.getTaskCount() == queued + 2) {
                return;
            }
        }
    }

    /** False when the executor is still busy after 5 s (a task waiting on the network). */
    private static boolean drain(ThreadPoolExecutor executor) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(5, TimeUnit.SECONDS);
            return true;
        } catch (TimeoutException e) {
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- the band's side of scan and link ----

    /** One advertisement to every LE scan running now; returns how many scans saw it. */
    public int advertise() {
        if (!reachable) {
            return 0;
        }
        byte[] record = concat(new byte[]{3, 0x03}, le(ConnectManager.SERVICE_UUID.getMostSignificantBits() >>> 32, 2),
                new byte[]{9, 0x05}, le(SERIAL, 8), new byte[31 - 15]);
        Set<BluetoothAdapter.LeScanCallback> scans = new HashSet<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(device(), -60, record);
        }
        return scans.size();
    }

    private void accept(final BluetoothGatt newGatt) {
        if (!reachable) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(ConnectManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(ConnectManager.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(ConnectManager.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(ConnectManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Ear(app));
        air.post(new Runnable() {
            @Override
            public void run() {
                shadowOf(newGatt).notifyConnection(mac);
            }
        });
    }

    private boolean linked() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    /** Hears what the app writes on the band's side and passes every callback on to the app. */
    private class Ear extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Ear(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            written.add(frame);
            answer(frame);
        }
    }

    private void answer(byte[] frame) {
        String order = hex(frame[0]);
        byte[] payload = Arrays.copyOfRange(frame, 6, frame.length);
        if (ignored.contains(order) || ignored.contains("*")) {
            return;
        }
        String status = refusals.containsKey(order) ? refusals.get(order) : "00";
        if (order.equals("C9")) {
            sendHistory(payload[0] & 0xff, status);
            return;
        }
        if (status.equals("00")) {
            switch (order) {
                case "C0":
                    timeZoneMinutes = (short) ((payload[0] & 0xff) | payload[1] << 8);
                    reportSettings();
                    break;
                case "C8":
                    push(96, 1, now(), new byte[]{(byte) battery, (byte) fwAfter, (byte) fwFront});
                    break;
                case "C2":
                    stepGoal = (payload[0] & 0xff) | (payload[1] & 0xff) << 8;
                    break;
                case "C6":
                    calGoal = (int) leValue(payload, 0, 4);
                    break;
                case "D0":
                    profile = payload;
                    break;
                case "C4":
                    setSwitch(payload[0], payload[1] != 0);
                    break;
                default:
                    break;
            }
        }
        push(254, 0, now(), new byte[]{frame[0], (byte) Integer.parseInt(status, 16)});
    }

    private void reportSettings() {
        if (stepGoal >= 0 && calGoal >= 0) {
            push(112, 0, now(), le(stepGoal, 2), new byte[3], le(calGoal, 4));
        }
        if (profile != null) {
            push(113, 0, now(), profile);
        }
        if (switches >= 0) {
            push(96, 3, now(), le(switches, 2));
        }
    }

    private void sendHistory(int category, String status) {
        int[] kind = HISTORY.get(category);
        if (kind == null) {
            kind = new int[]{category, category, category, category};
        }
        if (status.equals("00")) {
            List<byte[]> frames = new ArrayList<>(list(records, category));
            List<double[]> points = list(tracks, category);
            if (!points.isEmpty()) {
                frames.add(track(points));
            }
            if (category >= CYCLE && category != BP && category != SLEEP) {
                push(0x10 + category, category, now(), le(points.isEmpty() ? frames.size() : points.size(), 4));
            }
            for (byte[] frame : frames) {
                push(kind[0], kind[1], leValue(frame, 0, 4), Arrays.copyOfRange(frame, 4, frame.length));
            }
            records.remove(category);
            tracks.remove(category);
        }
        push(96, 6, now(), new byte[]{(byte) kind[2], (byte) kind[3], (byte) Integer.parseInt(status, 16)});
    }

    /** First point 8 bytes, each later one its 4-byte time and 8 bytes; the frame time is the first point's. */
    private static byte[] track(List<double[]> points) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            if (i > 0) {
                out.write(le((long) p[0], 4), 0, 4);
            }
            out.write(degrees(p[1]), 0, 4);
            out.write(degrees(p[2]), 0, 4);
        }
        return concat(le((long) points.get(0)[0], 4), out.toByteArray());
    }

    /** Whole degrees, then three bytes of two decimals each; the sign is the top bit of the first. */
    private static byte[] degrees(double value) {
        long micro = Math.round(Math.abs(value) * 1000000);
        int fraction = (int) (micro % 1000000);
        int sign = value < 0 ? 0x80 : 0;
        return new byte[]{(byte) (micro / 1000000), (byte) (fraction / 10000 | sign), (byte) (fraction / 100 % 100), (byte) (fraction % 100)};
    }

    private Wristband record(int category, long sec, byte[]... payload) {
        list(records, category).add(concat(le(sec, 4), concat(payload)));
        return this;
    }

    private static <T> List<T> list(Map<Integer, List<T>> map, int category) {
        if (!map.containsKey(category)) {
            map.put(category, new ArrayList<T>());
        }
        return map.get(category);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static byte[] le(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    private static long leValue(byte[] bytes, int from, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | (bytes[from + i] & 0xff);
        }
        return value;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static String hex(byte b) {
        return String.format("%02X", b & 0xff);
    }
}
