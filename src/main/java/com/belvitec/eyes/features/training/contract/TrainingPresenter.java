/*
 * Operations a presenter offers: start, stop, attach view, report running.
 */
package com.belvitec.eyes.features.training.contract;

public interface TrainingPresenter {
    void start();

    void stop();

    void setView(TrainingView trainingView);

    boolean isRunning();
}
