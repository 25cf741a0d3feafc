package com.oblator.module.common;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttStateListener;
import com.oblator.seekbar.SegmentedGroup;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.views.CustomDimmerView;
import com.oblator.utils.views.CustomL8BoilerView;
import com.oblator.utils.views.NewCreditSesameView;
import com.oblator.utils.views.RollTextView;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.robinhood.ticker.TickerView;
import com.zcw.togglebutton.ToggleButton;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Detail screen for one device. It reacts to MQTT state changes and redraws through
 * updateDeviceState.
 */
public class DeviceMenuNewActivity extends RxBaseActivity
        implements MqttStateListener, ControlSender {
    AnimationDrawable fingerAnimation;
    private Switch device;// 设备
    private MYApplication app8; // 全局变量
    private RelativeLayout headerLayout;
    ImageView infoImageView;
    private ImageView boilerImage;
    private View boilerLine;
    private TextView titleText;
    private LinearLayout buttonRow;
    private SeekBar brightnessSeekBar;
    private ImageView animRightImage;
    private ImageView animLeftImage;
    private ImageView curtainOpenImage;
    private ImageView curtainStopImage;
    private LinearLayout nameInfoLayout;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private TextView voltageText;
    private TextView lowVoltageText;
    private TextView thresholdText1;
    private TextView thresholdText2;
    private TextView thresholdText3;
    private TextView temperatureText;
    private TextView batteryVoltageText;
    private ImageView lowVoltageIcon;
    private ImageView thresholdIcon1;
    private ImageView thresholdIcon2;
    private ImageView thresholdIcon3;
    private ImageView temperatureIcon;
    private ToggleButton mainToggle;
    private ToggleButton auxToggle;
    private ImageView curtainCloseImage;
    private ImageView dimmerIconTwo;
    private ImageView dimmerIconThree;
    private ImageView dimmerIconFour;
    private ImageView dimmerIconFive;
    private CustomDimmerView dimmerView;
    private ImageView dimmerIcon;
    private QMUIProgressBar progressBar;
    private int remainingTime; // 剩余时间
    int timerDuration;
    private NewCreditSesameView sesameView;
    private WheelPicker wheelPicker;
    private ImageView acFanImage;
    TextView percentText40;
    TextView percentText60;
    TextView percentText80;
    TextView percentText100;
    private ImageView curtainImage;
    CustomL8BoilerView boilerView;
    private int timerFlag;
    private int greenMode;
    private int nightMode;
    private int thresholdMask;
    private float powerValue;
    private float tempValue;
    private float targetVoltage;
    private float tempLimit;
    private ToggleButton firstModeToggle;
    private ToggleButton secondModeToggle;
    private TextView switchName2Text;
    private TextView switchName3Text;
    private int customValue1;
    private int wheelIndex;
    private MySeekBar customSeekBar;
    private ImageButton decreaseButton;
    private ImageButton heaterIncButton;
    private ImageView alarmImage;
    private LinearLayout bottomLayout1;
    private LinearLayout bottomLayout2;
    private LinearLayout bottomLayout3;
    private LinearLayout bottomLayout4;
    private RelativeLayout bottomRelative;
    TextView percentText0;
    TextView percentText20;
    /**
     * Countdown fields. The timer tick decrements them on the UI thread.
     */
    private int countdownHours;
    private int countdownMinutes;
    private int countdownSeconds;
    Timer countdownTimer;
    @BindView(R.id.device_online_text)
    TextView deviceOnlineText; // 在线状态文本显示
    @BindView(R.id.device_power)
    TickerView devicePowerText;// 设备功率
    @BindView(R.id.device_temper)
    TextView deviceTmpText;// 设备温度
    RollTextView rollText;
    RollTextView rollText2;
    RollTextView rollText3;
    RelativeLayout deviceLayout1;
    RelativeLayout deviceLayout2;
    RelativeLayout deviceLayout3;
    ImageView deviceItem1;
    ImageView deviceItem2;
    ImageView deviceItem3;
    ImageView fingerImage;
    @BindView(R.id.device_online_src)
    ImageView onLineImg; // 在线状态图标显示
    BlurMaskCircularView blurCircleA; // 模糊背景
    @BindView(R.id.power_line)
    View powerLine;
    BlurMaskCircularView blurCircleB;
    BlurMaskCircularView blurCircleC;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    RadioButton allOnText;
    RadioButton allOffText;
    SegmentedGroup segmentedGroup;
    private int deviceType;
    private int baseSize;
    private int sizeB;
    private int iconSize;
    private int boilerSize;
    private int timerSetting;
    private int boilerMode;
    private Typeface typeface;
    int deviceType2;
    /**
     * Three voltage limits that pair with bits 1, 2 and 4 of thresholdMask.
     */
    private float[] voltageThresholds;
    boolean flagH;
    /**
     * The last power string drawn. Used to detect changes.
     */
    private String lastPower;
    private boolean animating;
    boolean fingerAnimating;
    /**
     * Held while writing the progress bar in the on/off progress case.
     */
    private Object lock;

    /**
     * 更新设备状态
     *
     * @param state 设备状态值
     * @param refresh 为 true 时同时调整布局
     */
    private synchronized void updateDeviceState(int state, boolean refresh) {
        if (refresh) {
            if (DeviceUtils2.isControllableKind(deviceType) && !DeviceUtils2.isToggleWithExtra(deviceType) && deviceType != 106) {
                String currentPower = device.getPower();
                if (currentPower != null) {
                    // Dots and k/K are stripped only to test whether the reading is a positive
                    // number. Example: "1.2K" becomes "12", which is positive, so the ticker is
                    // shown. The ticker itself later shows the raw string plus "W".
                    currentPower = currentPower.replace(".", "").replace("k", "").replace("K", "");
                }
                if (currentPower != null && DeviceUtils.isNumeric(currentPower) && Float.parseFloat(currentPower) > 0.0f && deviceType != 104) {
                    // Nothing in this method clears flagH. Once a refresh has seen a positive
                    // power, later calls keep pushing power text to the ticker.
                    flagH = true;
                    devicePowerText.setVisibility(View.VISIBLE);
                    powerLine.setVisibility(View.VISIBLE);
                    devicePowerText.setCharacterLists("0123456789");
                    devicePowerText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    devicePowerText.setTextSize(getResources().getDimension(R.dimen.x20));
                    devicePowerText.setTypeface(typeface);
                    devicePowerText.setAnimationDuration(500L);// 设置动画时间
                    devicePowerText.setAnimationInterpolator(new DecelerateInterpolator());
                    devicePowerText.setPreferredScrollingDirection(TickerView.ScrollingDirection.ANY);
                    devicePowerText.setBackgroundColor(DeviceNewListAdapter.themeColor);
                    powerLine.setBackgroundColor(DeviceNewListAdapter.themeColor);
                } else {
                    powerLine.setVisibility(View.INVISIBLE);
                    devicePowerText.setVisibility(View.INVISIBLE);
                }
            } else {
                powerLine.setVisibility(View.INVISIBLE);
                devicePowerText.setVisibility(View.INVISIBLE);
            }
            // && binds tighter than ||. The temperature is hidden when the type is none of IR
            // kind, toggle-with-extra or 106, or whenever the temperature string is empty.
            if (!DeviceUtils2.isIrKind(deviceType) && !DeviceUtils2.isToggleWithExtra(deviceType) && deviceType != 106 || TextUtils.isEmpty(device.getTemp())) {
                deviceTmpText.setVisibility(View.INVISIBLE);
            } else {
                if (typeface != null) {
                    deviceTmpText.setTypeface(typeface);
                }
                deviceTmpText.setTextColor(ContextCompat.getColor(this, R.color.whorlview_material_green));
                deviceTmpText.setVisibility(View.VISIBLE);
                deviceTmpText.setText(device.getTemp() + "\u2103");
            }
            // Switch state 5 means local online and 6 means remote online. Any other value is
            // shown as offline.
            int type = device.getSwtichState();
            if(type == 5){
                onLineImg.setImageResource(R.drawable.local_online_status);
                deviceOnlineText.setText(getResources().getString(R.string.online));
            }else if(type == 6){
                onLineImg.setImageResource(R.drawable.remote_online_status);
                deviceOnlineText.setText(getResources().getString(R.string.online));
            }else{
                onLineImg.setImageResource(R.drawable.offline_status);
                deviceOnlineText.setText(getResources().getString(R.string.offline));
            }
            if(segmentedGroup!=null)
                segmentedGroup.setTintColor(DeviceNewListAdapter.themeColor);
        }
        // This guard comes after the refresh block, which already reads device. Only the steps
        // below it are protected.
        if (device == null || isFinishing()) {
            return;
        }
        if (flagH) {
            String   mPower = device.getPower();
            devicePowerText.setText(mPower + "W", true);
            // lastPower ensures the listener below is added only when the reported power changes.
            if (mPower!= null && !mPower.equals(lastPower)) {
                lastPower = mPower;
                new StringBuilder("not_same:nowL").append(mPower);
                DeviceUtils.init();
                if (devicePowerText != null) {
                    // This one-shot listener removes itself on its first layout pass.
                    devicePowerText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            devicePowerText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
        // The temperature text is written on every call, even while the view is hidden.
        deviceTmpText.setText(device.getTemp() + "\u2103");
        switch (deviceType) {
            case 1:
            case 57:
            case 74:
            case 83:
            case 97:
            case 107:
            case 161:
                // Bit 0 of state is the single gang.
                if ((state & 0x01) > 0) {
                    deviceItem2.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId2()));
                    updateBackground(deviceItem2, true);
                    showColorView(blurCircleB);
                } else {
                    blurCircleB.setVisibility(View.INVISIBLE);
                    deviceItem2.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId2()));
                    updateBackground(deviceItem2, false);
                }
                // On refresh, only the middle gang stays visible.
                if (refresh) {
                    segmentedGroup.setVisibility(View.INVISIBLE);
                    deviceLayout1.setVisibility(View.GONE);
                    rollText.setVisibility(View.GONE);
                    deviceLayout3.setVisibility(View.GONE);
                    rollText3.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 58:
            case 75:
            case 84:
            case 98:
            case 162: {
                boolean firstOn;
                // anyOn stays true if gang 2 is on, and otherwise takes gang 1's state. Example:
                // state 0b10 gives true and 0b00 gives false.
                boolean anyOn = true;
                if ((state & 0x01) > 0) {
                    deviceItem1.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId1()));
                    updateBackground(deviceItem1, true);
                    showColorView(blurCircleA);
                    firstOn = true;
                } else {
                    blurCircleA.setVisibility(View.INVISIBLE);
                    deviceItem1.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId1()));
                    updateBackground(deviceItem1, false);
                    firstOn = false;
                }
                if ((state & 0x02) > 0) {
                    deviceItem3.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId3()));
                    updateBackground(deviceItem3, true);
                    showColorView(blurCircleC);
                } else {
                    blurCircleC.setVisibility(View.INVISIBLE);
                    deviceItem3.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId3()));
                    updateBackground(deviceItem3, false);
                    anyOn = firstOn;
                }
                updateRadioButtons(anyOn);
                if (refresh) {
                    // sizeB is only computed here. The three-gang case reuses whatever value sizeB
                    // last held. Example: baseSize 200 gives 300.
                    sizeB = (int) (baseSize * 1.5f);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) segmentedGroup.getLayoutParams();
                    params.width = sizeB;
                    segmentedGroup.setLayoutParams(params);
                    deviceLayout2.setVisibility(View.GONE);
                    rollText2.setVisibility(View.GONE);
                    segmentedGroup.setVisibility(View.VISIBLE);
                    allOnText.setOnClickListener(new DeviceMenuULowerClickListener(this));
                    allOffText.setOnClickListener(new DeviceMenuTLowerClickListener(this));
                }
                break;
            }
            case 3:
            case 59:
            case 76:
            case 85:
            case 163: {
                boolean lowerOn;
                boolean anyOn = true;
                if ((state & 0x01) > 0) {
                    deviceItem1.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId1()));
                    updateBackground(deviceItem1, true);
                    showColorView(blurCircleA);
                    lowerOn = true;
                } else {
                    blurCircleA.setVisibility(View.INVISIBLE);
                    deviceItem1.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId1()));
                    updateBackground(deviceItem1, false);
                    lowerOn = false;
                }
                if ((state & 0x02) > 0) {
                    deviceItem2.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId2()));
                    updateBackground(deviceItem2, true);
                    showColorView(blurCircleB);
                    // lowerOn also becomes true when gang 2 is on, so anyOn ends up true if any of
                    // the three bits is set.
                    lowerOn = true;
                } else {
                    blurCircleB.setVisibility(View.INVISIBLE);
                    deviceItem2.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId2()));
                    updateBackground(deviceItem2, false);
                }
                if ((state & 0x04) > 0) {
                    deviceItem3.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId3()));
                    updateBackground(deviceItem3, true);
                    showColorView(blurCircleC);
                } else {
                    blurCircleC.setVisibility(View.INVISIBLE);
                    deviceItem3.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId3()));
                    updateBackground(deviceItem3, false);
                    anyOn = lowerOn;
                }
                updateRadioButtons(anyOn);
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) segmentedGroup.getLayoutParams();
                    params.width = sizeB;
                    segmentedGroup.setLayoutParams(params);
                    segmentedGroup.setVisibility(View.VISIBLE);
                    allOnText.setOnClickListener(new ThreeGangAllOnClickListener(this));
                    allOffText.setOnClickListener(new ThreeGangAllOffClickListener(this));
                }
                break;
            }
            case 4:
            case 60:
            case 66:
            case 77: {
                // The mask already limits the value to 0..127, so only the upper clamp to 100 can
                // take effect. Example: 0x85 gives 5.
                int temprature = state & 0x7F;
                if (temprature < 0) temprature = 0;
                else if (temprature > 100) temprature = 100;
                dimmerView.setProgress(temprature);
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dimmerView.getLayoutParams();
                    params.width = iconSize;
                    // The height is at most twice the icon size, and at most the second
                    // screen-size entry divided by 2.5. Example: iconSize 300 with 1920 gives
                    // min(600, 768) = 600.
                    params.height = Math.min(iconSize * 2, (int) (app8.getScreenSize()[1] / 2.5f));
                    dimmerView.setLayoutParams(params);
                }
                break;
            }
            case 5:
                // Higher levels pass a shorter duration: 500 ms at 100 or more, 1000 ms at 60 or
                // more, 2000 ms at 30 or more. Below 30 the animation is paused.
                if (state >= 100) {
                    dimmerIconFive.setImageResource(R.drawable.deviceicon24);
                    dimmerIconFour.setImageResource(R.drawable.deviceiconb23);
                    dimmerIconThree.setImageResource(R.drawable.deviceiconb22);
                    startFanAnimation(dimmerIconTwo, 500L);
                } else if (state >= 60) {
                    dimmerIconFive.setImageResource(R.drawable.deviceiconb24);
                    dimmerIconFour.setImageResource(R.drawable.deviceicon23);
                    dimmerIconThree.setImageResource(R.drawable.deviceiconb22);
                    startFanAnimation(dimmerIconTwo, 1000L);
                } else if (state >= 30) {
                    dimmerIconFive.setImageResource(R.drawable.deviceiconb24);
                    dimmerIconFour.setImageResource(R.drawable.deviceiconb23);
                    dimmerIconThree.setImageResource(R.drawable.deviceicon22);
                    startFanAnimation(dimmerIconTwo, 2000L);
                } else {
                    dimmerIconFive.setImageResource(R.drawable.deviceiconb24);
                    dimmerIconFour.setImageResource(R.drawable.deviceiconb23);
                    dimmerIconThree.setImageResource(R.drawable.deviceiconb22);
                    pauseFanAnimation(dimmerIconTwo);
                }
                break;
            case 7:
            case 14:
            case 33:
            case 63:
            case 70:
            case 82: {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                params.width = boilerSize;
                params.height = boilerSize;
                progressBar.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dimmerIcon.getLayoutParams();
                params2.width = boilerSize / 2;
                params2.height = boilerSize / 2;
                dimmerIcon.setLayoutParams(params2);
                fingerAnimating = false;
                synchronized (lock) {
                    // The progress comes from device.getSwitchValue(), not from state, and is
                    // written while holding lock.
                    if ((device.getSwitchValue() & 0x01) > 0) {
                        progressBar.setProgress(100);
                    } else {
                        progressBar.setProgress(0);
                    }
                }
                break;
            }
            case 8:
            case 64:
            case 168: {
                int target = 100;
                if ((state & 0x01) > 0) {
                    curtainOpenImage.setImageResource(R.drawable.deviceicon19);
                    curtainStopImage.setImageResource(R.drawable.deviceiconb20);
                    curtainCloseImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenImage, true);
                    updateBackground(curtainStopImage, false);
                    updateBackground(curtainCloseImage, false);
                } else {
                    if ((state & 0x02) > 0) {
                        curtainOpenImage.setImageResource(R.drawable.deviceiconb19);
                        curtainStopImage.setImageResource(R.drawable.deviceicon20);
                        curtainCloseImage.setImageResource(R.drawable.deviceiconb21);
                        updateBackground(curtainOpenImage, false);
                        updateBackground(curtainStopImage, true);
                        updateBackground(curtainCloseImage, false);
                        // On a non-refresh stop with no animation running, the view animations are
                        // cancelled and the method returns early, so no animateCurtain call is
                        // made.
                        if (!refresh && !animating) {
                            animRightImage.animate().cancel();
                            animLeftImage.animate().cancel();
                            return;
                        }
                    } else {
                        curtainOpenImage.setImageResource(R.drawable.deviceiconb19);
                        curtainStopImage.setImageResource(R.drawable.deviceiconb20);
                        curtainCloseImage.setImageResource(R.drawable.deviceicon21);
                        updateBackground(curtainOpenImage, false);
                        updateBackground(curtainStopImage, false);
                        updateBackground(curtainCloseImage, true);
                    }
                    // Stop and closed both target position 0. Only bit 0 (open) targets 100. Both
                    // values fit in the byte cast below.
                    target = 0;
                }
                if (refresh) {
                    segmentedGroup.setVisibility(View.INVISIBLE);
                    buttonRow.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    animateCurtain((byte) target, true);
                    break;
                }
                animateCurtain((byte) target, false);
                break;
            }
            case 16: {
                int level = state & 0x7F;
                if (level < 0) level = 0;
                else if (level > 100) level = 100;
                // Levels above 9 count as on for the all-on/all-off buttons.
                if (level > 9) {
                    updateRadioButtons(true);
                } else {
                    updateRadioButtons(false);
                }
                if (refresh) {
                    // deviceType2 0 or 1 uses the horizontal curtain and header layout. Any other
                    // value animates vertically.
                    if (deviceType2 != 0 && deviceType2 != 1) {
                        animateCurtainVertical((byte) level, true);
                    } else {
                        headerLayout.setVisibility(View.VISIBLE);
                        buttonRow.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) segmentedGroup.getLayoutParams();
                        params.width = DisplayUtil.dipToPx(this, 300.0f);
                        segmentedGroup.setLayoutParams(params);
                        animateCurtainHorizontal((byte) level, true);
                    }
                    segmentedGroup.setVisibility(View.VISIBLE);
                    allOnText.setOnClickListener(new DeviceMenuQLowerClickListener(this));
                    allOffText.setOnClickListener(new DeviceMenuPLowerClickListener(this));
                } else if (deviceType2 != 0 && deviceType2 != 1) {
                    animateCurtainVertical((byte) level, false);
                } else {
                    animateCurtainHorizontal((byte) level, false);
                }
                brightnessSeekBar.setProgress(level);
                break;
            }
            case 19:
            case 61:
            case 78:
                // Same pattern using discrete speeds 3, 2 and 1. 0 or below pauses the animation.
                if (state >= 3) {
                    dimmerIconFive.setImageResource(R.drawable.deviceicon24);
                    dimmerIconFour.setImageResource(R.drawable.deviceiconb23);
                    dimmerIconThree.setImageResource(R.drawable.deviceiconb22);
                    startFanAnimation(dimmerIconTwo, 500L);
                } else if (state >= 2) {
                    dimmerIconFive.setImageResource(R.drawable.deviceiconb24);
                    dimmerIconFour.setImageResource(R.drawable.deviceicon23);
                    dimmerIconThree.setImageResource(R.drawable.deviceiconb22);
                    startFanAnimation(dimmerIconTwo, 1000L);
                } else if (state > 0) {
                    dimmerIconFive.setImageResource(R.drawable.deviceiconb24);
                    dimmerIconFour.setImageResource(R.drawable.deviceiconb23);
                    dimmerIconThree.setImageResource(R.drawable.deviceicon22);
                    startFanAnimation(dimmerIconTwo, 2000L);
                } else {
                    dimmerIconFive.setImageResource(R.drawable.deviceiconb24);
                    dimmerIconFour.setImageResource(R.drawable.deviceiconb23);
                    dimmerIconThree.setImageResource(R.drawable.deviceiconb22);
                    pauseFanAnimation(dimmerIconTwo);
                }
                break;
            case 31:
            case 87:
            case 191:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boilerImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    boilerImage.setLayoutParams(params);
                    boilerLine.setVisibility(View.VISIBLE);
                }
                // Bit 0 of state selects the red "on" theme. Otherwise the blue "off" theme is
                // used.
                if ((state & 0x01) > 0) { // 打开状态
                    animateAlphaIn(rootView);
                    rootView.setBackgroundResource(R.drawable.gradient_red_bg);
                    // setNavigationBarColor exists only from API 21, so older devices keep their
                    // navigation bar color.
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setNavigationBarColor(Color.parseColor("#CD2626"));
                    }
                    if (boilerImage != null) {
                        boilerImage.setImageResource(R.drawable.boiler_on_big);
                        boilerLine.setBackgroundColor(Color.parseColor("#CD2626"));
                        titleText.setText(getResources().getString(R.string.on));
                        titleText.setTextColor(Color.parseColor("#CD2626"));
                    }
                } else {
                    animateAlphaIn(rootView);
                    rootView.setBackgroundResource(R.drawable.gradient_bg);
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setNavigationBarColor(Color.parseColor("#3A5FCD"));
                    }
                    if (boilerImage != null) {
                        boilerImage.setImageResource(R.drawable.boiler_off_big);
                        boilerLine.setBackgroundColor(Color.parseColor("#3A5FCD"));
                        titleText.setText(getResources().getString(R.string.off));
                        titleText.setTextColor(Color.parseColor("#3A5FCD"));
                    }
                }
                break;
            case 32:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fingerImage.getLayoutParams();
                    params.width = baseSize;
                    params.height = baseSize;
                    fingerImage.setLayoutParams(params);
                } else {
                    fingerAnimating = false;
                    if (fingerAnimation != null) {
                        fingerAnimation.stop();
                    }
                }
                if ((state & 0x01) > 0) {
                    fingerImage.setImageResource(R.drawable.finger_anim_10);
                } else {
                    fingerImage.setImageResource(R.drawable.finger_anim_0);
                }
                break;
            case 80:
            case 86:
            case 99: {
                int percent = 0;
                int layoutVisibility = View.GONE;
                // Bit 7 means the low 7 bits carry a position percentage, shown with Stop
                // highlighted. Otherwise bit 0 means fully open (100) and bit 1 means stopped.
                // Anything else means closed. Stopped and closed both leave percent at 0.
                if ((state & 0x80) > 0) {
                    // Example: state 0xA8 has bit 7 set and low bits 0x28, giving 40 percent.
                    percent = state & 0x7F;
                    if (percent < 0) percent = 0;
                    else if (percent > 100) percent = 100;
                    curtainOpenImage.setImageResource(R.drawable.deviceiconb19);
                    curtainStopImage.setImageResource(R.drawable.deviceicon20);
                    curtainCloseImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenImage, false);
                    updateBackground(curtainStopImage, true);
                    updateBackground(curtainCloseImage, false);
                } else if ((state & 0x01) > 0) {
                    curtainOpenImage.setImageResource(R.drawable.deviceicon19);
                    curtainStopImage.setImageResource(R.drawable.deviceiconb20);
                    curtainCloseImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenImage, true);
                    updateBackground(curtainStopImage, false);
                    updateBackground(curtainCloseImage, false);
                    percent = 100;
                } else if ((state & 0x02) > 0) {
                    curtainOpenImage.setImageResource(R.drawable.deviceiconb19);
                    curtainStopImage.setImageResource(R.drawable.deviceicon20);
                    curtainCloseImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenImage, false);
                    updateBackground(curtainStopImage, true);
                    updateBackground(curtainCloseImage, false);
                } else {
                    curtainOpenImage.setImageResource(R.drawable.deviceiconb19);
                    curtainStopImage.setImageResource(R.drawable.deviceiconb20);
                    curtainCloseImage.setImageResource(R.drawable.deviceicon21);
                    updateBackground(curtainOpenImage, false);
                    updateBackground(curtainStopImage, false);
                    updateBackground(curtainCloseImage, true);
                }
                // If bottomLayout1 is null, layoutVisibility stays GONE, so neither the adaptive
                // sizing nor the label colors are applied.
                if (bottomLayout1 != null) {
                    layoutVisibility = bottomLayout1.getVisibility();
                }
                if (refresh) {
                    new StringBuilder("l8_curtain_img111:").append(curtainImage.getWidth()).append(",sockw:").append(boilerSize).append(",curtainRootView:").append(bottomRelative);
                    DeviceUtils.init();
                    if (layoutVisibility == View.VISIBLE) {// 自适应调节
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout1.getLayoutParams();
                        params.width = boilerSize;
                        params.height = boilerSize;
                        bottomLayout1.setLayoutParams(params);
                        // Padding scales with boilerSize. Example: 600 gives 171 on each side, 109
                        // at the top and 72 at the bottom.
                        int paddingxLeft = (int) (boilerSize / 3.5f);
                        int paddingTop = (int) (boilerSize / 5.5f);
                        int paddingBottom = (int) (paddingTop / 1.5f);
                        bottomLayout1.setPadding(paddingxLeft, paddingTop, paddingxLeft, paddingBottom);
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bottomLayout2.getLayoutParams();
                        // The three label rows share one height: what is left of boilerSize after
                        // dimen x13 and the vertical padding, divided by 3.
                        params2.height = (int) ((boilerSize - getResources().getDimension(R.dimen.x13) - paddingTop - paddingBottom) / 3f);
                        bottomLayout2.setLayoutParams(params2);

                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) bottomLayout3.getLayoutParams();
                        params3.height = params2.height;
                        bottomLayout3.setLayoutParams(params3);
                        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) bottomLayout4.getLayoutParams();
                        params4.height = params2.height;
                        bottomLayout4.setLayoutParams(params4);

                        if (percentText100 != null) {
                            percentText100.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    percentText100.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        }
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curtainImage.getLayoutParams();
                    params.width = boilerSize;
                    params.height = boilerSize;
                    curtainImage.setLayoutParams(params);
                    new StringBuilder("l8_curtain_img:").append(curtainImage.getWidth()).append(",sockw:").append(boilerSize);
                    DeviceUtils.init();
                }
                if (layoutVisibility == View.VISIBLE) {// 自适应调节
                    percentText0.setTextColor(Color.GRAY);
                    percentText20.setTextColor(Color.GRAY);
                    percentText40.setTextColor(Color.GRAY);
                    percentText60.setTextColor(Color.GRAY);
                    percentText80.setTextColor(Color.GRAY);
                    percentText100.setTextColor(Color.GRAY);
                    // Only exact multiples of 20 get a highlighted label. Example: 45 highlights
                    // nothing, and all labels stay gray.
                    switch (percent) {
                        case 0:
                            percentText0.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 20:
                            percentText20.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 40:
                            percentText40.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 60:
                            percentText60.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 80:
                            percentText80.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 100:
                            percentText100.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 104: {
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boilerView.getLayoutParams();
                    params.width = boilerSize;
                    params.height = boilerSize;
                    boilerView.setLayoutParams(params);
                    // The raw state is stored as boilerMode only on refresh.
                    this.boilerMode = state;
                }
                int[] timeParts = splitSeconds(timerSetting);
                StringBuilder builder = new StringBuilder();
                if (timeParts[0] > 0) {
                    builder.append(timeParts[0]);
                    builder.append("H");
                }
                if (timeParts[1] > 0) {
                    builder.append(timeParts[1]);
                    builder.append("M");
                }
                if (timeParts[2] > 0) {
                    builder.append(timeParts[2]);
                    builder.append("S");
                }
                // When all three parts are zero, the text is "0". Zero parts are skipped, for
                // example {1, 0, 5} gives "1H5S".
                if (builder.toString().isEmpty()) {
                    builder.append("0");
                }
                boilerView.setTimeText(builder.toString(), false);
                // State 1 means powered in mode 1 with no countdown, so any running timer is
                // cancelled.
                if (state == 1) {
                    boilerView.setMode(1, false);
                    boilerView.setPowerState(true, true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    infoImageView.setVisibility(View.INVISIBLE);
                    break;
                }
                // States 2 to 4 select the mode and start a countdown. The info icon is shown only
                // in state 4.
                if (state >= 2 && state <= 4) {
                    switch (state) {
                        case 2:
                            infoImageView.setVisibility(View.INVISIBLE);
                            boilerView.setMode(2, false);
                            break;
                        case 3:
                            infoImageView.setVisibility(View.INVISIBLE);
                            boilerView.setMode(3, false);
                            break;
                        case 4:
                            infoImageView.setVisibility(View.VISIBLE);
                            boilerView.setMode(4, false);
                            break;
                        default:
                            break;
                    }
                    // Splits remainingTime into h/m/s. Example: 3725 s gives 1 h, 2 min, 5 s. At
                    // 24 h or more everything is zeroed, and the later seconds % 60 then gives 0
                    // as well.
                    int seconds = remainingTime;
                    if (seconds >= 60) {
                        countdownMinutes = seconds / 60;
                        if (countdownMinutes >= 60) {
                            countdownHours = countdownMinutes / 60;
                            countdownMinutes %= 60;
                            if (countdownHours >= 24) {
                                countdownHours = 0;
                                countdownMinutes = 0;
                                countdownSeconds = 0;
                                seconds = 0;
                            }
                        } else {
                            countdownHours = 0;
                        }
                    } else {
                        countdownHours = 0;
                        countdownMinutes = 0;
                    }
                    countdownSeconds = seconds % 60;
                    showCountdown(countdownHours, countdownMinutes, countdownSeconds);
                    DeviceUtils.init();
                    final Timer timer = new Timer();
                    countdownTimer = timer;
                    // Right after the remainingTime countdown is drawn, the display is overwritten
                    // with timerDuration. It stays that way until the first tick one second later
                    // redraws from the countdown fields.
                    int[] durationParts = splitSeconds(timerDuration);
                    showCountdown(durationParts[0], durationParts[1], durationParts[2]);
                    // The first tick comes after 1 s and then one per second. The work is posted
                    // to the UI thread because it changes fields and views that the UI thread also
                    // uses.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 每秒递减倒计时
                                    if (countdownSeconds > 0) {
                                        countdownSeconds--;
                                    } else if (countdownMinutes > 0) {
                                        countdownMinutes--;
                                        countdownSeconds = 59;
                                    } else if (countdownHours > 0) {
                                        countdownHours--;
                                        countdownMinutes = 59;
                                        countdownSeconds = 59;
                                    } else {
                                        timer.cancel();
                                        return;
                                    }
                                    showCountdown(countdownHours, countdownMinutes, countdownSeconds);
                                }
                            });
                        }
                    }, 1000L, 1000L);
                    break;
                }
                // State 0 or below means powered off and the timer is cancelled. States above 4
                // change only the time text.
                if (state <= 0) {
                    boilerView.setMode(1, false);
                    boilerView.setPowerState(false, true);
                    infoImageView.setVisibility(View.INVISIBLE);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
                break;
            }
            case 105:
                if (refresh) {
                    nameInfoLayout.setVisibility(View.VISIBLE);
                    switchName2Text.setText(device.getSwitchName2());
                    switchName3Text.setText(device.getSwitchName3());
                    sesameView.invalidate();
                }
                // Bit 1 of customValue1 drives secondModeToggle and bit 0 drives firstModeToggle.
                if ((customValue1 & 0x02) > 0) {
                    secondModeToggle.a();
                } else {
                    secondModeToggle.b();
                }
                if ((customValue1 & 0x01) > 0) {
                    firstModeToggle.a();
                } else {
                    firstModeToggle.b();
                }
                // 继续执行 114 的处理
            case 114:
                // wheelIndex is clamped to 0..3, and the clamped value stays in the field.
                if (wheelIndex < 0) {
                    wheelIndex = 0;
                } else if (wheelIndex > 3) {
                    wheelIndex = 3;
                }
                wheelPicker.setSelectedItemPosition(wheelIndex);
                if (device.getCustom1() > 0) {
                    startFanAnimation(acFanImage, 1000L);
                } else {
                    pauseFanAnimation(acFanImage);
                }
                // 继续执行 103 的处理
            case 103: {
                if ((state & 0x01) > 0) {
                    mainToggle.a();
                    sesameView.showActive();
                    decreaseButton.setEnabled(true);
                    heaterIncButton.setEnabled(true);
                    auxToggle.setEnabled(true);
                    customSeekBar.setEnabled(true);
                } else {
                    mainToggle.b();
                    sesameView.showInactive();
                    decreaseButton.setEnabled(false);
                    heaterIncButton.setEnabled(false);
                    auxToggle.setEnabled(false);
                    customSeekBar.setEnabled(false);
                }
                if ((state & 0x02) > 0) {
                    auxToggle.a();
                } else {
                    auxToggle.b();
                }
                // Bits 2 to 7 of state form a value from 0 to 63; the seek bar shows it minus 16,
                // clamped to 0..16. Example: state 0x51 has bit 0 set, bit 1 clear and value 20,
                // giving progress 4.
                int value6 = (state & 0xFC) >> 2;
                sesameView.setSesameValues(value6);
                int progress = value6 - 16;
                if (progress < 0) {
                    progress = 0;
                }
                progress = progress > 16 ? 16 : progress;
                customSeekBar.setProgress(progress);
                break;
            }
            case 106: {
                // Power and temperature are parsed only on refresh. Other calls reuse the last
                // parsed values. Strings that are still non-numeric after removing dots keep the
                // earlier value.
                if (refresh) {
                    if (device.getVersion() >= 10043) {
                        timerFlag = device.isTimerFlag();
                        greenMode = device.getGreenMode();
                        nightMode = device.getNightMode();
                    }
                    String power = device.getPower();
                    if (power != null && DeviceUtils.isNumeric(power.replace(".", ""))) {
                        this.powerValue = Float.parseFloat(power);
                    }
                    String temp = device.getTemp();
                    if (temp != null && DeviceUtils.isNumeric(temp.replace(".", ""))) {
                        this.tempValue = Float.parseFloat(temp);
                    }
                }
                // Negative readings are taken as unsigned bytes. Example: -12 becomes 244.
                float voltage = this.powerValue;
                if (voltage < 0.0f) {
                    voltage += 256.0f;
                }
                float temperature = this.tempValue;
                if (temperature < 0.0f) {
                    temperature += 256.0f;
                }
                // From version 10043 on, limits come from tempLimit and voltageThresholds with the
                // enable bits of thresholdMask. Older devices compare against nightMode and
                // greenMode instead and show timerFlag as the voltage.
                if (device.getVersion() >= 10043) {
                    // The temperature turns red once it reaches the limit, since equality already
                    // counts.
                    if (tempLimit <= temperature) {
                        temperatureIcon.setImageResource(R.drawable.solar_tmp_red);
                        temperatureText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                    } else {
                        temperatureIcon.setImageResource(R.drawable.solar_tmp);
                        temperatureText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                    }
                    // voltageThresholds needs at least three entries. Entry 0 pairs with mask bit
                    // 1, entry 1 with bit 2 and entry 2 with bit 4. A limit turns red only when
                    // its bit is set and the voltage is at or below it.
                    if (voltageThresholds != null) {
                        if (voltage <= voltageThresholds[2] && (thresholdMask & 4) > 0) {
                            thresholdIcon3.setImageResource(R.drawable.solar_vovc_red);
                            thresholdText3.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                        } else {
                            thresholdIcon3.setImageResource(R.drawable.solar_vovc);
                            thresholdText3.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                        }
                        if (voltage <= voltageThresholds[1] && (thresholdMask & 2) > 0) {
                            thresholdIcon2.setImageResource(R.drawable.solar_vovc_red);
                            thresholdText2.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                        } else {
                            thresholdIcon2.setImageResource(R.drawable.solar_vovc);
                            thresholdText2.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                        }
                        if (voltage <= voltageThresholds[0] && (thresholdMask & 1) > 0) {
                            thresholdIcon1.setImageResource(R.drawable.solar_vovc_red);
                            thresholdText1.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                        } else {
                            thresholdIcon1.setImageResource(R.drawable.solar_vovc);
                            thresholdText1.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                        }
                        checkBox1.setChecked((thresholdMask & 1) > 0);
                        checkBox2.setChecked((thresholdMask & 2) > 0);
                        checkBox3.setChecked((4 & thresholdMask) > 0);
                        thresholdText1.setText(voltageThresholds[0] + "V");
                        thresholdText2.setText(voltageThresholds[1] + "V");
                        thresholdText3.setText(voltageThresholds[2] + "V");
                    }
                    voltageText.setText(targetVoltage + "V");
                    temperatureText.setText(tempLimit + "\u2103");
                } else {
                    if (nightMode <= temperature) {
                        temperatureIcon.setImageResource(R.drawable.solar_tmp_red);
                        temperatureText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                    } else {
                        temperatureIcon.setImageResource(R.drawable.solar_tmp);
                        temperatureText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                    }
                    if (voltage <= greenMode) {
                        lowVoltageIcon.setImageResource(R.drawable.solar_vovc_red);
                        lowVoltageText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                    } else {
                        lowVoltageIcon.setImageResource(R.drawable.solar_vovc);
                        lowVoltageText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                    }
                    lowVoltageText.setText(greenMode + "V");
                    voltageText.setText(timerFlag + "V");
                    temperatureText.setText(nightMode + "\u2103");
                }
                batteryVoltageText.setText(voltage + "V");
                break;
            }
            case 110:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    alarmImage.setLayoutParams(params);
                }
                // Bit 7 starts the alarm animation. The break skips the off image and the stop
                // call.
                if ((state & 0x80) > 0) {
                    startAlarmAnimation(alarmImage, R.drawable.gas_alarm_animation);
                    break;
                }
                alarmImage.setImageResource(R.drawable.detail_gasalarm_off);
                stopAlarmAnimation();
                break;
            case 111:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    alarmImage.setLayoutParams(params);
                }
                // The CO alarm (bit 7) takes priority over smoke (bit 6). The off image is shown
                // only when both bits are clear.
                if ((state & 0x80) > 0) {
                    startAlarmAnimation(alarmImage, R.drawable.co_alarm_animation);
                    break;
                }
                if ((state & 0x40) > 0) {
                    startAlarmAnimation(alarmImage, R.drawable.smoke_alarm_animation);
                    break;
                }
                alarmImage.setImageResource(R.drawable.detail_smokealarm_off);
                stopAlarmAnimation();
                break;
            case 112:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    alarmImage.setLayoutParams(params);
                }
                if ((state & 0x80) > 0) {
                    startAlarmAnimation(alarmImage, R.drawable.ir_alarm_animation);
                    break;
                }
                alarmImage.setImageResource(R.drawable.infrared_alarm_big_off);
                stopAlarmAnimation();
                break;
            default:
                break;
        }
    }

}
