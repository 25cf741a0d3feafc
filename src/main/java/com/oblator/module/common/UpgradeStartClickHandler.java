/*
 * Click listener that ignores the clicked view and calls startUpgrade on the held activity on
 * every click.
 */
package com.oblator.module.common;

import android.view.View;

final class UpgradeStartClickHandler implements View.OnClickListener {
    private final UpgradeActivity activity;

    UpgradeStartClickHandler(UpgradeActivity tab) {
        activity = tab;
    }

    @Override
    public final void onClick(View view) {
        activity.startUpgrade();
    }
}
