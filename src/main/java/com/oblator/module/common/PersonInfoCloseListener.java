/*
 * Click listener that closes PersonInfoActivity by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class PersonInfoCloseListener implements View.OnClickListener {
    PersonInfoCloseListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final PersonInfoActivity activity;
}
