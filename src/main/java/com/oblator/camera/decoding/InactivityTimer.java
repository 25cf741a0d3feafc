package com.oblator.camera.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen when nothing was scanned for five minutes, so the camera is not left on.
 * start and onActivity restart the count; shutdown stops it for good.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;
    private boolean shutdown;

    public InactivityTimer(final Activity activity) {
        this.activity = activity;
        this.finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void start() {
        onActivity();
    }

    public synchronized void onActivity() {
        handler.removeCallbacks(finisher);
        if (!shutdown) {
            handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void shutdown() {
        shutdown = true;
        handler.removeCallbacks(finisher);
    }
}
