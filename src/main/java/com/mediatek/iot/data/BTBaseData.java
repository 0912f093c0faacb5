package com.mediatek.iot.data;

/**
 * Data from one 64-byte packet of the classic link, read as 16 little-endian ints: values[1] is
 * the packet type, the payload starts at values[3].
 */
public abstract class BTBaseData extends BaseData {

    protected int[] values;

    public BTBaseData(int[] values) {
        this.values = values;
    }

    /**
     * An index outside values throws ArrayIndexOutOfBoundsException; a packet has 16 ints.
     */
    public int get(int index) {
        return values[index];
    }
}
