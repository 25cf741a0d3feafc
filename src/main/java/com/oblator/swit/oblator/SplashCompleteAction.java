/*
 * Rx callback that ignores the emitted value and calls markDataLoaded on the held CC3XSplashScreen
 * each time it fires.
 */
package com.oblator.swit.oblator;

import rx.functions.Action1;

final class SplashCompleteAction implements Action1 {
    private final CC3XSplashScreen activity;

    SplashCompleteAction(final CC3XSplashScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        this.activity.markDataLoaded();
    }
}
