package com.oblator.module.common;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.L7Control;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.SegmentedGroup;
import com.oblator.seekbar.VerticalSeekBar;
import com.oblator.smartlivingcore.NetworkController;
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
import com.zcw.togglebutton.ToggleButton;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single device. It listens for MQTT state and acts as the ControlSender for
 * commands built from user input. Which views exist depends on deviceType, so most view fields
 * stay null for kinds that do not inflate them.
 */
public class DeviceMenuNewActivity extends RxBaseActivity implements MqttUtils.MqttStateListener, ControlSender {

    private NetworkController deviceApi;
    private Switch device;
    private MYApplication app8;
    private RelativeLayout headerLayout;
    ImageView boilerCustomButton;
    private ImageView boilerImage;
    private View boilerLine;
    private TextView titleText;
    private LinearLayout buttonRow;
    private SeekBar brightnessSeekBar;
    private ImageView animLeftImage;
    private ImageView animRightImage;
    private ImageView curtainOpenButton;
    private ImageView curtainStopButton;
    private LinearLayout nameInfoLayout;
    private RelativeLayout menuItemLayout1;
    private RelativeLayout menuItemLayout2;
    private RelativeLayout menuItemLayout3;
    private RelativeLayout menuItemLayout4;
    private RelativeLayout menuItemLayout5;
    private RelativeLayout menuItemLayout6;
    private RelativeLayout menuItemLayout7;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private TextView batteryValueText;
    private TextView label2Text;
    private TextView label3Text;
    private TextView label4Text;
    private TextView label5Text;
    private TextView label6Text;
    private TextView label7Text;
    private TextView label8Text;
    private ImageView icon1Image;
    private ImageView icon2Image;
    private ImageView icon3Image;
    private ImageView icon4Image;
    private ImageView icon5Image;
    private ToggleButton mainToggle;
    private ToggleButton auxToggle;
    private ImageView lightImage;
    private Button backButton;
    private RelativeLayout layoutAc;
    private ImageView dimmerIconOne;
    private ImageView dimmerIconTwo;
    private ImageView dimmerIconThree;
    private ImageView dimmerIconFour;
    private ImageView dimmerIconFive;
    private CustomDimmerView dimmerView;
    private ImageView dimmerIcon;
    private QMUIProgressBar progressBar;
    private int modeValue;
    private MqttUtils mqttClient6;
    private NewCreditSesameView sesameView;
    private WheelPicker wheelPicker;
    private ImageView acFanImage;
    TextView infoText1;
    TextView infoText2;
    TextView infoText3;
    TextView infoText4;
    private ImageView boilerIcon;
    CustomL8BoilerView boilerView;
    private ToggleButton firstModeToggle;
    private ToggleButton secondModeToggle;
    private TextView switchName2Text;
    private TextView switchName3Text;
    private MySeekBar customSeekBar;
    private ImageButton decreaseButton;
    private ImageButton heaterIncButton;
    private ImageView alarmImage;
    private View bottomView;
    private LinearLayout bottomLayout1;
    private LinearLayout bottomLayout2;
    private LinearLayout bottomLayout3;
    private LinearLayout bottomLayout4;
    private RelativeLayout bottomRelative;
    TextView infoText5;
    TextView infoText6;
    @BindView(R.id.device_content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.delay_icon)
    ImageView delayIcon;
    @BindView(R.id.delay_layout)
    LinearLayout delayLayout;
    @BindView(R.id.delay_txt)
    TextView delayTxt;
    RollTextView rollText;
    @BindView(R.id.elec_icon)
    ImageView elecIcon;
    @BindView(R.id.elec_layout)
    LinearLayout elecLayout;
    @BindView(R.id.elec_txt)
    TextView elecTxt;
    RollTextView rollText2;
    RollTextView rollText3;
    @BindView(R.id.green_icon)
    ImageView greenIcon;
    @BindView(R.id.green_layout)
    LinearLayout greenLayout;
    @BindView(R.id.green_txt)
    TextView greenTxt;
    RelativeLayout deviceLayout1;
    RelativeLayout deviceLayout2;
    RelativeLayout deviceLayout3;
    LinearLayout deviceLayout;
    ImageView deviceItem1;
    ImageView deviceItem2;
    ImageView deviceItem3;
    ImageView fingerImage;
    @BindView(R.id.offline_layout)
    LinearLayout offlineLayout;
    BlurMaskCircularView blurCircleA;
    BlurMaskCircularView blurCircleB;
    BlurMaskCircularView blurCircleC;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    RadioButton allOnText;
    RadioButton allOffText;
    @BindView(R.id.timer_icon)
    ImageView timerIcon;
    @BindView(R.id.timer_layout)
    LinearLayout timerLayout;
    @BindView(R.id.timer_txt)
    TextView timerTxt;
    SegmentedGroup segmentedGroup;
    private String deviceId;
    private int deviceType;
    private int baseSize;
    private int countA;
    private int boilerMode;
    private boolean statusChecking;
    private boolean viewsInitialized;
    private int pendingValue;
    private int lastBrightness;
    private Typeface typeface;
    private boolean controllableKind;
    int deviceType2;
    private View.OnClickListener percentClickListener;
    private View.OnClickListener detailClickListener;
    private float[] floatArray;
    boolean touching;
    boolean updating;
    float lastRatio;

    /**
     * Builds the detail screen for the device identified by deviceId. It resolves the device
     * record, shows the header entries allowed by its permit and kind, inflates exactly one
     * content layout for the kind, and wires that layout's controls to send commands. On a missing
     * id or unknown device it shows a snackbar and finishes the activity.
     */
    private void setupDetailViews() {

        // Both guards must run first: every branch below dereferences device, and finish() alone
        // does not stop this method.
        if (deviceId == null) {
            showSnackbar("some thing went wrong", 1);
            finish();
            return;
        }
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device == null) {
            showSnackbar("some thing went wrong", 1);
            finish();
            return;
        }
        // deviceType2 picks curtain variants below: 2 or 3 on type 16 selects the portrait layout,
        // and 1 or 3 switches the on/off labels.
        deviceType2 = DeviceUtils.getPushFlagType(device, this.deviceId);

        // Only non-controllable kinds build deviceApi, and it is built inside the Rx chain.
        // Controllable kinds leave deviceApi unassigned in this method.
        if (DeviceUtils2.isControllableKind(deviceType)) {
            controllableKind = true;
        } else {
            controllableKind = false;
            // bindToLifecycle ties the chain to this activity, so the controller setup is dropped
            // if the activity goes away first.
            rx.b_2.a(Boolean.valueOf(true))
                    .a(bindToLifecycle())
                    .b(rx.f.a_2.b())
                    .a((rx.b.b<Boolean>) shouldInitData -> {
                        new StringBuilder("Thread_current:").append(Thread.currentThread().getName());
                        DeviceUtils.init();
                        if (shouldInitData) {
                            // Mode 22 and the server IP from DeviceUtils configure the controller.
                            // This activity is registered as its ControlListener.
                            deviceApi = new NetworkController.Builder().setMode(22).setControlListener(this).build(this);
                            deviceApi.setRemoteIp(DeviceUtils.getServerIp());
                        }
                    }).b(new NetworkSetupSubscriber(this));

        }
        // The MQTT client is created only once and reused if it is already set.
        if (mqttClient6 == null) {
            mqttClient6 = MqttUtils.initMqttClient(this);
        }
        typeface = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGIB.ttf");
        DeviceUtils.init();
        offlineLayout.setVisibility(View.GONE);

        // Timer, delay and green entries need permit flag 4; without it all three are hidden
        // whatever the kind. The elec entry below ignores the permit and depends only on the kind.
        if (DeviceUtils.isFlag4Enabled(device.getPermit())) {
            if (DeviceUtils2.isNeedUpdateKind(deviceType)) {
                timerLayout.setVisibility(View.VISIBLE);
                timerLayout.setOnClickListener(this.detailClickListener);
            } else {
                timerLayout.setVisibility(View.GONE);
            }

            if (DeviceUtils2.isLinkedKind(deviceType)) {
                delayLayout.setVisibility(View.VISIBLE);
                greenLayout.setVisibility(View.VISIBLE);
                this.delayLayout.setOnClickListener(this.detailClickListener);
                this.greenLayout.setOnClickListener(this.detailClickListener);
            } else if (DeviceUtils2.isControllableKind(deviceType)
                    && (DeviceUtils2.isSensorAltKind(deviceType) || DeviceUtils2.isRemoteKind(deviceType))) {
                delayLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.VISIBLE);
                this.greenLayout.setOnClickListener(this.detailClickListener);
            } else {
                delayLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.GONE);
            }
        } else {
            this.timerLayout.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);
            greenLayout.setVisibility(View.GONE);
        }
        if (DeviceUtils2.isSecondaryKind(deviceType)) {
            elecLayout.setVisibility(View.VISIBLE);
            elecLayout.setOnClickListener(this.detailClickListener);
        } else {
            elecLayout.setVisibility(View.GONE);
        }

        if (deviceType == 32) { //指纹锁

            View view3 = LayoutInflater.from(this).inflate(R.layout.device_main_finger_layout, null, false);
            fingerImage = view3.findViewById(R.id.finger_item);

            contentLayout.addView(view3);

            fingerImage.setOnClickListener(new FingerClickListener(this));

        } else if (DeviceUtils2.isLightKind(deviceType)) {
            View view3 = LayoutInflater.from(this).inflate(R.layout.device_light_detail, null, false);
            contentLayout.addView(view3);

            blurCircleA = view3.findViewById(R.id.mask_view);
            blurCircleB = view3.findViewById(R.id.mask_view2);
            blurCircleC = view3.findViewById(R.id.mask_view3);

            deviceItem1 = view3.findViewById(R.id.device_item1);
            deviceItem2 = view3.findViewById(R.id.device_item2);
            deviceItem3 = view3.findViewById(R.id.device_item3);

            rollText = view3.findViewById(R.id.device_name1);
            rollText2 = view3.findViewById(R.id.device_name2);
            rollText3 = view3.findViewById(R.id.device_name3);

            deviceLayout1 = view3.findViewById(R.id.device_layout1);
            deviceLayout2 = view3.findViewById(R.id.device_layout2);
            deviceLayout3 = view3.findViewById(R.id.device_layout3);

            deviceLayout = view3.findViewById(R.id.device_layout);

            // Circle size is baseSize / 1.5, raised to at least the x60 dimension and never above
            // baseSize. Example: baseSize 300 with x60 = 60 gives max(60, 200) = 200, then
            // min(300, 200) = 200.
            int smallSize = (int) Math.max(this.getResources().getDimension(R.dimen.x60), (int) (baseSize / 1.5f));
            smallSize = (int) Math.min(baseSize, smallSize);
            // The blur fills the ring between the small circle and baseSize, less 2dp. With
            // baseSize 300 and small 200 that is 50px minus 2dp. When baseSize is below x60,
            // smallSize equals baseSize and the radius comes out as minus 2dp.
            int offsetBlur = (int) ((baseSize - smallSize) / 2f - DisplayUtil.dipToPx(this, 2f));

            blurCircleA.setBlur(BlurMaskFilter.Blur.NORMAL);
            blurCircleA.updateRadius((int) (smallSize / 2), false);
            blurCircleA.setBlurRadius(offsetBlur);

            blurCircleB.setBlur(BlurMaskFilter.Blur.NORMAL);
            blurCircleB.updateRadius((int) (smallSize / 2), false);
            blurCircleB.setBlurRadius(offsetBlur);

            blurCircleC.setBlur(BlurMaskFilter.Blur.NORMAL);
            blurCircleC.updateRadius((int) (smallSize / 2), false);
            blurCircleC.setBlurRadius(offsetBlur);

            // An effectively final copy is needed because the anonymous listener below cannot read
            // the reassigned local smallSize.
            int finalSmall = smallSize;
            deviceLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            LinearLayout.LayoutParams form1 = (LinearLayout.LayoutParams) deviceLayout.getLayoutParams();
                            form1.height = baseSize;
                            deviceLayout.setLayoutParams(form1);

                            RelativeLayout.LayoutParams formWidth = (RelativeLayout.LayoutParams) deviceItem1.getLayoutParams();
                            formWidth.width = finalSmall;
                            formWidth.height = finalSmall;
                            deviceItem1.setLayoutParams(formWidth);

                            RelativeLayout.LayoutParams formWidth1 = (RelativeLayout.LayoutParams) deviceItem2.getLayoutParams();
                            formWidth1.width = finalSmall;
                            formWidth1.height = finalSmall;
                            deviceItem2.setLayoutParams(formWidth1);

                            RelativeLayout.LayoutParams formWidth2 = (RelativeLayout.LayoutParams) deviceItem3.getLayoutParams();
                            formWidth2.width = finalSmall;
                            formWidth2.height = finalSmall;
                            deviceItem3.setLayoutParams(formWidth2);

                            // setLayoutParams queues another layout pass, so the listener removes
                            // itself after the first pass. Sizes are applied once and the callback
                            // does not run on every later layout.
                            deviceLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
            allOnText = view3.findViewById(R.id.all_on_text);
            allOffText = view3.findViewById(R.id.all_off_text);
            segmentedGroup = view3.findViewById(R.id.all_on_off_layout);

            deviceItem1.setOnClickListener(new DeviceItem1ClickListener(this));
            deviceItem2.setOnClickListener(new DeviceItem2ClickListener(this));
            deviceItem3.setOnClickListener(new DeviceItem3ClickListener(this));
        } else if (deviceType == 105) {

            View view1 = LayoutInflater.from(this).inflate(R.layout.device_heater_layout, null, false);
            contentLayout.addView(view1);
            nameInfoLayout = view1.findViewById(R.id.new_heater_light_layout);
            firstModeToggle = view1.findViewById(R.id.heater_light1);
            secondModeToggle = view1.findViewById(R.id.heater_light2);

            switchName2Text = view1.findViewById(R.id.heater_light1_name);
            switchName3Text = view1.findViewById(R.id.heater_light2_name);
            sesameView = view1.findViewById(R.id.heater_view);
            mainToggle = view1.findViewById(R.id.heater_state);
            auxToggle = view1.findViewById(R.id.heater_green);

            customSeekBar = view1.findViewById(R.id.heater_seek);
            decreaseButton = view1.findViewById(R.id.heater_dec);
            heaterIncButton = view1.findViewById(R.id.heater_inc);
            // bits 2..7 of the switch value hold the temperature, bits 0..1 are kept as they are
            sesameView.setOnClickL(isInc -> {
                if (isInc) {
                    int value = device.getSwitchValue();
                    // The temperature field is read as (value & 252) >> 2, so it spans 0..63.
                    // Anything below 15 is raised to 15 before the +1, so the first step from a
                    // low or unset field always lands on 16. The result is capped at 32. Example:
                    // value 82 gives field 20, next 21, target 2 | 84 = 86.
                    int gap = (value & 252) >> 2;
                    int next = (gap < 15 ? 15 : gap) + 1;
                    int target = value & 3 | (next > 32 ? 32 : next) << 2;
                    showLoading(1);
                    sendDelayedCommand(target);
                    return;
                }
                int value = device.getSwitchValue();
                // Decrement is floored at 16 but has no upper cap. A field already at 16 yields
                // 15, which is floored back to 16, so the same value is sent again.
                int next = ((value & 252) >> 2) - 1;
                int target = value & 3 | (next < 16 ? 16 : next) << 2;
                showLoading(1);
                sendDelayedCommand(target);
            });
            firstModeToggle.setOnClickListener(new HeaterLight1ClickListener(this));
            secondModeToggle.setOnClickListener(new HeaterLight2ClickListener(this));
            mainToggle.setOnClickListener(new HeaterStateClickListener(this));
            auxToggle.setOnClickListener(new HeaterGreenClickListener(this));
            decreaseButton.setOnClickListener(new HeaterDecClickListener(this));
            heaterIncButton.setOnClickListener(new HeaterIncClickListener(this));
            customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setMax(16) below makes progress run 0..16, so pendingValue runs 16..32 and
                    // matches the range the +/- buttons keep to.
                    DeviceMenuNewActivity.this.pendingValue = progress + 16;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int lowBits = device.getSwitchValue() & 3;
                    int temperature = pendingValue;
                    if (temperature > 32) {
                        temperature = 32;
                    }
                    // The dragged temperature is clamped to 16..32 and packed above the kept low
                    // two bits. Example: progress 8 gives 24, and 24 << 2 = 96, ORed with value &
                    // 3.
                    int value = lowBits | (temperature < 16 ? 16 : temperature) << 2;
                    showLoading(1);
                    sendControlCommand(deviceId, value);
                }
            });
            // setMax is applied after the listener is attached, so a progress change caused by
            // setMax itself also updates pendingValue.
            customSeekBar.setMax(16);


        } else if (deviceType == 103 || deviceType == 114) {

            View view1 = LayoutInflater.from(this).inflate(R.layout.device_heater_layout, null, false);
            contentLayout.addView(view1);
            sesameView = view1.findViewById(R.id.heater_view);
            wheelPicker = view1.findViewById(R.id.ac_heater_picker);
            acFanImage = view1.findViewById(R.id.ac_fan_img);

            // Type 114 shares the heater layout with 103 and adds a fan button and a four-mode
            // wheel. Type 103 leaves both hidden.
            if (deviceType == 114) {
                wheelPicker.setVisibility(View.VISIBLE);
                acFanImage.setVisibility(View.VISIBLE);
                this.acFanImage.setOnClickListener(new AcFanClickListener(this));

                List<String> strings1 = new ArrayList<>();

                strings1.add("Off");
                strings1.add("Heat");
                strings1.add("Cool");
                strings1.add("Auto");
                wheelPicker.setData(strings1);
                wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        showLoading(1);
                        new StringBuilder("send_ac_heater_mode---").append(position);
                        DeviceUtils.init();
                        // The position is the list index, so the order Off, Heat, Cool, Auto fixes
                        // what each row sends. Reordering the list changes the commands.
                        applyDialogValue(position, device.getCustom1());
                    }
                });
            }


            sesameView.setRange(16, 32);
            sesameView.setOnClickL(isInc -> {
                if (isInc) {
                    int value = device.getSwitchValue();
                    showLoading(1);
                    // The same packing as the 105 branch is used here: the low two bits are kept
                    // and the field above them moves by exactly one. This branch itself applies no
                    // 16..32 clamp.
                    sendDelayedCommand((value & 3) | (((value & 252) >> 2) + 1 << 2));
                    return;
                }
                int value = device.getSwitchValue();
                showLoading(1);
                sendDelayedCommand((value & 3) | (((value & 252) >> 2) - 1 << 2));
            });
            mainToggle = view1.findViewById(R.id.heater_state);
            auxToggle = view1.findViewById(R.id.heater_green);

            customSeekBar = view1.findViewById(R.id.heater_seek);
            decreaseButton = view1.findViewById(R.id.heater_dec);
            heaterIncButton = view1.findViewById(R.id.heater_inc);

            mainToggle.setOnClickListener(new AcHeaterStateClickListener(this));
            auxToggle.setOnClickListener(new AcHeaterGreenClickListener(this));
            decreaseButton.setOnClickListener(new AcHeaterDecClickListener(this));
            heaterIncButton.setOnClickListener(new AcHeaterIncClickListener(this));
            customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This is the same 16..32 mapping as the 105 seek bar. pendingValue is one
                    // field shared by every control in this activity, so only the most recent drag
                    // is sent.
                    DeviceMenuNewActivity.this.pendingValue = progress + 16;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int lowBits = device.getSwitchValue() & 3;
                    int temperature = pendingValue;
                    if (temperature > 32) {
                        temperature = 32;
                    }
                    int value = lowBits | (temperature < 16 ? 16 : temperature) << 2;
                    showLoading(1);
                    sendControlCommand(deviceId, value);
                }
            });
            customSeekBar.setMax(16);


        } else if (DeviceUtils2.isBoilerKind(deviceType) && DeviceUtils2.isControllableKind(deviceType)) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.l8_detail_boiler_layout, null, false);
            contentLayout.addView(view1);

            boilerView = view1.findViewById(R.id.l8_boiler_view);

            boilerCustomButton = view1.findViewById(R.id.boiler_custom_btn);
            boilerCustomButton.setOnClickListener(new BoilerCustomClickListener(this));

            boilerView.setOnClickL((btnType, isChecked) -> {
                if (btnType == 4) {
                    boilerCustomButton.setVisibility(View.VISIBLE);
                    boilerMode = 4;
                    // Mode 4 keeps countA at 10 or more and copies it into modeValue. Only
                    // boilerMode is sent; modeValue is just stored here for other code to read.
                    if (countA < 10) {
                        countA = 10;
                    }
                    modeValue = countA;
                    sendDelayedCommand(boilerMode);
                } else if (btnType == 1) {
                    // Button 1 toggles: checked sends mode 1, unchecked sends 0, and modeValue is
                    // reset to 0 in both cases.
                    modeValue = 0;
                    boilerMode = isChecked ? 1 : 0;
                    sendDelayedCommand(boilerMode);
                } else if (btnType == 2) {
                    modeValue = 1800;
                    boilerMode = 2;
                    sendDelayedCommand(boilerMode);
                } else if (btnType == 3) {
                    // Mode 3 leaves modeValue at whatever the previous mode set.
                    boilerMode = 3;
                    sendDelayedCommand(boilerMode);
                }
            });
        } else if (DeviceUtils2.isBoilerKind(deviceType)) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.device_boiler_layout, null, false);
            // Type 104 keeps the default background and gets no click handlers or on/off title. It
            // still gets the white icons and text below.
            if (deviceType != 104) {
                rootView.setBackgroundResource(R.drawable.gradient_bg);
            }
            timerIcon.setImageResource(R.drawable.timer_w_icon);
            delayIcon.setImageResource(R.drawable.delay_w_icon);
            greenIcon.setImageResource(R.drawable.green_w_icon);
            elecIcon.setImageResource(R.drawable.elec_w_icon);

            timerTxt.setTextColor(Color.WHITE);
            delayTxt.setTextColor(Color.WHITE);
            greenTxt.setTextColor(Color.WHITE);
            elecTxt.setTextColor(Color.WHITE);

            contentLayout.addView(view1);

            boilerImage = view1.findViewById(R.id.device_boiler);
            if (deviceType != 104) {
                boilerLine = view1.findViewById(R.id.boiler_line);
                titleText = view1.findViewById(R.id.boiler_onoff_text);
                boilerImage.setOnClickListener(new BoilerClickListener(this));
                boilerLine.setOnClickListener(new BoilerLineClickListener(this));


                titleText.setVisibility(View.VISIBLE);
            }


        } else if (DeviceUtils2.isCurtainKind(deviceType) || DeviceUtils2.isRemoteKind(deviceType)) {
            bottomView = null;
            // The portrait layout takes precedence over the controllable and classic curtain
            // layouts whenever type 16 reports variant 2 or 3.
            if (deviceType == 16 && (deviceType2 == 2 || deviceType2 == 3)) {
                bottomView = LayoutInflater.from(this).inflate(R.layout.device_curtain_potrit_layout, null, false);
                animLeftImage = bottomView.findViewById(R.id.curtain_left);

                allOnText = (RadioButton) bottomView.findViewById(R.id.all_on_text);
                allOffText = (RadioButton) bottomView.findViewById(R.id.all_off_text);
                segmentedGroup = (SegmentedGroup) bottomView.findViewById(R.id.all_on_off_layout);
                brightnessSeekBar = (SeekBar) bottomView.findViewById(R.id.curtain_seekbar);
                // Below API 26 the portrait seek bar is shown with no thumb.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    brightnessSeekBar.setThumb(null);
                }
                backButton = (Button) bottomView.findViewById(R.id.curtain_type_set_btn);

                updateConfirmButton();
                TextView textViewOn = (TextView) bottomView.findViewById(R.id.new_curtain_text_on);
                TextView textViewOff = (TextView) bottomView.findViewById(R.id.new_curtain_text_off);
                // Here variant 3 swaps the on/off captions. In the classic layout below the swap
                // happens for variant 1.
                if (deviceType2 == 3) {
                    textViewOn.setText(getResources().getString(R.string.curtain_on));
                    textViewOff.setText(getResources().getString(R.string.curtain_off));
                }
                contentLayout.addView(bottomView);
            } else if (DeviceUtils2.isControllableKind(deviceType)) {
                bottomView = LayoutInflater.from(this).inflate(R.layout.l8_detail_curtain, null, false);

                contentLayout.addView(bottomView);
                infoText5 = bottomView.findViewById(R.id.percent0);
                infoText6 = bottomView.findViewById(R.id.percent20);
                infoText1 = bottomView.findViewById(R.id.percent40);
                infoText2 = bottomView.findViewById(R.id.percent60);
                infoText3 = bottomView.findViewById(R.id.percent80);
                infoText4 = bottomView.findViewById(R.id.percent100);

                infoText5.setOnClickListener(percentClickListener);
                infoText6.setOnClickListener(percentClickListener);
                infoText1.setOnClickListener(percentClickListener);
                infoText2.setOnClickListener(percentClickListener);
                infoText3.setOnClickListener(percentClickListener);
                infoText4.setOnClickListener(percentClickListener);

                curtainOpenButton = (ImageView) bottomView.findViewById(R.id.curtain_open_btn);
                curtainStopButton = bottomView.findViewById(R.id.curtain_stop_btn);
                lightImage = bottomView.findViewById(R.id.curtain_close_btn);

                bottomLayout1 = bottomView.findViewById(R.id.curtain_control_layout);

                // device was already checked for null at the top of this method, so only the
                // version test matters here.
                if (device != null) {
                    // Firmware 10201 and later hides the open/close/stop row. The percent labels
                    // above stay visible.
                    if (device.getVersion() >= 10201) {
                        bottomLayout1.setVisibility(View.GONE);
                    }
                }


                boilerIcon = (ImageView) bottomView.findViewById(R.id.curtain_img);
                bottomRelative = (RelativeLayout) bottomView.findViewById(R.id.curtain_root);
                bottomLayout2 = bottomView.findViewById(R.id.first_layout);
                bottomLayout3 = bottomView.findViewById(R.id.second_layout);
                bottomLayout4 = bottomView.findViewById(R.id.third_layout);

                curtainOpenButton.setOnClickListener(new L8CurtainOpenClickListener(this));
                lightImage.setOnClickListener(new L8CurtainCloseClickListener(this));
                curtainStopButton.setOnClickListener(new L8CurtainStopClickListener(this));

            } else {
                bottomView = LayoutInflater.from(this).inflate(R.layout.device_curtain_layout, null, false);

                buttonRow = bottomView.findViewById(R.id.old_curtain_btn_layout);
                animLeftImage = (ImageView) bottomView.findViewById(R.id.curtain_left);
                animRightImage = (ImageView) bottomView.findViewById(R.id.curtain_right);
                brightnessSeekBar = (SeekBar) bottomView.findViewById(R.id.curtain_seekbar);
                headerLayout = (RelativeLayout) bottomView.findViewById(R.id.new_curtain_seek_layout);
                curtainOpenButton = (ImageView) bottomView.findViewById(R.id.curtain_open_btn);
                curtainStopButton = (ImageView) bottomView.findViewById(R.id.curtain_stop_btn);
                lightImage = (ImageView) bottomView.findViewById(R.id.curtain_close_btn);
                allOnText = (RadioButton) bottomView.findViewById(R.id.all_on_text);
                allOffText = (RadioButton) bottomView.findViewById(R.id.all_off_text);
                segmentedGroup = (SegmentedGroup) bottomView.findViewById(R.id.all_on_off_layout);

                backButton = (Button) bottomView.findViewById(R.id.curtain_type_set_btn);
                TextView textViewOn = (TextView) bottomView.findViewById(R.id.new_curtain_text_on);
                TextView textViewOff = (TextView) bottomView.findViewById(R.id.new_curtain_text_off);
                if (deviceType2 == 1) {
                    textViewOn.setText(getResources().getString(R.string.curtain_on));
                    textViewOff.setText(getResources().getString(R.string.curtain_off));
                }
                updateConfirmButton();
                curtainOpenButton.setOnClickListener(new CurtainOpenClickListener(this));
                lightImage.setOnClickListener(new CurtainCloseClickListener(this));
                curtainStopButton.setOnClickListener(new CurtainStopClickListener(this));


                contentLayout.addView(bottomView);
            }


            // The controllable curtain layout above never assigns brightnessSeekBar. This listener
            // setup must therefore stay limited to non-controllable kinds.
            if (!DeviceUtils2.isControllableKind(deviceType)) {
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        pendingValue = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        showLoading(1);

                        if (DeviceUtils2.isRelayKind(deviceType)) {
                            com.oblator.smartlivingcore.model.Switch sw = new com.oblator.smartlivingcore.model.Switch();
                            sw.setDeviceId(device.getSwtichMac());
                            sw.setDeviceKind(device.getSwtichKind());
                            sw.setDeviceValue(device.getSwitchValue());
                            sw.setDeviceState(device.getSwtichState());
                            dispatchSwitch(sw, pendingValue);
                        } else if (DeviceUtils2.isSensorKind(deviceType)) {
                            // State 5 sends through dispatchSwitch. Any other state sends a JSON
                            // L7Control through sendControlCmd. In that path the value is cast to
                            // byte, so values above 127 wrap.
                            if (device.getSwtichState() == 5) {
                                com.oblator.smartlivingcore.model.Switch sw = new com.oblator.smartlivingcore.model.Switch();
                                sw.setDeviceId(device.getSwtichMac());
                                sw.setDeviceKind(device.getSwtichKind());
                                sw.setDeviceValue(device.getSwitchValue());
                                sw.setDeviceState(device.getSwtichState());
                                dispatchSwitch(sw, pendingValue);
                                return;
                            } else {
                                L7Control control = new L7Control();
                                control.setDeviceId(device.getSwtichMac());
                                control.setSendType(1);
                                // app8 may still be null when this listener is created. It is
                                // assigned near the end of this method before any user input can
                                // arrive, so callbacks see it set.
                                control.setUserUid(app8.getUserUid());
                                control.setDeviceValue((byte) pendingValue);
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(control);
                                sendControlCmd(jsonStr, (byte) pendingValue);
                            }
                        } else {
                            if (deviceType == 80 || deviceType == 86 || deviceType == 99) {  //如果是窗帘，则加上一个运动状态
                                // The OR sets bit 7, and the cast to byte makes the stored value
                                // negative for every progress in 0..127. Example: progress 50
                                // gives 178, stored as -78. That signed value is what
                                // sendControlCommand receives.
                                pendingValue = (byte) (pendingValue | 128);
                            }
                            sendControlCommand(device.getSwtichMac().toUpperCase(), pendingValue);
                        }
                    }
                };
                // The portrait curtain layout is the one branch whose seek bar is a
                // VerticalSeekBar. This condition must match the one that inflated it.
                if (deviceType == 16 && (deviceType2 == 2 || deviceType2 == 3)) {
                    ((VerticalSeekBar) brightnessSeekBar).setOnSeekBarChangeListener(onSeekBarChangeListener);
                } else {

                    brightnessSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                }
            }

        } else if (DeviceUtils2.isAirKind(deviceType) || DeviceUtils2.isThermostatKind(deviceType)) {
            View view2 = LayoutInflater.from(this).inflate(R.layout.device_fan_layout, null, false);
            // The air and thermostat layout sets a light gray root background; other kinds keep
            // the layout's own.
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.white_gray));
            contentLayout.addView(view2);

            layoutAc = (RelativeLayout) view2.findViewById(R.id.fan_ani_view);
            dimmerIconOne = (ImageView) view2.findViewById(R.id.fan_frame_view);
            dimmerIconTwo = (ImageView) view2.findViewById(R.id.fan_leef_view);
            dimmerIconThree = (ImageView) view2.findViewById(R.id.fan_one_btn);
            dimmerIconFour = (ImageView) view2.findViewById(R.id.fan_two_btn);
            dimmerIconFive = (ImageView) view2.findViewById(R.id.fan_three_btn);

            dimmerIconThree.setOnClickListener(new FanOneClickListener(this));
            dimmerIconFour.setOnClickListener(new FanTwoClickListener(this));
            dimmerIconFive.setOnClickListener(new FanThreeClickListener(this));
        } else if (DeviceUtils2.isSensorAltKind(deviceType)) {

            View view1 = LayoutInflater.from(this).inflate(R.layout.device_dimmer_layout, null, false);
            contentLayout.addView(view1);

            dimmerView = view1.findViewById(R.id.dimmer_view);
            lastBrightness = device.getSwitchValue();
            dimmerView.setOnTouchUpL(new CustomDimmerView.OnTouchUpListener() {
                @Override
                public void onTouchUp() {
                    int target;
                    // A tap acts as on/off: any nonzero value sends 0. A zero value sends 101 on
                    // firmware version 10116 and later, and 100 on older versions.
                    target = device.getSwitchValue() > 0 ? 0 : device.getVersion() >= 10116 ? 101 : 100;
                    new StringBuilder("bottomClick,value:").append(target);
                    DeviceUtils.init();
                    showLoading(1);
                    if (DeviceUtils2.isRelayKind(deviceType)) {
                        com.oblator.smartlivingcore.model.Switch sw = new com.oblator.smartlivingcore.model.Switch();
                        sw.setDeviceId(device.getSwtichMac());
                        sw.setDeviceKind(device.getSwtichKind());
                        sw.setDeviceValue(target);
                        sw.setDeviceState(device.getSwtichState());
                        dispatchSwitch(sw, target);
                    } else if (DeviceUtils2.isSensorKind(deviceType)) {
                        // This uses the same state-5 split as the seek bar path. The target here
                        // is at most 101, so the byte cast keeps it unchanged.
                        if (device.getSwtichState() == 5) {
                            com.oblator.smartlivingcore.model.Switch sw = new com.oblator.smartlivingcore.model.Switch();
                            sw.setDeviceId(device.getSwtichMac());
                            sw.setDeviceKind(device.getSwtichKind());
                            sw.setDeviceValue(target);
                            sw.setDeviceState(device.getSwtichState());
                            dispatchSwitch(sw, target);
                            return;
                        } else {
                            L7Control control = new L7Control();
                            control.setDeviceId(device.getSwtichMac());
                            control.setSendType(1);
                            control.setUserUid(app8.getUserUid());
                            control.setDeviceValue((byte) target);
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(control);
                            sendControlCmd(jsonStr, (byte) target);
                        }
                    } else {
                        sendControlCommand(device.getSwtichMac().toUpperCase(), target);
                    }

                }

                // Unlike onTouchUp, this path copies the device's current value into the Switch
                // model and passes the new progress separately to dispatchSwitch.
                @Override
                public void onProgressChanged(int progress) {
                    showLoading(1);
                    pendingValue = progress;
                    new StringBuilder("onTouchFinish,value:").append(progress);
                    DeviceUtils.init();
                    if (DeviceUtils2.isRelayKind(deviceType)) {
                        com.oblator.smartlivingcore.model.Switch sw = new com.oblator.smartlivingcore.model.Switch();
                        sw.setDeviceId(device.getSwtichMac());
                        sw.setDeviceKind(device.getSwtichKind());
                        sw.setDeviceValue(device.getSwitchValue());
                        sw.setDeviceState(device.getSwtichState());
                        dispatchSwitch(sw, pendingValue);
                    } else if (DeviceUtils2.isSensorKind(deviceType)) {
                        if (device.getSwtichState() == 5) {
                            com.oblator.smartlivingcore.model.Switch sw = new com.oblator.smartlivingcore.model.Switch();
                            sw.setDeviceId(device.getSwtichMac());
                            sw.setDeviceKind(device.getSwtichKind());
                            sw.setDeviceValue(device.getSwitchValue());
                            sw.setDeviceState(device.getSwtichState());
                            dispatchSwitch(sw, pendingValue);
                            return;
                        } else {
                            L7Control control = new L7Control();
                            control.setDeviceId(device.getSwtichMac());
                            control.setSendType(1);
                            control.setUserUid(app8.getUserUid());
                            control.setDeviceValue((byte) pendingValue);
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(control);
                            sendControlCmd(jsonStr, (byte) pendingValue);
                        }
                    } else {
                        sendControlCommand(device.getSwtichMac().toUpperCase(), pendingValue);

                    }


                }
            });


        } else if (DeviceUtils2.isSocketKind(deviceType)) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.device_socket_layout, null, false);
            contentLayout.addView(view1);
            progressBar = view1.findViewById(R.id.socket_progress);
            dimmerIcon = view1.findViewById(R.id.socket_img);
            dimmerIcon.setOnClickListener(new SocketClickListener(this));
            progressBar.setQMUIProgressBarTextGenerator(new SocketProgressTextGenerator(this));
        } else if (deviceType == 106) {
            // This array holds three floats for the solar screen and is created only for type 106.
            floatArray = new float[3];
            View view2 = LayoutInflater.from(this).inflate(R.layout.solar_manage_layout, null, false);

            contentLayout.addView(view2);

            menuItemLayout7 = (RelativeLayout) view2.findViewById(R.id.solar_voltage_layout);
            menuItemLayout2 = view2.findViewById(R.id.solar_vc);
            menuItemLayout1 = (RelativeLayout) view2.findViewById(R.id.solar_vo);
            menuItemLayout6 = (RelativeLayout) view2.findViewById(R.id.solar_temp);
            label2Text = (TextView) view2.findViewById(R.id.solar_vc_text);
            batteryValueText = (TextView) view2.findViewById(R.id.solar_vo_text);
            icon1Image = (ImageView) view2.findViewById(R.id.solar_vc_img);
            icon5Image = (ImageView) view2.findViewById(R.id.solar_tmp_img);
            label8Text = (TextView) view2.findViewById(R.id.solar_voltage_text);
            label6Text = (TextView) view2.findViewById(R.id.solar_tmp_text);
            label7Text = (TextView) view2.findViewById(R.id.solar_save_btn);

            // Firmware 10043 and later replaces the single solar_vc row with three rows, each with
            // its own enable checkbox. Older firmware leaves menuItemLayout3..5, icon2..4,
            // label3..5 and checkBox1..3 unset.
            if (device.getVersion() >= 10043) {
                menuItemLayout2.setVisibility(View.GONE);
                menuItemLayout3 = view2.findViewById(R.id.solar_vc1);
                menuItemLayout4 = view2.findViewById(R.id.solar_vc2);
                menuItemLayout5 = view2.findViewById(R.id.solar_vc3);

                icon2Image = (ImageView) view2.findViewById(R.id.solar_vc1_img);
                icon3Image = (ImageView) view2.findViewById(R.id.solar_vc2_img);
                icon4Image = (ImageView) view2.findViewById(R.id.solar_vc3_img);

                label3Text = (TextView) view2.findViewById(R.id.solar_vc1_text);
                label4Text = (TextView) view2.findViewById(R.id.solar_vc2_text);
                label5Text = (TextView) view2.findViewById(R.id.solar_vc3_text);

                checkBox1 = (CheckBox) view2.findViewById(R.id.solar_vc1_enable);
                checkBox2 = (CheckBox) view2.findViewById(R.id.solar_vc2_enable);
                checkBox3 = (CheckBox) view2.findViewById(R.id.solar_vc3_enable);
                menuItemLayout3.setVisibility(View.VISIBLE);
                menuItemLayout4.setVisibility(View.VISIBLE);
                menuItemLayout5.setVisibility(View.VISIBLE);
                menuItemLayout3.setOnClickListener(new SolarVc1ClickListener(this));
                menuItemLayout4.setOnClickListener(new SolarVc2ClickListener(this));
                menuItemLayout5.setOnClickListener(new SolarVc3ClickListener(this));
                checkBox1.setOnClickListener(new SolarVc1EnableClickListener(this));
                checkBox2.setOnClickListener(new SolarVc2EnableClickListener(this));
                checkBox3.setOnClickListener(new SolarVc3EnableClickListener(this));


            }

            menuItemLayout1.setOnClickListener(new SolarVoClickListener(this));
            // A listener is attached to solar_vc even when it was hidden above for newer firmware.
            menuItemLayout2.setOnClickListener(new SolarVcClickListener(this));

            menuItemLayout6.setOnClickListener(new SolarTempClickListener(this));
            label7Text.setOnClickListener(new SolarSaveClickListener(this));

        } else if (DeviceUtils2.isAlarmKind(deviceType)) {
            View view3 = LayoutInflater.from(this).inflate(R.layout.device_alarm_layout, null, false);
            contentLayout.addView(view3);

            alarmImage = view3.findViewById(R.id.alarm_img);


        }

        if (device != null) {
            // app8 is filled lazily here. It must be set before the is_push request, which reads
            // the mobile uuid from it.
            if (app8 == null) {
                app8 = (MYApplication) MYApplication.getAppContext().getApplicationContext();


            }
            if (DeviceUtils2.isSpecialKind(deviceType)) {
                // The push state is queried from the server only for special kinds whose permit
                // flags read zero. Every other case only calls DeviceUtils.init().
                if (DeviceUtils.isFlagZero(device.getPermit())) {
                    JSONObject object = new JSONObject();
                    object.put("method", "is_push");
                    object.put("mob_uid", app8.getUuid());
                    object.put("dev_id", deviceId);
                    postJsonRequest("is_push", object);
                } else {
                    DeviceUtils.init();
                }
            } else {
                DeviceUtils.init();
            }
        }


        // These calls run after the layout for the kind has been inflated and bound.
        // updateDeviceState then finds its views set for this device type, and the final true
        // argument is passed on the first render.
        refreshTitle();

        refreshFlags();
        updateDeviceState(device.getSwitchValue(), true);


    }

}
