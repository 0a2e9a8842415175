package com.belvitec.eyes.holder;

/**
 * Wraps one boolean set at construction; there is no setter to change it.
 */
public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
