/*
 * Rx action that ignores its value and calls SearchWifiActivity.loginTuyaUser each time it fires.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class SearchWifiLoginAction implements Action1 {
    SearchWifiLoginAction(SearchWifiActivity searchWifiActivity) {
        this.activity = searchWifiActivity;
    }

    @Override
    public final void call(Object obj) {
        activity.loginTuyaUser();
    }

    private final SearchWifiActivity activity;
}
