/*
 * Serializes a command into a byte frame: subclasses supply only the value bytes, and toBytes
 * prefixes them with the command id, the total frame length and a four-byte timestamp.
 */
package com.mediatek.fota;

import com.mediatek.iot.utils.DataConverter;

import java.io.ByteArrayOutputStream;

public abstract class BLEBaseCommand extends BaseCommand {

    private int commandId;
    private int timestamp;

    protected BLEBaseCommand(int commandId, int timestamp) {
        this.commandId = commandId;
        this.timestamp = timestamp;
    }

    public int getCommandId() {
        return commandId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    protected abstract byte[] getValueBytes();
    
    @Override
    public byte[] toBytes() {
        byte[] value = getValueBytes();
        // Length counts the whole frame, header included; for example a 17-byte value gives 4 + 2
        // + 17 = 23.
        int length = 4 + 2 + value.length; // timestamp + commandId + length + value
        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(length);
        outputStream.write((byte) commandId & 0xFF);
        // Only the low byte is written, so the length field wraps for frames longer than 255
        // bytes.
        outputStream.write((byte) length & 0xFF);
        outputStream.write(DataConverter.intToBytes(timestamp), 0, 4);
        if (value.length > 0)
            outputStream.write(value, 0, value.length);
        
        return outputStream.toByteArray();
    }

    @Override
    public String toString() {
        // The hex dump rebuilds the frame through toBytes on every call.
        return String.format("%s-%2x: %s", getClass().getSimpleName(), getCommandId(), DataConverter.bytesToHex(toBytes()));
    }
}
