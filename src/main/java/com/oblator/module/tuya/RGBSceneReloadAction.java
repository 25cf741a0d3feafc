/*
 * When the Rx stream emits, tells the scene fragment to set up its adapter again. The emitted
 * value is ignored.
 */
package com.oblator.module.tuya;

final class RGBSceneReloadAction implements rx.functions.Action1 {

    private final RGBSceneFragment fragment;

    RGBSceneReloadAction(RGBSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        fragment.setupAdapter();
    }
}
