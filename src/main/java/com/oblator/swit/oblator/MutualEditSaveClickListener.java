/*
 * Click handler that calls save on its MutualEditActivity, whatever view was clicked.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class MutualEditSaveClickListener implements View.OnClickListener {

    private final MutualEditActivity activity;

    MutualEditSaveClickListener(MutualEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.save();
    }
}
