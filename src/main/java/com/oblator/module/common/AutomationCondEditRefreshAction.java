/*
 * Rx Action1 that ignores the emitted value and calls initRecyclerViews on the
 * AutomationCondEditActivity given at construction.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationCondEditRefreshAction
implements Action1<Object> {
    private final AutomationCondEditActivity activity;

    AutomationCondEditRefreshAction(AutomationCondEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.initRecyclerViews();
    }
}
