/*
 * When the Rx stream emits, calls saveTimer on the timer activity. The emitted value is ignored.
 */
package com.oblator.module.tuya;

final class TuyaTimerSaveAction implements rx.functions.Action1<Object> {

    private final TuyaTimerActivity activity;

    TuyaTimerSaveAction(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.saveTimer();
    }
}
