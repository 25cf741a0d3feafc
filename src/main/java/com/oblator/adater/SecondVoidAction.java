package com.oblator.adater;

/**
 * Ignores its input and calls the adapter's finishUpdate.
 */
final class SecondVoidAction implements rx.functions.Action1 {
    private final SceneEditAdapter adapter;

    SecondVoidAction(SceneEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void call(Object o) {
        adapter.finishUpdate();
    }
}
