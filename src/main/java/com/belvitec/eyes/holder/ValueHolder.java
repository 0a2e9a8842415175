package com.belvitec.eyes.holder;

/**
 * Wraps one int set at construction; there is no setter to change it.
 */
public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
