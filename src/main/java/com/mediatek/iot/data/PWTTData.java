/*
 * Type 8001 packet; getPWTT returns the ints from index 6 up to the first one equal to 0x3039 or
 * 0xd431, or to the end: 7, 8, 0x3039 gives [7, 8].
 */
package com.mediatek.iot.data;

import java.util.ArrayList;

public class PWTTData extends BTBaseData {

    public PWTTData(int[] bytes) {
        super(bytes);
    }

    public Integer[] getPWTT() {
        ArrayList<Integer> arrayList = new ArrayList();
        for (int i = 6; i < values.length; i++) {
            if ((values[i] == 0x3039) | (values[i] == 0xd431)) {
                break;
            }
            arrayList.add(values[i]);
        }
        return arrayList.toArray(new Integer[arrayList.size()]);
    }
}
