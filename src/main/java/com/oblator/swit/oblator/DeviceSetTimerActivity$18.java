package com.oblator.swit.oblator;

import android.widget.TextView;

import com.oblator.jpush.CommonUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyToggleButton;

final class DeviceSetTimerActivity$18 implements MyToggleButton.OnToggleListener {
    final DeviceSetTimerActivity activity;
    final TextView nameView;
    final MyToggleButton toggle;
    final MyToggleButton firstToggle;
    final MyToggleButton secondToggle;
    final TextView firstNameView;
    final TextView secondNameView;

    DeviceSetTimerActivity$18(DeviceSetTimerActivity activity, TextView nameView, MyToggleButton toggle,
            MyToggleButton firstToggle, MyToggleButton secondToggle, TextView firstNameView, TextView secondNameView) {
        this.activity = activity;
        this.nameView = nameView;
        this.toggle = toggle;
        this.firstToggle = firstToggle;
        this.secondToggle = secondToggle;
        this.firstNameView = firstNameView;
        this.secondNameView = secondNameView;
    }

    @Override
    public final void onToggle(boolean active) {
        int switchKind = this.activity.device.getSwtichKind();
        this.nameView.setText(this.activity.device.getSwitchName3() + " " + this.activity.getToggleLabel(this.toggle));
        // Group-two codes store this third toggle in slot 1, not slot 2.
        if (CommonUtils.isGroupTwoCode(switchKind)) {
            if (active) {
                this.activity.toggleStates[1] = true;
            } else {
                this.activity.toggleStates[1] = false;
            }
        } else {
            // Other kinds that are not exclusive store it in slot 2. Air kinds and kinds 65 and 79
            // treat it as one of three, so turning it on clears slots 0 and 1.
            if (!(DeviceUtils2.isAirKind(switchKind) || switchKind == 65 || switchKind == 79)) {
                if (active) {
                    this.activity.toggleStates[2] = true;
                } else {
                    this.activity.toggleStates[2] = false;
                }
            } else {
                if (active) {
                    this.firstToggle.setToggleOff(true);
                    this.secondToggle.setToggleOff(true);
                    this.firstNameView.setText(this.activity.device.getSwitchName1() + " "
                            + this.activity.getToggleLabel(this.firstToggle));
                    this.secondNameView.setText(this.activity.device.getSwitchName2() + " "
                            + this.activity.getToggleLabel(this.secondToggle));
                    this.activity.toggleStates[1] = false;
                    this.activity.toggleStates[0] = false;
                    this.activity.toggleStates[2] = true;
                } else {
                    this.activity.toggleStates[2] = false;
                }
            }
        }
    }
}
