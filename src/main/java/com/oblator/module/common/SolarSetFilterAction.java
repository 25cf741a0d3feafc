/*
 * Rx action that ignores the emitted value and runs filterSwitches on the held activity each time.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class SolarSetFilterAction implements Action1 {
    private final SolarManagerSetActivity activity;

    SolarSetFilterAction(SolarManagerSetActivity tab) {
        activity = tab;
    }

    @Override
    public final void call(Object value) {
        activity.filterSwitches();
    }
}
