/*
 * A click handler with no state, so a single object built when the class loads is reused, and the
 * private constructor blocks others.
 */
package com.oblator.swit.oblator;

import android.view.View;

/**
 * Stateless shared instance; every click calls BaseActivity.doNothing.
 */
final class SnackbarCancelClickListener implements View.OnClickListener {

    static final View.OnClickListener INSTANCE = new SnackbarCancelClickListener();

    private SnackbarCancelClickListener() {
    }

    @Override
    public final void onClick(View view) {
        BaseActivity.doNothing();
    }
}
