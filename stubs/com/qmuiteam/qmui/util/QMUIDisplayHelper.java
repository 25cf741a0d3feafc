// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIDisplayHelper (library not served): display
// metric helpers, with only the members the app calls.
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class QMUIDisplayHelper {

    private QMUIDisplayHelper() {
    }

    /** Converts dp to whole pixels with the context's display density, rounding to nearest. */
    public static int dp2px(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
