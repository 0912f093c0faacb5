/*
 * Reads motion samples from a packet's ints in groups of four (x, y, z, timestamp), starting at
 * index 3.
 */
package com.mediatek.iot.data;

public class AccData extends BTBaseData {

    public AccData(int[] bytes) {
        super(bytes);
    }

    /**
     * Item n uses ints 3+4n to 6+4n; with the 16 ints of a 64-byte packet, only items 0 to 2 fit.
     */
    public AccItem getAccItem(int index) {
        return new AccItem(values[3 + index * 4],
                values[3 + index * 4 + 1],
                values[3 + index * 4 + 2],
                values[3 + index * 4 + 3]);
    }

    public static class AccItem {
        private final int x;
        private final int y;
        private final int z;
        private final int timestamp;

        public AccItem(int x, int y, int z, int timestamp) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.timestamp = timestamp;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }
    }
}
