package com.oblator.module.common;

/**
 * Advances the device search progress by 3 on each run and shows the count, finishing the search
 * once the count reaches 100. It does nothing once the activity's exiting flag is set.
 */
final class SearchProgressRunnable implements Runnable {
    private final DeviceSearchActivity activity;

    SearchProgressRunnable(DeviceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeviceSearchActivity activity = this.activity;
        if (!activity.exiting) {
            activity.pendingCount += 3;
            activity.progressText.setText(new StringBuilder().append(activity.pendingCount).toString());
            // Steps of 3 can pass 100, so from 0 the 34th run reaches 102, and that run shows 102
            // before finishWithExit is called.
            if (activity.pendingCount >= 100) {
                // app.enabled (the refresh flag) is set only when a new device was found.
                if (activity.foundNewDevice) {
                    activity.app.enabled = true;
                }
                activity.finishWithExit();
            }
        }
    }
}
