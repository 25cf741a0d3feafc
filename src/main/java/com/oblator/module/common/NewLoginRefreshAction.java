package com.oblator.module.common;

import rx.b.b;

/**
 * Ignores its argument and shows the login screen's connect-failed message.
 */
final class NewLoginRefreshAction implements b {
    NewLoginRefreshAction(NewLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showConnectFailed();
    }

    private final NewLoginActivity activity;
}
