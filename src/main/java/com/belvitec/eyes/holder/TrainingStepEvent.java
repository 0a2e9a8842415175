package com.belvitec.eyes.holder;

/**
 * Unlike TimingEvent, step is public and any caller can change it.
 */
public class TrainingStepEvent {
    public int step;

    public TrainingStepEvent(int step) {
        this.step = step;
    }
}
