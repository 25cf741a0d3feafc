package com.oblator.module.common;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.L7Control;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.CustomL8BoilerView;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.NewCreditSesameView;
import com.oblator.utils.views.RollTextView;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.velmevan.demo.MYApplication;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DeviceMenuNewActivity extends RxBaseActivity
        implements MqttUtils.MqttStateListener, ControlSender {

    @BindView(R.id.device_content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    private static final int DEFAULT_PUSH_FLAG = 257;
    private MYApplication app8;
    private MqttUtils mqttClient6;
    private NetworkController deviceApi;
    private Switch device;
    private View bottomView;
    private int deviceType;
    private boolean initialized;
    private boolean pushEnabled;
    private int pendingValue;
    byte byteValue;
    private boolean flagE;
    private boolean flagA;
    private int deviceIndex;
    int deviceType2;
    CustomL8BoilerView boilerView;
    private NewCreditSesameView creditSesameView;
    RadioButton allOnText;
    RadioButton allOffText;
    RollTextView rollText;
    RollTextView rollText2;
    RollTextView rollText3;
    private Dialog dialog;

    private List<String> hourList;
    private List<String> minuteList;
    private List<String> secondList;

    AnimationDrawable fingerAnimation;
    ImageView fingerImage;
    boolean fingerAnimating = false;

    boolean deleteRequested;

    ImageView boilerCustomButton;

    private int lastBrightness;

    final void onTimerPicked(WheelPicker hourPicker, WheelPicker minutePicker, WheelPicker secondPicker) {
        int hour = Integer.parseInt(hourList.get(hourPicker.getCurrentItemPosition()));
        int min = Integer.parseInt(minuteList.get(minutePicker.getCurrentItemPosition()));
        int sec = Integer.parseInt(secondList.get(secondPicker.getCurrentItemPosition()));
        showLoading(1);
        new StringBuilder("select_hour:").append(hour)
                .append("_min:").append(min)
                .append("_sec:").append(sec);
        DeviceUtils.init();

        if (boilerView != null) {
            StringBuilder sb = new StringBuilder();
            if (hour > 0) {
                sb.append(hour).append("H");
            }
            if (min > 0) {
                sb.append(min).append("M");
            }
            if (sec > 0) {
                sb.append(sec).append("S");
            }
            // When all three fields are zero the label shows "0" rather than an empty string.
            if (sb.toString().isEmpty()) {
                sb.append("0");
            }
            boilerView.setLabel(sb.toString(), false);
        }
        // Total seconds sent to the device, e.g. 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723.
        int second = hour * 60 * 60 + min * 60 + sec;
        if (mqttClient6 == null) {
            mqttClient6 = createMqttClient(this);
        }

        mqttClient6.sendTimer(device, second);
        // The timer dialog is closed right after the command is handed to the MQTT client; the
        // result is not awaited.
        dialog.cancel();
    }

    final void dismissTimerDialog() {
        dialog.cancel();
    }

    /**
     * 统一转换,把秒数转成时/分/秒
     */
    private static int[] secondsToHms(int seconds) {
        int[] hms = new int[3];

        int h = 0, m = 0, s = 0;
        if (seconds >= 60) {
            m = seconds / 60;
            if (m >= 60) {
                h = m / 60;
                m = m % 60;
                // Durations of 24 hours or more reset every field, seconds included, so the result
                // is 0:0:0. For example 90000 s gives h = 25, which becomes zeros.
                if (h >= 24) {
                    h = m = s = seconds = 0;
                }
            }
        }
        // For 3725 s this gives m = 62, then h = 1 and m = 2, and s = 5, so the result is [1, 2,
        // 5]. A negative input leaves s negative here, and the clamps below turn it into 0.
        s = seconds % 60;
        // Each field is clamped to its clock range: hours 0 to 23, minutes and seconds 0 to 59.
        hms[0] = h >= 0 ? (h >= 24 ? 23 : h) : 0;
        hms[1] = m >= 0 ? (m > 59 ? 59 : m) : 0;
        hms[2] = s >= 0 ? (s > 59 ? 59 : s) : 0;

        return hms;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                deviceType2 = data.getIntExtra("select_type", 0);
                // 257 is the "not supplied" default; the push flag is only changed when a
                // different value came back.
                int pushFlag = data.getIntExtra("new_flag", DEFAULT_PUSH_FLAG);
                if (pushFlag != DEFAULT_PUSH_FLAG && device != null) {
                    device.setPushFlag(pushFlag);
                }
                new StringBuilder("select_type:").append(deviceType2).append(", pushFlag:").append(pushFlag);
                DeviceUtils.init();
                if (contentLayout == null) {
                    return;
                }
                // The old bottom view is removed before rebuilding so the content layout does not
                // hold two copies.
                if (bottomView != null) {
                    contentLayout.removeView(bottomView);
                }
                rebuildContent();
                break;
            case 20:
                // Reloads the device from the DAO by its MAC address. device must already be set.
                device = SwitchDao.getInstance().getSwitchByMac(device.getSwtichMac());
                refreshFlags();
                break;
            case 21:
                String refreshMac;
                String deleteMac;
                refreshMac = data.getStringExtra("refresh_mac");
                deleteMac = data.getStringExtra("delete_mac");
                boolean isPush = data.getBooleanExtra("push", false);
                if (pushEnabled != isPush) {
                    pushEnabled = isPush;
                }
                new StringBuilder("onActivityResult_isPush:").append(isPush);
                DeviceUtils.init();

                // If both extras are present, refresh wins and the delete request is ignored.
                if (refreshMac != null) {
                    device = SwitchDao.getInstance().getSwitchByMac(device.getSwtichMac());
                    refreshFlags();
                    refreshTitle();
                    updateDeviceState(device.getSwitchValue(), false);
                } else if (deleteMac != null) {
                    deleteRequested = true;
                    finishWithResult();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through finishWithResult and consumed, so the caller always
        // receives a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // A delete result replaces the data extra. The device id is always included, so device
        // must be non-null here.
        if (deleteRequested) {
            intent.putExtra("delete", true);
        } else {
            intent.putExtra("data", device.getSwitchValue());
        }
        intent.putExtra("device_id", device.getSwtichMac());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void dispatchSwitch(com.oblator.smartlivingcore.model.Switch sw, int value) {
        // Commands are only dispatched after initialization. Before that, the loading view is
        // cleared and a waiting status is shown instead.
        if (initialized) {
            startDelayCountdown();
            deviceApi.sendSwitchAction(sw, value);
            return;
        }
        hideLoading(1);
        onSsidUpdated("waiting for init....");
    }

    private void refreshSwitchState(Switch sw) {
        int kind = sw.getSwtichKind();
        if (DeviceUtils2.isSocketKind(kind)) {
            fingerAnimating = true;
            showLoading(1);
        } else {
            if (kind == 32) {
                // Kind 32 shows the finger animation instead of the loading view. While it is
                // already running the method returns here, so no command is sent for a repeated
                // tap.
                if (fingerAnimating) {
                    return;
                } else {
                    ImageView view = fingerImage;
                    fingerAnimating = true;
                    view.setImageResource(R.drawable.finger_animation);
                    fingerAnimation = (AnimationDrawable) view.getDrawable();
                    fingerAnimation.start();
                }
            } else {
                showLoading(1);
            }
        }

        // Routing rule: relay kinds and sensor kinds in state 5 go through the NetworkController,
        // other sensor kinds go as an HTTP L7 control, and everything else goes through the
        // delayed command.
        if (DeviceUtils2.isRelayKind(kind)) {
            com.oblator.smartlivingcore.model.Switch m = new com.oblator.smartlivingcore.model.Switch();
            m.setDeviceId(sw.getSwtichMac());
            m.setDeviceKind(sw.getSwtichKind());
            m.setDeviceValue(sw.getSwitchValue());
            m.setDeviceState(sw.getSwtichState());
            byte value = DeviceUtils2.computeSwitchValue(device, deviceIndex);
            dispatchSwitch(m, value);
        } else {
            if (DeviceUtils2.isSensorKind(kind)) {
                if (sw.getSwtichState() == 5) {
                    com.oblator.smartlivingcore.model.Switch m = new com.oblator.smartlivingcore.model.Switch();
                    m.setDeviceId(sw.getSwtichMac());
                    m.setDeviceKind(sw.getSwtichKind());
                    m.setDeviceValue(sw.getSwitchValue());
                    m.setDeviceState(sw.getSwtichState());
                    byte value = DeviceUtils2.computeSwitchValue(device, deviceIndex);
                    dispatchSwitch(m, value);
                } else {
                    L7Control rqData = new L7Control();
                    rqData.setDeviceId(sw.getSwtichMac());
                    rqData.setSendType(1);
                    rqData.setUserUid(app8.getUserUid());
                    byte value = DeviceUtils2.computeSwitchValue(sw, deviceIndex);
                    L7Control control = rqData;
                    control.setDeviceValue(value);
                    sendControlCmd(new Gson().toJson(control), value);
                }
            } else {
                byte value = DeviceUtils2.computeSwitchValue(sw, deviceIndex);
                sw.getSwtichMac().toUpperCase();
                sendDelayedCommand(value);
            }
        }

    }

    private void sendSwitchValue(Switch sw, byte value) {
        // Same routing as refreshSwitchState, but it is chosen by this screen's deviceType rather
        // than by the switch's own kind, and the caller supplies the value.
        if (DeviceUtils2.isRelayKind(deviceType)) {
            com.oblator.smartlivingcore.model.Switch m = new com.oblator.smartlivingcore.model.Switch();
            m.setDeviceId(sw.getSwtichMac());
            m.setDeviceKind(sw.getSwtichKind());
            m.setDeviceValue(sw.getSwitchValue());
            m.setDeviceState(sw.getSwtichState());

            dispatchSwitch(m, value);
        } else {
            if (DeviceUtils2.isSensorKind(deviceType)) {
                if (sw.getSwtichState() == 5) {
                    com.oblator.smartlivingcore.model.Switch m = new com.oblator.smartlivingcore.model.Switch();
                    m.setDeviceId(sw.getSwtichMac());
                    m.setDeviceKind(sw.getSwtichKind());
                    m.setDeviceValue(sw.getSwitchValue());
                    m.setDeviceState(sw.getSwtichState());

                    dispatchSwitch(m, value);
                } else {
                    L7Control rqData = new L7Control();
                    rqData.setDeviceId(sw.getSwtichMac());
                    rqData.setSendType(1);
                    rqData.setUserUid(app8.getUserUid());

                    L7Control control = rqData;
                    control.setDeviceValue(value);

                    String jsonStr = new Gson().toJson(control);
                    sendControlCmd(jsonStr, value);
                }
            } else {
                sw.getSwtichMac().toUpperCase();
                sendDelayedCommand(value);
            }
        }
    }

    /**
     * 通过 http 发送控制指令
     *
     * @param jsonStr 指令内容组成的 json
     * @param value   设备值
     */
    private void sendControlCmd(String jsonStr, final byte value) {
        new StringBuilder("sendL7ControlCmd,value:").append(value)
                .append(",jsonst:").append(jsonStr);
        DeviceUtils.init();
        // The countdown starts before the request is built, so it runs even if the request later
        // fails.
        startDelayCountdown();
        RequestBody body = RequestBody.create(MediaType.b("application/json"), jsonStr);

        RetrofitFactory.createService(DeviceService.class)
                .controlDevice(body)
                .a(bindToLifecycle())
                .b(rx.f.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(control -> {
                    // The call counts as success only when the reply exists, has send type 1 and
                    // its state equals "success" ignoring case. Any other reply reverts the UI and
                    // reports the device as possibly offline.
                    if (control != null &&
                            control.getSendType() == 1 &&
                            control.getState().equalsIgnoreCase("success")) {
                        new StringBuilder("getValue:").append(control.getDeviceValue());
                        DeviceUtils.init();
                        applySwitchValue(value);
                    } else {
                        showErrorAndRefresh(getResources().getString(R.string.device_may_offline));
                    }
                }, new DeviceMenuVLowerAction(this));
    }

    final void showNetworkError() {
        // Separates a timeout while a network is available from having no connection at all.
        if (DeviceUtils.isNetworkAvailable()) {
            showErrorAndRefresh(getResources().getString(R.string.dotimeout));
        } else {
            showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        }
    }

    private void showErrorAndRefresh(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showSnackbar(errorMsg, 2);
        }
        // The UI is redrawn from the stored device value, so a failed command shows the last
        // confirmed state again. This requires device to be non-null.
        updateDeviceState(device.getSwitchValue(), false);
        hideLoading(1);

    }

    private void applySwitchValue(byte value) {
        hideLoading(1);
        if (device == null) {
            return;
        }
        if (boilerCustomButton != null) {
            // flagE shows the button. Otherwise type 104 keeps its layout space with INVISIBLE,
            // and other types drop it with GONE.
            if (flagE) {
                boilerCustomButton.setVisibility(View.VISIBLE);
            } else {
                if (deviceType == 104) {
                    boilerCustomButton.setVisibility(View.INVISIBLE);
                } else {
                    boilerCustomButton.setVisibility(View.GONE);
                }
            }
        }
        // Keeps the previous stored value before the device is overwritten below.
        byteValue = (byte) device.getSwitchValue();
        int temp = 0;
        // value is a signed byte, so this branch only sees 101 to 127. For controllable kinds at
        // version 10116 or later it is replaced by the remembered brightness, if one was stored.
        if (value > 100) {
            if (DeviceUtils2.isControllableKind(deviceType) && device.getVersion() >= 10116) {
                if (lastBrightness > 0) {
                    temp = lastBrightness;
                }
                if (temp > 0) {
                    value = (byte) temp;
                }
            }
        }
        // The order is in-memory device, then the UI, then the DAO row, so the screen and the
        // stored copy both end up with the value that was finally applied.
        device.setSwitchValue(value);
        updateDeviceState(value, false);
        SwitchDao.getInstance().updateSwitchValue(device.getSwtichMac(), value);

        // Only positive values are remembered as the last brightness, so an off value of 0 never
        // replaces it and the next high value can restore it.
        if (value > 0) {
            if (DeviceUtils2.isControllableKind(deviceType) && device.getVersion() >= 10116) {
                lastBrightness = value;
            }
        }
    }

    private void animateAlphaIn(View v) {
        final ValueAnimator animator = ValueAnimator.ofFloat((float) 0.5, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
        // Fades from 0.5 to full alpha over 500 ms. The listener is added after start, so updates
        // begin with the next frame.
        animator.addUpdateListener(new DeviceMenuAnimationUpdateListener(this, v));
    }

    static void applyAnimatedAlpha(View view, ValueAnimator animator) {
        new StringBuilder("ani_v:").append(animator.getAnimatedValue());
        DeviceUtils.init();
        float alpha = (Float) animator.getAnimatedValue();
        // Maps alpha 0..1 to 0..255, e.g. 0.5 gives 127. The view must have a background.
        view.getBackground().setAlpha((int) (alpha * 255.0F));
    }

    private void refreshTitle() {
        if (device == null || mTopBar == null) {
            return;
        }
        if (DeviceUtils2.isPanelKind(deviceType)) {
            mTopBar.setTitle(this.device.getSwitchName2());
            if (DeviceUtils2.isTimerKind(deviceType)) {
                // The top bar title is already set here, so returning only skips the roll text.
                if (rollText2 == null) {
                    return;
                }
                this.rollText2.setText(this.device.getSwitchName2());
            }

        } else if (DeviceUtils2.isWindowKind(deviceType) ||
                DeviceUtils2.isMotorKind(deviceType)) {

            if (DeviceUtils2.isWindowKind(deviceType)) {
                // For window and motor kinds, the top bar title is set only after the needed roll
                // texts exist.
                if (rollText == null || rollText3 == null) {
                    return;
                }
                this.rollText.setText(this.device.getSwitchName1());
                this.rollText3.setText(this.device.getSwitchName3());

            } else if (DeviceUtils2.isMotorKind(deviceType)) {

                if (rollText == null || rollText2 == null || rollText3 == null) {
                    return;
                }
                this.rollText.setText(this.device.getSwitchName1());
                this.rollText2.setText(this.device.getSwitchName2());
                this.rollText3.setText(this.device.getSwitchName3());
            }
            mTopBar.setTitle(getResources().getString(R.string.light_name));
        } else if (DeviceUtils2.isAirKind(deviceType) ||
                DeviceUtils2.isThermostatKind(deviceType)) {

            mTopBar.setTitle(getResources().getString(R.string.fan));

        } else if (DeviceUtils2.isRemoteKind(deviceType)) {
            mTopBar.setTitle(getResources().getString(R.string.new_curtain_name));
        } else if (deviceType == 105) {
            mTopBar.setTitle(getResources().getString(R.string.thermostat_name));
        } else {
            mTopBar.setTitle(this.device.getSwitchName2());
        }
    }

    private void updateRadioButtons(boolean on) {
        // 类型 16 且选中类型为 1 或 3 时开关状态对调
        if (deviceType == 16 && (deviceType2 == 1 || deviceType2 == 3)) {
            on = !on;
        }
        if (on) {
            allOnText.setChecked(true);
            allOffText.setChecked(false);
        } else {
            allOffText.setChecked(true);
            allOnText.setChecked(false);
        }
    }

    private void updateTimeText(int hour, int min, int sec) {
        // Only type 104 shows a countdown text on the boiler view.
        if (deviceType != 104) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Zero-pads each field to two digits, e.g. 1, 5, 9 gives "01:05:09". Values of 100 or more
        // keep all their digits.
        sb.append(hour < 10 ? "0" + hour : hour).append(":");
        sb.append(min < 10 ? "0" + min : min).append(":");
        sb.append(sec < 10 ? "0" + sec : sec);
        boilerView.setCenterText(sb.toString(), true);
    }

    private void updateBackground(ImageView circleGreenImage, boolean select) {
        if (circleGreenImage == null) {
            return;
        }
        // The background must be a GradientDrawable, or this cast throws.
        GradientDrawable gd = (GradientDrawable) circleGreenImage.getBackground();
        if (gd == null) {
            return;
        }
        if (select) {
            gd.setColor(DeviceNewListAdapter.primaryColor);
            // The stroke width is the same in both states and only its colour changes, so the
            // circle keeps its size when toggled.
            gd.setStroke((int) getResources().getDimension(R.dimen.x1), Color.TRANSPARENT);
        } else {
            gd.setColor(Color.TRANSPARENT);
            gd.setStroke((int) getResources().getDimension(R.dimen.x1), Color.DKGRAY);
        }
    }

    private static void showColorView(BlurMaskCircularView cv) {
        if (cv == null) {
            return;
        }
        cv.setVisibility(View.VISIBLE);
        cv.setColor(DeviceNewListAdapter.primaryColor);
    }

}
