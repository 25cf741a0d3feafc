package com.oblator.utils;

/**
 * Dialog trace helper: onDialogDismissed() notes in logcat where a dialog was dismissed.
 */
public final class DialogUtils {
    private static final String TAG = "DialogUtils";

    private DialogUtils() {
    }

    public static void onDialogDismissed() {
        android.util.Log.v(TAG, "dismissed at " + LogUtils.caller());
    }
}
