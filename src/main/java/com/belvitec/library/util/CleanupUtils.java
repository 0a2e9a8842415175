package com.belvitec.library.util;

/**
 * Frees what the utilities hold across screens.
 */
public final class CleanupUtils {

    /**
     * Cancels and drops the Toast that ToastUtils shares, so it does not outlive the closed
     * screen. The next message makes a new one.
     */
    public static void release() {
        if (ToastUtils.toast != null) {
            ToastUtils.toast.cancel();
            ToastUtils.toast = null;
        }
    }
}
