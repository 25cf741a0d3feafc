/*
 * Rx Action1 that discards its argument and calls loadSwitchData on the held
 * AutomationCondEditActivity each time it is invoked.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationCondEditReloadAction
implements Action1<Object> {
    private final AutomationCondEditActivity activity;

    AutomationCondEditReloadAction(AutomationCondEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object object) {
        this.activity.loadSwitchData();
    }
}
