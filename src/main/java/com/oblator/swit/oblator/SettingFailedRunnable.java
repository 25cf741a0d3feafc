package com.oblator.swit.oblator;

/**
 * Reaches the activity through SceneSwitchSelectActivity$1; hides loading before showing the text.
 */
final class SettingFailedRunnable implements Runnable {
    private final SceneSwitchSelectActivity$1 owner;

    @Override
    public final void run() {
        this.owner.activity.hideLoading(1);
        this.owner.activity.showSnackbar("Setting failed", 1);
    }

    SettingFailedRunnable(final SceneSwitchSelectActivity$1 owner) {
        this.owner = owner;
    }
}
