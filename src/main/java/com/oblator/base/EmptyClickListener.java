/*
 * A single shared, stateless click listener whose click calls the empty noOp; showSnackbar uses it
 * as the snackbar's cancel action.
 */
package com.oblator.base;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    static final View.OnClickListener INSTANCE = new EmptyClickListener();

    private EmptyClickListener() {
    }

    @Override
    public final void onClick(View v) {
        RxBaseActivity.noOp();
    }
}
