package com.oblator.swit.oblator;

final class MenuCenterStopAction implements rx.functions.Action1 {

    private final MenuCenterActivity activity;

    MenuCenterStopAction(MenuCenterActivity menuCenterActivity) {
        this.activity = menuCenterActivity;
    }

    /**
     * Whatever value arrives is reported through onUnknownError.
     */
    @Override
    public final void call(Object obj) {
        this.activity.onDeskLockFailed();
    }
}
