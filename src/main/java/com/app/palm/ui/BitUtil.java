/*
 * Returns the bitwise AND of two ints, used to mask touch actions.
 */
package com.app.palm.ui;

class BitUtil {

    static int and(int o1, int o2) {
        return o1 & o2;
    }
}
