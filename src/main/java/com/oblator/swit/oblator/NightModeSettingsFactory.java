package com.oblator.swit.oblator;

/**
 * Stateless shared instance; each emission calls NightModeSetting1.onRequestDone, ignoring the
 * value.
 */
final class NightModeSettingsFactory implements rx.functions.Action1 {

    static final rx.functions.Action1 INSTANCE = new NightModeSettingsFactory();

    private NightModeSettingsFactory() {
    }

    @Override
    public final void call(Object o) {
        NightModeSetting1.onRequestDone();
    }
}
