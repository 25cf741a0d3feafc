/*
 * Holds a timer item, an enabled flag, a timer and an index, all fixed when the action is created.
 * When the Rx stream emits, it passes them unchanged to the activity's applyTimer and ignores the
 * emitted value.
 */
package com.oblator.module.tuya;

import com.oblator.model.TimerItemInfo;
import com.tuya.smart.sdk.bean.Timer;

final class TuyaTimerApplyAction implements rx.functions.Action1<Object> {

    private final TuyaTimerActivity activity;
    private final TimerItemInfo itemInfo;
    private final boolean enabled;
    private final Timer timer;
    private final int index;

    TuyaTimerApplyAction(TuyaTimerActivity activity,
                         TimerItemInfo itemInfo,
                         boolean enabled,
                         Timer timer, int index) {
        this.activity = activity;
        this.itemInfo = itemInfo;
        this.enabled = enabled;
        this.timer = timer;
        this.index = index;
    }

    @Override
    public void call(Object o) {
        activity.applyTimer(itemInfo, enabled, timer, index);
    }
}
