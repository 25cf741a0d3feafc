/*
 * An rx callback that keeps one MenuCenterActivity and answers every emission by calling that
 * activity's onServerChangeDelayed method.
 */
package com.oblator.swit.oblator;

final class MenuCenterServerChangedAction implements rx.functions.Action1 {

    private final MenuCenterActivity activity;

    MenuCenterServerChangedAction(MenuCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Any emitted value, null included, triggers onServerChangeDelayed.
     */
    @Override
    public final void call(Object o) {
        activity.onServerChangeDelayed();
    }
}
