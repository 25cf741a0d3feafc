package com.oblator.adater;

/**
 * Ignores its input and returns the adapter's updateSelectionState(enabled).
 */
final class SelectAllFunc implements rx.functions.Func1 {
    private final SceneEditAdapter adapter;
    private final boolean enabled;

    SelectAllFunc(SceneEditAdapter adapter, boolean enabled) {
        this.adapter = adapter;
        this.enabled = enabled;
    }

    @Override
    public final Object call(Object o) {
        return adapter.updateSelectionState(enabled);
    }
}
