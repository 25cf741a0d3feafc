package com.oblator.swit.oblator;

final class DeviceSetTimerActivity$15 implements Runnable {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$15(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Refreshes the shown time about once a second until isRunning turns false. An interrupt
        // is printed and the loop goes on.
        while (this.activity.isRunning) {
            DeviceSetTimerActivity.refreshCurrentTime(this.activity);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
