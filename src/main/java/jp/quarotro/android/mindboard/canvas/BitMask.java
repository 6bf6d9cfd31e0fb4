/*
 * Static helper that returns the bitwise AND of a value and a mask.
 */
package jp.quarotro.android.mindboard.canvas;

// TODO test
class BitMask {
    public static int bitAnd(int value, int mask) {
        return value & mask;
    }
}
