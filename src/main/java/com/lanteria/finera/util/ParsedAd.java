/*
 * Extracts two device identifiers, either from raw Bluetooth LE advertising bytes or from a
 * scanner's parsed service UUID list. Both return a two-slot array: slot 0 holds a 16-bit value as
 * four hex digits, slot 1 holds eight hex digits, and a slot stays null when nothing matched.
 * paseLong and padTo8Digits turn a decimal serial into the same eight-digit hex form.
 */
package com.lanteria.finera.util;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class ParsedAd {

    public static String[] getScanRecordUuids(byte[] adv_data) {
        ByteBuffer scanRecord = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN); // 广播信息
        String[] data = new String[2];
        // A length byte and a type byte are needed to go on. A zero length ends the walk, since it
        // marks the padding after the last structure.
        while (scanRecord.remaining() > 2) {
            int length = scanRecord.get() & 0xff;
            if (length == 0) {
                break;
            }
            byte type = scanRecord.get();
            // The length byte counts the type byte plus the data, so a length of 5 means 4 data
            // bytes and next points just past them.
            int next = scanRecord.position() + length - 1;
            switch (type) {
                case 0x05:
                    // Type 0x05 reads its data, up to 8 bytes, little-endian and keeps only the
                    // last 8 hex digits, that is, the low 4 bytes.
                    byte[] serial = new byte[8];
                    scanRecord.get(serial, 0, Math.min(length - 1, 8));
                    String sn = String.format("%08x", ByteBuffer.wrap(serial).order(ByteOrder.LITTLE_ENDIAN)
                            .getLong());
                    if (sn.length() > 8) {
                        sn = sn.substring(sn.length() - 8, sn.length());
                    }
                    data[1] = sn;
                    break;
                case 0x03:
                    // Type 0x03 reads a 16-bit value as 4 hex digits; every structure is then
                    // skipped to its end, past any data not read.
                    data[0] = String.format("%04x", scanRecord
                            .getShort());
                    break;
                default:
                    break;
            }
            // Clamping to the limit keeps position() from throwing IllegalArgumentException when a
            // length claims more bytes than remain.
            scanRecord.position(Math.min(next, scanRecord.limit()));
        }
        return data;
    }

    public static String paseLong(String SN){
        // SN is parsed as decimal, so "255" becomes "ff" and then "000000ff"; text that is not a
        // decimal long throws NumberFormatException.
        long sn_long = Long.parseLong(SN);
        String DeviceSn = Long.toHexString(sn_long);
        return padTo8Digits(DeviceSn);
    }

    public static String padTo8Digits(String deviceSn) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(deviceSn);
        if(deviceSn.length()<8){
            // The bound uses the unchanged deviceSn, so exactly 8 - length zeros are inserted at
            // the front; strings of eight or more characters are returned unchanged.
            for(int i=0;i<8-deviceSn.length();i++){
                stringBuffer.insert(0,"0");
            }
        }
        return stringBuffer.toString();
    }

    public static String[] getRecordUuids(List<ParcelUuid> list) {
        String[] uuid = new String[2];
        if (list != null && list.size() >= 2) {
            ParcelUuid parcelUuid1 = list.get(0);
            ParcelUuid parcelUuid2 = list.get(1);
            // In a UUID string built on the Bluetooth base UUID, characters 4 to 8 hold the 16-bit
            // short value. Lists with fewer than two entries leave both slots null.
            uuid[0] = parcelUuid1.toString().substring(4, 8);
            uuid[1] = parcelUuid2.toString().substring(0, 8);

        }
        return uuid;
    }


}
