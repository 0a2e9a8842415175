/*
 * Manages a full-screen system-alert window that tints the display, with a FilterView that paints
 * the filter color and a black darkness layer on top. Callers set color, strength and darkness,
 * then call show(). show() adds a window if none exists, pushes the derived colors into the view,
 * and plays a circular reveal on a newly added window. hide() plays the reverse circle, and the
 * window is removed when that animation ends or is cancelled. containerView is non-null while a
 * window exists, and concealAnimator marks the only conceal allowed to remove it.
 */
package com.belvitec.eyes.features.service;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.util.log.Logger;
import com.belvitec.library.util.UiUtils;

import io.codetail.animation.ViewAnimationUtils;

/**
 * 叠加层
 */
public final class FilterOverlay
{
    private Context context;
    private int filterColor;
    /**
     * Alpha from 0 to 255, derived from the strength percentage and read only when show() builds
     * the colors.
     */
    private int strengthAlpha;
    private int darknessAlpha;
    private WindowManager windowManager;
    /**
     * Non-null from its creation in show() until the window is removed or addView fails; show()
     * reuses it instead of adding a second window.
     */
    private FilterViewContainer containerView;
    /**
     * The latest conceal animation. Its listener removes the window only while it is still this
     * animator, and show() clears it to keep the window.
     */
    private Animator concealAnimator;

    public FilterOverlay(Context context)
    {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Grows a circular clip over 350 ms from the view's center to its farthest corner; does
     * nothing if the view is not attached.
     */
    private void reveal(View v)
    {
        if (UiUtils.isViewAttached(v))
        {
            int cx = (v.getLeft() + v.getRight()) / 2;
            int cy = (v.getTop() + v.getBottom()) / 2;
            Logger.log("cx=" + cx + ",cy=" + cy);
            // Example: a 1080x1920 view at left 0, top 0 gives center (540, 960), dx 540, dy 960
            // and radius hypot(540, 960), about 1101, so the circle ends up covering the whole
            // view.
            int dx = Math.max(cx, v.getWidth() - cx);
            int dy = Math.max(cy, v.getHeight() - cy);
            Logger.log("dx=" + cx + ",dy=" + cy);
            float finalRadius = (float) Math.hypot(dx, dy);
            Animator animator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(350);
            animator.start();
        }
    }

    /**
     * Mirror of reveal: shrinks the circle from full radius to 0 over 350 ms, and the listener
     * then removes the overlay window.
     */
    private void conceal(View view)
    {
        if (UiUtils.isViewAttached(view))
        {
            int cx = (view.getLeft() + view.getRight()) / 2;
            int cy = (view.getTop() + view.getBottom()) / 2;
            Logger.log("cx=" + cx + ",cy=" + cy);
            int dx = Math.max(cx, view.getWidth() - cx);
            int dy = Math.max(cy, view.getHeight() - cy);
            Logger.log("dx=" + cx + ",dy=" + cy);
            float finalRadius = (float) Math.hypot(dx, dy);
            Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0);
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.setDuration(350);
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // The window is removed and the container dropped on both end and cancel of
                    // the latest conceal, so the next show() builds a fresh window.
                    if (animation == concealAnimator && UiUtils.isViewAttached(containerView))
                    {
                        containerView.setVisibility(View.GONE);
                        windowManager.removeView(containerView);
                        containerView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    if (animation == concealAnimator && UiUtils.isViewAttached(containerView))
                    {
                        containerView.setVisibility(View.GONE);
                        windowManager.removeView(containerView);
                        containerView = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            // Stored before start so the listener can match it; a later conceal replaces it, which
            // leaves an earlier conceal unable to remove the window.
            concealAnimator = animator;
            animator.start();
        }
    }

    /**
     * Shows the overlay using the current fields: reuses the existing window or adds a new one,
     * then repaints both colors. Returns early with no window if addView throws.
     */
    public void show()
    {
        // A conceal still running from hide() no longer removes the window, and is stopped.
        Animator running = concealAnimator;
        // Cleared before cancel() because cancelling fires the listener, which would otherwise see
        // its own animator and remove the window about to be reused.
        concealAnimator = null;
        if (running != null)
        {
            running.cancel();
        }
        if (containerView == null)
        {
            containerView = new FilterViewContainer(context);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                // The window takes the full real display size and is made 200 px taller than that
                // height.
                display.getRealSize(size);
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.width = size.x;
                layoutParams.height = size.y + 200;
            }
            else
            {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            // Not focusable and not touchable, so keys and touches reach the apps underneath; the
            // layout flags let the window extend past the screen bounds.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            ;
            // TYPE_SYSTEM_ALERT needs the overlay permission; without it addView throws and the
            // catch below runs.
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.TRANSPARENT;
            try
            {
                // On failure the error is logged and the container dropped, so the next show()
                // tries to add the window again.
                windowManager.addView(containerView, layoutParams);
            }
            catch (Exception e)
            {
                Logger.logError();
                containerView = null;
                return;
            }
        }

        // set filter color value
        int newColor = ColorUtils.setAlphaComponent(filterColor, strengthAlpha);
        // black overlay
        int darkFilterColor = ColorUtils.setAlphaComponent(Color.BLACK, darknessAlpha);

        // Colors are recomputed on every call, so show() on an existing window also applies new
        // settings. For example, strength 20 gives alpha 51 on the filter color, and darkness 0
        // gives a fully transparent black layer.
        FilterView filterView = containerView.getFilterView();
        filterView.setFilterColor(newColor);
        filterView.setDarknessColor(darkFilterColor);

        Logger.log("is attached to window=" + ViewCompat.isAttachedToWindow(containerView));
        Logger.log("sssssss");
        // Right after addView the container is not yet attached, so only a newly added window gets
        // the reveal; post() defers it until the view is attached.
        if (!ViewCompat.isAttachedToWindow(containerView))
        {
            containerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    reveal(containerView.getFilterView());
                }
            });
        }
    }

    /**
     * Maps a 0 to 100 percentage to alpha with integer division, e.g. 50 gives 12750 / 100 = 127.
     * Input must stay in 0 to 100 because setAlphaComponent in show() throws for alpha outside 0
     * to 255.
     */
    public void setDarknessLevel(int value)
    {
        darknessAlpha = value * 255 / 100;
    }

    public void hide()
    {
        Logger.log("dddddd");
        // Hiding removes the window only after the conceal animation ends or is cancelled, unless
        // show() stops it first.
        if (windowManager != null && containerView != null)
            conceal(containerView.getFilterView());
    }

    /**
     * Only stored; it takes effect on the next show(), which also replaces this color's alpha with
     * the strength alpha.
     */
    public void setFilterColor(int filterColor)
    {
        this.filterColor = filterColor;
    }

    /**
     * Recomputes the size with the same rules as show() and applies it to the attached window,
     * e.g. after a rotation swaps width and height. Without a window nothing happens, and a failed
     * update is only logged.
     */
    public void updateLayout()
    {
        if (UiUtils.isViewAttached(containerView))
        {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.width = size.x;
                layoutParams.height = size.y + 200;
            }
            else
            {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            ;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.TRANSPARENT;
            try
            {
                windowManager.updateViewLayout(containerView, layoutParams);
            }
            catch (Exception e)
            {
                Logger.logError();
            }
        }
    }

    /**
     * Uses the same percentage-to-alpha mapping as darkness: 20 gives 5100 / 100 = 51 and 100
     * gives 255. The value applies on the next show().
     */
    public void setFilterStrength(int value)
    {
        strengthAlpha = value * 255 / 100;
    }
}
