// Stand-in for QMUI 1.x com.qmuiteam.qmui.util.QMUIDeviceHelper (library not served): tells the
// device models apart by Build.MODEL, with only the members the app calls.
package com.qmuiteam.qmui.util;

import android.os.Build;

public class QMUIDeviceHelper {

    private QMUIDeviceHelper() {
    }

    /** True on a ZUK Z1 phone. */
    public static boolean isZUKZ1() {
        return modelContains("zuk z1");
    }

    /** True on a ZTE C2016 phone. */
    public static boolean isZTKC2016() {
        return modelContains("zte c2016");
    }

    private static boolean modelContains(String name) {
        String model = Build.MODEL;
        return model != null && model.toLowerCase().contains(name);
    }
}
