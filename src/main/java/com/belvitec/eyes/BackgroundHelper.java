package com.belvitec.eyes;

import com.belvitec.library.util.PrefsUtils;

/**
 * The background image chosen in the gallery, shared by the main and training screens.
 */
public final class BackgroundHelper {

    /**
     * The path saved under BG_PATH, or the first bundled image when none is saved. Never null.
     */
    public static String getBackgroundPath() {
        return PrefsUtils.getString("BG_PATH", "file:///android_asset/bg/bg_1.jpg");
    }
}
