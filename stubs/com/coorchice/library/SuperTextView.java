/*
 * Stand-in for com.coorchice.library.SuperTextView (SuperTextView library, not served here): a
 * TextView whose Adjusters paint under the text; once startAnim() starts the animation it redraws
 * at the frame rate.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SuperTextView extends TextView {
    private final List<Adjuster> adjusters = new ArrayList<>();
    private boolean autoAdjust;
    private int frameRate = 60;
    private boolean animating;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Adjuster {
        public abstract void adjust(SuperTextView v, Canvas canvas);
    }

    public SuperTextView addAdjuster(Adjuster adjuster) {
        adjusters.add(adjuster);
        return this;
    }

    public SuperTextView setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
        return this;
    }

    public SuperTextView setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public void startAnim() {
        animating = true;
        invalidate();
    }

    /**
     * Draws only the adjusters and the plain text here, unlike the library's SuperTextView, which
     * also paints the corners, stroke and solid fill set on it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (autoAdjust) {
            for (Adjuster adjuster : adjusters) {
                adjuster.adjust(this, canvas);
            }
        }
        super.onDraw(canvas);
        if (animating) {
            postInvalidateDelayed(1000 / frameRate);
        }
    }
}
