/*
 * Runnable that first hides loading on SceneSwitchSelectActivity and then shows the literal text
 * Time out in a snackbar. Both calls pass 1.
 */
package com.oblator.swit.oblator;

final class TimeoutRunnable implements Runnable {
    private final SceneSwitchSelectActivity owner;

    @Override
    public final void run() {
        this.owner.hideLoading(1);
        this.owner.showSnackbar("Time out", 1);
    }

    TimeoutRunnable(final SceneSwitchSelectActivity owner) {
        this.owner = owner;
    }
}
