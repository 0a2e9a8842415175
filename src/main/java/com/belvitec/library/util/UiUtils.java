package com.belvitec.library.util;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Some common functions for Views
 */
public class UiUtils {

    /**
     * If the Activity is alive
     *
     * @param activity the checked Activity
     * @return true while alive
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * If the Fragment is alive
     *
     * @param fragment the checked Fragment
     * @return true while alive
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        // getActivity() can be null once detached, and isActivityAlive treats null as not alive.
        return fragment != null && isActivityAlive(fragment.getActivity()) && fragment.isAdded();
    }

    /**
     * If the View has attached to the Window
     *
     * @param view the checked View
     * @return true while attached
     */
    public static boolean isViewAttached(View view) {
        // A null view counts as not attached.
        return view != null && ViewCompat.isAttachedToWindow(view);
    }

    /**
     * Dismiss DialogFragment directly
     *
     * @param dialogFragment the DialogFragment
     */
    public static void dismissDialog(DialogFragment dialogFragment) {
        // Dismisses only while added and resumed. In any other state the call is skipped silently,
        // so the dialog may still be showing afterwards.
        if (dialogFragment != null && dialogFragment.isAdded() && dialogFragment.isResumed()) {
            dialogFragment.dismiss();
        }
    }
}
