/*
 * Rx callback that ignores the emitted value and makes the held AirSceneFragment load its saved
 * data.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class AirSceneLoadAction implements Action1 {
    private final AirSceneFragment fragment;

    AirSceneLoadAction(final AirSceneFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(final Object n) {
        fragment.loadSavedData();
    }
}
