/*
 * Click handler that finishes its MutualActivity whenever clicked, ignoring the view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class MutualBackClickListener implements View.OnClickListener {

    private final MutualActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    MutualBackClickListener(MutualActivity activity) {
        this.activity = activity;
    }
}
