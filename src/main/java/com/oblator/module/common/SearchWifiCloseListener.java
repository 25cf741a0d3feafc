/*
 * Click listener that closes SearchWifiActivity by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class SearchWifiCloseListener implements View.OnClickListener {
    SearchWifiCloseListener(SearchWifiActivity searchWifiActivity) {
        this.activity = searchWifiActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final SearchWifiActivity activity;
}
