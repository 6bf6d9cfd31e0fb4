/*
 * Holds one int fixed at construction; toString returns it as decimal text.
 */
package com.app.value;

public class IntValue {

    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
