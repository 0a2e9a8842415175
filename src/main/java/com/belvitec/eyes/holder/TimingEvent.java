/*
 * Carries one int, fixed at construction and read by getValue.
 */
package com.belvitec.eyes.holder;

public class TimingEvent {
    private int value;

    public TimingEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
