package com.oblator.adater;

/**
 * Ignores its input and calls the adapter's notifySelectionDone.
 */
final class SelectAllDoneAction implements rx.functions.Action1 {
    private final SceneEditAdapter adapter;

    SelectAllDoneAction(SceneEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void call(Object o) {
        adapter.notifySelectionDone();
    }
}
