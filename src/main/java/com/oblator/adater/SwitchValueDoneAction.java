package com.oblator.adater;

/**
 * Ignores its input and calls the adapter's finishUpdate.
 */
final class SwitchValueDoneAction implements rx.functions.Action1 {
    private final SceneEditAdapter adapter;

    SwitchValueDoneAction(SceneEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void call(Object o) {
        adapter.finishUpdate();
    }
}
