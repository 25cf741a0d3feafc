// Stand-in for the camera SDK class com.ralnoto.sdk.tools.LogUtils (not in the tree): the SDK's log
// lines, passed to android.util.Log.
package com.ralnoto.sdk.tools;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
