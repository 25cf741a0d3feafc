package com.oblator.swit.oblator;

import android.widget.RadioGroup;

final class MenuCenterStyleFlagListener implements RadioGroup.OnCheckedChangeListener {
    final MenuCenterActivity activity;

    MenuCenterStyleFlagListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The left choice clears styleFlag and the right choice sets it; any other id leaves the
        // flag unchanged.
        switch (checkedId) {
            case R.id.l8_switch_style_left_check:
                this.activity.styleFlag = false;
                break;
            case R.id.l8_switch_style_right_check:
                this.activity.styleFlag = true;
        }
    }
}
