package com.belvitec.eyes.holder;

/**
 * Unlike ValueHolder, count is public and any caller can change it.
 */
public class CounterHolder {
    public int count;

    public CounterHolder(int count) {
        this.count = count;
    }
}
