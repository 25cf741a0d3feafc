package com.oblator.adater;

/**
 * Ignores its input and calls the adapter's notifySelectionDone.
 */
final class FirstVoidAction implements rx.functions.Action1 {
    private final SceneEditAdapter adapter;

    FirstVoidAction(SceneEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void call(Object o) {
        adapter.notifySelectionDone();
    }
}
