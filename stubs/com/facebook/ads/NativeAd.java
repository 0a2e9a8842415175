/*
 * Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network, not served here). The app's
 * placement ids are placeholders, so no request is filled: loadAd answers through the listener's
 * onError on the main thread, c() (loaded) stays false and the texts and images are null.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, new AdError("No fill"));
                }
            }
        });
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public boolean c() {
        return false;
    }

    public Image d() {
        return null;
    }

    public Image e() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public String h() {
        return null;
    }

    public void r() {
    }

    public void b() {
    }
}
