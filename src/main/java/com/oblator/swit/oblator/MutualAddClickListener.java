/*
 * Click handler that opens the type dialog by calling showTypeDialog on its MutualActivity, for
 * any clicked view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class MutualAddClickListener implements View.OnClickListener {

    private final MutualActivity activity;

    MutualAddClickListener(MutualActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showTypeDialog();
    }
}
