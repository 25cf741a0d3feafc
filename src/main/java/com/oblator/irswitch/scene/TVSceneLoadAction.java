/*
 * Rx callback that ignores the emitted value and makes the held TVSceneFragment load its saved
 * state.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class TVSceneLoadAction implements Action1 {
    private final TVSceneFragment fragment;
    
    @Override
    public final void call(Object o) {
        this.fragment.loadSavedState();
    }
    
    TVSceneLoadAction(final TVSceneFragment fragment) {
        this.fragment = fragment;
    }
}
