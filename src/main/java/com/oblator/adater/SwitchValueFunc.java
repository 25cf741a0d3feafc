package com.oblator.adater;

/**
 * Ignores its input and returns the adapter's updateSwitchValues(enabled).
 */
final class SwitchValueFunc implements rx.functions.Func1 {
    private final SceneEditAdapter adapter;
    private final boolean enabled;

    SwitchValueFunc(SceneEditAdapter adapter, boolean enabled) {
        this.adapter = adapter;
        this.enabled = enabled;
    }

    @Override
    public final Object call(Object o) {
        return adapter.updateSwitchValues(enabled);
    }
}
