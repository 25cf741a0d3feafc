/*
 * Rx callback that ignores the emitted value and tells the held MusicSceneFragment to notify its
 * scene.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class MusicSceneNotifyAction implements Action1 {
    private final MusicSceneFragment fragment;
    
    @Override
    public final void call(Object o) {
        this.fragment.notifyScene();
    }
    
    MusicSceneNotifyAction(final MusicSceneFragment fragment) {
        this.fragment = fragment;
    }
}
