package com.oblator.swit.oblator;

import android.widget.TextView;

import com.oblator.jpush.CommonUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyToggleButton;

final class DeviceSetTimerActivity$17 implements MyToggleButton.OnToggleListener {
    final DeviceSetTimerActivity activity;
    final TextView nameView;
    final MyToggleButton toggle;
    final MyToggleButton firstToggle;
    final MyToggleButton thirdToggle;
    final TextView firstNameView;
    final TextView thirdNameView;

    DeviceSetTimerActivity$17(DeviceSetTimerActivity activity, TextView nameView, MyToggleButton toggle,
            MyToggleButton firstToggle, MyToggleButton thirdToggle, TextView firstNameView, TextView thirdNameView) {
        this.activity = activity;
        this.nameView = nameView;
        this.toggle = toggle;
        this.firstToggle = firstToggle;
        this.thirdToggle = thirdToggle;
        this.firstNameView = firstNameView;
        this.thirdNameView = thirdNameView;
    }

    @Override
    public final void onToggle(boolean newActive) {
        // The kind is read from the device on each toggle, not captured at construction.
        int switchKind = this.activity.device.getSwtichKind();
        this.nameView.setText(this.activity.device.getSwitchName2() + " " + this.activity.getToggleLabel(this.toggle));
        // For kinds that are not exclusive, group-two codes leave toggleStates untouched.
        // Group-three codes store this second toggle in slot 1, and all other kinds store it in
        // slot 0.
        if (!(DeviceUtils2.isAirKind(switchKind) || switchKind == 65 || switchKind == 79)) {
            if (!CommonUtils.isGroupTwoCode(switchKind)) {
                if (CommonUtils.isGroupThreeCode(switchKind)) {
                    if (newActive) {
                        this.activity.toggleStates[1] = true;
                    } else {
                        this.activity.toggleStates[1] = false;
                    }
                } else {
                    if (newActive) {
                        this.activity.toggleStates[0] = true;
                    } else {
                        this.activity.toggleStates[0] = false;
                    }
                }
            }
            return;
        }
        // For exclusive kinds, turning on sets slot 1 and clears slots 0 and 2. It also switches
        // off and relabels the other two toggles.
        if (newActive) {
            this.firstToggle.setToggleOff(true);
            this.thirdToggle.setToggleOff(true);
            this.firstNameView.setText(this.activity.device.getSwitchName1() + " "
                    + this.activity.getToggleLabel(this.firstToggle));
            this.thirdNameView.setText(this.activity.device.getSwitchName3() + " "
                    + this.activity.getToggleLabel(this.thirdToggle));
            this.activity.toggleStates[1] = true;
            this.activity.toggleStates[0] = false;
            this.activity.toggleStates[2] = false;
            return;
        }
        this.activity.toggleStates[1] = false;
    }
}
