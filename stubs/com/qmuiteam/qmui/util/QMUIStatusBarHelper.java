// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIStatusBarHelper (library not served): switches
// the status bar icons between light and dark through the framework's system UI flags.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class QMUIStatusBarHelper {

    private QMUIStatusBarHelper() {
    }

    /**
     * Dark icons on a light status bar. Returns false where the platform (below API 23) cannot
     * change the icon colour.
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightIcons(activity, true);
    }

    /** Light icons on a dark status bar. Returns false below API 23. */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightIcons(activity, false);
    }

    private static boolean setLightIcons(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < 23 || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
