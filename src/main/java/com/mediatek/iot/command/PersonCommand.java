/*
 * Serialises user fields and blood-pressure calibration arrays into one packet for the device.
 * Callers set values on a Builder, then call create with a type constant that chooses which
 * sections go out. toBytes writes a length byte, the sensor type and tagged fields, and the parent
 * matches replies on that same sensor type.
 */
package com.mediatek.iot.command;

import android.util.Log;

import com.mediatek.iot.utils.DataConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PersonCommand extends BTBaseCommand {

    /**
     * Written as the packet type and passed to the parent as the reply type; BTDataParser turns
     * replies of this type into ReturnData.
     */
    public static final int SENSOR_TYPE = 3001;
    /**
     * Selectors for create: INFO writes tags 1 to 7, CALI writes only tag 8, and ALL writes both.
     */
    public static final int PERSON_INFO_TYPE = 0;
    public static final int PERSON_CALI_TYPE = 1;
    public static final int PERSON_ALL_TYPE = 2;

    private String userId;
    private int height;
    private int weight;
    private int birthYear;
    private int gender;
    private int armLen;
    private int bpMode;
    private int[] sbpValues = new int[3];
    private int[] dbpValues = new int[3];
    private int[] paraValues = new int[12];
    private int dataType = PERSON_INFO_TYPE;


    private PersonCommand(Builder builder, int dataType) {
        super(SENSOR_TYPE);
        this.dataType = dataType;
        this.userId = builder.userId;
        this.height = builder.height;
        this.weight = builder.weight;
        this.birthYear = builder.birthYear;
        this.gender = builder.gender;
        this.armLen = builder.armLen;
        this.bpMode = builder.bpMode;
        // The arrays are kept by reference, so later edits to the caller's arrays show up in
        // toBytes.
        this.sbpValues = builder.sbpValues;
        this.dbpValues = builder.dbpValues;
        this.paraValues = builder.paraValues;

    }

    private static PersonCommand construct(Builder builder, int dataType) {
        return new PersonCommand(builder, dataType);
    }

    /**
     * Built from toBytes, which this class overrides; the parent's toBytes reads this stream, so
     * without that override the two would recurse.
     */
    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(toBytes());
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Placeholder for the length byte, set once the packet is complete.
        all.write(0);

        try {
            all.write(DataConverter.intToBytes(SENSOR_TYPE));

            if (dataType == PERSON_INFO_TYPE || dataType == PERSON_ALL_TYPE) {
                // Each field is a tag byte, then a length byte, then the value.
                all.write(1);
                // userId must be non-null for INFO and ALL; it is encoded with the default
                // charset, and only the low 8 bits of its length are written.
                byte[] userIdArray = userId.getBytes();
                all.write(userIdArray.length);
                all.write(userIdArray);

                all.write(2);
                all.write( 4);
                all.write(DataConverter.intToBytes(height));

                all.write(3);
                all.write( 4);
                all.write(DataConverter.intToBytes(weight));

                all.write(4);
                all.write( 4);
                all.write(DataConverter.intToBytes(gender));

                all.write(5);
                all.write( 4);
                all.write(DataConverter.intToBytes(birthYear));

                all.write(6);
                all.write( 4);
                all.write(DataConverter.intToBytes(armLen));

                all.write(7);
                all.write( 4);
                all.write(DataConverter.intToBytes(bpMode));
            }

            if (dataType == PERSON_CALI_TYPE || dataType == PERSON_ALL_TYPE) {
                // 72 counts 18 values of 4 bytes: 3 SBP, 3 DBP and 12 parameters.
                all.write(8);
                all.write( 72);

                // SBP and DBP go out in interleaved pairs; arrays shorter than 3 or 12 entries
                // throw ArrayIndexOutOfBoundsException.
                for (int i = 0; i < 3; i++) {
                    all.write(DataConverter.intToBytes(sbpValues[i]));
                    all.write(DataConverter.intToBytes(dbpValues[i]));
                }
                for (int i = 0; i < 12; i++) {
                    all.write(DataConverter.intToBytes(paraValues[i]));
                }

            }

        } catch (IOException e) {
            // The bytes written so far are still returned.
            e.printStackTrace();
        }

        byte[] data = all.toByteArray();
        // Total length including this byte, cut to 8 bits: a 300-byte packet would store 44.
        data[0] = (byte) (data.length & 0xFF);

        // Hex dump for the debug log, with two upper-case digits per byte: -1 gives FF and 5 gives
        // 05.
        String payload = "";
        for (int i = 0; i < data.length; i++) {
            String x = Integer.toHexString(data[i] & 0xFF);
            if (x.length() == 1){
                x = "0" + x;
            }
            payload += x.toUpperCase() + " ";
        }
        Log.d("[2511]PersonCommand", "toBytes: " + payload);

        return data;
    }


    /**
     * Unset values stay zero, and the arrays default to zero-filled ones of the sizes toBytes
     * reads; create may be called again with another type.
     */
    public static class Builder {
        private String userId;
        private int height;
        private int weight;
        private int birthYear;
        private int gender;
        private int armLen;
        private int bpMode;
        private int[] sbpValues = new int[3];
        private int[] dbpValues = new int[3];
        private int[] paraValues = new int[12];

        public PersonCommand create(int dataType) {
            return construct(this, dataType);
        }

        public Builder setArmLen(final int armLen) {
            this.armLen = armLen;
            return this;
        }

        public Builder setBPMode(final int bpMode) {
            this.bpMode = bpMode;
            return this;
        }

        public Builder setHeight(final int height) {
            this.height = height;
            return this;
        }

        public Builder setWeight(final int weight) {
            this.weight = weight;
            return this;
        }

        public Builder setBirthYear(final int birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        public Builder setGender(final int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setSBP(final int[] sbp) {
            this.sbpValues = sbp;
            return this;
        }

        public Builder setDBP(final int[] dbp) {
            this.dbpValues = dbp;
            return this;
        }

        public Builder setPara(final int[] para) {
            this.paraValues = para;
            return this;
        }

    }

}
