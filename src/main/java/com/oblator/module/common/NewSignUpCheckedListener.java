/*
 * Forwards each checked-state change of the compound button to
 * NewSignUpActivity.onAgreeCheckedChanged, passing only the new state, not the button.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class NewSignUpCheckedListener implements CompoundButton.OnCheckedChangeListener {
    NewSignUpCheckedListener(NewSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.onAgreeCheckedChanged(isChecked);
    }

    private final NewSignUpActivity activity;
}
