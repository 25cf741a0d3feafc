package com.oblator.swit.oblator;

/**
 * Stateless shared instance; each emission calls NightModeSetting1.onRequestDone, ignoring the
 * value.
 */
final class NightModeRequestDoneAction implements rx.functions.Action1 {

    static final rx.functions.Action1 INSTANCE = new NightModeRequestDoneAction();

    private NightModeRequestDoneAction() {
    }

    @Override
    public final void call(Object o) {
        NightModeSetting1.onRequestDone();
    }
}
