package com.mediatek.iot.command;

import com.mediatek.iot.data.BaseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for commands sent to the device, with an optional stored error.
 */
public abstract class BaseCommand {

    private Exception error = null;

    /**
     * Get error if exists.
     *
     * @return the stored Exception, or {@code null} if none was set.
     */
    public Exception getError() {
        return error;
    }

    public synchronized void setError(Exception e) {
        error = e;
    }

    /**
     * Get InputStream containing packet bytes.
     *
     * @return InputStream of packet bytes
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * Check whether BaseData is the simple response for this Command. A simple response include {@link ReturnData}.
     *
     * @param baseData BaseData generated from the input bytes.
     * @return {@code true}, if the BaseData passed in is the simple response for this Command.
     */
    public abstract boolean isOKResponse(BaseData baseData);

    /**
     * Check whether BaseData is the response for this Command. A response may contains more data than simple response.
     *
     * @param baseData BaseData generated from the input bytes.
     * @return {@code true}, if the BaseData passed in is the response for this Command.
     */
    public abstract boolean isResponseData(BaseData baseData);

    /**
     * Convert this Command to the raw byte array.
     *
     * @return the raw byte array for this BaseCommand
     */
    public byte[] toBytes() {
        // Drains getInputStream in 256-byte reads until end of stream, so any stream length works.
        // A subclass that overrides getInputStream to call toBytes must also override toBytes, or
        // the two calls recurse without end.
        try {
            InputStream inputStream = getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[0x100];
            int i;
            while ((i = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, i);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage().getBytes();
        }
    }

}
