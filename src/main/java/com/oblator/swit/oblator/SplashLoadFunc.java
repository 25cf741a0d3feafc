/*
 * Shared, stateless Rx mapping step that ignores its input and returns the result of the static
 * CC3XSplashScreen.initApp.
 */
package com.oblator.swit.oblator;

import rx.functions.Func1;

final class SplashLoadFunc implements Func1 {
    static final Func1 INSTANCE = new SplashLoadFunc();

    private SplashLoadFunc() {
    }

    @Override
    public final Object call(Object o) {
        return CC3XSplashScreen.initApp();
    }
}
