// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIViewHelper (library not served), with only the
// member the app calls.
package com.qmuiteam.qmui.util;

import android.view.View;

public class QMUIViewHelper {

    private QMUIViewHelper() {
    }

    /** Sets a background resource while keeping the view's current padding. */
    public static void setBackgroundKeepingPadding(View view, int backgroundResId) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(backgroundResId);
        view.setPadding(left, top, right, bottom);
    }
}
