/*
 * Holds the list position given at creation and passes it to selectTimer when the Rx stream emits.
 * The emitted value is ignored.
 */
package com.oblator.module.tuya;

final class TuyaTimerSelectAction implements rx.functions.Action1<Object> {

    private final TuyaTimerActivity host;
    private final int position;

    TuyaTimerSelectAction(TuyaTimerActivity host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void call(Object o) {
        host.selectTimer(position);
    }
}
