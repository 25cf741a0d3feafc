/*
 * Rx callback that ignores the emitted value and tells the held AirSceneFragment to notify its
 * scene.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class AirSceneNotifyAction implements Action1 {
    private final AirSceneFragment fragment;

    AirSceneNotifyAction(final AirSceneFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(final Object n) {
        fragment.notifyScene();
    }
}
