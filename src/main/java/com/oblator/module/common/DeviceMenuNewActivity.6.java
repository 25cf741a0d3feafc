package com.oblator.module.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.L8SyncData;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.SegmentedGroup;
import com.oblator.smartlivingcore.DeviceApi;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.model.ControlCallBack;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.NewCreditSesameView;
import com.oblator.utils.views.RollTextView;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import java.util.Timer;
import java.util.TimerTask;
import rx.Observable;

public class DeviceMenuNewActivity extends RxBaseActivity implements MqttUtils.MqttStateListener, NetworkController.RequestCallBack {
    @BindView(R.id.device_content_layout)    FrameLayout contentLayout;
    final void sendValueThree() {
        sendCommandByte((byte) 1);
        sendSwitchValue(device, (byte) 3);
    }

    final void sendValueZero() {
        sendCommandByte((byte) 1);
        sendSwitchValue(device, (byte) 0);
    }

    final void sendValueSeven() {
        sendCommandByte((byte) 1);
        sendSwitchValue(device, (byte) 7);
    }

    final void resetValue() {
        sendCommandByte((byte) 1);
        sendSwitchValue(device, (byte) 0);
    }

    final void moveToMaxPosition() {
        sendCommandByte((byte) 1);
        // Types 1 and 3 treat 0 as the maximum end, so both directions are swapped for them.
        if (deviceType2 != 1 && deviceType2 != 3) {
            sendSwitchValue(device, (byte) 100);
            return;
        }
        sendSwitchValue(device, (byte) 0);
    }

    final void moveToMinPosition() {
        sendCommandByte((byte) 1);
        if (deviceType2 != 1 && deviceType2 != 3) {
            sendSwitchValue(device, (byte) 0);
            return;
        }
        sendSwitchValue(device, (byte) 100);
    }

    /**
     * The timer is created only once and ticks every second. A new call just resets the counter to
     * 5, so control feedback is held back for about 5 seconds after the last command.
     */
    private void startDelayCountdown() {
        delayCountdown = 5;
        controlling = true;
        DeviceUtils.init();
        if (delayTimer == null) {
            delayTimer = new Timer();
            delayTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public final void run() {
                    // The counter stops at -1, so the "== 0" branch runs once per reset.
                    if (delayCountdown >= 0) {
                        delayCountdown--;
                    }
                    if (delayCountdown == 0) {
                        DeviceUtils.init();
                        if (contentLayout == null) {
                            return;
                        }

                        // This runs on the Timer thread. The sync update is posted to the view so
                        // that it runs on the UI thread.
                        controlling = false;
                        if (syncData != null) {
                            contentLayout.postDelayed(
                                    new SyncDataUpdateRunnable(this), 50);
                        }
                    } else if (delayCountdown < 0) {
                        DeviceUtils.init();
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Only the first call creates the animator, and it stays bound to that first view. Later calls
     * only change the duration, and they resume the animator only after pauseFanAnimation.
     */
    private void startFanAnimation(ImageView fanView, long duration) {
        DeviceUtils.init();

        if (fanView == null) {
            return;
        }
        if (fanAnimator == null) {
            fanAnimator = ObjectAnimator.ofFloat(fanView, "rotation", new float[]{0.0F, 360.0F});  //属性动画
            fanAnimator.setDuration(duration);
            fanAnimator.setInterpolator(new LinearInterpolator());
            fanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            fanAnimator.setRepeatMode(ValueAnimator.RESTART);
            fanAnimator.start();
        } else {
            fanAnimator.setDuration(duration);
            if (animPaused) {
                animPaused = false;
                fanAnimator.resume();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DeviceUtils.init();
        if (savedInstanceState != null) {
            String devid = savedInstanceState.getString("dev_id");
            // An id that is already set wins over the saved one. The device is then reloaded by
            // MAC from the id.
            if ((deviceId == null) && (devid != null)) {
                deviceId = devid;
            }
            if (device == null) {
                device = SwitchDao.getInstance().getSwitchByMac(deviceId);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setCurtainPosition(byte position2, boolean flag) {
        // Masking the top bit leaves 0..127, so the clamp caps it at 100. For example, 0xE4
        // becomes 0x64, which is 100.
        byte rosition2 = (byte) (position2 & 0x7f);
        if (rosition2 > 100) {
            rosition2 = 100;
        } else if (rosition2 < 0) {
            rosition2 = 0;
        }
        animateCurtainHorizontal(rosition2, flag);
    }

    private void animateCurtainVertical(byte position3, boolean flag) {
        byte position4 = position3;
        // deviceType2 2 reports the opposite direction, so its position is flipped before scaling.
        if (deviceType2 == 2) {
            position4 = (byte) (100 - position4);
        }
        this.curtainScale = (position4 / 100f);
        if (this.curtainScale <= 0) {
            this.curtainScale = 0.05F;
        } else if (this.curtainScale >= 1) {
            this.curtainScale = 1;
        }

        DeviceUtils.init();
        this.curtainReady = false;
        if (flag) {
            this.animating = true;
            animLeftImage.postDelayed(() -> {
                animLeftImage.setScaleX(1.0F);
                animLeftImage.setScaleY(0.0F);
                // Pinning at the top makes the panel shrink upward.
                animLeftImage.setPivotY(0.0F);
                animLeftImage.animate().setDuration(50).scaleX(1.0F).scaleY(curtainScale).setInterpolator(new DecelerateInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                DeviceMenuNewActivity.this.animating = false;
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public final void onAnimationRepeat(Animator animation) {
                            }
                        });
            }, 20);
        } else {
            animLeftImage.animate().cancel();
            animLeftImage.animate().setDuration(animDuration).scaleX(1.0F).scaleY(curtainScale).setInterpolator(new DecelerateInterpolator());
        }
    }

    private void animateCurtainHorizontal(byte position5, boolean flag) {
        // Every device except deviceType 16 with deviceType2 1 reads the position inverted. For
        // example, 30 becomes 70, giving a scale of 0.7.
        if (deviceType != 16 || deviceType2 != 1) {
            position5 = (byte) (100 - position5);
        }
        this.curtainScale = (position5 / 100f);
        // A scale of 0 would hide the panel completely, so it is held at a minimum of 0.1. The
        // vertical curtain uses 0.05.
        if (this.curtainScale <= 0) {
            this.curtainScale = 0.1F;
        } else if (this.curtainScale >= 1) {
            this.curtainScale = 1;
        }

        DeviceUtils.init();
        this.curtainReady = false;
        // With flag set, the panels restart from scale 0 after 20 ms and grow over 50 ms. Without
        // it, any running animation is cancelled and the panels move from their current scale over
        // animDuration.
        if (flag) {
            this.animating = true;
            animLeftImage.postDelayed(() -> {
                animLeftImage.setScaleX(0.0F);
                animLeftImage.setScaleY(1.0F);
                // The left panel is pinned at its left edge and the right panel at its right edge,
                // so both grow from the outer sides. Only the left panel's listener clears
                // animating.
                animLeftImage.setPivotX(0.0F);
                animLeftImage.animate().setDuration(50).scaleX(this.curtainScale).scaleY(1.0F).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        DeviceMenuNewActivity.this.animating = false;
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animation) {
                    }
                });
            }, 20);
        } else {
            animLeftImage.animate().cancel();
            animLeftImage.animate().setDuration(animDuration).scaleX(this.curtainScale).scaleY(1.0F).setInterpolator(new DecelerateInterpolator());
        }
        if (flag) {
            DeviceUtils.init();
            animRightImage.postDelayed(() -> {
                animRightImage.setScaleX(0.0F);
                animRightImage.setScaleY(1.0F);
                animRightImage.setPivotX(animRightImage.getWidth());
                animRightImage.animate().setDuration(50).scaleX(curtainScale).scaleY(1.0F).setInterpolator(new DecelerateInterpolator());
            }, 20);
        } else {
            animRightImage.animate().cancel();
            animRightImage.animate().setDuration(animDuration).scaleX(this.curtainScale).scaleY(1.0F).setInterpolator(new DecelerateInterpolator());
        }
    }

    AnimationDrawable fingerAnimation;

    /**
     * resId must point to a frame-animation drawable; any other drawable type fails the cast.
     */
    private void playFrameAnimation(ImageView imageView, int resId) {
        fingerAnimating = true;
        imageView.setImageResource(resId);
        fingerAnimation = (AnimationDrawable) imageView.getDrawable();
        fingerAnimation.start();
    }

    private void stopFrameAnimation() {
        fingerAnimating = false;
        if (fingerAnimation != null) {
            fingerAnimation.stop();
        }
    }

    private void pauseFanAnimation(ImageView rorateImgA) {
        DeviceUtils.init();

        if (rorateImgA == null) {
            return;
        }
        if (fanAnimator != null) {
            animPaused = true;
            fanAnimator.pause();
        }
    }

    /**
     * The countdown starts before the command is sent, so status replies that arrive in between
     * are held back. bindUntilEvent drops the work once the activity is destroyed.
     */
    private void startDelayedControl(int value) {
        startDelayCountdown();
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).b(rx.f.a_2.b()).a(new DelayedControlAction(this, value)).d();
    }

    /**
     * Without a user token, the plain byte command is used. With a token, the value call is used.
     * Always returns null.
     */
    final Observable sendDeviceCommand(int value) {
        if (mqttClient6 == null) {
            mqttClient6 = getMqttUtils(this);
        }
        if (TextUtils.isEmpty(app8.getUserToken())) {
            mqttClient6.sendCommand(device, (byte) value);
            return null;
        }
        mqttClient6.sendCommandValue(device, value);
        return null;
    }

    final Observable sendSettings() {
        if (mqttClient6 == null) {
            mqttClient6 = getMqttUtils(this);
        }
        // Firmware below version 10043 only takes the older timer/green/night settings call. Newer
        // firmware gets the 18-byte raw payload.
        if (device.getVersion() < 10043) {
            mqttClient6.sendTimerConfig(device, timerFlag, greenMode, nightMode);
        } else {
            if (deviceId == null) {
                if (device == null) {
                    return null;
                }
                deviceId = device.getSwtichMac();
            }
            // 6 MAC bytes, five values as whole part and hundredths, option flags, end marker
            byte[] payload = new byte[18];
            byte[] macBytes = DeviceUtils.macToBytes(deviceId);
            int index = 0;
            for (int i = 0; i < 6; i++) {
                payload[index++] = macBytes[i];
            }
            float wholeY = (float) Math.floor(lastY);
            payload[index++] = (byte) (int) wholeY;
            payload[index++] = (byte) (int) ((lastY - wholeY) * 100.0F);
            float wholeX = (float) Math.floor(lastX);
            payload[index++] = (byte) (int) wholeX;
            payload[index++] = (byte) (int) ((lastX - wholeX) * 100.0F);
            float whole0 = (float) Math.floor(colorValues[0]);
            payload[index++] = (byte) (int) whole0;
            payload[index++] = (byte) (int) ((colorValues[0] - whole0) * 100.0F);
            float whole1 = (float) Math.floor(colorValues[1]);
            payload[index++] = (byte) (int) whole1;
            payload[index++] = (byte) (int) ((colorValues[1] - whole1) * 100.0F);
            float whole2 = (float) Math.floor(colorValues[2]);
            payload[index++] = (byte) (int) whole2;
            payload[index++] = (byte) (int) ((colorValues[2] - whole2) * 100.0F);
            // Flag bits: 1 is checkBox1, 2 is checkBox2, 4 is checkBox3. All three checked gives
            // 7.
            int flags = checkBox1.isChecked() ? 1 : 0;
            if (checkBox2.isChecked()) {
                flags |= 2;
            }
            if (checkBox3.isChecked()) {
                flags |= 4;
            }
            payload[index++] = (byte) flags;
            payload[index] = 1;
            mqttClient6.sendRawCommand(device, payload);
        }
        return null;
    }

    private void sendCommandByte(byte command) {
        if (mqttClient6 == null) {
            mqttClient6 = getMqttUtils(this);
        }
        // Without a user token, only the bare command byte is sent. With a token, it is sent with
        // flag 1.
        if (TextUtils.isEmpty(app8.getUserToken())) {
            mqttClient6.sendCommand(device, command);
            return;
        }
        mqttClient6.sendCommandWithFlag(device, command, 1);
    }

    private void sendPair(int first, int second) {
        if (mqttClient6 == null) {
            mqttClient6 = getMqttUtils(this);
        }
        mqttClient6.sendCommandPair(device, first, second);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DeviceUtils.init();
        if (outState != null) {
            // The device id is stored so that onRestoreInstanceState can reload the device.
            outState.putString("dev_id", deviceId);
        }
        DeviceUtils.init();
        super.onSaveInstanceState(outState);
    }

    private synchronized void syncDevice() {
        if (mqttClient6 == null) {
            mqttClient6 = getMqttUtils(this);
        }
        mqttClient6.queryStatus(device);
    }

    final void markInitialized() {
        initialized = true;
    }

    @Override
    protected void onPause() {
        if (fanAnimator != null && fanAnimator.isRunning()) {
            fanAnimator.pause();
        }
        // The device API is attached here and registered again in onResume.
        if (deviceApi != null) {
            deviceApi.attach();
        }
        super.onPause();
    }

    @Override
    public final void onJsonReceived(String requestId, JSONObject json) {
        if (requestId == null || json == null) {
            return;
        }
        // Only a successful "is_push" reply that includes isPush updates the push setting.
        if (requestId.equals("is_push") && json.containsKey("code") && json.getIntValue("code") == 0
                && json.containsKey("isPush")) {
            pushEnabled = json.getBoolean("isPush");
            DeviceUtils.init();

            refreshNoticeFlag();
        }
    }

    @Override
    protected void onResume() {
        if (deviceApi != null) {
            deviceApi.register(this);
        }
        // animPaused marks a pause made on purpose by pauseFanAnimation, which onResume must not
        // undo. A pause made by onPause is resumed.
        if (fanAnimator != null && fanAnimator.isPaused() && !animPaused) {
            fanAnimator.resume();
        }
        if (animLeftImage != null) {
            animLeftImage.animate().cancel();
        }
        if (animRightImage != null) {
            animRightImage.animate().cancel();
        }
        flagA = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        active = false;
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (fanAnimator != null) {
            fanAnimator.cancel();
        }
        if (deviceItem2 != null) {
            deviceItem2.clearAnimation();
        }
        if (fingerImage != null) {
            fingerImage.clearAnimation();
        }
        if (dimmerIconOne != null) {
            dimmerIconOne.clearAnimation();
        }
        if (dimmerIconTwo != null) {
            dimmerIconTwo.clearAnimation();
        }

        if (deviceApi != null) {
            deviceApi.release();
        }
        if (fingerAnimation != null) {
            fingerAnimation = null;
        }
        // The timer is cleared so that no countdown tick runs after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (animLeftImage != null) {
            animLeftImage.animate().cancel();
            animLeftImage.clearAnimation();
        }
        if (animRightImage != null) {
            animRightImage.animate().cancel();
            animRightImage.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    public final void sendControl(String modelKey, int errorCode, int deviceState) {
        if (isFinishing()) {
            return;
        }
        DeviceUtils.init();
        // The code is narrowed to a byte and applied as the switch value.
        applySwitchValue((byte) errorCode);
    }

    @Override
    public final void setCallback(ControlCallBack controlCallBack) {
        if (isFinishing()) {
            return;
        }
        // Door-type devices also redraw from the stored switch value, so the UI stays in step with
        // the last known state.
        showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        if (DeviceUtils2.isDoorKind(deviceType)) {
            updateDeviceState(device.getSwitchValue(), false);
        }
    }

    @Override
    public final void onDeviceStateSync(L8SyncData syncData) {
        onAck((Object) syncData);
    }

    private CheckBox checkBox1, checkBox2, checkBox3;
    RadioButton allOnText, allOffText;
    ImageView deviceItem1, deviceItem2, fingerImage;
    LinearLayout deviceLayout;
    SegmentedGroup segmentedGroup;
    BlurMaskCircularView blurCircleA, blurCircleB, blurCircleC;
    RollTextView rollTextView;
    private NewCreditSesameView sesameView;
    private float lastX, lastY;
    float curtainScale;
    private float[] colorValues;
    private WheelPicker wheelPicker;
    private View bottomView;
    private ImageView acFanImage, dimmerIconOne, dimmerIconTwo, animLeftImage, animRightImage;
    private String deviceId;

    private MqttUtils mqttClient6; //应该是控制发送命令相关的
    private DeviceApi deviceApi;
    private Switch device;
    private ObjectAnimator fanAnimator;

    private int deviceType, timerFlag, greenMode, nightMode, animDuration, timerState;
    int deviceType2;

    private boolean pushEnabled, active, controlling, animPaused, animating, flagA, initialized;

    boolean flagC, fingerAnimating;
    Timer countdownTimer;
    private Timer delayTimer;
    /**
     * Written by the Timer thread and by the UI thread.
     */
    private volatile int delayCountdown;
    boolean curtainReady;
    L8SyncData syncData;
    private MYApplication app8;

}
