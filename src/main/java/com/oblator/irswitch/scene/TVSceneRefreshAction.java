/*
 * Rx callback that ignores the emitted value and makes the held TVSceneFragment refresh its scene.
 */
package com.oblator.irswitch.scene;

import rx.functions.Action1;

final class TVSceneRefreshAction implements Action1 {
    private final TVSceneFragment fragment;
    
    @Override
    public final void call(final Object o) {
        this.fragment.refreshScene();
    }
    
    TVSceneRefreshAction(final TVSceneFragment fragment) {
        this.fragment = fragment;
    }
}
