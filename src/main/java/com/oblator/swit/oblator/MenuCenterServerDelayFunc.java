/*
 * Stateless Func1 shared through INSTANCE that ignores its input and returns whatever
 * MenuCenterActivity.delayAfterServerChange gives.
 */
package com.oblator.swit.oblator;

import rx.functions.Func1;

final class MenuCenterServerDelayFunc implements Func1 {

    static final Func1 INSTANCE = new MenuCenterServerDelayFunc();

    private MenuCenterServerDelayFunc() {
    }

    @Override
    public final Object call(Object o) {
        return MenuCenterActivity.delayAfterServerChange();
    }
}
