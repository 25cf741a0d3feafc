package com.oblator.swit.oblator;

import android.widget.TextView;

import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyToggleButton;

final class DeviceSetTimerActivity$16 implements MyToggleButton.OnToggleListener {
    final DeviceSetTimerActivity activity;
    final TextView nameView;
    final MyToggleButton toggle;
    final int switchKind;
    final MyToggleButton secondToggle;
    final MyToggleButton thirdToggle;
    final TextView secondNameView;
    final TextView thirdNameView;

    DeviceSetTimerActivity$16(DeviceSetTimerActivity activity, TextView nameView, MyToggleButton toggle,
            int switchKind, MyToggleButton secondToggle, MyToggleButton thirdToggle, TextView secondNameView,
            TextView thirdNameView) {
        this.activity = activity;
        this.nameView = nameView;
        this.toggle = toggle;
        this.switchKind = switchKind;
        this.secondToggle = secondToggle;
        this.thirdToggle = thirdToggle;
        this.secondNameView = secondNameView;
        this.thirdNameView = thirdNameView;
    }

    @Override
    public final void onToggle(boolean isChecked) {
        // The label is refreshed on every toggle, before any state changes.
        this.nameView.setText(this.activity.device.getSwitchName1() + " " + this.activity.getToggleLabel(this.toggle));
        // Air kinds and kinds 65 and 79 make the three toggles one-of-three. Turning this one on
        // switches the other two off and clears their slots. Other kinds only mirror this toggle
        // into toggleStates[0].
        if (DeviceUtils2.isAirKind(this.switchKind) || this.switchKind == 65 || this.switchKind == 79) {
            if (isChecked) {
                this.secondToggle.setToggleOff(true);
                this.thirdToggle.setToggleOff(true);
                this.secondNameView.setText(this.activity.device.getSwitchName2() + " "
                        + this.activity.getToggleLabel(this.secondToggle));
                this.thirdNameView.setText(this.activity.device.getSwitchName3() + " "
                        + this.activity.getToggleLabel(this.thirdToggle));
                this.activity.toggleStates[0] = true;
                this.activity.toggleStates[1] = false;
                this.activity.toggleStates[2] = false;
            } else {
                // Turning this toggle off leaves the other two toggles and their slots unchanged.
                this.activity.toggleStates[0] = false;
            }
        } else {
            if (isChecked) {
                this.activity.toggleStates[0] = true;
            } else {
                this.activity.toggleStates[0] = false;
            }
        }
    }
}
