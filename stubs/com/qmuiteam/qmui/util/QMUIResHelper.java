// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIResHelper (library not served): reads values
// of theme attributes, with only the members the app calls.
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public class QMUIResHelper {

    private QMUIResHelper() {
    }

    /** The drawable the context's theme gives the attribute, or null when the theme has none. */
    public static Drawable getAttrDrawable(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return null;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return new android.graphics.drawable.ColorDrawable(value.data);
        }
        if (value.resourceId != 0) {
            return ContextCompat.getDrawable(context, value.resourceId);
        }
        return null;
    }

    /** The dimension the context's theme gives the attribute, in whole pixels; 0 when it has none. */
    public static int getAttrDimen(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        if (value.resourceId != 0) {
            return context.getResources().getDimensionPixelSize(value.resourceId);
        }
        return 0;
    }
}
