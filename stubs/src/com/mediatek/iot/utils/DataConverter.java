// Stand-in for the DataConverter of MediaTek's IoT SDK (com.mediatek.iot.utils.DataConverter):
// the byte conversions the app's commands use. Written from the app's callers.
package com.mediatek.iot.utils;

public class DataConverter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The int as 4 bytes, least significant first (as BTDataParser reads packets back). */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** Two uppercase hex digits per byte, e.g. {0x0A, (byte) 0xF0} gives "0AF0". */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
