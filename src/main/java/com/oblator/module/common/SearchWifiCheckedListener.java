/*
 * Forwards the id of the newly checked radio button to SearchWifiActivity.updateConfigType; the
 * RadioGroup itself is not passed on.
 */
package com.oblator.module.common;

import android.widget.RadioGroup;

final class SearchWifiCheckedListener implements RadioGroup.OnCheckedChangeListener {
    SearchWifiCheckedListener(SearchWifiActivity searchWifiActivity) {
        this.activity = searchWifiActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.updateConfigType(checkedId);
    }

    private final SearchWifiActivity activity;
}
