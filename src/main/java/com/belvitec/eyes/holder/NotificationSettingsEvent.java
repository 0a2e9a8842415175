package com.belvitec.eyes.holder;

/**
 * Posted when the status notification is switched on or off; the flag is the new state, set at
 * construction.
 */
public class NotificationSettingsEvent {
    private boolean flag;

    public NotificationSettingsEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
