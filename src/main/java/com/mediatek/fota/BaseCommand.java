package com.mediatek.fota;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for the FOTA commands sent to the device. Unlike the iot command base it has no response
 * matching.
 */
public abstract class BaseCommand {

    /**
     * Get InputStream containing packet bytes.
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * Drains getInputStream; a subclass whose getInputStream calls toBytes overrides this.
     */
    public byte[] toBytes() {
        // This drains getInputStream, so a subclass whose getInputStream calls toBytes must
        // override this method, or the two calls recurse.
        try {
            InputStream inputStream = getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads 256 bytes at a time until read returns -1 at the end of the stream.
            byte[] buffer = new byte[0x100];
            int i;
            while ((i = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, i);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage().getBytes();
        }
    }
}
