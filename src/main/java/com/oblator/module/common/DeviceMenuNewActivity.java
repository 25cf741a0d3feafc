package com.oblator.module.common;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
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
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.L8SyncData;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.module.tuya.TuyaTimerActivity;
import com.oblator.seekbar.DelayMainActivity;
import com.oblator.seekbar.SegmentedGroup;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.swit.oblator.DeviceSetTimerListActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.elanbon.ShowEQActivity;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.views.CustomDimmerView;
import com.oblator.utils.views.CustomL8BoilerView;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.NewCreditSesameView;
import com.oblator.utils.views.RollTextView;
import com.oblator.utils.views.colorpicker.BlurMaskCircularView;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.robinhood.ticker.TickerView;
import com.trello.rxlifecycle.ActivityEvent;
import com.zcw.togglebutton.ToggleButton;
import java.util.List;
import java.util.Timer;

/**
 * Device control screen whose layout and behaviour branch on the "kind" extra, kept in deviceType.
 */
public class DeviceMenuNewActivity extends RxBaseActivity implements MqttUtils.MqttStateListener, ControlSender {


    RollTextView rollText;
    RollTextView rollTextSecond;
    RollTextView rollTextThird;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.topbar_bottom_divide)
    View topDivide;

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    private NetworkController deviceApi;
    private Switch device;
    private final String deviceTag;
    AnimationDrawable fingerAnimation;
    private RelativeLayout headerLayout;
    ImageView headerImage;
    private ImageView statusIcon;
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
    private TextView batteryVoltageText;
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
    int floatstudy4;
    int floatstudy5;
    int floatstudy6;
    private int modeValue;
    int moneyCost;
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
    private int timerFlag;
    private int greenMode;
    private int nightMode;
    private int switchState;
    private float powerValue;
    private float tempValue;
    private float intValue0;
    private float floatValue2;
    private Dialog dialog;
    private List<String> hourList;
    private List<String> minuteList;
    private ToggleButton firstModeToggle;
    private ToggleButton secondModeToggle;
    private TextView switchName2Text;
    private TextView switchName3Text;
    private int customValue1;
    private int intValue2;
    private int acHeaterMode;
    private int dialogValue;
    private MySeekBar customSeekBar;
    private ImageButton decreaseButton;
    private ImageButton heaterIncButton;
    @BindView(R.id.bottom_devide)
    View bottomDivide;
    private ImageView alarmImage;
    private View bottomView;
    private LinearLayout bottomLayout1;
    private LinearLayout bottomLayout2;
    private LinearLayout bottomLayout3;
    private LinearLayout bottomLayout4;
    private RelativeLayout bottomRelative;
    TextView infoText5;
    TextView infoText6;
    private List<String> secondList;
    private int hours2;
    private int intValue6;
    private int intValue7;
    Timer countdownTimer;
    L8SyncData syncData;

    private ObjectAnimator fanAnimator;

    @BindView(R.id.device_content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.delay_icon)
    ImageView delayIcon;
    @BindView(R.id.delay_layout)
    LinearLayout delayLayout;
    @BindView(R.id.delay_txt)
    TextView delayTxt;
    @BindView(R.id.device_online_text)
    TextView deviceOnlineText;
    @BindView(R.id.device_power)
    TickerView devicePowerText;
    @BindView(R.id.device_temper)
    TextView deviceTmpText;
    @BindView(R.id.elec_icon)
    ImageView elecIcon;
    @BindView(R.id.elec_layout)
    LinearLayout elecLayout;
    @BindView(R.id.elec_txt)
    TextView elecTxt;
    @BindView(R.id.menu_green_flag)
    LinearLayout greenFlagImg;
    @BindView(R.id.green_icon)
    ImageView greenIcon;
    @BindView(R.id.green_layout)
    LinearLayout greenLayout;
    @BindView(R.id.green_txt)
    TextView greenTxt;
    RelativeLayout firstPanelLayout;
    RelativeLayout secondPanelLayout;
    RelativeLayout thirdPanelLayout;
    LinearLayout panelRowLayout;
    ImageView firstIconImage;
    @BindView(R.id.menu_lock_flag)
    LinearLayout lockFlagImg;
    ImageView secondIconImage;
    ImageView thirdIconImage;
    @BindView(R.id.menu_night_flag)
    LinearLayout nightFlagImg;
    @BindView(R.id.no_push_text)
    TextView noPushText;
    @BindView(R.id.menu_notice_flag)
    LinearLayout noticeFlag;
    ImageView fourthIconImage;
    @BindView(R.id.offline_layout)
    LinearLayout offlineLayout;
    @BindView(R.id.device_online_src)
    ImageView onLineImg;
    BlurMaskCircularView firstColorView;
    @BindView(R.id.power_line)
    View powerLine;
    BlurMaskCircularView secondColorView;
    BlurMaskCircularView thirdColorView;
    RadioButton firstRadioButton;
    RadioButton secondRadioButton;
    @BindView(R.id.menu_timer_flag)
    LinearLayout timerFlagImg;
    @BindView(R.id.timer_icon)
    ImageView timerIcon;
    @BindView(R.id.timer_layout)
    LinearLayout timerLayout;
    @BindView(R.id.timer_txt)
    TextView timerTxt;
    SegmentedGroup segmentedGroup;
    WheelPicker secondWheelPicker;
    private String deviceId;
    private int deviceType;
    private MYApplication app8;
    private int offsetSize;
    private int baseSize;
    private int doubleBaseSize;
    private int iconSize;
    private int boilerSize;
    private int savedLevel;
    private int currentLevel;
    private boolean readyForFocus;
    private boolean focusHandled;
    private int dimPercent;
    private int secondPercent;
    private boolean layoutReady;
    private Typeface typeface;
    private int maxSize;
    private boolean expanded;
    private int quarterSize;
    private int animDuration;
    int selectedIndex;
    private boolean pushEnabled;
    private boolean pushLoaded;
    private View.OnClickListener percentClickListener;
    private boolean touchActive;
    private boolean commandPending;
    private View.OnClickListener menuClickListener;
    private int lastPosition;
    private float touchValue;
    private float[] colorValues;
    boolean deleteRequested;
    byte commandByte;
    boolean waiting;
    private String lastMessage;
    // yellow and red
    private final int[] warningColors;
    private Timer refreshTimer;
    /**
     * Declared volatile so a write on one thread is seen by reads on other threads.
     */
    private volatile int retryCount;
    private boolean animating;
    private float leftRatio;
    private float rightRatio;
    float currentRatio;
    private int touchMode;
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private boolean requestRunning;
    boolean fanRunning;
    boolean doorMoving;
    private int syncCount;
    private boolean syncing;
    private Object syncLock;
    private boolean initialSyncDone;
    private boolean destroyed;

    public DeviceMenuNewActivity() {
        deviceTag = "DeviceMenuPPPP";
        deviceId = null;
        deviceType = 0;
        offsetSize = 0;
        baseSize = 0;
        doubleBaseSize = 0;
        iconSize = 0;
        boilerSize = 0;
        savedLevel = 0;
        currentLevel = 0;
        readyForFocus = false;
        focusHandled = false;
        dimPercent = 0;
        secondPercent = 0;
        layoutReady = false;
        typeface = null;
        maxSize = 0;
        expanded = false;
        quarterSize = 0;
        animDuration = 300;
        selectedIndex = 0;
        pushEnabled = false;
        pushLoaded = false;
        percentClickListener = view -> {
            dimPercent = 0;
            switch (view.getId()) {
                case R.id.percent0:
                    dimPercent = 0;
                    break;
                case R.id.percent20:
                    dimPercent = 20;
                    break;
                case R.id.percent40:
                    dimPercent = 40;
                    break;
                case R.id.percent60:
                    dimPercent = 60;
                    break;
                case R.id.percent80:
                    dimPercent = 80;
                    break;
                case R.id.percent100:
                    dimPercent = 100;
                    break;
                default:
                    // A click on any other view returns here. Nothing is sent and dimPercent is
                    // left at 0.
                    return;
            }
            // the high bit marks a percent command
            dimPercent = (byte) (dimPercent | 0x80);
            device.getSwtichMac().toUpperCase();
            // After the byte cast dimPercent is negative. 20 becomes 0xA0, stored as -96. 100
            // becomes 0xE4, stored as -28. 0 becomes 0x80, stored as -128. Anything that reads
            // dimPercent later sees these signed values, not 0 to 100.
            sendDimPercent(dimPercent);
        };
        touchActive = false;
        commandPending = false;
        menuClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Taps are dropped while the interval check says too little time has passed.
                if (!DeviceUtils.isIntervalElapsed()) {
                    return;
                }
                int id = view.getId();
                // timer_layout opens a timer screen. delay_layout and green_layout both open
                // DelayMainActivity, with "index" 0 and 1. elec_layout opens ShowEQActivity, and
                // any other id does nothing.
                if (id != R.id.timer_layout) {
                    if (id != R.id.delay_layout) {
                        if (id != R.id.green_layout) {
                            if (id == R.id.elec_layout) {
                                Intent intent = new Intent(DeviceMenuNewActivity.this, ShowEQActivity.class);
                                intent.putExtra("mac", DeviceMenuNewActivity.this.device.getSwtichMac());
                                DeviceMenuNewActivity.this.startActivityWithAnim(intent);
                            }
                            return;
                        }
                        Intent intent = new Intent(DeviceMenuNewActivity.this, DelayMainActivity.class);
                        intent.putExtra("devicemac", DeviceMenuNewActivity.this.device.getSwtichMac());
                        intent.putExtra("devicekind", DeviceMenuNewActivity.this.device.getSwtichKind());
                        intent.putExtra("index", 1);
                        DeviceMenuNewActivity.this.startActivityWithAnim(intent);
                        return;
                    }
                    Intent intent = new Intent(DeviceMenuNewActivity.this, DelayMainActivity.class);
                    intent.putExtra("devicemac", DeviceMenuNewActivity.this.device.getSwtichMac());
                    intent.putExtra("devicekind", DeviceMenuNewActivity.this.device.getSwtichKind());
                    intent.putExtra("index", 0);
                    DeviceMenuNewActivity.this.startActivityWithAnim(intent);
                    return;
                }
                // Kinds 21 and 22 go to TuyaTimerActivity instead. It gets the same MAC, but under
                // the key "device_id" rather than "mac".
                if (DeviceMenuNewActivity.this.deviceType != 21 && DeviceMenuNewActivity.this.deviceType != 22) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceMenuNewActivity.this, DeviceSetTimerListActivity.class);
                    intent.putExtra("mac", DeviceMenuNewActivity.this.device.getSwtichMac());
                    DeviceMenuNewActivity.this.startActivityWithAnim(intent);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(DeviceMenuNewActivity.this, TuyaTimerActivity.class);
                intent.putExtra("device_id", DeviceMenuNewActivity.this.device.getSwtichMac());
                DeviceMenuNewActivity.this.startActivityWithAnim(intent);
            }
        };
        lastPosition = 0;
        touchValue = 0.0F;
        colorValues = null;
        deleteRequested = false;
        commandByte = 0;
        waiting = false;
        lastMessage = null;
        // As ARGB ints, -256 is 0xFFFFFF00 and -65536 is 0xFFFF0000, both fully opaque.
        warningColors = new int[]{-256, -65536};
        refreshTimer = null;
        retryCount = 0;
        animating = false;
        leftRatio = 0.1F;
        rightRatio = 0.1F;
        currentRatio = 0.0F;
        touchMode = 0;
        downX = 0.0F;
        downY = 0.0F;
        moveX = 0.0F;
        moveY = 0.0F;
        requestRunning = false;
        fanRunning = false;
        doorMoving = false;
        syncCount = 0;
        syncing = false;
        syncLock = new Object();
        initialSyncDone = false;
        destroyed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The kind is read before super.onCreate so the status bar choice below can use it.
        deviceType = getIntent().getIntExtra("kind", 0);
        // Door kinds other than 104 get a transparent status bar. initViews makes the same test
        // for the top bar, so the two must be changed together.
        if (DeviceUtils2.isDoorKind(deviceType) && deviceType != 104) {
            setStatusBarColor(android.R.color.transparent);
        } else {
            setStatusBarColor(R.color.white);
            setStatusBarDark();
        }
        enableDeviceReceiver(true);
        deviceId = getIntent().getStringExtra("device_id");
        app8 = ((MYApplication) MYApplication.getAppContext().getApplicationContext());
        super.onCreate(savedInstanceState);
        // The intent extra wins. The saved "dev_id" value is used only when the intent carried no
        // "device_id".
        if (deviceId == null && savedInstanceState != null) {
            String deviceId2 = savedInstanceState.getString("dev_id");
            if (deviceId == null && deviceId2 != null) {
                deviceId = deviceId2;
            }
            // The id is used as a MAC for the lookup. device is filled only while it is still
            // null, so a device set earlier is kept.
            if (device == null) {
                device = SwitchDao.getInstance().getSwitchByMac(deviceId);
            }
        }
        // All sizes come from the shorter screen side. For a 1080 x 1920 screen, iconSize is 540
        // and quarterSize is 270. boilerSize and maxSize are 720. baseSize is 360 minus 12 dp in
        // pixels, and doubleBaseSize is twice that.
        int smallerDimension = Math.min(app8.getScreenSize()[0], app8.getScreenSize()[1]);
        iconSize = smallerDimension / 2;
        baseSize = smallerDimension / 3 - DisplayUtil.dipToPx(this, 12.0f);
        quarterSize = smallerDimension / 4;
        boilerSize = (int) (smallerDimension / 1.5f);
        maxSize = boilerSize;
        doubleBaseSize = baseSize * 2;
        deleteRequested = false;
        layoutReady = false;
        readyForFocus = true;
    }

    private void refreshNoticeFlag() {
        // If either view or device is null, nothing changes and the flags keep their last
        // visibility.
        if (noPushText != null && noticeFlag != null && device != null) {
            // The notice flag shows only when all of these hold: the kind is special, isFlagZero
            // holds for the permit, a user uid is set, and pushEnabled is true. Every other case
            // hides it. The flag goes INVISIBLE and keeps its space, while the text goes GONE.
            if (!DeviceUtils2.isSpecialKind(deviceType)) {
                noticeFlag.setVisibility(View.INVISIBLE);
                noPushText.setVisibility(View.GONE);
            } else {
                if (!DeviceUtils.isFlagZero(device.getPermit())) {
                    noticeFlag.setVisibility(View.INVISIBLE);
                    noPushText.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(app8.getUserUid())) {
                        noticeFlag.setVisibility(View.INVISIBLE);
                        noPushText.setVisibility(View.GONE);
                    } else {
                        if (pushEnabled) {
                            noticeFlag.setVisibility(View.VISIBLE);
                            noPushText.setVisibility(View.VISIBLE);
                        } else {
                            noticeFlag.setVisibility(View.INVISIBLE);
                            noPushText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike refreshNoticeFlag, the rest of this method reads device and the flag views without a
     * null check. Call it only after device is set and the views are bound.
     */
    private void refreshFlags() {
        refreshNoticeFlag();
        // Kind 106 shows only the lock flag.
        if (deviceType == 106) {
            timerFlagImg.setVisibility(View.GONE);
            nightFlagImg.setVisibility(View.GONE);
            greenFlagImg.setVisibility(View.GONE);
            if (device.isLockFlag() == 1) {
                lockFlagImg.setVisibility(View.VISIBLE);
            } else {
                lockFlagImg.setVisibility(View.GONE);
            }

        } else {
            if (device.isLockFlag() == 1) {
                lockFlagImg.setVisibility(View.VISIBLE);
            } else {
                lockFlagImg.setVisibility(View.GONE);
            }
            if (device.getGreenMode() == 1) {
                greenFlagImg.setVisibility(View.VISIBLE);
            } else {
                greenFlagImg.setVisibility(View.GONE);
            }

            // Night mode shows for any non-zero value. Lock, green and timer flags show only for
            // exactly 1.
            if (device.getNightMode() == 0) {
                nightFlagImg.setVisibility(View.GONE);
            } else {
                nightFlagImg.setVisibility(View.VISIBLE);
            }
            if (device.isTimerFlag() == 1) {
                timerFlagImg.setVisibility(View.VISIBLE);
            } else {
                timerFlagImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        new StringBuilder("focus:").append(hasFocus);
        DeviceUtils.debugLog();
        super.onWindowFocusChanged(hasFocus);
        // This block runs once per activity. focusHandled is set before the setup call, so a focus
        // change raised during setup does not start it again.
        if (!focusHandled) {
            focusHandled = true;
            setupOnFirstFocus();
            // Alarm kinds only log here. Kinds that are neither alarm nor controllable get no
            // loading step at all.
            if (DeviceUtils2.isAlarmKind(deviceType)) {
                DeviceUtils.debugLog();
            } else if (DeviceUtils2.isControllableKind(deviceType)) {
                showLoading(1);
                // The chain is bound until DESTROY, so it is unsubscribed when the activity is
                // destroyed. The loading indicator is shown just before it starts.
                rx.b_2.a(Boolean.valueOf(true))
                        .a(bindUntilEvent(ActivityEvent.DESTROY))
                        .b(rx.f.a_2.b())
                        .a(ToggleOnSubscriber.INSTANCE)
                        .a(rx.f.a_2.b())
                        .b(new FocusLoadSubscriber(this));
            }
        }

        new StringBuilder("window fan width:").append(dimmerIconOne != null ? (Object) Integer.valueOf(dimmerIconOne.getWidth()) : "null");
        DeviceUtils.debugLog();
    }


    /**
     * This blocks the calling thread for 500 ms, and on the UI thread the screen freezes that
     * long. An interrupt is printed and swallowed, and the interrupted status is not restored.
     */
    static final void sleepBriefly() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final void refreshDeviceState() {
        syncDevice();
    }

    @Override
    public final void initViews() {
        //沉浸式状态栏
        if (DeviceUtils2.isDoorKind(deviceType) && deviceType != 104) {
            // This is the same kind test as in onCreate. Here the dividers and top bar go
            // transparent and the title turns white (-1 is opaque white). The back and setting
            // listeners also differ from the other branch.
            topDivide.setBackgroundColor(0);
            bottomDivide.setBackgroundColor(0);
            mTopBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            mTopBar.b(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new TopBackListener(this));
            mTopBar.setmTitleTextColor(-1);
            mTopBar.a(R.drawable.black_setting, R.id.toolbar_right_view).setOnClickListener(new TopSettingListener(this));

        } else {
            mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            mTopBar.b(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new TopBackListenerPlain(this));
            mTopBar.a(R.drawable.black_setting, R.id.toolbar_right_view).setOnClickListener(new TopSettingListenerPlain(this));
        }

        mTopBar.a(getResources().getString(R.string.family_manage));
    }


    final void reloadPanel() {
        finishWithResult();
    }


    /**
     * Taps are ignored while the interval check has not passed.
     */
    final void openMenuCenter() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent5 = new Intent(this, MenuCenterActivity.class);
        intent5.putExtra("type", 0);
        intent5.putExtra("push", this.pushEnabled);
        intent5.putExtra("device", device);
        // Both menu openers send the same extras with request code 21. Their results cannot be
        // told apart by request code.
        startActivityForResultWithAnim(intent5, 21);
    }

    final void refreshPanel() {
        finishWithResult();
    }


    final void openDeviceMenu() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent transitIntent = new Intent(this, MenuCenterActivity.class);
        transitIntent.putExtra("type", 0);
        transitIntent.putExtra("device", device);
        transitIntent.putExtra("push", this.pushEnabled);
        startActivityForResultWithAnim(transitIntent, 21);
    }

}
