// Stand-in for the band's MT2511 side of the classic link (the wristband is a device; this plays
// it under Robolectric through the WearableManager stand-in's hook). It accepts a link to its own
// address only, answers each of MT2511Controller's handshakes ("hr_handshake", "bp_handshake",
// "calibration") that it supports by echoing it, keeps every other command it is sent, and pushes
// raw 64-byte sensor packets built from the values a test gives.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassicLinkBand implements WearableManager.Band {

    private static final String RECEIVER = "health_receiver";

    private final String mac;
    private final List<String> supported;
    private final List<byte[]> commands = new ArrayList<>();
    private int sequence;

    /** A band at this address answering the given handshakes. */
    public ClassicLinkBand(String mac, String... handshakes) {
        this.mac = mac;
        this.supported = Arrays.asList(handshakes);
    }

    /** Plugs this band into the link. */
    public ClassicLinkBand plugIn() {
        WearableManager.getInstance().setBand(this);
        return this;
    }

    @Override
    public boolean onConnect(BluetoothDevice device) {
        return mac.equalsIgnoreCase(device.getAddress());
    }

    @Override
    public void onSend(String controllerTag, String cmdHeader, byte[] data) {
        String text = new String(data);
        if (text.endsWith("_handshake") || text.equals("calibration")) {
            if (supported.contains(text)) {
                WearableManager.getInstance().fromBand(RECEIVER, (cmdHeader + text).getBytes());
            }
        } else {
            commands.add(data);
        }
    }

    @Override
    public void onDisconnect() {
    }

    /** Commands (other than handshakes) the app sent to the band. */
    public List<byte[]> commands() {
        return commands;
    }

    /** A raw packet: 16 little-endian ints, [0] sequence, [1] type, [2] time (s), [3..] values. */
    public byte[] packet(int type, int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(++sequence).putInt(type).putInt((int) (System.currentTimeMillis() / 1000));
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    /** Sends payload bytes the way the band frames data: "health_sender health_receiver 0 <len> ". */
    public void push(byte[] payload) {
        byte[] header = ("health_sender " + RECEIVER + " 0 " + payload.length + " ").getBytes();
        byte[] frame = Arrays.copyOf(header, header.length + payload.length);
        System.arraycopy(payload, 0, frame, header.length, payload.length);
        WearableManager.getInstance().fromBand(RECEIVER, frame);
    }

    /** The band drops the link. */
    public void drop() {
        WearableManager.getInstance().bandLost();
    }
}
