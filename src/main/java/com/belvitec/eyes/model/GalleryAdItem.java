/*
 * Gallery list entry that carries a Facebook native ad instead of images.
 */
package com.belvitec.eyes.model;

import com.facebook.ads.NativeAd;

public class GalleryAdItem implements Item {
    public NativeAd nativeAd;

    public GalleryAdItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String toString() {
        return "GalleryAdItem{}";
    }
}
