/*
 * An rx callback that keeps one MenuCenterActivity and turns each value it receives into a call to
 * that activity's onDeskLockFailed.
 */
package com.oblator.swit.oblator;

final class MenuCenterDeskLockErrorAction implements rx.functions.Action1 {

    private final MenuCenterActivity activity;

    MenuCenterDeskLockErrorAction(MenuCenterActivity menuCenterActivity) {
        this.activity = menuCenterActivity;
    }

    /**
     * Whatever value arrives is reported through onDeskLockFailed.
     */
    @Override
    public final void call(Object obj) {
        this.activity.onDeskLockFailed();
    }
}
