/*
 * Paints the overlay's two layers on each draw: it fills with the filter color, then draws a
 * full-size rectangle in the darkness color over it, so the black layer blends on top of the tint.
 * Both colors start at 0, which is fully transparent. Each setter invalidates, so the next frame
 * uses the new value.
 */
package com.belvitec.eyes.features.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class FilterView extends View
{
    private int filterColor;
    private int darknessColor;
    private Paint paint;

    public FilterView(Context context)
    {
        super(context);
        init(context, null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(filterColor);
        paint.setColor(darknessColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    public void setDarknessColor(int darknessColor)
    {
        this.darknessColor = darknessColor;
        invalidate();
    }

    public void setFilterColor(int filterColor)
    {
        this.filterColor = filterColor;
        invalidate();
    }
}
