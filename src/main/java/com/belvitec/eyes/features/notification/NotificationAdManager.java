/*
 * Holds one process-wide NativeAdsManager, created on first use, and asks it to load ads with all
 * media cached. ProtectionStateFragment fetches this same instance, so listeners and loaded ads
 * act on one shared object.
 */
package com.belvitec.eyes.features.notification;

import android.content.Context;

import com.util.log.Logger;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class NotificationAdManager {
    private static NativeAdsManager instance;

    public static synchronized void loadAd(Context context) {
        instance = getInstance(context);
        // Ads are requested only while none are loaded.
        if (!instance.isLoaded()) {
            instance.loadAds(NativeAd.MediaCacheFlag.ALL);
        }
    }

    public static NativeAdsManager getInstance(Context context) {
        if (instance == null) {
            Logger.log("native ad manager is null.");
            // The application context is used so the static manager does not keep an activity
            // alive.
            context = context.getApplicationContext();
            instance = new NativeAdsManager(context, "YOUR_FACEBOOK_PLACEMENT_ID", 1);
        }
        return instance;
    }
}
