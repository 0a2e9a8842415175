/*
 * Background image reference whose flag tells whether url names a local resource or a remote
 * address.
 */
package com.belvitec.eyes.model;

public class BgImage {
    public boolean is_local;
    public String url = "";// url or local占位图

    public BgImage() {
    }

    /**
     * Stores both values exactly as given.
     */
    public BgImage(boolean is_local, String url) {
        this.is_local = is_local;
        this.url = url;
    }

    @Override
    public String toString() {
        return "BgImage{" +
                "is_local=" + is_local +
                ", url='" + url + '\'' +
                '}';
    }
}
