/*
 * Reports an Rx error in a snackbar on the host MainActivity, showing the throwable's message, or
 * "err" when the error is null.
 */
package com.oblator.module.home;

import com.oblator.module.common.MainActivity;

import rx.functions.Action1;

final class AutomationErrorCallback implements Action1 {

    private final AutomationFragment fragment;

    @Override
    public final void call(Object o) {
        Throwable error = (Throwable) o;
        ((MainActivity) fragment.hostActivity).showSnackbar(error == null ? "err" : error.getMessage(), 1);
    }

    AutomationErrorCallback(AutomationFragment fragment) {
        this.fragment = fragment;
    }
}
