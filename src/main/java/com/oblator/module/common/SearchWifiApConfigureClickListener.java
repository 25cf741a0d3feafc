/*
 * Click listener that calls SearchWifiActivity.goToApConfigure on every click, ignoring which view
 * was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class SearchWifiApConfigureClickListener implements View.OnClickListener {
    SearchWifiApConfigureClickListener(SearchWifiActivity searchWifiActivity) {
        this.activity = searchWifiActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.goToApConfigure();
    }

    private final SearchWifiActivity activity;
}
