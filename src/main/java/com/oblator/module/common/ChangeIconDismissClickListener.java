/*
 * Click listener that calls finish on the held ChangeIconActivity for any click, with no other
 * step first.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconDismissClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconDismissClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
