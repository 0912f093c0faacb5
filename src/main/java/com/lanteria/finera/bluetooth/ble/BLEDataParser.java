package com.lanteria.finera.bluetooth.ble;

import com.lanteria.finera.bluetooth.DatatypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a frame notified by the wristband: algorithm id, feature id, a 4-byte little-endian Unix
 * time in seconds, then the payload bytes.
 */
public class BLEDataParser {
    /**
     * 1 byte algorithm id + 1 byte feature id + 4 bytes time.
     */
    private static final int HEADER_LENGTH = 6;

    /**
     * Keys: "algorithm_id" and "feature_id" (Integer), "timestamp" (Long, seconds), "data" (the
     * payload as a mutable list of two-digit upper-case hex strings). A frame shorter than its
     * header has algorithm id 0, which names no data.
     */
    public static Map<String, Object> parserData(byte[] bytes) {
        Map<String, Object> map = new HashMap<>();
        List<String> data = new ArrayList<>();
        if (bytes == null || bytes.length < HEADER_LENGTH) {
            map.put("algorithm_id", 0);
            map.put("feature_id", 0);
            map.put("timestamp", 0L);
            map.put("data", data);
            return map;
        }
        // Masking with 0xffL stops sign extension and keeps the time unsigned up to 2^32 - 1, e.g.
        // 10 27 00 00 gives 10000.
        long timestamp = (bytes[2] & 0xffL) | (bytes[3] & 0xffL) << 8 | (bytes[4] & 0xffL) << 16 | (bytes[5] & 0xffL) << 24;
        for (int i = HEADER_LENGTH; i < bytes.length; i++) {
            data.add(DatatypeConverter.byteToHex(bytes[i]));
        }
        // Masked, so ids are 0 to 255, not negative.
        map.put("algorithm_id", bytes[0] & 0xff);
        map.put("feature_id", bytes[1] & 0xff);
        map.put("timestamp", timestamp);
        map.put("data", data);
        return map;
    }

    /** The current Unix time in seconds as 4 bytes of hex, low byte first. */
    public static String getTimestam() {
        // The int cast keeps the low 32 bits, which is all intToHex4 writes.
        return DatatypeConverter.intToHex4((int) (System.currentTimeMillis() / 1000));
    }

    /** The sign bit of a byte written as sign and magnitude: 1 when the value is negative. */
    public static int signBit(String hexByte) {
        // e.g. "85" gives 1 and "05" gives 0.
        return (Integer.parseInt(hexByte, 16) >> 7) & 1;
    }

    /** The seven magnitude bits of a sign-and-magnitude byte, as binary text. */
    public static String magnitudeBits(String hexByte) {
        // Or-ing 0x80 forces eight digits, so substring(1) keeps exactly seven with leading zeros,
        // e.g. "85" gives "0000101".
        String bits = Integer.toBinaryString((Integer.parseInt(hexByte, 16) & 0x7f) | 0x80);
        return bits.substring(1);
    }

    public static String binaryString2hexString(String binary) {
        // Up to eight binary digits; only the low byte is written, e.g. "0000101" gives "05".
        return DatatypeConverter.byteToHex(Integer.parseInt(binary, 2));
    }
}
