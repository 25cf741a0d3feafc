/*
 * Rx error callback for MenuCenterActivity requests. It casts the value to Throwable, hides the
 * loading indicator, shows the connectnetandcheck message in a snackbar and then calls
 * DeviceUtils.init.
 */
package com.oblator.swit.oblator;

import com.oblator.utils.DeviceUtils;

final class MenuCenterNetworkErrorAction implements rx.functions.Action1 {

    private final MenuCenterActivity activity;

    @Override
    public final void call(Object o) {
        MenuCenterActivity activity = this.activity;
        Throwable response = (Throwable) o;
        activity.hideLoading(1);
        activity.showSnackbar(activity.getResources().getString(R.string.connectnetandcheck), 2);
        new StringBuilder("http_error:").append(response.getMessage());
        DeviceUtils.init();
    }

    MenuCenterNetworkErrorAction(MenuCenterActivity activity) {
        this.activity = activity;
    }
}
