/*
 * When the Rx stream emits, calls loadTimers on the timer activity. The emitted value is ignored.
 */
package com.oblator.module.tuya;

final class TuyaTimerReloadAction implements rx.functions.Action1<Object> {

    private final TuyaTimerActivity activity;

    TuyaTimerReloadAction(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.loadTimers();
    }
}
