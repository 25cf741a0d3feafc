/*
 * Rx callback that ignores the emitted value and makes the held AirSceneFragment clear all its
 * items.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class AirSceneClearAction implements Action1 {
    private final AirSceneFragment fragment;

    AirSceneClearAction(final AirSceneFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(final Object n) {
        fragment.clearAllItems();
    }
}
