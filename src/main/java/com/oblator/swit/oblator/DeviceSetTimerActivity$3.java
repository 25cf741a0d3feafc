package com.oblator.swit.oblator;

final class DeviceSetTimerActivity$3 implements Runnable {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$3(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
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
