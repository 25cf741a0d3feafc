package com.oblator.utils;

/**
 * Debug trace helper: callers mark a code path with LogUtils.i()/log(); the caller's class,
 * method and line go to logcat at verbose level.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void i() {
        android.util.Log.i(TAG, caller());
    }

    public static void log() {
        android.util.Log.v(TAG, caller());
    }

    static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            StackTraceElement e = trace[2];
            return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
        }
        return "";
    }
}
