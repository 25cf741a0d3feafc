package com.oblator.module.common;

import rx.b.b;

/**
 * Ignores its argument and hides the loading indicator by calling hideLoading with 1.
 */
final class NewIrHideLoadingAction implements b {
    NewIrHideLoadingAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.hideLoading(1);
    }

    private final NewIrActivity activity;
}
