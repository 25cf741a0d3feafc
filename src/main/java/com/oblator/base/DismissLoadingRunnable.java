/*
 * Runs on the UI thread when the loading timeout fires, and calls hideLoading(1) on its activity.
 */
package com.oblator.base;

final class DismissLoadingRunnable implements Runnable {
    private final RxBaseActivity owner;

    @Override
    public final void run() {
        this.owner.hideLoading(1);
    }

    DismissLoadingRunnable(RxBaseActivity rxBaseActivity) {
        this.owner = rxBaseActivity;
    }
}
