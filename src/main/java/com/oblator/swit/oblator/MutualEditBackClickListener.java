/*
 * Click handler that finishes its MutualEditActivity on any click, without looking at the view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class MutualEditBackClickListener implements View.OnClickListener {

    private final MutualEditActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    MutualEditBackClickListener(MutualEditActivity activity) {
        this.activity = activity;
    }
}
