/*
 * Draws one horizontal slice of a background bitmap, stretched over the whole view, and slides
 * that slice across the bitmap as the caller reports a page index and a scroll fraction. The
 * bitmap and factor come either from layout attributes in the constructor or from setBitmap.
 * updateOffset derives the slice width and offset from them and invalidates, and dispatchDraw then
 * copies that slice into a rectangle the size of the view. Until updateOffset has run after
 * layout, sliceWidth stays 0, so the source rectangle has no width.
 */
package com.belvitec.eyes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.nightmode.bluelightfilter.R;
import com.belvitec.library.util.BitmapUtils;

public class ParallelView extends View {

    private Bitmap bitmap;
    private int offset;
    private int sliceWidth;
    /**
     * Number of pages that the bitmap's spare width is spread over. A view built without
     * attributes keeps 0 here, which updateOffset treats like 1: the slice never moves.
     */
    private int factor;

    private Rect destRect;
    private Rect srcRect;

    public ParallelView(Context context) {
        this(context, null);
    }

    public ParallelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallelView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ParallelView);
        // The factor defaults to 3; a background resource of -1 means none.
        factor = array.getInteger(R.styleable.ParallelView_parallelFactor, 3);

        // This range check covers only values read from attributes; values passed to setBitmap are
        // stored as given.
        if (factor < 1) {
            throw new IllegalArgumentException("Factor value can't be less than 1");
        }

        int resId = array.getResourceId(R.styleable.ParallelView_parallelBackground, -1);
        if (resId != -1) {
            bitmap = BitmapUtils.decodeSampledBitmap(getResources(), resId, 0, 0);
        }
        // The TypedArray goes back to the system here, so every attribute read must come before
        // this line.
        array.recycle();
    }

    public void updateOffset(int index, float positionOffset) {
        if (bitmap == null) {
            return;
        }

        // Before layout the size is 0. Returning keeps the previous offset and slice, so the first
        // call after layout does the real work.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        int bmpWidth = bitmap.getWidth();

        // the visible slice is half the bitmap; the rest is spread over the pages
        sliceWidth = (int) (bmpWidth * 0.5f);

        // With a bitmap 1000 wide and factor 3, the slice is 500 and the step 250; page 1 at
        // offset 0.5 gives offset 375. A single page (factor 1) does not move.
        final int step = factor > 1 ? (bmpWidth - sliceWidth) / (factor - 1) : 0;
        offset = (int) (step * index + step * positionOffset);
        // A negative index or fraction would give a negative offset, so it is pinned at 0. The
        // upper bound is the full bitmap width.
        if (offset < 0) {
            offset = 0;
        } else if (offset >= bmpWidth) {
            offset = bmpWidth;
        }

        invalidate();
    }

    /**
     * Neither recomputes the slice nor invalidates, so updateOffset must be called afterwards for
     * the new bitmap to show with a matching slice width.
     */
    public void setBitmap(Bitmap bitmap, int factor) {
        this.bitmap = bitmap;
        this.factor = factor;
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Built once from the view's size at the first draw and reused on later frames.
            if (destRect == null) {
                destRect = new Rect(0, 0, getWidth(), getHeight());
            }
            if (srcRect == null) {
                srcRect = new Rect();
            }
            // With offset 375 and a slice of 500, this copies columns 375 to 875 at full bitmap
            // height into the whole view.
            srcRect.left = offset;
            srcRect.top = 0;
            srcRect.right = sliceWidth + offset;
            srcRect.bottom = bitmap.getHeight();

            canvas.drawBitmap(bitmap, srcRect, destRect, null);
            super.dispatchDraw(canvas);
        }
    }
}
