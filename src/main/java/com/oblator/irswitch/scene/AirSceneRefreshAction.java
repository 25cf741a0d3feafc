/*
 * Rx callback that ignores the emitted value and makes the held AirSceneFragment refresh its
 * button states.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class AirSceneRefreshAction implements Action1 {
    private final AirSceneFragment fragment;

    AirSceneRefreshAction(final AirSceneFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(final Object n) {
        fragment.refreshButtonStates();
    }
}
