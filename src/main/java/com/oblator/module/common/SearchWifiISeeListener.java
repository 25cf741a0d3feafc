package com.oblator.module.common;

import android.view.View;

/**
 * "I see" on the first-device tip: goes on to the QR scan with the Wi-Fi name and password the
 * tip was shown for.
 */
final class SearchWifiISeeListener implements View.OnClickListener {
    private final SearchWifiActivity activity;
    private final String ssid;
    private final String pwd;

    SearchWifiISeeListener(SearchWifiActivity activity, String ssid, String pwd) {
        this.activity = activity;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public final void onClick(View view) {
        activity.openCaptureActivity(ssid, pwd);
    }
}
