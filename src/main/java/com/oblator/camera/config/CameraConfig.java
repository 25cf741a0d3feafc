package com.oblator.camera.config;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Shared settings of the camera screens: where snapshots are kept (under the SD path, one folder
 * that the picture screens list; file names "yyyyMMddHHmmss(cameraId)..."), the screen size the
 * video screens last measured, and whether live video was stopped.
 */
public final class CameraConfig {

    /** Folder (under Functions.GetSDPath()) that snapshots are written to ... */
    public static final String imageDir = "SmartLiving";
    /** ... and that the picture screens read them from. */
    public static final String PICTURE_DIR = imageDir;

    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1f;

    /** Set when live video has been stopped and torn down. */
    public static volatile boolean playStopped;

    private CameraConfig() {
    }

    /** Height of the status bar in pixels (0 when the system doesn't say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Records the size of the activity's screen. */
    public static void measure(Activity activity) {
        if (activity == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /** Same as measure(activity), for screens that call it when the orientation changes. */
    public static void measureScreen(Activity activity) {
        measure(activity);
    }
}
