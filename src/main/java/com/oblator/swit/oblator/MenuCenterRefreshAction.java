package com.oblator.swit.oblator;

final class MenuCenterRefreshAction implements rx.functions.Action1 {

    private final MenuCenterActivity activity;

    MenuCenterRefreshAction(MenuCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Any emitted value, null included, triggers showRestartTip.
     */
    @Override
    public final void call(Object o) {
        activity.onServerChangeDelayed();
    }
}
