/*
 * On click, opens AreaSelectActivity for a result with request code 0 through the activity's
 * startActivityForResultWithAnim.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.view.View;

import com.oblator.help.AreaSelectActivity;
import com.oblator.utils.DeviceUtils;

final class RegisterActivity2AreaCodeClickListener implements View.OnClickListener {
    RegisterActivity2AreaCodeClickListener(RegisterActivity2 registerActivity2) {
        this.activity = registerActivity2;
    }

    @Override
    public final void onClick(View view) {
        RegisterActivity2 registerActivity2 = activity;
        // When DeviceUtils.isIntervalElapsed returns false the click is ignored and nothing is
        // started.
        if (DeviceUtils.isIntervalElapsed()) {
            registerActivity2.startActivityForResultWithAnim(new Intent(registerActivity2, AreaSelectActivity.class), 0);
        }
    }

    private final RegisterActivity2 activity;
}
