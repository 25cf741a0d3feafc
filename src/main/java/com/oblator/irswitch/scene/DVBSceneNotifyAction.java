/*
 * Rx callback that ignores the emitted value and has the held DVBSceneFragment notify the activity
 * that its scene changed.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class DVBSceneNotifyAction implements Action1 {
    private final DVBSceneFragment fragment;

    DVBSceneNotifyAction(final DVBSceneFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(final Object n) {
        fragment.notifyActivitySceneChanged();
    }
}
