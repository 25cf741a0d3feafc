package com.oblator.swit.oblator;

/**
 * Reaches the activity through SceneSwitchSelectActivity; hides loading before showing the text.
 */
final class SettingFailedRunnable implements Runnable {
    private final SceneSwitchSelectActivity owner;

    @Override
    public final void run() {
        this.owner.hideLoading(1);
        this.owner.showSnackbar("Setting failed", 1);
    }

    SettingFailedRunnable(final SceneSwitchSelectActivity owner) {
        this.owner = owner;
    }
}
