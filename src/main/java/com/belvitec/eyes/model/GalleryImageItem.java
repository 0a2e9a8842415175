/*
 * Gallery list entry with one large and two small image URLs, a side flag, and which of the three
 * images is selected.
 */
package com.belvitec.eyes.model;

import android.support.annotation.IntDef;

public class GalleryImageItem implements Item {
    public String bigUrl = "";
    public String smallTopUrl = "";
    public String smallBottomUrl = "";
    public boolean isLeft;
    /**
     * Held to the Child constants; NONE means no image is selected.
     */
    @Child
    public int selectedChild = NONE;

    public static final int NONE = 0;
    public static final int BIG = 1;
    public static final int SMALL_TOP = 2;
    public static final int SMALL_BOTTOM = 3;

    /**
     * Lets lint flag ints assigned to selectedChild outside these four constants.
     */
    @IntDef({NONE, BIG, SMALL_TOP, SMALL_BOTTOM})
    public @interface Child {

    }

    @Override
    public String toString() {
        return "GalleryImageItem{" +
                "bigUrl='" + bigUrl + '\'' +
                ", smallTopUrl='" + smallTopUrl + '\'' +
                ", smallBottomUrl='" + smallBottomUrl + '\'' +
                ", isLeft=" + isLeft +
                ", selectedChild=" + selectedChild +
                '}';
    }
}
