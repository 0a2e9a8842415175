/*
 * Paints a pill-shaped background and, on top of it, two slanted translucent stripes that appear
 * only inside the pill, moving the stripes left each time adjust is called. State survives between
 * calls. sweepX holds the stripes' bottom-left x, starts at a random point within the width, and
 * jumps back to the right edge once both stripes have left on the left side. Each call both draws
 * a frame and advances the stripes by 1.5 dp.
 */
package com.belvitec.eyes.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.coorchice.library.SuperTextView;
import com.nightmode.bluelightfilter.R;

public class SlantSweepAdjuster extends SuperTextView.Adjuster {

    private Path bandPath;
    private Path highlightPath;
    private float bandWidth;
    private float sweepX;
    /**
     * Read lazily on the first adjust, because the constructor has no view to get resources from.
     */
    private float density;
    private Paint paint;
    private RectF bounds;

    private PorterDuffXfermode xfermode;

    public SlantSweepAdjuster() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        bandWidth = 50f;
        this.sweepX = -99999.f;

        paint = new Paint();
        bandPath = new Path();
        highlightPath = new Path();
        bounds = new RectF();
    }

    @Override public void adjust(SuperTextView tv, Canvas canvas) {
        final int w = tv.getWidth();
        final int h = tv.getHeight();

        if (density == 0) {
            density = tv.getResources().getDisplayMetrics().density;
        }

        // -99999 marks an unset start position
        if (sweepX == -99999.f) {
            sweepX = (float) (Math.random() * w);
        }

        // The narrow stripe's top-right corner sits at sweepX + bandWidth·density + h·tan 60°, so
        // this wraps once that corner passes x = 0. With density 2 and h 40, that happens below
        // about -169.3.
        if (sweepX < -(bandWidth * density + h * Math.tan(Math.toRadians(60)))) {
            sweepX = w;
        }

        // The wide stripe takes 3/5 of the band and the narrow one 1/5, starting at 4/5. With
        // density 2 the band is 100 px: a 60 px stripe, a 20 px gap, then a 20 px stripe.
        final int maxLineWidth = (int) (bandWidth * density / 5 * 3);
        sweepX = (float) (sweepX - 1.5 * density);
        bandPath.reset();
        // Parallelogram whose top edge is shifted right by h·tan 60° from the bottom edge, so its
        // sides lean 60° from vertical.
        bandPath.moveTo(sweepX, h);
        bandPath.lineTo(sweepX + maxLineWidth, h);
        bandPath.lineTo((float) (sweepX + maxLineWidth + h * Math.tan(Math.toRadians(60))), 0);
        bandPath.lineTo((float) (sweepX + h * Math.tan(Math.toRadians(60))), 0);
        bandPath.close();

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(tv.getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.FILL);

        final int lineWidth = (int) (bandWidth * density / 5);
        highlightPath.reset();
        highlightPath.moveTo(sweepX + lineWidth * 4, h);
        highlightPath.lineTo(sweepX + lineWidth * 4 + lineWidth, h);
        highlightPath.lineTo((float) (sweepX + lineWidth * 4 + lineWidth + h * Math.tan(Math.toRadians(60))), 0);
        highlightPath.lineTo((float) (lineWidth * 4 + sweepX + h * Math.tan(Math.toRadians(60))), 0);
        highlightPath.close();
        // Merging the narrow stripe into the same path lets a single drawPath paint both.
        bandPath.addPath(highlightPath);

        bounds.setEmpty();
        bounds.set(0, 0, w, h);

        // The offscreen layer makes SRC_ATOP combine only with the pill drawn on it, so the
        // stripes show where the pill has pixels and not over what lies beneath the view.
        int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        paint.setColor(tv.getResources().getColor(R.color.color_3f94fc));
        // A radius of half the height (integer division) rounds each short end into a semicircle.
        canvas.drawRoundRect(bounds, h / 2, h / 2, paint);
        paint.setXfermode(xfermode);
        paint.setColor(tv.getResources().getColor(R.color.color_4dffffff));
        canvas.drawPath(bandPath, paint);

        // The Paint is reused on every call, so the transfer mode is cleared before the next frame
        // draws the pill. restoreToCount then composites the layer onto the canvas.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }
}
