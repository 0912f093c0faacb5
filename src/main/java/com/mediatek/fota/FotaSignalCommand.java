/*
 * Builds the F0 command that signals the start or stop of FOTA: the timestamp is fixed at
 * construction, the value is the action byte followed by the MD5 digest, and getInputStream
 * exposes the serialized frame as a stream.
 */
package com.mediatek.fota;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FotaSignalCommand extends BLEBaseCommand {
    public static final String COMMAND_ID_STRING = "F0";
    public static final int COMMAND_ID = 0xF0;

    public static final int ACTION_START = 0x1;
    public static final int ACTION_STOP = 0x2;

    private final int action;

    private byte[] md5;


    /**
     * FOTA Signal Command
     *
     * @param action use ACTION_START / ACTION_STOP
     * @param md5    MD5 digest appended after the action byte
     */
    public FotaSignalCommand(int action, byte[] md5) {
        // The timestamp is Unix seconds, cast to int.
        super(COMMAND_ID, (int)(System.currentTimeMillis() / 1000));
        this.action = action;
        this.md5 = md5;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(toBytes());
    }

    @Override
    protected byte[] getValueBytes() {
        // A null md5 throws NullPointerException here; with a 16-byte digest the value is 17
        // bytes.
        byte[] result = new byte[1 + md5.length];
        result[0] = (byte) (action & 0xFF);
        System.arraycopy(md5, 0, result, 1, md5.length);
        return result;
    }
}
