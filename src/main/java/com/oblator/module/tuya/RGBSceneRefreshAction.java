/*
 * When the Rx stream emits, tells the scene fragment to load its scene items again. The emitted
 * value is ignored.
 */
package com.oblator.module.tuya;

final class RGBSceneRefreshAction implements rx.functions.Action1 {

    private final RGBSceneFragment fragment;

    RGBSceneRefreshAction(RGBSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        fragment.loadSceneItems();
    }
}
