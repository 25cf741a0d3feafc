/*
 * Forwards the id of the newly checked radio button to RegisterActivity1.onTypeSelected; the
 * RadioGroup itself is not passed on.
 */
package com.oblator.module.common;

import android.widget.RadioGroup;

final class RegisterActivity1CheckedListener implements RadioGroup.OnCheckedChangeListener {
    RegisterActivity1CheckedListener(RegisterActivity1 registerActivity1) {
        this.activity = registerActivity1;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.onTypeSelected(checkedId);
    }

    private final RegisterActivity1 activity;
}
