/*
 * Carries one boolean, fixed at construction and read through getFlag.
 */
package com.belvitec.eyes.holder;

public class NotificationSettingsEvent {
    private boolean flag;

    public NotificationSettingsEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
