/*
 * Rx action that ignores its value and calls hideLoading(1) on NewIrActivity each time it fires.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewIrHideLoadingAction implements Action1 {
    NewIrHideLoadingAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.hideLoading(1);
    }

    private final NewIrActivity activity;
}
