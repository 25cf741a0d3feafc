/*
 * Rx callback that ignores the emitted value and makes the held DVBSceneFragment load its scene
 * data.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class DVBSceneLoadAction implements Action1 {
    private final DVBSceneFragment fragment;

    DVBSceneLoadAction(final DVBSceneFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(final Object n) {
        fragment.loadSceneData();
    }
}
