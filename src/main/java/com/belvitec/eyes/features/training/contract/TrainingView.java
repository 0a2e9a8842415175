package com.belvitec.eyes.features.training.contract;

/**
 * Callbacks through which a presenter reports start, stop and text messages.
 */
public interface TrainingView {

    void onStart();

    void onStop();

    void showMessage(String message);

}
