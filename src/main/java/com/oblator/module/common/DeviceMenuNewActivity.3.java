package com.oblator.module.common;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.Switch;
import com.oblator.mqtt.client.callback.MqttMessageListener;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.CustomDimmerView;
import com.oblator.utils.views.RollTextView;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.trello.rxlifecycle.ActivityEvent;
import java.util.ArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DeviceMenuNewActivity extends RxBaseActivity implements MqttMessageListener, ControlSender {
    AnimationDrawable loadingAnimation;
    private NetworkController deviceApi;
    private Switch device;
    private MYApplication app8;
    private RelativeLayout headerLayout;
    ImageView boilerCustomButton;
    private ImageView previewImage;
    private View boilerLine;
    private TextView titleText;
    private LinearLayout buttonRow;
    private ImageView animLeftImage;
    private ImageView animRightImage;
    private ImageView lightImage;
    private ImageView curtainOpenButton;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private TextView batteryVoltageText;
    private TextView label2Text;
    private TextView label3Text;
    private TextView label4Text;
    private TextView label5Text;
    private TextView label6Text;
    private ImageView curtainStopButton;
    private Button backButton;
    private RelativeLayout layoutAc;
    private ImageView dimmerIconOne;
    private ImageView dimmerIconTwo;
    private ImageView dimmerIconThree;
    private ImageView dimmerIconFour;
    private ImageView dimmerIconFive;
    private CustomDimmerView dimmerView;
    private ImageView socketImage;
    private QMUIProgressBar progressBar;
    private int timerFlag;
    private int greenMode;
    private int nightMode;
    private int switchState;
    private float lastX;
    private float lastY;
    private Dialog dialog;
    private int customValue1;
    private int intValue2;
    private int acHeaterMode;
    private int dialogValue;
    RollTextView rollText;
    WheelPicker wheelPicker2;
    private final String deviceTag;
    private String deviceId;
    private int deviceType;
    private int deviceIndex;
    private int baseSize;
    private int sizeB;
    private int iconSize;
    private int boilerSize;
    private boolean focusHandled;
    private int intDialogValue;
    private float floatDialogValue;
    /**
     * Three thresholds, highest at index 0. The stage toggles keep each one at least 0.5 above the
     * next.
     */
    private float[] floatArray;
    boolean refreshPending;
    byte byteValue;
    boolean commandPending;
    float touchStartY;
    boolean layoutReady;
    boolean fingerAnimating;

    final void selectModeOne() {
        deviceIndex = 1;
        refreshSwitchState(device);
    }

    final void selectModeZero() {
        deviceIndex = 0;
        refreshSwitchState(device);
    }

    final void selectModeOneAgain() {
        deviceIndex = 1;
        refreshSwitchState(device);
    }

    final void selectModeTwo() {
        deviceIndex = 2;
        refreshSwitchState(device);
    }

    final void toggleBitOne() {
        int value = this.customValue1;
        byte newValue;
        // Only the low four bits survive. Mask 14 clears bit 0 and keeps bits 1 to 3; otherwise
        // bit 0 is set. For example, 6 becomes 7 and 7 becomes 6. The result is kept in intValue2
        // and sent after a 1.
        if ((value & 1) > 0) {
            newValue = (byte) (value & 14);
        } else {
            newValue = (byte) (1 | value & 15);
        }
        this.intValue2 = newValue;
        sendCommandByte((byte) 1);
        sendCommandByte(newValue);
    }

    final void toggleBitTwo() {
        int value = this.customValue1;
        byte newValue;
        // This is the same as toggleBitOne on bit 1, using mask 13. For example, 5 becomes 7 and 7
        // becomes 5.
        if ((value & 2) > 0) {
            newValue = (byte) (value & 13);
        } else {
            newValue = (byte) (2 | value & 15);
        }
        this.intValue2 = newValue;
        sendCommandByte((byte) 1);
        sendCommandByte(newValue);
    }

    final void toggleLowBit() {
        int state = device.getSwitchValue();
        int newValue;
        // Clearing with 254 also limits the value to 8 bits, while setting keeps every bit. For
        // example, 5 becomes 4 and back again.
        if ((state & 1) > 0) {
            newValue = state & 254;
        } else {
            newValue = state | 1;
        }
        sendCommandByte((byte) 1);
        sendDelayedCommand(newValue);
    }

    final void toggleSecondBit() {
        int state = device.getSwitchValue();
        int newValue;
        // Mask 253 clears bit 1 and limits the value to 8 bits; for example, 7 becomes 5.
        if ((state & 2) > 0) {
            newValue = state & 253;
        } else {
            newValue = state | 2;
        }
        sendCommandByte((byte) 1);
        sendDelayedCommand(newValue);
    }

    // The level lives in bits 2..7 and is kept within 16..32.
    final void decreaseLevel() {
        int state = device.getSwitchValue();
        // Bits 0 and 1 carry over unchanged, and only the floor applies on the way down. 0x53
        // (level 20) becomes 0x4F (level 19), and at level 16 the value stays 0x43.
        int level = ((state & 252) >> 2) - 1;
        if (level < 16) {
            level = 16;
        }
        sendCommandByte((byte) 1);
        sendDelayedCommand((state & 3) | (level << 2));
    }

    final void increaseLevel() {
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) + 1;
        // Only the ceiling applies on the way up, so the result is at most 32 << 2 | 3 = 131.
        if (level > 32) {
            level = 32;
        }
        int newValue = (level << 2) | (state & 3);
        sendCommandByte((byte) 1);
        sendDelayedCommand(newValue);
    }

    final void toggleCustomState() {
        sendCommandByte((byte) 1);
        int type = this.acHeaterMode;
        // The flipped state is kept in dialogValue and also selects the float branch of
        // applyDialogValue. acHeaterMode picks the target, and applyDialogValue cancels the picker
        // dialog, so one must exist.
        int stateValue = device.getCustom1() == 0 ? 1 : 0;
        this.dialogValue = stateValue;
        applyDialogValue(type, stateValue != 0);
    }

    final void toggleLowBitAgain() {
        int state = device.getSwitchValue();
        int newValue;
        if ((state & 1) > 0) {
            newValue = state & 254;
        } else {
            newValue = state | 1;
        }
        sendCommandByte((byte) 1);
        sendDelayedCommand(newValue);
    }

    final void toggleSecondBitAgain() {
        int state = device.getSwitchValue();
        int newValue;
        if ((state & 2) > 0) {
            newValue = state & 253;
        } else {
            newValue = state | 2;
        }
        sendCommandByte((byte) 1);
        sendDelayedCommand(newValue);
    }

    final void decreaseLevelAgain() {
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) - 1;
        if (level < 16) {
            level = 16;
        }
        sendCommandByte((byte) 1);
        sendDelayedCommand((state & 3) | (level << 2));
    }

    final void increaseLevelAgain() {
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) + 1;
        if (level > 32) {
            level = 32;
        }
        int newValue = (level << 2) | (state & 3);
        sendCommandByte((byte) 1);
        sendDelayedCommand(newValue);
    }

    final void refreshSwitch() {
        refreshSwitchState(device);
    }

    final void refreshSwitchAgain() {
        refreshSwitchState(device);
    }

    final void selectModeZeroAgain() {
        deviceIndex = 0;
        refreshSwitchState(device);
    }

    final void selectModeTwoAgain() {
        deviceIndex = 2;
        refreshSwitchState(device);
    }

    final void selectModeOneThird() {
        deviceIndex = 1;
        refreshSwitchState(device);
    }

    final void selectModeZeroThird() {
        deviceIndex = 0;
        refreshSwitchState(device);
    }

    final void selectModeTwoThird() {
        deviceIndex = 2;
        refreshSwitchState(device);
    }

    final void selectModeOneFourth() {
        deviceIndex = 1;
        refreshSwitchState(device);
    }

    final void selectModeZeroFourth() {
        deviceIndex = 0;
        refreshSwitchState(device);
    }

    final void selectModeOneFifth() {
        deviceIndex = 1;
        refreshSwitchState(device);
    }

    final void selectModeTwoFifth() {
        deviceIndex = 2;
        refreshSwitchState(device);
    }

    final void refreshIfIdle() {
        // No refresh runs while fingerAnimating is set.
        if (fingerAnimating)
            return;
        refreshSwitchState(device);
    }

    final String getProgressText(QMUIProgressBar bar, int value) {
        new StringBuilder("probar_text_L:").append(bar.getProgress()).append(",value:").append(value).append("Thread:")
                .append(Thread.currentThread().getName());
        DeviceUtils.init();
        // The icon changes only at the ends of the bar, and only when that end agrees with bit 0
        // of the switch value. While fingerAnimating is set, the icon is left alone. This method
        // always returns null.
        if (!fingerAnimating && (value >= 100 || value <= 0)) {
            if ((device.getSwitchValue() & 1) > 0 && value >= 100) {
                socketImage.setImageResource(R.drawable.socket_detail_on);
            } else if ((device.getSwitchValue() & 1) <= 0 && value <= 0) {
                socketImage.setImageResource(R.drawable.socket_detail_off);
            }
        }
        return null;
    }

    final void showVoltageDialog() {
        showPickerDialog(5);
    }

    final void showTempDialogSix() {
        showPickerDialog(6);
    }

    final void showTempDialogSeven() {
        showPickerDialog(7);
    }

    final void toggleThresholdFlagOne() {
        int i = 0;
        if ((switchState & 1) <= 0)
            i = 1;
        // Turning stage one off zeroes switchState, which drops stages two and three with it.
        if (i != 0)
            switchState |= 1;
        else
            switchState = 0;
        updateDeviceState(device.getSwitchValue(), false);
    }

    final void toggleThresholdFlagTwo() {
        int i = 0;
        if ((switchState & 2) <= 0)
            i = 1;
        if (i != 0) {
            // Enabling stage two also enables stage one (bits 0 and 1). Index 1 is held within
            // 21..70.5 so index 0 can always sit 0.5 above it without passing 71. For example, 72
            // and 70 become 70.5 and 71.
            if (floatArray[1] > 70.5F)
                floatArray[1] = 70.5F;
            else if (floatArray[1] < 21F)
                floatArray[1] = 21F;
            if (floatArray[0] <= floatArray[1])
                floatArray[0] = floatArray[1] + 0.5F;
            else if (floatArray[0] > 71F)
                floatArray[0] = 71F;
            switchState |= 3;
        } else {
            // Mask 241 clears bits 1 to 3 and keeps bit 0, so turning stage two off also turns
            // stage three off.
            switchState &= 241;
        }
        new StringBuilder("tempE:").append(switchState);
        DeviceUtils.init();
        updateDeviceState(device.getSwitchValue(), false);
    }

    final void toggleThresholdFlagThree() {
        int i = 0;
        if ((switchState & 4) <= 0)
            i = 1;
        if (i != 0) {
            // Enabling stage three turns all three stages on. The two branches clamp in opposite
            // directions so that index 0 > 1 > 2 with at least 0.5 between each. Working down from
            // index 0 with a floor of 22 leaves room for 21.5 and 21 below it. Working up from
            // index 2 with a ceiling of 70 leaves room for 70.5 and 71 above it.
            if ((switchState & 1) > 0) {
                if (floatArray[0] < 22F)
                    floatArray[0] = 22F;
                else if (floatArray[0] > 71F)
                    floatArray[0] = 71F;
                if (floatArray[1] >= floatArray[0])
                    floatArray[1] = floatArray[0] - 0.5F;
                else if (floatArray[1] < 21.5F)
                    floatArray[1] = 21.5F;
                if (floatArray[2] >= floatArray[1])
                    floatArray[2] = floatArray[1] - 0.5F;
                else if (floatArray[2] < 21F)
                    floatArray[2] = 21F;
            } else {
                if (floatArray[2] > 70F)
                    floatArray[2] = 70F;
                else if (floatArray[2] < 21F)
                    floatArray[2] = 21F;
                if (floatArray[1] <= floatArray[2])
                    floatArray[1] = floatArray[2] + 0.5F;
                else if (floatArray[1] > 70.5F)
                    floatArray[1] = 70.5F;
                if (floatArray[0] > 71F)
                    floatArray[0] = 71F;
                else if (floatArray[0] <= floatArray[1])
                    floatArray[0] = floatArray[1] + 0.5F;
            }
            switchState = 7;
        } else {
            // Disabling clears bit 2 only, so stages one and two stay as they were.
            switchState &= 251;
        }
        updateDeviceState(device.getSwitchValue(), false);
    }

    final void showVoltageDialogOne() {
        showPickerDialog(1);
    }

    final void showVoltageDialogTwo() {
        showPickerDialog(2);
    }

    final void showVoltageDialogThree() {
        showPickerDialog(3);
    }

    final void validateAndSubmit() {
        // A state of 7 is reported as the device possibly being offline, and nothing is sent.
        if (device.getSwtichState() == 7) {
            this.showSnackbar(getResources().getString(R.string.device_may_offline), (byte) 1);
            return;
        }
        // Firmware at version 10043 or later takes half-volt thresholds. The value from picker 1
        // (lastX) must exceed every enabled threshold, and the enabled thresholds must fall
        // strictly from index 0 to 2. Older firmware only compares timerFlag against greenMode.
        if (device.getVersion() >= 10043) {
            if (floatArray == null) {
                this.showSnackbar(getResources().getString(R.string.vo_should_more_t_vc), (byte) 1);
                return;
            }
            if (checkBox1.isChecked() && lastX <= floatArray[0]) {
                this.showSnackbar(getResources().getString(R.string.vo_should_more_t_vc), (byte) 1);
                return;
            }

            if (checkBox2.isChecked()) {
                if (lastX <= floatArray[1]) {
                    this.showSnackbar(getResources().getString(R.string.vo_should_more_t_vc), (byte) 1);
                    return;
                }
                if (checkBox1.isChecked() && floatArray[1] >= floatArray[0]) {
                    this.showSnackbar(getResources().getString(R.string.vc2_should_le_t_vc1), (byte) 1);
                    return;
                }
            }

            if (checkBox3.isChecked()) {
                if (lastX <= floatArray[2]) {
                    this.showSnackbar(getResources().getString(R.string.vo_should_more_t_vc), (byte) 1);
                    return;
                }
                if (checkBox2.isChecked() && floatArray[2] >= floatArray[1]) {
                    this.showSnackbar(getResources().getString(R.string.vc3_should_le_t_vc2), (byte) 1);
                    return;
                }
                if (checkBox1.isChecked() && floatArray[2] >= floatArray[0]) {
                    this.showSnackbar(getResources().getString(R.string.vc3_should_le_t_vc1), (byte) 1);
                    return;
                }
            }
        } else if (timerFlag <= greenMode) {
            this.showSnackbar(getResources().getString(R.string.vo_should_more_t_vc), (byte) 1);
            return;
        }
        // The leading 1 goes out before the background work, as with every command here. The
        // observable is bound to DESTROY, so it ends with the activity.
        sendCommandByte((byte) 1);
        Observable.a(Boolean.valueOf(true)).a(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).b(Schedulers.b()).a(new DeviceMenuLFunction(this)).d();
    }

    private void updateConfirmButton() {
        // Only type 16 can show the button, and only when the permit flag is zero and the
        // application has no serverAddress. backButton may be null, so each path checks it before
        // use.
        if (deviceType != 16) {
            if (backButton != null)
                backButton.setVisibility(View.GONE);
            return;
        }
        if (backButton == null)
            return;
        if (DeviceUtils.isFlagZero(device.getPermit()) && app8.serverAddress == null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new DeviceMenuYLowerClickListener(this));
            return;
        }
        backButton.setVisibility(View.GONE);
    }

    final void openCurtainTypeSelect() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent = new Intent(this, CurtainTypeSelectActivity.class);
        intent.putExtra("dev_id", deviceId);
        // The result comes back under request code 3.
        startActivityForResultWithAnim(intent, 3);
    }

    private void showPickerDialog(final int selectedType) {
        // A second tap while the picker is open does nothing.
        if ((this.dialog != null) && this.dialog.isShowing()) {
            return;
        } else {
            this.dialog = new android.app.AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            // show() has to come before window.setContentView. AlertDialog installs its own
            // content when it is first shown, and that would replace a layout set earlier.
            this.dialog.show();
            this.dialog.setCancelable(true);

            Window window = this.dialog.getWindow();
            window.setContentView(R.layout.year_month_day_hour_min_time_select_layout);
            // The dialog is full width with wrapped height, anchored to the bottom.
            window.setLayout(-1, -2);

            window.setWindowAnimations(R.style.AnimBottom);
            window.setGravity(Gravity.BOTTOM);
            wheelPicker2 = (WheelPicker) window.findViewById(R.id.picker_min);
            wheelPicker2.setCyclic(false);
            WheelPicker hourWheel = (WheelPicker) window.findViewById(R.id.picker_hour);
            WheelPicker yearWheel = (WheelPicker) window.findViewById(R.id.picker_year);
            WheelPicker monthWheel = (WheelPicker) window.findViewById(R.id.picker_month);
            WheelPicker dayWheel = (WheelPicker) window.findViewById(R.id.picker_day);
            TextView minuteLabel = (TextView) window.findViewById(R.id.picker_min_title);
            TextView hourLabel = (TextView) window.findViewById(R.id.picker_hour_title);
            TextView monthLabel = (TextView) window.findViewById(R.id.picker_month_title);
            TextView dayLabel = (TextView) window.findViewById(R.id.picker_day_title);
            window.findViewById(R.id.picker_view_title_layout);
            TextView yearLabel = (TextView) window.findViewById(R.id.picker_year_title);

            TextView voltageLabel = (TextView) window.findViewById(R.id.picker_center);
            // Only the minute wheel is used; the other wheels and titles are hidden.
            voltageLabel.setVisibility(View.VISIBLE);
            monthLabel.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
            hourLabel.setVisibility(View.GONE);
            yearLabel.setVisibility(View.GONE);
            minuteLabel.setVisibility(View.GONE);
            monthWheel.setVisibility(View.GONE);
            dayWheel.setVisibility(View.GONE);
            hourWheel.setVisibility(View.GONE);
            yearWheel.setVisibility(View.GONE);
            TextView amLabel = (TextView) window.findViewById(R.id.picker_bg_text);
            amLabel.setVisibility(View.GONE);

            TextView confirmButton = (TextView) window.findViewById(R.id.picker_ok);
            TextView cancelButton = (TextView) window.findViewById(R.id.picker_cancel);

            boolean floatMode = false;
            if (device.getVersion() >= 10043)
                floatMode = true;
            int rangeMin;
            int rangeMax;
            // Type 3 picks a temperature of 24..60, and every other type picks a voltage of
            // 21..71.
            if (selectedType == 3) {
                voltageLabel.setText("Temperature");
                rangeMin = 24;
                rangeMax = 60;
            } else {
                voltageLabel.setText("Voltage");
                rangeMin = 21;
                rangeMax = 71;
            }
            // Half steps are exact in binary floating point, so the loop lands on rangeMax without
            // drift. The range 21..71 gives 101 items, while the integer loop gives 51.
            ArrayList<String> pickerData = new ArrayList<>();
            if (selectedType >= 5 && selectedType <= 7) {
                for (float j = rangeMin; j <= rangeMax; j += 0.5F) {
                    pickerData.add(String.valueOf(j));
                }
            } else {
                // Types 5 to 7 always use half steps, while types 1 to 3 use them only on firmware
                // 10043 or later.
                if (floatMode) {
                    for (float j = rangeMin; j <= rangeMax; j += 0.5F) {
                        pickerData.add(String.valueOf(j));
                    }
                } else {
                    for (int j = rangeMin; j <= rangeMax; j++) {
                        pickerData.add(String.valueOf(j));
                    }
                }
            }
            wheelPicker2.setData(pickerData);
            // Values are stored as signed bytes, so negatives are shifted back by 256 before clamping.
            if (selectedType >= 5 && selectedType <= 7) {
                float currentValue = floatArray[selectedType - 5];
                // The position is the half-step offset from rangeMin, so 23.5 V gives (23.5 - 21)
                // / 0.5 = 5. Types 5 to 7 need floatArray set, and their value is not clamped.
                wheelPicker2.setSelectedItemPosition((int) ((currentValue - rangeMin) / 0.5));
            } else if (selectedType == 1) {
                if (floatMode) {
                    float tempValue = lastX;
                    if (lastX < 0) {
                        tempValue += 256;
                    }
                    if (tempValue < 21)
                        tempValue = 21;
                    else if (tempValue > 71) {
                        tempValue = 71;
                    }
                    wheelPicker2.setSelectedItemPosition((int) ((tempValue - rangeMin) / 0.5));
                } else {
                    int setIntValue = timerFlag;
                    if (timerFlag < 0)
                        setIntValue += 256;
                    if (setIntValue < 21)
                        setIntValue = 21;
                    else if (setIntValue > 71)
                        setIntValue = 71;
                    // There is one item per volt here, so the offset is used as is: 30 gives
                    // position 9.
                    wheelPicker2.setSelectedItemPosition(setIntValue - rangeMin);
                }
            } else if (selectedType == 2) {
                int setIntValue = greenMode;
                if (setIntValue < 0) {
                    setIntValue += 256;
                }
                if (setIntValue < 21)
                    setIntValue = 21;
                else if (setIntValue > 71)
                    setIntValue = 71;
                wheelPicker2.setSelectedItemPosition(setIntValue - rangeMin);
            } else {
                if (floatMode) {
                    float tempValue = lastY;
                    if (lastY < 0) {
                        tempValue += 256;
                    }
                    if (tempValue < 24)
                        tempValue = 24;
                    else if (tempValue > 60)
                        tempValue = 60;
                    wheelPicker2.setSelectedItemPosition((int) ((tempValue - rangeMin) / 0.5));
                } else {
                    int setIntValue = nightMode;
                    if (setIntValue < 0)
                        setIntValue += 256;
                    if (setIntValue < 24)
                        setIntValue = 24;
                    else if (setIntValue > 60)
                        setIntValue = 60;
                    wheelPicker2.setSelectedItemPosition(setIntValue - rangeMin);
                }
            }
            // Both listeners get the same type and mode the list was built with, so parsing and
            // applying stay in step with the items.
            wheelPicker2.setOnItemSelectedListener(new WheelSelectListener(this, selectedType, floatMode));
            confirmButton.setOnClickListener(new TimeConfirmListener(this, selectedType, floatMode));
            cancelButton.setOnClickListener(new DeviceMenuXLowerClickListener(this));
        }
    }

    final void storeDialogValue(int type, boolean floatMode, Object selectedItem) {
        // This branch must match how the list was built. Integer items look like "30", while float
        // items look like "30.0", which Integer.parseInt rejects.
        if (type >= 5 && type <= 7 || floatMode) {
            this.floatDialogValue = Float.parseFloat(String.valueOf(selectedItem));
        } else {
            this.intDialogValue = Integer.parseInt(String.valueOf(selectedItem));
        }
    }

    final void applyDialogValue(int selectedType, boolean floatMode) {
        // This cancels this.dialog first, so a picker dialog must already exist. Any type other
        // than 1, 2 and 5 to 7 is written to the temperature value with a degree label.
        Dialog dialog = this.dialog;
        dialog.cancel();
        if (selectedType >= 5 && selectedType <= 7) {
            floatArray[selectedType - 5] = floatDialogValue;
            switch (selectedType) {
                case 5:
                    label3Text.setText(floatDialogValue + "V");
                    break;
                case 6:
                    label4Text.setText(floatDialogValue + "V");
                    break;
                case 7:
                    label5Text.setText(floatDialogValue + "V");
                    break;
            }
            return;
        }
        if (selectedType == 1) {
            if (floatMode) {
                this.lastX = floatDialogValue;
                batteryVoltageText.setText(lastX + "V");
            } else {
                this.timerFlag = intDialogValue;
                batteryVoltageText.setText(timerFlag + "V");
            }
            return;
        }
        if (selectedType == 2) {
            // Type 2 always takes the integer value, whatever floatMode is.
            this.greenMode = intDialogValue;
            label2Text.setText(greenMode + "V");
            return;
        }
        if (floatMode) {
            this.lastY = floatDialogValue;
            label6Text.setText(lastY + "\u2103");
        } else {
            this.nightMode = intDialogValue;
            label6Text.setText(nightMode + "\u2103");
        }

    }

    final void cancelDialog() {
        // This assumes showPickerDialog has already created the dialog.
        this.dialog.cancel();
    }
}
