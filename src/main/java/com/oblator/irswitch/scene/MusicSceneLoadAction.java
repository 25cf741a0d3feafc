/*
 * Rx callback that ignores the emitted value and makes the held MusicSceneFragment load its scene
 * data.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class MusicSceneLoadAction implements Action1 {
    private final MusicSceneFragment fragment;
    
    @Override
    public final void call(Object o) {
        this.fragment.loadSceneData();
    }
    
    MusicSceneLoadAction(final MusicSceneFragment fragment) {
        this.fragment = fragment;
    }
}
