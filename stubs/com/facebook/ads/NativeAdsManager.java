/*
 * Stand-in for com.facebook.ads.NativeAdsManager (Facebook Audience Network, not served here).
 * No request is filled: loadAds answers through the listener's onAdError on the main thread,
 * isLoaded stays false and nextNativeAd gives null.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError("No fill"));
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
