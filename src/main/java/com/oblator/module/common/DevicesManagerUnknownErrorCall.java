/*
 * Rx callback that ignores the emitted value, hides the activity's loading indicator, and then
 * shows a snackbar with the never_know_error string resource. It passes 1 to hideLoading and 2 to
 * showSnackbar.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class DevicesManagerUnknownErrorCall implements Action1 {
    private final DevicesManagerActivity activity;

    DevicesManagerUnknownErrorCall(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        DevicesManagerActivity devicesManagerActivity = this.activity;
        devicesManagerActivity.hideLoading(1);
        devicesManagerActivity.showSnackbar(devicesManagerActivity.getResources().getString(R.string.never_know_error), 2);
    }
}
