package com.belvitec.eyes;

import android.app.Application;

import com.belvitec.library.util.PrefsUtils;

/**
 * Sets up PrefsUtils before any screen, service or receiver reads it.
 */
public class EyesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsUtils.init(this);
    }
}
