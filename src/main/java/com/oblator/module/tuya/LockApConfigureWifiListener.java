/*
 * Click handler that opens the system Wi-Fi settings screen by starting an activity for the
 * WIFI_SETTINGS intent action from the configuration activity.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.view.View;

final class LockApConfigureWifiListener implements View.OnClickListener {
    private final LockApConfigure activity;

    @Override
    public final void onClick(View view) {
        new Intent();
        activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    LockApConfigureWifiListener(LockApConfigure activity) {
        this.activity = activity;
    }
}
