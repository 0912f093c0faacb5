/*
 * Cuts the incoming byte stream into 64-byte packets, converts each to 16 ints and picks a data
 * class by the int at index 1. receiveData keeps a partial packet in a buffer shared across calls
 * and dispatches a copy each time 64 bytes are collected. reset discards the partial packet.
 */
package com.mediatek.iot.data;

import java.io.IOException;

public class BTDataParser extends DataParser {

    byte[] buffer = new byte[64];
    int bufferLength = 0;

    // Little-endian conversion of each 4-byte group to an int
    private static int[] toIntArray(byte[] byteArray) {
        // Trailing bytes short of a group of four are dropped.
        int[] intArray = new int[byteArray.length / 4];
        int counter = 0;
        for (int i = 0, l = byteArray.length; i + 4 <= l; i += 4) {
            intArray[counter++] = ((byteArray[i] & 0xFF) |
                    ((byteArray[i + 1] & 0xFF) << 8) |
                    ((byteArray[i + 2] & 0xFF) << 16) |
                    ((byteArray[i + 3] & 0xFF) << 24));
        }
        return intArray;
    }

    @Override
    protected BaseData parsePacket(byte[] bytes) {
        int[] intBytes = toIntArray(bytes);

        // Unlisted types become UnknownData.
        switch (intBytes[1]) {
            case 0:
                return new AccData(intBytes);
            case 9:
                return new PPG1Data(intBytes);
            case 12:
                return new PPG1_512Data(intBytes);
            case 13:
                return new PedometerData(intBytes);
            case 5:
                return new EKGData(intBytes);
            case 22:
                return new HeartRateData(intBytes);
            case 23:
                return new HRVData(intBytes);
            case 24:
                return new BloodPressureData(intBytes);
            case 8001:
                return new PWTTData(intBytes);
            case 3001:
                return new ReturnData(intBytes);
            default:
                return new UnknownData(intBytes);
        }
    }

    @Override
    public void receiveData(byte[] bytes) throws IOException {
        int bytesPos = 0;
        int copied = 0;
        while (bytesPos < bytes.length) {
            // copied is the end index in bytes for this step, capped so the buffer never
            // overflows: with 10 bytes buffered and 100 arriving, 54 are taken and dispatched,
            // leaving 46 buffered.
            copied = Math.min(bytes.length, bytesPos + 64 - bufferLength);
            System.arraycopy(bytes, bytesPos, buffer, bufferLength, copied - bytesPos);
            bufferLength += (copied - bytesPos);
            bytesPos = copied;
            if (bufferLength == buffer.length) {
                // A copy is dispatched so the buffer can be reused at once.
                byte[] duplicatedBytes = new byte[64];
                System.arraycopy(buffer, 0, duplicatedBytes, 0, duplicatedBytes.length);
                dispatch(duplicatedBytes);
                bufferLength = 0;
            }
        }
    }

    @Override
    public void reset() {
        bufferLength = 0;
    }
}
