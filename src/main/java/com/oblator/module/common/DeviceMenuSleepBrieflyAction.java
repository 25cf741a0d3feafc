/*
 * Stateless action that calls the device screen's static sleepBriefly on each emission and ignores
 * the value.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceMenuSleepBrieflyAction implements Action1 {
    /**
     * One shared instance, since the class holds no state.
     */
    static final Action1 INSTANCE = new DeviceMenuSleepBrieflyAction();

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        DeviceMenuNewActivity.sleepBriefly();
    }

    private DeviceMenuSleepBrieflyAction() {
    }
}
