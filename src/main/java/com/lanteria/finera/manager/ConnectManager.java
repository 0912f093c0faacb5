package com.lanteria.finera.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.lanteria.finera.app.AppSP;
import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.bluetooth.DatatypeConverter;
import com.lanteria.finera.event.ConnectStatusEvent;
import com.lanteria.finera.event.HistoryEndEvent;
import com.lanteria.finera.event.ResponseEvent;
import com.lanteria.finera.interfaces.IConnectManager;
import com.lanteria.finera.util.DataUtils;
import com.lanteria.finera.util.LogUtil;

import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Bluetooth LE link to the wristband. Frames from util/DataUtils are written to WRITE_UUID;
 * every frame the band notifies on NOTIFY_UUID is posted as a sticky byte[] for MessageManager.
 * Status: 0 no link (none made yet, or dropped by the app), -1 the link was lost or could not be
 * made, 1 connected, 2 connecting, 3 the band did not answer in time.
 */
public class ConnectManager implements IConnectManager {
    public static final String TAG = "[" + ConnectManager.class.getSimpleName() + "]";
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the band send notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** From connectGatt to notifications enabled, in ms; past it the status is 3. */
    public static final long CONNECT_TIMEOUT = 15 * 1000;
    /** From a write to its reply (a history request: to its end, counted from the last frame), in ms. */
    public static final long REPLY_TIMEOUT = 10 * 1000;

    private static ConnectManager connectManager;

    /**
     * The GATT callbacks are posted here, so gatt, the timeouts and the status change only on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Timeout task of each command byte ("C2", "C9"...) written and not yet answered. */
    private final Map<String, Runnable> pending = new ConcurrentHashMap<>();
    /**
     * Volatile because getStatus and write may read it from any thread.
     */
    private volatile int status = 0;
    private volatile boolean syncComplete = false;
    private boolean messageManagerRegistered = false;
    private String mac;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "connect timeout " + mac);
            // Status 3 marks a band that did not answer, as distinct from -1 for a lost link.
            drop(3);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int gattStatus, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A callback from a gatt that connect or drop has already closed is ignored,
                    // so an old link cannot change the status of a new one.
                    if (g != gatt) {
                        return;
                    }
                    // A connected state with an error status is neither discovered nor dropped;
                    // only connectTimeout ends it.
                    if (newState == BluetoothProfile.STATE_CONNECTED && gattStatus == BluetoothGatt.GATT_SUCCESS) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        drop(-1);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int gattStatus) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    if (g != gatt || service == null) {
                        return;
                    }
                    BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
                    writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                    // A band without these characteristics stays at status 2 until connectTimeout
                    // sets 3.
                    if (notify == null || writeCharacteristic == null) {
                        return;
                    }
                    g.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
                    // Without the descriptor, notifications are switched on only locally, and the
                    // link is treated as ready anyway.
                    if (descriptor == null) {
                        onReady();
                        return;
                    }
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, int gattStatus) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // status == 2 keeps a second descriptor write, or one arriving after a
                    // timeout, from running onReady again. The gattStatus of the write is not
                    // looked at.
                    if (g == gatt && status == 2) {
                        onReady();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null || !NOTIFY_UUID.equals(characteristic.getUuid())) {
                return;
            }
            // Posted at once from the callback thread. A copy is sent, so subscribers never share
            // the characteristic's own array. Being sticky, the latest frame also reaches a
            // subscriber that registers later.
            EventBus.getDefault().postSticky(value.clone());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A history transfer is alive while its records arrive.
                    Runnable history = pending.get(DataUtils.DEVICE_HISTORY);
                    if (history != null) {
                        handler.removeCallbacks(history);
                        // Each frame restarts the history timeout, so a long transfer fails only
                        // after 10 s with no frame.
                        handler.postDelayed(history, REPLY_TIMEOUT);
                    }
                }
            });
        }
    };

    private ConnectManager() {
        // Registered for the singleton's whole life, so replies and history ends always clear
        // their pending timeouts.
        EventBus.getDefault().register(this);
    }

    public static ConnectManager getInstance() {
        if (connectManager == null) {
            synchronized (ConnectManager.class) {
                if (connectManager == null) {
                    connectManager = new ConnectManager();
                }
            }
        }
        return connectManager;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Fails soft: with no adapter, Bluetooth off or a malformed address the status becomes -1.
     * A second call for the band being connected or connecting does nothing.
     */
    @Override
    public void connect(String mac) {
        // A repeat call for the same band while connected or connecting is ignored. Any other call
        // starts over, including one for the same mac after a failure.
        if ((status == 1 || status == 2) && mac != null && mac.equals(this.mac)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The old gatt is closed first, so its late callbacks fail the g != gatt check.
        closeGatt();
        this.mac = mac;
        syncComplete = false;
        if (adapter == null || !adapter.isEnabled() || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            LogUtil.i(TAG, "cannot connect " + mac);
            // No connectTimeout is armed on this path; the status stays -1.
            setStatus(-1);
            return;
        }
        setStatus(2);
        // Armed before connectGatt. If connectGatt returns null, only this timeout moves the
        // status on, to 3.
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        // autoConnect false makes one direct attempt, instead of waiting in the background for the
        // band to appear.
        gatt = adapter.getRemoteDevice(mac).connectGatt(XLSApplication.getInstance(), false, gattCallback);
    }

    @Override
    public void disconnect() {
        // With no gatt nothing changes: the status keeps -1 or 3 and no event is posted.
        if (gatt != null) {
            drop(0);
        }
    }

    @Override
    public void reconnect() {
        // Falls back to the saved address when this process has not connected yet.
        String last = mac != null ? mac : AppSP.getBleMacaddress(XLSApplication.getInstance());
        // Dropping first sets status 0, so the same-band guard in connect cannot skip the new
        // attempt.
        disconnect();
        connect(last);
    }

    /** Closes the link and stops MessageManager until the next connection. */
    @Override
    public void colse() {
        disconnect();
        if (messageManagerRegistered) {
            MessageManager.getInstance().reset();
            messageManagerRegistered = false;
        }
    }

    /**
     * Writes one frame. Its command byte then waits for its reply; without one in REPLY_TIMEOUT a
     * ResponseEvent with status "FF" is posted, also when the frame could not be written.
     */
    @Override
    public void write(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // Keyed by the first byte as two hex digits, so 0xC2 gives "C2". A second frame with the
        // same command byte replaces the first one's timeout.
        expectReply(DatatypeConverter.byteToHex(bytes[0]));
        // Read once into locals, so the check and the write use the same objects.
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic c = writeCharacteristic;
        if (status != 1 || g == null || c == null) {
            LogUtil.i(TAG, "not connected, frame dropped");
            return;
        }
        c.setValue(bytes);
        // Its result is not looked at; a refused write shows up only as the reply timeout.
        g.writeCharacteristic(c);
    }

    @Override
    public boolean isSyncComplete() {
        return syncComplete;
    }

    @Override
    public void setSyncComplete(boolean syncComplete) {
        this.syncComplete = syncComplete;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        // event.order must be the hex string that write keyed, such as "C2", or nothing is
        // cleared.
        answered(event.order);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEndEvent(HistoryEndEvent event) {
        answered(DataUtils.DEVICE_HISTORY);
    }

    /** Notifications are on: hand the link to MessageManager and start its handshake. */
    private void onReady() {
        // Cancelled before status 1 is set, so a late timeout cannot drop a ready link.
        handler.removeCallbacks(connectTimeout);
        if (!messageManagerRegistered) {
            // Made here on the main thread, where its Handler runs, once the application exists.
            registerMessageManager();
        }
        setStatus(1);
        // The band keeps local time: the offset from UTC in minutes follows the Unix time.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // The first frame of every link; like any write, it waits for its reply.
        write(DataUtils.getSyncTimeOrder(offsetMinutes));
    }

    private void registerMessageManager() {
        // A frame left from an earlier link must not reach the new registration.
        EventBus.getDefault().removeStickyEvent(byte[].class);
        MessageManager.getInstance().setConnectManager(this);
        MessageManager.getInstance().register();
        messageManagerRegistered = true;
    }

    private void expectReply(final String order) {
        // A repeated command removes the earlier timeout, so at most one is live per command byte.
        Runnable old = pending.remove(order);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // remove(order, this) removes only this task. When a newer write has replaced it,
                // the old task posts nothing.
                if (pending.remove(order, this)) {
                    LogUtil.i(TAG, "no reply to " + order);
                    EventBus.getDefault().post(new ResponseEvent(order, DataUtils.TIME_OUT));
                }
            }
        };
        pending.put(order, timeout);
        handler.postDelayed(timeout, REPLY_TIMEOUT);
    }

    private void answered(String order) {
        // An answer with nothing pending, whether late or never asked for, is ignored.
        Runnable timeout = pending.remove(order);
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
    }

    private void drop(int newStatus) {
        closeGatt();
        setStatus(newStatus);
    }

    private void closeGatt() {
        // Also cancels a pending connect timeout, so a dropped link cannot later turn into status
        // 3.
        handler.removeCallbacks(connectTimeout);
        BluetoothGatt g = gatt;
        // Cleared before disconnect and close, so callbacks already queued for g fail the g !=
        // gatt check.
        gatt = null;
        writeCharacteristic = null;
        if (g != null) {
            g.disconnect();
            // After close no further callbacks arrive for g, which is why drop sets the status
            // itself.
            g.close();
        }
    }

    private void setStatus(int status) {
        this.status = status;
        // Posted on every call, even when the status does not change.
        EventBus.getDefault().post(new ConnectStatusEvent(status));
    }
}
