package com.belvitec.eyes.holder;

/**
 * Posted by a timer alarm: 0 when it turned protection on, 1 when it turned it off. The value is
 * set at construction.
 */
public class TimingEvent {
    private int value;

    public TimingEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
