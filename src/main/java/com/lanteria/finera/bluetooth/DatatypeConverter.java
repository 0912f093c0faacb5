package com.lanteria.finera.bluetooth;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Hex text and byte conversions for the frames sent to the wristband. Multi-byte numbers are
 * little-endian, as the wristband sends them.
 */
public class DatatypeConverter {
    /** Width of a text field (a caller's number or name) in a call frame. */
    private static final int ASCII_FIELD_LENGTH = 20;

    /**
     * The length must be even: an odd one throws at charAt(i + 1). e.g. "0A1F" gives {0x0A, 0x1F}.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /** One byte as two upper-case hex digits. */
    public static String byteToHex(int value) {
        // The mask keeps a negative byte to two digits, e.g. -1 gives "FF".
        return String.format(Locale.US, "%02X", value & 0xff);
    }

    /** Two bytes, low byte first. */
    public static String intToHex2(int value) {
        // Bits above the low 16 are dropped, e.g. 0x1234 gives "3412".
        return byteToHex(value) + byteToHex(value >> 8);
    }

    /** Four bytes, low byte first. */
    public static String intToHex4(int value) {
        // e.g. 0x12345678 gives "78563412".
        return byteToHex(value) + byteToHex(value >> 8) + byteToHex(value >> 16) + byteToHex(value >> 24);
    }

    /** The text's bytes in a field of 20 bytes, cut or padded with zeros. */
    public static String stringToAscii(String text) {
        // UTF-8 may cut a multi-byte character at byte 20; null gives 20 "00" bytes.
        byte[] bytes = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ASCII_FIELD_LENGTH; i++) {
            sb.append(byteToHex(i < bytes.length ? bytes[i] : 0));
        }
        return sb.toString();
    }

    /** The bits of a hex value, most significant first, 4 bits for each hex digit. */
    public static int[] hexString2binaryString(String hex) {
        // e.g. "A" gives {1, 0, 1, 0}.
        int[] bits = new int[hex.length() * 4];
        for (int i = 0; i < hex.length(); i++) {
            int digit = Character.digit(hex.charAt(i), 16);
            for (int b = 0; b < 4; b++) {
                bits[i * 4 + b] = (digit >> (3 - b)) & 1;
            }
        }
        return bits;
    }
}
