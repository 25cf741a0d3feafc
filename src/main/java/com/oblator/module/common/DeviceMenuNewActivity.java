/*
 * Shows the detail screen for one device. It inflates a control layout chosen by the "kind" extra,
 * turns taps, wheels and seek bars into switch values, and sends them over an MQTT client, a
 * NetworkController or an HTTP call. onCreate reads the id and kind and derives sizes from the
 * screen. The first window focus runs setupDetailViews, which ends with updateDeviceState(value,
 * true) for the one-time sizing. Replies arrive through the MqttStateListener and ControlSender
 * callbacks, which write into the shared device object and SwitchDao and then redraw through
 * updateDeviceState. startDelayedControl, dispatchSwitch and sendControlCmd start a five-tick
 * countdown; until it runs out, incoming L8SyncData is parked in syncData instead of being
 * applied.
 */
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
import android.view.ViewGroup;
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
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.oblator.model.L7Control;
import com.oblator.seekbar.VerticalSeekBar;
import java.util.ArrayList;
import android.view.Gravity;
import android.view.Window;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.util.TimerTask;
import android.animation.Animator;
import android.view.animation.LinearInterpolator;
import com.oblator.smartlivingcore.model.ControlCallBack;
import android.app.AlertDialog;
import android.os.Message;
import com.oblator.model.RSSwitchInfo;
import java.io.IOException;
import java.util.Arrays;

public class DeviceMenuNewActivity extends RxBaseActivity implements MqttUtils.MqttStateListener, ControlSender {

    /**
     * rollText, rollText2 and rollText3 receive the three name labels of the light layout in
     * setupDetailViews; refreshTitle writes gang names into them only when they are non-null.
     */
    RollTextView rollText;

    RollTextView rollTextSecond;

    RollTextView rollTextThird;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.topbar_bottom_divide)
    View topDivide;

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Built off the main thread in setupDetailViews, and only for kinds that fail
     * isControllableKind. onPause detaches it, onResume resumes it and onDestroy releases it.
     * dispatchSwitch sends through it only after markInitialized has set initialized.
     */
    private NetworkController deviceApi;

    /**
     * The stored Switch record, loaded from SwitchDao by deviceId in setupDetailViews and reloaded
     * after some activity results. Most handlers read its value, kind, version and flags without a
     * null check, so they rely on setupDetailViews having run first. Accepted values are written
     * back both here and to SwitchDao.
     */
    private Switch device;

    private final String deviceTag;

    /**
     * Holds whichever AnimationDrawable was started last: the fingerprint animation from
     * tapChannel or an alarm animation from playFrameAnimation. updateDeviceState and
     * stopFrameAnimation stop it through this field, and onDestroy drops the reference.
     */
    AnimationDrawable fingerAnimation;

    private RelativeLayout headerLayout;

    ImageView headerImage;

    private ImageView statusIcon;

    private View boilerLine;

    private TextView titleText;

    private LinearLayout buttonRow;

    /**
     * The curtain position seek bar. In the portrait layout it is a VerticalSeekBar, and
     * updateDeviceState sets its progress to the 0..100 level for kind 16.
     */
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

    /**
     * The three threshold enable boxes of the newer solar layout. updateDeviceState sets them from
     * switchState bits 1, 2 and 4, and sendSettings reads them back into the flags byte of the
     * payload.
     */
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

    /**
     * Reflects bit 0 of the switch value. When that bit is clear, updateDeviceState disables the
     * dial, the +/- buttons, auxToggle and the seek bar. auxToggle shows bit 1.
     */
    private ToggleButton mainToggle;

    private ToggleButton auxToggle;

    /**
     * In both curtain layouts this holds the curtain_close_btn view. updateDeviceState highlights
     * it when neither the open bit nor the stop bit is set.
     */
    private ImageView lightImage;

    private Button backButton;

    private RelativeLayout layoutAc;

    private ImageView dimmerIconOne;

    private ImageView dimmerIconTwo;

    private ImageView dimmerIconThree;

    private ImageView dimmerIconFour;

    private ImageView dimmerIconFive;

    /**
     * Dimmer control for sensor-alt kinds. updateDeviceState feeds it state & 0x7F clamped to
     * 0..100, and its touch-up callbacks send either a toggle or the dragged progress.
     */
    private CustomDimmerView dimmerView;

    /**
     * Socket image; getProgressText swaps it between the on and off drawables only when
     * progressBar reaches 100 or 0.
     */
    private ImageView dimmerIcon;

    private QMUIProgressBar progressBar;

    int floatstudy4;

    int floatstudy5;

    int floatstudy6;

    /**
     * Duration in seconds of the current boiler mode: 0 for modes 0 and 1, 1800 for mode 2, 3600
     * for mode 3 and customTime for mode 4. remainingTime is derived from it.
     */
    private int modeValue;

    int moneyCost;

    /**
     * The MQTT client used for every send and status query. Each helper creates it lazily through
     * initMqttClient, so no call order is needed before the first send.
     */
    private MqttUtils mqttClient6;

    /**
     * Temperature dial of the heater layout. For kinds 103 and 114 its range is set to 16..32, and
     * updateDeviceState feeds it bits 2..7 of the switch value.
     */
    private NewCreditSesameView sesameView;

    /**
     * Mode wheel shown only for kind 114, with positions 0..3 for "Off", "Heat", "Cool" and
     * "Auto". Selecting a position sends it with sendPair together with the current custom1.
     */
    private WheelPicker wheelPicker;

    /**
     * Fan image for kind 114. It rotates through startFanAnimation while device custom1 is above
     * 0, and a tap flips that state through toggleCustomState.
     */
    private ImageView acFanImage;

    TextView infoText1;

    TextView infoText2;

    TextView infoText3;

    TextView infoText4;

    private ImageView boilerIcon;

    /**
     * Custom view of controllable boiler kinds. Its button callback sets boilerMode and modeValue
     * and sends the mode; updateDeviceState case 104 draws mode, label and countdown on it.
     */
    CustomL8BoilerView boilerView;

    /**
     * Solar kind 106 before version 10043 only: the integer output voltage edited by picker type
     * 1. It is checked against greenMode in validateAndSubmit and sent by sendSettings through
     * sendTimerConfig.
     */
    private int timerFlag;

    /**
     * Solar kind 106 before version 10043: the integer limit edited by picker type 2 and shown in
     * label2Text. The voltage turns red at or below it.
     */
    private int greenMode;

    /**
     * Solar kind 106 before version 10043: the integer temperature limit edited by picker type 3.
     * The temperature icon turns red once the reading reaches it.
     */
    private int nightMode;

    /**
     * Enable mask for the three thresholds of solar version 10043 and later. Bit value 1 pairs
     * with floatArray[0], 2 with [1] and 4 with [2]. It is read from byte 16 of the topic payload
     * and changed by the three toggleThresholdFlag methods.
     */
    private int switchState;

    /**
     * Solar reading shown by label8Text with a "V" suffix. It is parsed from device power on
     * refresh or built from sync data in onAck, and a negative value is shifted by 256 before
     * display.
     */
    private float powerValue;

    private float tempValue;

    private float intValue0;

    private float floatValue2;

    /**
     * One dialog field shared by showPickerDialog and showTimePicker. cancelDialog,
     * applyDialogValue, onTimerPicked and dismissTimerDialog all cancel whichever dialog was
     * created last.
     */
    private Dialog dialog;

    /**
     * Hour labels "00" to "17" for the boiler time wheel, built once on the first showTimePicker.
     * onTimerPicked parses the selected entry back to an int.
     */
    private List<String> hourList;

    private List<String> minuteList;

    private ToggleButton firstModeToggle;

    private ToggleButton secondModeToggle;

    private TextView switchName2Text;

    private TextView switchName3Text;

    /**
     * Kind 105 only: bits 0 and 1 drive firstModeToggle and secondModeToggle. It is filled from
     * RSSwitchInfo custom1, sync data0, Message.what, or intValue2 once an arg1 11 reply arrives.
     */
    private int customValue1;

    /**
     * Value produced by toggleBitOne or toggleBitTwo and held until onAck sees a Message with arg1
     * 11 for kind 105; only then is it copied into customValue1 and stored.
     */
    private int intValue2;

    /**
     * Kind 114 mode index, filled from custom1 or sync data0. toggleCustomState sends it as the
     * first value of the pair, so the mode is kept when only the fan state changes.
     */
    private int acHeaterMode;

    /**
     * Fan state sent by toggleCustomState. When a matching Message arrives for kind 114, it is
     * copied into device custom1.
     */
    private int dialogValue;

    /**
     * Temperature seek bar with max 16. Progress p stands for temperature p + 16, so the bar
     * covers 16..32.
     */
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

    /**
     * Ticks the boiler countdown once a second. It is replaced each time updateDeviceState draws
     * mode 2, 3 or 4, and cancelled and cleared for mode 1, mode 0 or below, and in onDestroy.
     */
    Timer countdownTimer;

    /**
     * Last L8SyncData that arrived while controlling was true. When delayCountdown reaches 0 the
     * timer posts PendingDataRunnable for it 50 ms later.
     */
    L8SyncData syncData;

    /**
     * One animator shared by the screen. It is created on the first startFanAnimation call and
     * bound to that first view; later calls only change its duration or resume it.
     */
    private ObjectAnimator fanAnimator;

    /**
     * Every kind-specific layout from setupDetailViews is added to this frame. onActivityResult
     * case 3 removes bottomView from it before setupDetailViews runs again.
     */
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

    /**
     * Taken from the "device_id" extra, or restored from "dev_id" in the saved state.
     * setupDetailViews finishes the screen when it is still null.
     */
    private String deviceId;

    /**
     * The "kind" extra. It picks the status bar style, the top bar, the inflated layout, the title
     * and the updateDeviceState branch.
     */
    private int deviceType;

    private MYApplication app8;

    /**
     * These sizes come from the smaller screen side in onCreate. For example, 1080 px gives
     * iconSize 540, quarterSize 270, boilerSize 720, and baseSize 360 minus 12 dp.
     */
    private int offsetSize;

    private int baseSize;

    private int doubleBaseSize;

    private int iconSize;

    private int boilerSize;

    private int savedLevel;

    private int currentLevel;

    private boolean readyForFocus;

    /**
     * Lets setupDetailViews and the first status query run only on the first onWindowFocusChanged;
     * later focus changes skip them.
     */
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

    /**
     * Whether push notices are on. It is set from the "is_push" reply in onJsonReceived or from
     * the request 21 result, passed to MenuCenterActivity as "push", and read by
     * refreshNoticeFlag.
     */
    private boolean pushEnabled;

    private boolean pushLoaded;

    private View.OnClickListener percentClickListener;

    private boolean touchActive;

    private boolean commandPending;

    private View.OnClickListener menuClickListener;

    private int lastPosition;

    private float touchValue;

    boolean deleteRequested;

    byte commandByte;

    boolean waiting;

    private String lastMessage;

    // yellow and red
    private final int[] warningColors;

    private Timer refreshTimer;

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

    ImageView boilerCustomButton;

    private ImageView boilerImage;

    private TextView batteryValueText;

    RollTextView rollText2;

    RollTextView rollText3;

    RelativeLayout deviceLayout1;

    RelativeLayout deviceLayout2;

    RelativeLayout deviceLayout3;

    LinearLayout deviceLayout;

    ImageView deviceItem1;

    ImageView deviceItem2;

    ImageView deviceItem3;

    ImageView fingerImage;

    BlurMaskCircularView blurCircleA;

    BlurMaskCircularView blurCircleB;

    BlurMaskCircularView blurCircleC;

    RadioButton allOnText;

    RadioButton allOffText;

    private int countA;

    private int boilerMode;

    private boolean statusChecking;

    private boolean viewsInitialized;

    private int pendingValue;

    private int lastBrightness;

    private boolean controllableKind;

    /**
     * Sub-type of the device. It starts from DeviceUtils.getPushFlagType and is replaced by
     * "select_type" from the curtain type screen. For kind 16, values 2 and 3 pick the portrait
     * layout, 1 and 3 swap on/off, and values other than 0 and 1 animate vertically.
     */
    int deviceType2;

    /**
     * The three cut-off thresholds in volts. Index i is edited by picker type i + 5 and enabled by
     * switchState bit 1 << i. It is read from bytes 10..15 of the topic payload and written back
     * by sendSettings.
     */
    private float[] floatArray;

    boolean touching;

    boolean updating;

    float lastRatio;

    AnimationDrawable loadingAnimation;

    private ImageView previewImage;

    /**
     * Output voltage for solar version 10043 and later, read from payload bytes 8..9.
     * validateAndSubmit requires it to exceed each enabled threshold. lastY holds the temperature
     * limit from bytes 6..7.
     */
    private float lastX;

    private float lastY;

    /**
     * The only visible wheel of the picker dialog. showPickerDialog fills it with values and
     * selects the current one.
     */
    WheelPicker wheelPicker2;

    /**
     * Channel index passed to DeviceUtils2.computeSwitchValue by tapChannel. The tap handlers set
     * it just before calling, for example 0, 1 and 2 for the curtain open, stop and close buttons.
     */
    private int deviceIndex;

    /**
     * Width of the on/off segmented group. The two-gang redraw sets it to baseSize * 1.5, for
     * example 540 when baseSize is 360.
     */
    private int sizeB;

    /**
     * Last wheel selection in the picker dialog. storeDialogValue writes one of these two fields,
     * and applyDialogValue commits it to the matching setting field and label.
     */
    private int intDialogValue;

    private float floatDialogValue;

    boolean refreshPending;

    byte byteValue;

    float touchStartY;

    /**
     * Busy flag shared by several paths. tapChannel sets it for sockets and for the kind 32
     * animation, and playFrameAnimation sets it for alarms. The socket and fingerprint redraws in
     * updateDeviceState and stopFrameAnimation clear it. While it is set, toggleSocketIfIdle and a
     * second fingerprint tap do nothing.
     */
    boolean fingerAnimating;

    /**
     * Default for the "new_flag" extra in onActivityResult case 3. The device push flag is updated
     * only when the extra carries a different value.
     */
    private static final int DEFAULT_PUSH_FLAG = 257;

    /**
     * Set by markInitialized. Until then dispatchSwitch does not send; it hides the loading view
     * and reports "waiting for init....".
     */
    private boolean initialized;

    private boolean flagE;

    private boolean flagA;

    private NewCreditSesameView creditSesameView;

    /**
     * Filled from modeValue, or from modeValue minus RSSwitchInfo custom2, and drawn as the boiler
     * countdown start in updateDeviceState.
     */
    int remainingTime; // 剩余时间

    private int wheelIndex;

    /**
     * Hours, minutes and seconds of the running boiler countdown. The countdownTimer task
     * decrements them and redraws through updateTimeText.
     */
    private int countdownHours;

    private int countdownMinutes;

    private int countdownSeconds;

    /**
     * Set when a refresh finds a positive numeric power. From then on every updateDeviceState call
     * writes device power into the ticker.
     */
    boolean flagH;

    /**
     * Last power string written to the ticker. A change adds a one-shot layout listener.
     */
    private String lastPower;

    RollTextView rollTextView;

    /**
     * Fraction of the full curtain size used as the scale target. It is clamped to 0.05..1
     * vertically and 0.1..1 horizontally.
     */
    float curtainScale;

    private int timerState;

    private boolean active;

    private boolean controlling;

    private boolean animPaused;

    boolean flagC;

    /**
     * Created once by the first startDelayCountdown and cancelled only in onDestroy. It ticks
     * every second and counts delayCountdown down.
     */
    private Timer delayTimer;

    /**
     * Set to 5 by startDelayCountdown and decremented once per second. At 0 controlling is
     * cleared; it then settles at -1 until the next control resets it.
     */
    private volatile int delayCountdown;

    boolean curtainReady;

    private SeekBar brightValue;

    private LinearLayout menuLayout;

    /**
     * Hours, minutes and seconds written by stepRemainingTime from remainingTime.
     */
    int hours;

    int minutes;

    int seconds;

    /**
     * Separate client used only after a mesh id lookup in onTimeout, to subscribe to the new
     * topic.
     */
    private MqttUtils mqttClient;

    RadioButton modeButton;

    /**
     * Custom boiler duration in seconds. It comes from RSSwitchInfo custom1 or from an arg1 20
     * reply, is used as the mode 4 duration, and preselects the time picker.
     */
    private int customTime;

    /**
     * Lets onTimeout ask the server for a mesh id only once per screen. A later timeout goes
     * straight to showOffline.
     */
    private boolean meshIdRequested;

    /**
     * Sets every starting value here: animDuration 300 ms, curtain ratios 0.1, a fresh syncLock.
     * It also builds the two shared click listeners, which capture this instance.
     */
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
        // Used by the six percent labels of the controllable curtain layout. Each id maps to
        // 0..100 in steps of 20; any other id returns before anything is sent.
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
                    return;
            }
            // the high bit marks a percent command
            dimPercent = (byte) (dimPercent | 0x80);
            device.getSwtichMac().toUpperCase();
            // The signed byte is widened back to int, so 100 percent becomes 228 cast to byte,
            // which is -28, and startDelayedControl receives -28.
            startDelayedControl(dimPercent);
        };
        touchActive = false;
        commandPending = false;
        // Handles the timer, delay, green and elec entries of the bottom menu. Each entry opens a
        // different screen with this device's mac.
        menuClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Drops the click when DeviceUtils.isIntervalElapsed returns false.
                // openMenuCenter, openDeviceMenu and openCurtainTypeSelect use the same guard.
                if (!DeviceUtils.isIntervalElapsed()) {
                    return;
                }
                int id = view.getId();
                // The nested checks read inside out. An id that matches none of the four entries
                // falls through to the return after the elec check and opens nothing.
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
                        // green_layout opens the same DelayMainActivity as delay_layout, with
                        // "index" 1 instead of 0.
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
                // Kinds 21 and 22 use TuyaTimerActivity keyed by "device_id"; every other kind
                // uses DeviceSetTimerListActivity keyed by "mac".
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
        floatArray = null;
        deleteRequested = false;
        commandByte = 0;
        waiting = false;
        lastMessage = null;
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

    /**
     * Reads kind and id from the intent before super.onCreate. The status bar style uses the same
     * door-kind test, with 104 excluded, as initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deviceType = getIntent().getIntExtra("kind", 0);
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
        // When the intent had no id, falls back to the "dev_id" value saved by onSaveInstanceState
        // and looks the record up. onRestoreInstanceState repeats the same lookup.
        if (deviceId == null && savedInstanceState != null) {
            String deviceId2 = savedInstanceState.getString("dev_id");
            if (deviceId == null && deviceId2 != null) {
                deviceId = deviceId2;
            }
            if (device == null) {
                device = SwitchDao.getInstance().getSwitchByMac(deviceId);
            }
        }
        // Worked example: smaller side 1080 px, and dipToPx(12) returns 36. Then iconSize = 540,
        // baseSize = 360 - 36 = 324, quarterSize = 270, boilerSize = maxSize = 720 and
        // doubleBaseSize = 648.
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

    /**
     * Shows the notice flag and the no-push text only when all of these hold: the kind passes
     * isSpecialKind, isFlagZero(permit) is true, a user uid is set, and pushEnabled is true. Every
     * other case hides both. Nothing happens while either view or device is null.
     */
    private void refreshNoticeFlag() {
        if (noPushText != null && noticeFlag != null && device != null) {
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
     * Copies lock, green, night and timer flags from device into the four flag views. Kind 106
     * shows only the lock flag and always hides the other three.
     */
    private void refreshFlags() {
        refreshNoticeFlag();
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

            // Night mode shows for any nonzero value, while lock, green and timer need exactly 1.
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

    /**
     * Only the first focus change, gained or lost, builds the detail views and starts the first
     * status query. Alarm kinds skip the query. Controllable kinds show loading and run the
     * refresh through an io thread after a 500 ms pause.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        new StringBuilder("focus:").append(hasFocus);
        DeviceUtils.debugLog();
        super.onWindowFocusChanged(hasFocus);
        if (!focusHandled) {
            focusHandled = true;
            setupDetailViews();
            if (DeviceUtils2.isAlarmKind(deviceType)) {
                DeviceUtils.debugLog();
            } else if (DeviceUtils2.isControllableKind(deviceType)) {
                showLoading(1);
                // bindUntilEvent(DESTROY) drops the chain when the screen is destroyed during the
                // pause, so DeviceMenuRefreshDeviceStateAction does not run for a dead screen.
                Observable.just(Boolean.valueOf(true))
                        .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .doOnNext(DeviceMenuSleepBrieflyAction.INSTANCE)
                        .observeOn(Schedulers.io())
                        .subscribe(new DeviceMenuRefreshDeviceStateAction(this));
            }
        }

        new StringBuilder("window fan width:").append(dimmerIconOne != null ? (Object) Integer.valueOf(dimmerIconOne.getWidth()) : "null");
        DeviceUtils.debugLog();
    }

    /**
     * Blocks the calling thread for 500 ms. An interrupt is printed and swallowed, so the wait can
     * end early and the chain still continues.
     */
    static final void sleepBriefly() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapper that reaches syncDevice, which asks mqttClient6 to query this device's status.
     */
    final void refreshDeviceState() {
        syncDevice();
    }

    /**
     * Both branches end with the R.string.family_manage title. refreshTitle later replaces it with
     * a title chosen per kind.
     */
    @Override
    public final void initViews() {
        //沉浸式状态栏
        if (DeviceUtils2.isDoorKind(deviceType) && deviceType != 104) {
            // This is the same kind test as in onCreate. Here the dividers and top bar go
            // transparent and the title turns white. The back and setting listeners also differ
            // from the other branch.
            topDivide.setBackgroundColor(Color.TRANSPARENT);
            bottomDivide.setBackgroundColor(Color.TRANSPARENT);
            mTopBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
            mTopBar.addLeftImageButton(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new DeviceMenuDoorBackClickListener(this));
            mTopBar.setmTitleTextColor(Color.WHITE);
            mTopBar.addRightImageButton(R.drawable.black_setting, R.id.toolbar_right_view).setOnClickListener(new DeviceMenuOpenMenuCenterClickListener(this));

        } else {
            mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            mTopBar.addLeftImageButton(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new DeviceMenuBackClickListener(this));
            mTopBar.addRightImageButton(R.drawable.black_setting, R.id.toolbar_right_view).setOnClickListener(new DeviceMenuOpenDeviceMenuClickListener(this));
        }

        mTopBar.setTitle(getResources().getString(R.string.family_manage));
    }

    /**
     * Like onBackClicked and the back key, this leaves through finishWithResult, so the caller
     * always receives the device id and either "data" or "delete".
     */
    final void onDoorBackClicked() {
        finishWithResult();
    }

    /**
     * Opens MenuCenterActivity with request code 21. onActivityResult case 21 then either reloads
     * the record or finishes with a delete result.
     */
    final void openMenuCenter() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent5 = new Intent(this, MenuCenterActivity.class);
        intent5.putExtra("type", 0);
        intent5.putExtra("push", this.pushEnabled);
        intent5.putExtra("device", device);
        startActivityForResultWithAnim(intent5, 21);
    }

    final void onBackClicked() {
        finishWithResult();
    }

    /**
     * Same request as openMenuCenter, with the extras put in a different order. Both top-bar
     * branches lead to the same case 21 handling.
     */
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

    private void setupDetailViews() {

        // Without an id or a stored record nothing can be drawn, so the screen shows a message and
        // finishes instead of building a layout.
        if (deviceId == null) {
            showSnackbar("some thing went wrong", 1);
            finish();
            return;
        }
        // Reloads the record even when onCreate already did, so a rebuild after onActivityResult
        // case 3 sees the stored values.
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device == null) {
            showSnackbar("some thing went wrong", 1);
            finish();
            return;
        }
        // Starting sub-type for curtain layouts. onActivityResult case 3 can replace it before
        // this method runs again.
        deviceType2 = DeviceUtils.getPushFlagType(device, this.deviceId);

        // Controllable kinds send through MQTT only. Other kinds also get a NetworkController
        // built on an io thread in mode 22, with this screen as its control listener and the
        // server IP from DeviceUtils.
        if (DeviceUtils2.isControllableKind(deviceType)) {
            controllableKind = true;
        } else {
            controllableKind = false;
            Observable.just(Boolean.valueOf(true))
                    .compose(this.<Boolean>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .doOnNext((Action1<Boolean>) shouldInitData -> {
                        new StringBuilder("Thread_current:").append(Thread.currentThread().getName());
                        DeviceUtils.init();
                        if (shouldInitData) {
                            deviceApi = new NetworkController.Builder().setMode(22).setControlListener(this).build(this);
                            deviceApi.setRemoteIp(DeviceUtils.getServerIp());
                        }
                    }).subscribe(new DeviceMenuSyncFinishedAction(this));

        }
        if (mqttClient6 == null) {
            mqttClient6 = initMqttClient(this);
        }
        // Loads the fonts/DS-DIGIB.ttf asset. updateDeviceState applies it to the power ticker and
        // the temperature text.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGIB.ttf");
        DeviceUtils.init();
        offlineLayout.setVisibility(View.GONE);

        // Timer, delay and green entries require isFlag4Enabled on the permit; when it fails all
        // three are hidden whatever the kind. Inside, timer depends on isNeedUpdateKind, and delay
        // plus green on isLinkedKind. Controllable sensor-alt or remote kinds get green only.
        if (DeviceUtils.isFlag4Enabled(device.getPermit())) {
            if (DeviceUtils2.isNeedUpdateKind(deviceType)) {
                timerLayout.setVisibility(View.VISIBLE);
                timerLayout.setOnClickListener(this.menuClickListener);
            } else {
                timerLayout.setVisibility(View.GONE);
            }

            if (DeviceUtils2.isLinkedKind(deviceType)) {
                delayLayout.setVisibility(View.VISIBLE);
                greenLayout.setVisibility(View.VISIBLE);
                this.delayLayout.setOnClickListener(this.menuClickListener);
                this.greenLayout.setOnClickListener(this.menuClickListener);
            } else if (DeviceUtils2.isControllableKind(deviceType)
                    && (DeviceUtils2.isSensorAltKind(deviceType) || DeviceUtils2.isRemoteKind(deviceType))) {
                delayLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.VISIBLE);
                this.greenLayout.setOnClickListener(this.menuClickListener);
            } else {
                delayLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.GONE);
            }
        } else {
            this.timerLayout.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);
            greenLayout.setVisibility(View.GONE);
        }
        // Secondary kinds show the elec entry, which opens ShowEQActivity through
        // menuClickListener.
        if (DeviceUtils2.isSecondaryKind(deviceType)) {
            elecLayout.setVisibility(View.VISIBLE);
            elecLayout.setOnClickListener(this.menuClickListener);
        } else {
            elecLayout.setVisibility(View.GONE);
        }

        // Kind 32 gets a single image. A tap calls tapFinger, which sends channel index 1 and
        // plays the frame animation.
        if (deviceType == 32) { //指纹锁

            View view3 = LayoutInflater.from(this).inflate(R.layout.device_main_finger_layout, null, false);
            fingerImage = view3.findViewById(R.id.finger_item);

            contentLayout.addView(view3);

            fingerImage.setOnClickListener(new DeviceMenuTapFingerClickListener(this));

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

            // Worked example: baseSize 324 and x60 at 60 px. 324 / 1.5 = 216, max(60, 216) = 216,
            // min(324, 216) = 216. offsetBlur = (324 - 216) / 2 - dipToPx(2), so 54 - 6 = 48 at a
            // 3x density.
            int smallSize = (int) Math.max(this.getResources().getDimension(R.dimen.x60), (int) (baseSize / 1.5f));
            smallSize = (int) Math.min(baseSize, smallSize);
            int offsetBlur = (int) ((baseSize - smallSize) / 2f - DisplayUtil.dipToPx(this, 2f));

            blurCircleA.setBlur(BlurMaskFilter.Blur.NORMAL);
            // The glow circle's radius is half the icon size, for example 108 for a 216 px icon,
            // and the blur fills the gap around it.
            blurCircleA.setRadiusSilently((int) (smallSize / 2), false);
            blurCircleA.setBlurRadius(offsetBlur);

            blurCircleB.setBlur(BlurMaskFilter.Blur.NORMAL);
            blurCircleB.setRadiusSilently((int) (smallSize / 2), false);
            blurCircleB.setBlurRadius(offsetBlur);

            blurCircleC.setBlur(BlurMaskFilter.Blur.NORMAL);
            blurCircleC.setRadiusSilently((int) (smallSize / 2), false);
            blurCircleC.setBlurRadius(offsetBlur);

            // Copied into a local variable because the anonymous listener below can only capture
            // an effectively final local.
            int finalSmall = smallSize;
            // Runs once after the first layout pass. It sets the row height to baseSize and each
            // icon to a finalSmall square, then removes itself so later layouts do not resize
            // again.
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

                            deviceLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
            allOnText = view3.findViewById(R.id.all_on_text);
            allOffText = view3.findViewById(R.id.all_off_text);
            segmentedGroup = view3.findViewById(R.id.all_on_off_layout);

            // The three gang icons map to channel indexes 0, 1 and 2 through tapGangOne,
            // tapGangTwo and tapGangThree.
            deviceItem1.setOnClickListener(new DeviceMenuTapGangOneClickListener(this));
            deviceItem2.setOnClickListener(new DeviceMenuTapGangTwoClickListener(this));
            deviceItem3.setOnClickListener(new DeviceMenuTapGangThreeClickListener(this));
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
            wheelPicker = view1.findViewById(R.id.ac_heater_picker);
            acFanImage = view1.findViewById(R.id.ac_fan_img);

            customSeekBar = view1.findViewById(R.id.heater_seek);
            decreaseButton = view1.findViewById(R.id.heater_dec);
            heaterIncButton = view1.findViewById(R.id.heater_inc);
            // bits 2..7 of the switch value hold the temperature, bits 0..1 are kept as they are
            sesameView.setOnClickL(isInc -> {
                // Increase example: value 81 gives gap (81 & 252) >> 2 = 20, next 21, and target 1
                // | 21 << 2 = 85. A gap under 15 is lifted to 15 first, so next is at least 16.
                // Decrease clamps at 16, so both directions stay within 16..32.
                if (isInc) {
                    int value = device.getSwitchValue();
                    int gap = (value & 252) >> 2;
                    int next = (gap < 15 ? 15 : gap) + 1;
                    int target = value & 3 | (next > 32 ? 32 : next) << 2;
                    showLoading(1);
                    startDelayedControl(target);
                    return;
                }
                int value = device.getSwitchValue();
                int next = ((value & 252) >> 2) - 1;
                int target = value & 3 | (next < 16 ? 16 : next) << 2;
                showLoading(1);
                startDelayedControl(target);
            });
            firstModeToggle.setOnClickListener(new DeviceMenuToggleBitOneClickListener(this));
            secondModeToggle.setOnClickListener(new DeviceMenuToggleBitTwoClickListener(this));
            mainToggle.setOnClickListener(new DeviceMenuToggleLowBitClickListener(this));
            auxToggle.setOnClickListener(new DeviceMenuToggleSecondBitClickListener(this));
            decreaseButton.setOnClickListener(new DeviceMenuDecreaseLevelSecondClickListener(this));
            heaterIncButton.setOnClickListener(new DeviceMenuIncreaseLevelSecondClickListener(this));
            customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0..16 maps to 16..32. The value is stored only while the thumb
                    // moves; nothing is sent until the thumb is released.
                    DeviceMenuNewActivity.this.pendingValue = progress + 16;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Packs the stored level into bits 2..7 and keeps bits 0..1. Example: progress
                    // 4 gives 20, and a current value of 85 (low bits 1) gives 1 | 80 = 81.
                    int lowBits = device.getSwitchValue() & 3;
                    int temperature = pendingValue;
                    if (temperature > 32) {
                        temperature = 32;
                    }
                    int value = lowBits | (temperature < 16 ? 16 : temperature) << 2;
                    showLoading(1);
                    startDelayedControl(value);
                }
            });
            customSeekBar.setMax(16);

        } else if (deviceType == 103 || deviceType == 114) {

            View view1 = LayoutInflater.from(this).inflate(R.layout.device_heater_layout, null, false);
            contentLayout.addView(view1);
            sesameView = view1.findViewById(R.id.heater_view);
            wheelPicker = view1.findViewById(R.id.ac_heater_picker);
            acFanImage = view1.findViewById(R.id.ac_fan_img);

            if (deviceType == 114) {
                wheelPicker.setVisibility(View.VISIBLE);
                acFanImage.setVisibility(View.VISIBLE);
                this.acFanImage.setOnClickListener(new DeviceMenuToggleCustomStateClickListener(this));

                // The list order fixes the mode codes: position 0 is sent for "Off" through 3 for
                // "Auto". updateDeviceState selects a position clamped to 0..3.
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
                        sendPair(position, device.getCustom1());
                    }
                });
            }

            sesameView.setRange(16, 32);
            sesameView.setOnClickL(isInc -> {
                // Moves bits 2..7 by one and keeps bits 0..1. For example, 81 becomes 85 on
                // increase and 77 on decrease. The dial itself is ranged 16..32 by setRange above.
                if (isInc) {
                    int value = device.getSwitchValue();
                    showLoading(1);
                    startDelayedControl((value & 3) | (((value & 252) >> 2) + 1 << 2));
                    return;
                }
                int value = device.getSwitchValue();
                showLoading(1);
                startDelayedControl((value & 3) | (((value & 252) >> 2) - 1 << 2));
            });
            mainToggle = view1.findViewById(R.id.heater_state);
            auxToggle = view1.findViewById(R.id.heater_green);

            customSeekBar = view1.findViewById(R.id.heater_seek);
            decreaseButton = view1.findViewById(R.id.heater_dec);
            heaterIncButton = view1.findViewById(R.id.heater_inc);

            mainToggle.setOnClickListener(new DeviceMenuToggleLowBit2ClickListener(this));
            auxToggle.setOnClickListener(new DeviceMenuToggleSecondBit2ClickListener(this));
            decreaseButton.setOnClickListener(new DeviceMenuDecreaseLevelThirdClickListener(this));
            heaterIncButton.setOnClickListener(new DeviceMenuIncreaseLevelThirdClickListener(this));
            customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                    startDelayedControl(value);
                }
            });
            customSeekBar.setMax(16);

        } else if (DeviceUtils2.isBoilerKind(deviceType) && DeviceUtils2.isControllableKind(deviceType)) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.l8_detail_boiler_layout, null, false);
            contentLayout.addView(view1);

            boilerView = view1.findViewById(R.id.l8_boiler_view);

            boilerCustomButton = view1.findViewById(R.id.boiler_custom_btn);
            boilerCustomButton.setOnClickListener(new DeviceMenuSetUseTimeClickListener(this));

            // Button 4 raises countA to at least 10 (0 becomes 10) and uses it as the mode 4
            // duration. Button 1 sends 1 or 0 from isChecked, button 2 sets 1800 seconds and sends
            // 2, and button 3 sends 3 without changing modeValue.
            boilerView.setOnClickL((btnType, isChecked) -> {
                if (btnType == 4) {
                    boilerCustomButton.setVisibility(View.VISIBLE);
                    boilerMode = 4;
                    if (countA < 10) {
                        countA = 10;
                    }
                    modeValue = countA;
                    startDelayedControl(boilerMode);
                } else if (btnType == 1) {
                    modeValue = 0;
                    boilerMode = isChecked ? 1 : 0;
                    startDelayedControl(boilerMode);
                } else if (btnType == 2) {
                    modeValue = 1800;
                    boilerMode = 2;
                    startDelayedControl(boilerMode);
                } else if (btnType == 3) {
                    boilerMode = 3;
                    startDelayedControl(boilerMode);
                }
            });
        } else if (DeviceUtils2.isBoilerKind(deviceType)) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.device_boiler_layout, null, false);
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
                boilerImage.setOnClickListener(new DeviceMenuTapBoilerImageClickListener(this));
                boilerLine.setOnClickListener(new DeviceMenuTapBoilerLineClickListener(this));

                titleText.setVisibility(View.VISIBLE);
            }

        } else if (DeviceUtils2.isCurtainKind(deviceType) || DeviceUtils2.isRemoteKind(deviceType)) {
            bottomView = null;
            if (deviceType == 16 && (deviceType2 == 2 || deviceType2 == 3)) {
                bottomView = LayoutInflater.from(this).inflate(R.layout.device_curtain_potrit_layout, null, false);
                animLeftImage = bottomView.findViewById(R.id.curtain_left);

                allOnText = (RadioButton) bottomView.findViewById(R.id.all_on_text);
                allOffText = (RadioButton) bottomView.findViewById(R.id.all_off_text);
                segmentedGroup = (SegmentedGroup) bottomView.findViewById(R.id.all_on_off_layout);
                brightnessSeekBar = (SeekBar) bottomView.findViewById(R.id.curtain_seekbar);
                // Below Android O the seek bar thumb is removed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    brightnessSeekBar.setThumb(null);
                }
                backButton = (Button) bottomView.findViewById(R.id.curtain_type_set_btn);

                // Decides whether the type button is shown. It stays visible only for kind 16 with
                // a zero permit flag and no server address.
                updateConfirmButton();
                TextView textViewOn = (TextView) bottomView.findViewById(R.id.new_curtain_text_on);
                TextView textViewOff = (TextView) bottomView.findViewById(R.id.new_curtain_text_off);
                // In the portrait layout, sub-type 3 swaps in the curtain on/off texts. In the
                // classic layout, sub-type 1 does the same.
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

                // Version 10201 and later hides the control block, and with it the percent labels.
                // updateDeviceState reads this visibility before resizing or colouring them.
                if (device != null) {
                    if (device.getVersion() >= 10201) {
                        bottomLayout1.setVisibility(View.GONE);
                    }
                }

                boilerIcon = (ImageView) bottomView.findViewById(R.id.curtain_img);
                bottomRelative = (RelativeLayout) bottomView.findViewById(R.id.curtain_root);
                bottomLayout2 = bottomView.findViewById(R.id.first_layout);
                bottomLayout3 = bottomView.findViewById(R.id.second_layout);
                bottomLayout4 = bottomView.findViewById(R.id.third_layout);

                // Open, close and stop map to channel indexes 0, 2 and 1 through openCurtain,
                // closeCurtain and stopCurtain.
                curtainOpenButton.setOnClickListener(new DeviceMenuOpenCurtainClickListener(this));
                lightImage.setOnClickListener(new DeviceMenuCloseCurtainClickListener(this));
                curtainStopButton.setOnClickListener(new DeviceMenuStopCurtainClickListener(this));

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
                curtainOpenButton.setOnClickListener(new DeviceMenuOpenClassicCurtainClickListener(this));
                lightImage.setOnClickListener(new DeviceMenuCloseClassicCurtainClickListener(this));
                curtainStopButton.setOnClickListener(new DeviceMenuStopClassicCurtainClickListener(this));

                contentLayout.addView(bottomView);
            }

            // Only non-controllable curtains get the drag listener. The value is stored while
            // moving and sent on release.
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

                        // Relay kinds go through the NetworkController, and so do sensor kinds
                        // whose state is 5, the state drawn as local online. Other sensor states
                        // post an L7Control over HTTP, and the remaining kinds use MQTT through
                        // startDelayedControl.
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
                            if (deviceType == 80 || deviceType == 86 || deviceType == 99) {  //如果是窗帘，则加上一个运动状态
                                // The OR sets bit 7, and the cast to byte makes the stored value
                                // negative for every progress in 0..127. Example: progress 50
                                // gives 178, stored as -78. That signed value is what
                                // startDelayedControl receives.
                                pendingValue = (byte) (pendingValue | 128);
                            }
                            // Non-curtain kinds send the raw progress 0..100 unchanged.
                            startDelayedControl(pendingValue);
                        }
                    }
                };
                // In the portrait layout the listener is registered through VerticalSeekBar's own
                // setter.
                if (deviceType == 16 && (deviceType2 == 2 || deviceType2 == 3)) {
                    ((VerticalSeekBar) brightnessSeekBar).setOnSeekBarChangeListener(onSeekBarChangeListener);
                } else {

                    brightnessSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                }
            }

        } else if (DeviceUtils2.isAirKind(deviceType) || DeviceUtils2.isThermostatKind(deviceType)) {
            View view2 = LayoutInflater.from(this).inflate(R.layout.device_fan_layout, null, false);
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.white_gray));
            contentLayout.addView(view2);

            layoutAc = (RelativeLayout) view2.findViewById(R.id.fan_ani_view);
            dimmerIconOne = (ImageView) view2.findViewById(R.id.fan_frame_view);
            dimmerIconTwo = (ImageView) view2.findViewById(R.id.fan_leef_view);
            dimmerIconThree = (ImageView) view2.findViewById(R.id.fan_one_btn);
            dimmerIconFour = (ImageView) view2.findViewById(R.id.fan_two_btn);
            dimmerIconFive = (ImageView) view2.findViewById(R.id.fan_three_btn);

            dimmerIconThree.setOnClickListener(new DeviceMenuTapFanOneClickListener(this));
            dimmerIconFour.setOnClickListener(new DeviceMenuTapFanTwoClickListener(this));
            dimmerIconFive.setOnClickListener(new DeviceMenuTapFanThreeClickListener(this));
        } else if (DeviceUtils2.isSensorAltKind(deviceType)) {

            View view1 = LayoutInflater.from(this).inflate(R.layout.device_dimmer_layout, null, false);
            contentLayout.addView(view1);

            dimmerView = view1.findViewById(R.id.dimmer_view);
            // Seeds lastBrightness so that a value above 100 in applySwitchValue can be replaced
            // by the last real level.
            lastBrightness = device.getSwitchValue();
            dimmerView.setOnTouchUpL(new CustomDimmerView.OnTouchUpListener() {
                @Override
                public void onTouchUp() {
                    int target;
                    // A tap turns a lit dimmer off (0). Otherwise it sends 101 from version 10116
                    // on, or 100 before. When 101 is applied, applySwitchValue substitutes
                    // lastBrightness, so with 40 stored the screen shows 40.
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
                        startDelayedControl(target);
                    }

                }

                @Override
                public void onTouchUp(int progress) {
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
                        startDelayedControl(pendingValue);

                    }

                }
            });

        } else if (DeviceUtils2.isSocketKind(deviceType)) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.device_socket_layout, null, false);
            contentLayout.addView(view1);
            progressBar = view1.findViewById(R.id.socket_progress);
            dimmerIcon = view1.findViewById(R.id.socket_img);
            dimmerIcon.setOnClickListener(new DeviceMenuToggleSocketIfIdleClickListener(this));
            progressBar.setQMUIProgressBarTextGenerator(new DeviceMenuProgressTextProvider(this));
        } else if (deviceType == 106) {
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
                menuItemLayout3.setOnClickListener(new DeviceMenuCutOffVoltageOneClickListener(this));
                menuItemLayout4.setOnClickListener(new DeviceMenuCutOffVoltageTwoClickListener(this));
                menuItemLayout5.setOnClickListener(new DeviceMenuCutOffVoltageThreeClickListener(this));
                checkBox1.setOnClickListener(new DeviceMenuToggleThresholdFlagOneClickListener(this));
                checkBox2.setOnClickListener(new DeviceMenuToggleThresholdFlagTwoClickListener(this));
                checkBox3.setOnClickListener(new DeviceMenuToggleThresholdFlagThreeClickListener(this));

            }

            // The rows open picker types 1, 2 and 3. The save text validates and sends everything
            // through validateAndSubmit.
            menuItemLayout1.setOnClickListener(new DeviceMenuOutputVoltageClickListener(this));
            menuItemLayout2.setOnClickListener(new DeviceMenuCutOffVoltageClickListener(this));

            menuItemLayout6.setOnClickListener(new DeviceMenuTemperatureClickListener(this));
            label7Text.setOnClickListener(new DeviceMenuConfirmAndRunClickListener(this));

        } else if (DeviceUtils2.isAlarmKind(deviceType)) {
            View view3 = LayoutInflater.from(this).inflate(R.layout.device_alarm_layout, null, false);
            contentLayout.addView(view3);

            alarmImage = view3.findViewById(R.id.alarm_img);

        }

        // For special kinds with a zero permit flag, sends an "is_push" query. onJsonReceived
        // applies the reply to pushEnabled and the notice flag.
        if (device != null) {
            if (app8 == null) {
                app8 = (MYApplication) MYApplication.getAppContext().getApplicationContext();

            }
            if (DeviceUtils2.isSpecialKind(deviceType)) {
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

        // Title and flags come first. The updateDeviceState call with refresh true then sizes the
        // views that were just inflated and draws the current value.
        refreshTitle();

        refreshFlags();
        updateDeviceState(device.getSwitchValue(), true);

    }

    /**
     * The fingerprint lock uses channel index 1. tapChannel starts the finger animation and
     * ignores repeat taps while it runs.
     */
    final void tapFinger() {
        deviceIndex = 1;
        tapChannel(device);
    }

    /**
     * Gang taps set deviceIndex to 0, 1 or 2. computeSwitchValue turns that index and the device
     * into the value to send.
     */
    final void tapGangOne() {
        deviceIndex = 0;
        tapChannel(device);
    }

    final void tapGangTwo() {
        deviceIndex = 1;
        tapChannel(device);
    }

    final void tapGangThree() {
        deviceIndex = 2;
        tapChannel(device);
    }

    final void toggleBitOne() {
        // Flips bit 0 and keeps only bits 0..3. For example, 6 becomes 1 | 6 = 7, and 7 becomes 7
        // & 14 = 6. Byte 1 goes out first and the new value second; intValue2 waits for the arg1
        // 11 reply.
        int value = this.customValue1;
        byte newValue;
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
        // Flips bit 1 within bits 0..3. For example, 5 becomes 2 | 5 = 7, and 7 becomes 7 & 13 =
        // 5. The sends and the pending intValue2 work as in toggleBitOne.
        int value = this.customValue1;
        byte newValue;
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
        // Flips bit 0 of the switch value, masking to eight bits when clearing. For example, 0x55
        // becomes 0x54 and 0x54 becomes 0x55.
        int state = device.getSwitchValue();
        int newValue;
        if ((state & 1) > 0) {
            newValue = state & 254;
        } else {
            newValue = state | 1;
        }
        sendCommandByte((byte) 1);
        startDelayedControl(newValue);
    }

    final void toggleSecondBit() {
        // Flips bit 1 of the switch value. For example, 0x57 becomes 0x55 and 0x55 becomes 0x57.
        int state = device.getSwitchValue();
        int newValue;
        if ((state & 2) > 0) {
            newValue = state & 253;
        } else {
            newValue = state | 2;
        }
        sendCommandByte((byte) 1);
        startDelayedControl(newValue);
    }

    // The level lives in bits 2..7 and is kept within 16..32.
    final void decreaseLevel() {
        // Example: value 65 gives level (64 >> 2) - 1 = 15, raised to 16, so the sent value is
        // again 65; the lower limit stops further decreases.
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) - 1;
        if (level < 16) {
            level = 16;
        }
        sendCommandByte((byte) 1);
        startDelayedControl((state & 3) | (level << 2));
    }

    final void increaseLevel() {
        // Example: value 129 gives level 32 + 1 = 33, capped to 32, so the sent value stays 129.
        // From 81 (level 20) it sends 85.
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) + 1;
        if (level > 32) {
            level = 32;
        }
        int newValue = (level << 2) | (state & 3);
        sendCommandByte((byte) 1);
        startDelayedControl(newValue);
    }

    final void toggleCustomState() {
        sendCommandByte((byte) 1);
        int type = this.acHeaterMode;
        // The flipped fan state is kept in dialogValue and sent with the current mode
        // (acHeaterMode), as the mode wheel sends the mode with the current fan state.
        int stateValue = device.getCustom1() == 0 ? 1 : 0;
        // The new fan state is 1 when custom1 is 0, and 0 for any other value.
        this.dialogValue = stateValue;
        sendPair(type, stateValue);
    }

    final void toggleLowBitAgain() {
        // Same bit-0 flip as toggleLowBit. The heater handlers for kinds 103 and 114 use the
        // "Again" versions.
        int state = device.getSwitchValue();
        int newValue;
        if ((state & 1) > 0) {
            newValue = state & 254;
        } else {
            newValue = state | 1;
        }
        sendCommandByte((byte) 1);
        startDelayedControl(newValue);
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
        startDelayedControl(newValue);
    }

    /**
     * Same clamped step down to level 16 as decreaseLevel.
     */
    final void decreaseLevelAgain() {
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) - 1;
        if (level < 16) {
            level = 16;
        }
        sendCommandByte((byte) 1);
        startDelayedControl((state & 3) | (level << 2));
    }

    /**
     * Same clamped step up to level 32 as increaseLevel.
     */
    final void increaseLevelAgain() {
        int state = device.getSwitchValue();
        int level = ((state & 252) >> 2) + 1;
        if (level > 32) {
            level = 32;
        }
        int newValue = (level << 2) | (state & 3);
        sendCommandByte((byte) 1);
        startDelayedControl(newValue);
    }

    /**
     * Boiler image and line both send a tap with whatever deviceIndex was set last.
     */
    final void tapBoilerImage() {
        tapChannel(device);
    }

    final void tapBoilerLine() {
        tapChannel(device);
    }

    /**
     * Curtain buttons set 0 for open, 1 for stop and 2 for close before tapChannel. The classic
     * layout uses the same mapping.
     */
    final void openCurtain() {
        deviceIndex = 0;
        tapChannel(device);
    }

    final void closeCurtain() {
        deviceIndex = 2;
        tapChannel(device);
    }

    final void stopCurtain() {
        deviceIndex = 1;
        tapChannel(device);
    }

    final void openClassicCurtain() {
        deviceIndex = 0;
        tapChannel(device);
    }

    final void closeClassicCurtain() {
        deviceIndex = 2;
        tapChannel(device);
    }

    final void stopClassicCurtain() {
        deviceIndex = 1;
        tapChannel(device);
    }

    /**
     * Fan buttons set channel indexes 0, 1 and 2 before tapChannel.
     */
    final void tapFanOne() {
        deviceIndex = 0;
        tapChannel(device);
    }

    final void tapFanTwo() {
        deviceIndex = 1;
        tapChannel(device);
    }

    final void tapFanThree() {
        deviceIndex = 2;
        tapChannel(device);
    }

    /**
     * While fingerAnimating is set by an earlier socket tap, another tap is dropped. The socket
     * redraw in updateDeviceState clears it again.
     */
    final void toggleSocketIfIdle() {
        if (fingerAnimating)
            return;
        tapChannel(device);
    }

    /**
     * Changes the image only at the ends of the bar and only while no tap is pending. The on image
     * needs bit 0 set at 100, and the off image needs bit 0 clear at 0.
     */
    final String getProgressText(QMUIProgressBar bar, int value) {
        new StringBuilder("probar_text_L:").append(bar.getProgress()).append(",value:").append(value).append("Thread:")
                .append(Thread.currentThread().getName());
        DeviceUtils.init();
        if (!fingerAnimating && (value >= 100 || value <= 0)) {
            if ((device.getSwitchValue() & 1) > 0 && value >= 100) {
                dimmerIcon.setImageResource(R.drawable.socket_detail_on);
            } else if ((device.getSwitchValue() & 1) <= 0 && value <= 0) {
                dimmerIcon.setImageResource(R.drawable.socket_detail_off);
            }
        }
        return null;
    }

    /**
     * Picker types 5, 6 and 7 edit floatArray[0], [1] and [2].
     */
    final void showCutOffVoltagePickerOne() {
        showPickerDialog(5);
    }

    final void showCutOffVoltagePickerTwo() {
        showPickerDialog(6);
    }

    final void showCutOffVoltagePickerThree() {
        showPickerDialog(7);
    }

    /**
     * Turning the flag on sets bit 0. Turning it off resets switchState to 0, which also unchecks
     * the other two boxes on the redraw that follows.
     */
    final void toggleThresholdFlagOne() {
        int i = 0;
        if ((switchState & 1) <= 0)
            i = 1;
        if (i != 0)
            switchState |= 1;
        else
            switchState = 0;
        updateDeviceState(device.getSwitchValue(), false);
    }

    final void toggleThresholdFlagTwo() {
        // Turning on clamps [1] to 21..70.5 and keeps [0] above it, at least [1] + 0.5 and at most
        // 71, then sets bits 1 and 2 (|= 3). Turning off applies & 241, which clears bit values 2,
        // 4 and 8; for example 7 becomes 1.
        int i = 0;
        if ((switchState & 2) <= 0)
            i = 1;
        if (i != 0) {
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
            switchState &= 241;
        }
        new StringBuilder("tempE:").append(switchState);
        DeviceUtils.init();
        updateDeviceState(device.getSwitchValue(), false);
    }

    final void toggleThresholdFlagThree() {
        // Turning on orders the three thresholds 0.5 V apart, then sets all bits (7). Example with
        // bit 0 set and {30, 30, 10}: [1] becomes 29.5 and [2] is raised to 21. Turning off clears
        // only bit value 4.
        int i = 0;
        if ((switchState & 4) <= 0)
            i = 1;
        if (i != 0) {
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
            switchState &= 251;
        }
        updateDeviceState(device.getSwitchValue(), false);
    }

    /**
     * Picker types 1, 2 and 3 edit the output voltage, the cut-off voltage and the temperature
     * limit.
     */
    final void showOutputVoltagePicker() {
        showPickerDialog(1);
    }

    final void showCutOffVoltagePicker() {
        showPickerDialog(2);
    }

    final void showTemperaturePicker() {
        showPickerDialog(3);
    }

    final void validateAndSubmit() {
        // State 7 is the value showOffline stores. A device in that state is refused before
        // anything is sent.
        if (device.getSwtichState() == 7) {
            this.showSnackbar(getResources().getString(R.string.device_may_offline), (byte) 1);
            return;
        }
        // Version 10043 and later needs lastX above every enabled threshold, and enabled
        // thresholds strictly falling from [0] to [2]. For example, lastX 50 with {48, 47.5, 45}
        // passes, but [1] at 48 with box 1 checked is refused.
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
        // After sending byte 1, DeviceMenuSendSettingsFunction runs on an io thread and is dropped
        // if the screen is destroyed first.
        sendCommandByte((byte) 1);
        Observable.just(Boolean.valueOf(true)).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).map(new DeviceMenuSendSettingsFunction(this)).subscribe();
    }

    /**
     * Only kind 16 can show the type button. For other kinds it is hidden, and even for kind 16 it
     * needs a zero permit flag and a null server address.
     */
    private void updateConfirmButton() {
        if (deviceType != 16) {
            if (backButton != null)
                backButton.setVisibility(View.GONE);
            return;
        }
        if (backButton == null)
            return;
        if (DeviceUtils.isFlagZero(device.getPermit()) && app8.serverAddress == null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new DeviceMenuCurtainTypeSelectClickListener(this));
            return;
        }
        backButton.setVisibility(View.GONE);
    }

    /**
     * Request code 3 returns "select_type" and "new_flag", and onActivityResult rebuilds the
     * curtain layout from them.
     */
    final void openCurtainTypeSelect() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent = new Intent(this, CurtainTypeSelectActivity.class);
        intent.putExtra("dev_id", deviceId);
        startActivityForResultWithAnim(intent, 3);
    }

    private void showPickerDialog(final int selectedType) {
        // A second tap while the dialog is showing is ignored. The shared layout is reused with
        // every wheel and label hidden except one value wheel and the centre title.
        if ((this.dialog != null) && this.dialog.isShowing()) {
            return;
        } else {
            this.dialog = new android.app.AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            this.dialog.show();
            this.dialog.setCancelable(true);

            Window window = this.dialog.getWindow();
            window.setContentView(R.layout.year_month_day_hour_min_time_select_layout);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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

            // From version 10043 on, voltage and temperature use 0.5 steps. For example, 21..71
            // then gives 101 entries instead of 51.
            boolean floatMode = false;
            if (device.getVersion() >= 10043)
                floatMode = true;
            int rangeMin;
            int rangeMax;
            if (selectedType == 3) {
                voltageLabel.setText("Temperature");
                rangeMin = 24;
                rangeMax = 60;
            } else {
                voltageLabel.setText("Voltage");
                rangeMin = 21;
                rangeMax = 71;
            }
            ArrayList<String> pickerData = new ArrayList<>();
            // Threshold pickers use 0.5 steps whatever the version.
            if (selectedType >= 5 && selectedType <= 7) {
                for (float j = rangeMin; j <= rangeMax; j += 0.5F) {
                    pickerData.add(String.valueOf(j));
                }
            } else {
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
                // Position is (value - min) / 0.5. For example, 30.5 V selects (30.5 - 21) / 0.5 =
                // 19.
                float currentValue = floatArray[selectedType - 5];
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
                    // Example: timerFlag -56 becomes 200, is capped to 71, and selects position 71
                    // - 21 = 50.
                    int setIntValue = timerFlag;
                    if (timerFlag < 0)
                        setIntValue += 256;
                    if (setIntValue < 21)
                        setIntValue = 21;
                    else if (setIntValue > 71)
                        setIntValue = 71;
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
            // The wheel and confirm listeners are built with the same selectedType and floatMode
            // that storeDialogValue and applyDialogValue take.
            wheelPicker2.setOnItemSelectedListener(new WheelSelectListener(this, selectedType, floatMode));
            confirmButton.setOnClickListener(new TimeConfirmListener(this, selectedType, floatMode));
            cancelButton.setOnClickListener(new DeviceMenuThresholdCancelClickListener(this));
        }
    }

    final void storeDialogValue(int type, boolean floatMode, Object selectedItem) {
        // Threshold types and float mode parse the label as a float, for example "30.5". Other
        // types parse it as an int. Nothing is sent here.
        if (type >= 5 && type <= 7 || floatMode) {
            this.floatDialogValue = Float.parseFloat(String.valueOf(selectedItem));
        } else {
            this.intDialogValue = Integer.parseInt(String.valueOf(selectedItem));
        }
    }

    final void applyDialogValue(int selectedType, boolean floatMode) {
        // Commits the last stored selection to the matching field and label only. The device
        // receives it later through validateAndSubmit.
        this.dialog.cancel();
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
                batteryValueText.setText(lastX + "V");
            } else {
                this.timerFlag = intDialogValue;
                batteryValueText.setText(timerFlag + "V");
            }
            return;
        }
        if (selectedType == 2) {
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
        this.dialog.cancel();
    }

    final void onTimerPicked(WheelPicker hourPicker, WheelPicker minutePicker, WheelPicker secondPicker) {
        // Wheel positions index the label lists directly. The label is built from non-zero parts,
        // for example "1H30M". Total seconds are 1 * 3600 + 30 * 60 + 15 = 5415 for 1:30:15, and
        // at most 64799 with hours 0..17.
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
            if (sb.toString().isEmpty()) {
                sb.append("0");
            }
            boilerView.setLabel(sb.toString(), false);
        }
        int second = hour * 60 * 60 + min * 60 + sec;
        if (mqttClient6 == null) {
            mqttClient6 = initMqttClient(this);
        }

        mqttClient6.sendTimer(device, second);
        dialog.cancel();
    }

    final void dismissTimerDialog() {
        dialog.cancel();
    }

    /**
     * 统一转换,把秒数转成时/分/秒
     */
    private static int[] secondsToHms(int seconds) {
        // Example: 3725 gives 62 minutes, then 1 hour, 2 minutes and 5 seconds. 90000 reaches 25
        // hours, so everything resets to 0. A negative input leaves s negative, which the last
        // lines clamp to 0.
        int[] hms = new int[3];

        int h = 0, m = 0, s = 0;
        if (seconds >= 60) {
            m = seconds / 60;
            if (m >= 60) {
                h = m / 60;
                m = m % 60;
                if (h >= 24) {
                    h = m = s = seconds = 0;
                }
            }
        }
        s = seconds % 60;
        hms[0] = h >= 0 ? (h >= 24 ? 23 : h) : 0;
        hms[1] = m >= 0 ? (m > 59 ? 59 : m) : 0;
        hms[2] = s >= 0 ? (s > 59 ? 59 : s) : 0;

        return hms;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                // Case 3 takes the new sub-type and optional push flag, removes the old curtain
                // view and rebuilds the whole detail area with setupDetailViews.
                deviceType2 = data.getIntExtra("select_type", 0);
                int pushFlag = data.getIntExtra("new_flag", DEFAULT_PUSH_FLAG);
                if (pushFlag != DEFAULT_PUSH_FLAG && device != null) {
                    device.setPushFlag(pushFlag);
                }
                new StringBuilder("select_type:").append(deviceType2).append(", pushFlag:").append(pushFlag);
                DeviceUtils.init();
                if (contentLayout == null) {
                    return;
                }
                // setupDetailViews adds a fresh layout, so the old curtain view is removed first
                // to keep the frame from holding both.
                if (bottomView != null) {
                    contentLayout.removeView(bottomView);
                }
                setupDetailViews();
                break;
            case 20:
                // Case 20 reloads the stored record and redraws the flags.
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

                // Case 21 either reloads and redraws everything for "refresh_mac", or marks the
                // screen deleted and leaves for "delete_mac".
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

    /**
     * The back key goes through finishWithResult, so the caller receives the same result as with
     * the top-bar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns RESULT_OK with "device_id", plus either "delete" true or "data" set to the current
     * switch value, which lets the caller update or drop its list entry.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (deleteRequested) {
            intent.putExtra("delete", true);
        } else {
            intent.putExtra("data", device.getSwitchValue());
        }
        intent.putExtra("device_id", device.getSwtichMac());
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void dispatchSwitch(com.oblator.smartlivingcore.model.Switch sw, int value) {
        // Before markInitialized runs, nothing is sent through deviceApi. The loading view is
        // hidden and an init message is shown instead.
        if (initialized) {
            startDelayCountdown();
            deviceApi.sendSwitchAction(sw, value);
            return;
        }
        hideLoading(1);
        onSsidUpdated("waiting for init....");
    }

    private void tapChannel(Switch sw) {
        // The busy state depends on the kind. A socket sets fingerAnimating and shows loading,
        // kind 32 starts the finger frames unless they already run, and others show loading. The
        // switch kind then picks the transport: relay or local sensor use dispatchSwitch, other
        // sensors use HTTP, and the rest use MQTT.
        int kind = sw.getSwtichKind();
        if (DeviceUtils2.isSocketKind(kind)) {
            fingerAnimating = true;
            showLoading(1);
        } else {
            // A repeated fingerprint tap while the frames run returns before any send.
            if (kind == 32) {
                if (fingerAnimating) {
                    return;
                } else {
                    fingerAnimating = true;
                    fingerImage.setImageResource(R.drawable.finger_animation);
                    fingerAnimation = (AnimationDrawable) fingerImage.getDrawable();
                    fingerAnimation.start();
                }
            } else {
                showLoading(1);
            }
        }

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
                    rqData.setDeviceValue(value);
                    sendControlCmd(new Gson().toJson(rqData), value);
                }
            } else {
                byte value = DeviceUtils2.computeSwitchValue(sw, deviceIndex);
                sw.getSwtichMac().toUpperCase();
                startDelayedControl(value);
            }
        }

    }

    private void sendSwitchValue(Switch sw, byte value) {
        // Same routing as tapChannel, but it is chosen by this screen's deviceType rather
        // than by the switch's own kind, and the caller supplies the value.
        if (DeviceUtils2.isRelayKind(deviceType)) {
            // Callers are the all-on, all-off and curtain max/min handlers, which pass fixed
            // values such as 3, 7, 0 or 100.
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

                    rqData.setDeviceValue(value);

                    String jsonStr = new Gson().toJson(rqData);
                    sendControlCmd(jsonStr, value);
                }
            } else {
                sw.getSwtichMac().toUpperCase();
                startDelayedControl(value);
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
        // Starts the control countdown, then posts the JSON body. The reply is handled on the main
        // thread and dropped with the lifecycle.
        new StringBuilder("sendL7ControlCmd,value:").append(value)
                .append(",jsonst:").append(jsonStr);
        DeviceUtils.init();
        startDelayCountdown();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);

        RetrofitFactory.createService(DeviceService.class)
                .controlDevice(body)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(control -> {
                    // Success needs sendType 1 and state "success". The value this screen sent is
                    // applied, not the value in the reply; any other reply redraws the stored
                    // state with an offline message.
                    if (control != null &&
                            control.getSendType() == 1 &&
                            control.getState().equalsIgnoreCase("success")) {
                        new StringBuilder("getValue:").append(control.getDeviceValue());
                        DeviceUtils.init();
                        applySwitchValue(value);
                    } else {
                        showErrorAndRefresh(getResources().getString(R.string.device_may_offline));
                    }
                }, new DeviceMenuNetworkErrorAction(this));
    }

    /**
     * Picks the timeout message when the network is up, and the connect-and-check message
     * otherwise.
     */
    final void showNetworkError() {
        if (DeviceUtils.isNetworkAvailable()) {
            showErrorAndRefresh(getResources().getString(R.string.dotimeout));
        } else {
            showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        }
    }

    /**
     * Redraws from device's stored value, which puts the controls back to their last known state
     * after a failed control.
     */
    private void showErrorAndRefresh(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showSnackbar(errorMsg, 2);
        }
        updateDeviceState(device.getSwitchValue(), false);
        hideLoading(1);

    }

    private void applySwitchValue(byte value) {
        // Common path for an accepted value: update the custom button, adjust values above 100,
        // store the value in device and SwitchDao, redraw, and remember brightness.
        hideLoading(1);
        if (device == null) {
            return;
        }
        if (boilerCustomButton != null) {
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
        // Keeps the previous value as a byte before device is overwritten below.
        byteValue = (byte) device.getSwitchValue();
        int temp = 0;
        // Only bytes 101..127 count as above 100. Percent commands such as -28 (0xE4) are negative
        // and are stored unchanged. From version 10116, a value like 101 on a controllable kind is
        // replaced by lastBrightness when that is positive.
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
        device.setSwitchValue(value);
        updateDeviceState(value, false);
        SwitchDao.getInstance().updateSwitchValue(device.getSwtichMac(), value);

        // Only positive values are remembered, so turning off with 0 keeps the last brightness for
        // the next 101.
        if (value > 0) {
            if (DeviceUtils2.isControllableKind(deviceType) && device.getVersion() >= 10116) {
                lastBrightness = value;
            }
        }
    }

    /**
     * Fades the view's background alpha from half to full over 500 ms.
     */
    private void animateAlphaIn(View v) {
        final ValueAnimator animator = ValueAnimator.ofFloat((float) 0.5, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(new DeviceMenuAnimationUpdateListener(this, v));
    }

    /**
     * Maps the animated 0.5..1 value to background alpha 127..255. The view must have a
     * background.
     */
    static void applyAnimatedAlpha(View view, ValueAnimator animator) {
        new StringBuilder("ani_v:").append(animator.getAnimatedValue());
        DeviceUtils.init();
        float alpha = (Float) animator.getAnimatedValue();
        view.getBackground().setAlpha((int) (alpha * 255.0F));
    }

    /**
     * Panel kinds use name 2 as the title. Window and motor kinds fill the gang labels and use the
     * light title. Fan, remote and 105 kinds use fixed strings, and the rest use name 2.
     */
    private void refreshTitle() {
        if (device == null || mTopBar == null) {
            return;
        }
        if (DeviceUtils2.isPanelKind(deviceType)) {
            mTopBar.setTitle(this.device.getSwitchName2());
            if (DeviceUtils2.isTimerKind(deviceType)) {
                if (rollText2 == null) {
                    return;
                }
                this.rollText2.setText(this.device.getSwitchName2());
            }

        } else if (DeviceUtils2.isWindowKind(deviceType) ||
                DeviceUtils2.isMotorKind(deviceType)) {

            if (DeviceUtils2.isWindowKind(deviceType)) {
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
            // The flip applies before the radio buttons are set, so for sub-types 1 and 3 a
            // curtain at its maximum shows as off.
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

    /**
     * Only kind 104 shows the time, zero-padded to two digits per part. For example, 1, 5 and 9
     * give "01:05:09".
     */
    private void updateTimeText(int hour, int min, int sec) {
        if (deviceType != 104) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(hour < 10 ? "0" + hour : hour).append(":");
        sb.append(min < 10 ? "0" + min : min).append(":");
        sb.append(sec < 10 ? "0" + sec : sec);
        boilerView.setCenterText(sb.toString(), true);
    }

    /**
     * Needs a GradientDrawable background. Selected views get the primary fill with a transparent
     * stroke; others get a transparent fill with a dark gray stroke of x1 width.
     */
    private void updateBackground(ImageView circleGreenImage, boolean select) {
        if (circleGreenImage == null) {
            return;
        }
        GradientDrawable gd = (GradientDrawable) circleGreenImage.getBackground();
        if (gd == null) {
            return;
        }
        if (select) {
            gd.setColor(DeviceNewListAdapter.primaryColor);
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

    /**
     * 更新设备状态
     *
     * @param state 设备状态值
     * @param refresh 为 true 时同时调整布局
     */
    private synchronized void updateDeviceState(int state, boolean refresh) {
        // The refresh block runs once per layout build. It sets up the power ticker, the
        // temperature text, the online status and the segmented tint before the per-kind drawing.
        if (refresh) {
            if (DeviceUtils2.isControllableKind(deviceType) && !DeviceUtils2.isToggleWithExtra(deviceType) && deviceType != 106) {
                String currentPower = device.getPower();
                if (currentPower != null) {
                    currentPower = currentPower.replace(".", "").replace("k", "").replace("K", "");
                }
                // The power string is stripped of ".", "k" and "K" before the numeric test. For
                // example, "1.5k" becomes "15", which counts as positive. Kind 104 never shows the
                // ticker.
                if (currentPower != null && DeviceUtils.isNumeric(currentPower) && Float.parseFloat(currentPower) > 0.0f && deviceType != 104) {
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
                    devicePowerText.setBackgroundColor(DeviceNewListAdapter.primaryColor);
                    powerLine.setBackgroundColor(DeviceNewListAdapter.primaryColor);
                } else {
                    powerLine.setVisibility(View.INVISIBLE);
                    devicePowerText.setVisibility(View.INVISIBLE);
                }
            } else {
                powerLine.setVisibility(View.INVISIBLE);
                devicePowerText.setVisibility(View.INVISIBLE);
            }
            // Temperature shows only for IR kinds, toggle-with-extra kinds or kind 106, and only
            // with a non-empty temp.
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
            // State 5 shows local online, 6 remote online, and anything else offline.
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
                segmentedGroup.setTintColor(DeviceNewListAdapter.primaryColor);
        }
        if (device == null || isFinishing()) {
            return;
        }
        // Each pass writes "W" after the power. A changed string also adds a one-shot listener
        // that moves power_line under the new text.
        if (flagH) {
            String   mPower = device.getPower();
            devicePowerText.setText(mPower + "W", true);
            if (mPower!= null && !mPower.equals(lastPower)) {
                lastPower = mPower;
                new StringBuilder("not_same:nowL").append(mPower);
                DeviceUtils.init();
                if (devicePowerText != null) {
                    // One shot: after the next layout pass power_line is moved under the new text.
                    devicePowerText.getViewTreeObserver().addOnGlobalLayoutListener(new DeviceMenuNewActivityLayoutListener(this));
                }
            }
        }
        deviceTmpText.setText(device.getTemp() + "\u2103");
        // The kind picks which views to draw. The code for kinds 1..3 and their groups reads one
        // bit per gang: bit 0 for the first, bit 1 for the second, bit 2 for the third.
        switch (deviceType) {
            case 1:
            case 57:
            case 74:
            case 83:
            case 97:
            case 107:
            case 161:
                // Single-gang kinds use only the middle slot. On refresh the side slots and the
                // segmented group are hidden.
                if ((state & 0x01) > 0) {
                    deviceItem2.setImageResource(DeviceUtils2.getDeviceIconRes1(device.getImageId2()));
                    updateBackground(deviceItem2, true);
                    showColorView(blurCircleB);
                } else {
                    blurCircleB.setVisibility(View.INVISIBLE);
                    deviceItem2.setImageResource(DeviceUtils2.getDeviceIconBRes1(device.getImageId2()));
                    updateBackground(deviceItem2, false);
                }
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
                // anyOn stays true unless the last gang is off, in which case it takes the first
                // gang's state. So state 2 checks "all on", and only 0 checks "all off".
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
                    sizeB = (int) (baseSize * 1.5f);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) segmentedGroup.getLayoutParams();
                    params.width = sizeB;
                    segmentedGroup.setLayoutParams(params);
                    deviceLayout2.setVisibility(View.GONE);
                    rollText2.setVisibility(View.GONE);
                    segmentedGroup.setVisibility(View.VISIBLE);
                    // All-on sends 3 (both bits) and all-off sends 0. The three-gang case sends 7
                    // and 0.
                    allOnText.setOnClickListener(new DeviceMenuSendValueThreeClickListener(this));
                    allOffText.setOnClickListener(new DeviceMenuSendValueZeroClickListener(this));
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
                    allOnText.setOnClickListener(new DeviceMenuSendValueSevenClickListener(this));
                    allOffText.setOnClickListener(new DeviceMenuResetValueClickListener(this));
                }
                break;
            }
            case 4:
            case 60:
            case 66:
            case 77: {
                // Example: state 0x8A (138) masks to 10, so the dimmer shows 10.
                int temprature = state & 0x7F;
                if (temprature < 0) temprature = 0;
                else if (temprature > 100) temprature = 100;
                dimmerView.setProgress(temprature);
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dimmerView.getLayoutParams();
                    params.width = iconSize;
                    params.height = Math.min(iconSize * 2, (int) (app8.getScreenSize()[1] / 2.5f));
                    dimmerView.setLayoutParams(params);
                }
                break;
            }
            case 5:
                // Kind 5 maps 100 and above, 60 and above, and 30 and above to the third, second
                // and first button, spinning once per 500, 1000 and 2000 ms. Below 30 the fan
                // pauses.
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
                // Every redraw resizes the socket views and clears the busy flag, so the next tap
                // is accepted. Progress 100 or 0 then lets getProgressText swap the image.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
                params.width = boilerSize;
                params.height = boilerSize;
                progressBar.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dimmerIcon.getLayoutParams();
                params2.width = boilerSize / 2;
                params2.height = boilerSize / 2;
                dimmerIcon.setLayoutParams(params2);
                fingerAnimating = false;
                synchronized (syncLock) {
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
                // Bit 0 means open (target 100). Otherwise bit 1 highlights stop, and a plain 0
                // highlights close; both use target 0.
                int target = 100;
                if ((state & 0x01) > 0) {
                    curtainOpenButton.setImageResource(R.drawable.deviceicon19);
                    curtainStopButton.setImageResource(R.drawable.deviceiconb20);
                    lightImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenButton, true);
                    updateBackground(curtainStopButton, false);
                    updateBackground(lightImage, false);
                } else {
                    if ((state & 0x02) > 0) {
                        curtainOpenButton.setImageResource(R.drawable.deviceiconb19);
                        curtainStopButton.setImageResource(R.drawable.deviceicon20);
                        lightImage.setImageResource(R.drawable.deviceiconb21);
                        updateBackground(curtainOpenButton, false);
                        updateBackground(curtainStopButton, true);
                        updateBackground(lightImage, false);
                        // A stop reported outside a refresh and while no animation runs freezes
                        // the panels where they are and returns without moving them.
                        if (!refresh && !animating) {
                            animRightImage.animate().cancel();
                            animLeftImage.animate().cancel();
                            return;
                        }
                    } else {
                        curtainOpenButton.setImageResource(R.drawable.deviceiconb19);
                        curtainStopButton.setImageResource(R.drawable.deviceiconb20);
                        lightImage.setImageResource(R.drawable.deviceicon21);
                        updateBackground(curtainOpenButton, false);
                        updateBackground(curtainStopButton, false);
                        updateBackground(lightImage, true);
                    }
                    target = 0;
                }
                if (refresh) {
                    segmentedGroup.setVisibility(View.INVISIBLE);
                    buttonRow.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    setCurtainPosition((byte) target, true);
                    break;
                }
                setCurtainPosition((byte) target, false);
                break;
            }
            case 16: {
                // The masked level drives the seek bar and the panel animation. A level above 9
                // checks "all on".
                int level = state & 0x7F;
                if (level < 0) level = 0;
                else if (level > 100) level = 100;
                if (level > 9) {
                    updateRadioButtons(true);
                } else {
                    updateRadioButtons(false);
                }
                if (refresh) {
                    // Sub-types 0 and 1 use the horizontal panels with a 300 dp segmented group;
                    // others use the vertical panel.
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
                    // All-on and all-off send the two ends of the range, swapped for sub-types 1
                    // and 3 by moveToMaxPosition and moveToMinPosition.
                    allOnText.setOnClickListener(new DeviceMenuMoveToMaxPositionClickListener(this));
                    allOffText.setOnClickListener(new DeviceMenuMoveToMinPositionClickListener(this));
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
                // These kinds report discrete speeds: 3 or more, 2, and 1 pick the three buttons
                // with the same spin rates as kind 5; 0 or less pauses.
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
                    // On refresh the boiler image is sized to iconSize and its line is shown.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boilerImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    boilerImage.setLayoutParams(params);
                    boilerLine.setVisibility(View.VISIBLE);
                }
                // On and off switch the background, navigation bar, line and text between two
                // colours, and fade the background in each time.
                if ((state & 0x01) > 0) { // 打开状态
                    animateAlphaIn(rootView);
                    rootView.setBackgroundResource(R.drawable.gradient_red_bg);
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
                // A refresh only sizes the image. A later redraw means a reply arrived, so the
                // finger frames stop before the still on/off frame is set.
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
                // Bit 7 carries a position in the low seven bits and highlights stop. For example,
                // -68 (0xBC) gives 60. Without bit 7, bit 0 means fully open (100), bit 1 means
                // stopped, and otherwise the curtain is closed at 0.
                if ((state & 0x80) > 0) {
                    percent = state & 0x7F;
                    if (percent < 0) percent = 0;
                    else if (percent > 100) percent = 100;
                    curtainOpenButton.setImageResource(R.drawable.deviceiconb19);
                    curtainStopButton.setImageResource(R.drawable.deviceicon20);
                    lightImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenButton, false);
                    updateBackground(curtainStopButton, true);
                    updateBackground(lightImage, false);
                } else if ((state & 0x01) > 0) {
                    curtainOpenButton.setImageResource(R.drawable.deviceicon19);
                    curtainStopButton.setImageResource(R.drawable.deviceiconb20);
                    lightImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenButton, true);
                    updateBackground(curtainStopButton, false);
                    updateBackground(lightImage, false);
                    percent = 100;
                } else if ((state & 0x02) > 0) {
                    curtainOpenButton.setImageResource(R.drawable.deviceiconb19);
                    curtainStopButton.setImageResource(R.drawable.deviceicon20);
                    lightImage.setImageResource(R.drawable.deviceiconb21);
                    updateBackground(curtainOpenButton, false);
                    updateBackground(curtainStopButton, true);
                    updateBackground(lightImage, false);
                } else {
                    curtainOpenButton.setImageResource(R.drawable.deviceiconb19);
                    curtainStopButton.setImageResource(R.drawable.deviceiconb20);
                    lightImage.setImageResource(R.drawable.deviceicon21);
                    updateBackground(curtainOpenButton, false);
                    updateBackground(curtainStopButton, false);
                    updateBackground(lightImage, true);
                }
                if (bottomLayout1 != null) {
                    layoutVisibility = bottomLayout1.getVisibility();
                }
                if (refresh) {
                    new StringBuilder("l8_curtain_img111:").append(boilerIcon.getWidth()).append(",sockw:").append(boilerSize).append(",curtainRootView:").append(bottomRelative);
                    DeviceUtils.init();
                    if (layoutVisibility == View.VISIBLE) {// 自适应调节
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout1.getLayoutParams();
                        params.width = boilerSize;
                        params.height = boilerSize;
                        bottomLayout1.setLayoutParams(params);
                        // Example for boilerSize 720: side padding 205, top 130, bottom 86. Each
                        // of the three rows is then (720 - x13 - 130 - 86) / 3 high.
                        int paddingxLeft = (int) (boilerSize / 3.5f);
                        int paddingTop = (int) (boilerSize / 5.5f);
                        int paddingBottom = (int) (paddingTop / 1.5f);
                        bottomLayout1.setPadding(paddingxLeft, paddingTop, paddingxLeft, paddingBottom);
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bottomLayout2.getLayoutParams();
                        params2.height = (int) ((boilerSize - getResources().getDimension(R.dimen.x13) - paddingTop - paddingBottom) / 3f);
                        bottomLayout2.setLayoutParams(params2);

                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) bottomLayout3.getLayoutParams();
                        params3.height = params2.height;
                        bottomLayout3.setLayoutParams(params3);
                        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) bottomLayout4.getLayoutParams();
                        params4.height = params2.height;
                        bottomLayout4.setLayoutParams(params4);

                        if (infoText4 != null) {
                            // One shot: shrinks the six percent labels until "100%" fits.
                            infoText4.getViewTreeObserver().addOnGlobalLayoutListener(new DeviceMenuNewActivityTextSizeListener(this));
                        }
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boilerIcon.getLayoutParams();
                    params.width = boilerSize;
                    params.height = boilerSize;
                    boilerIcon.setLayoutParams(params);
                    new StringBuilder("l8_curtain_img:").append(boilerIcon.getWidth()).append(",sockw:").append(boilerSize);
                    DeviceUtils.init();
                }
                // Greys all six labels, then colours only the one equal to the percent. Positions
                // that are not a multiple of 20 leave every label grey.
                if (layoutVisibility == View.VISIBLE) {// 自适应调节
                    infoText5.setTextColor(Color.GRAY);
                    infoText6.setTextColor(Color.GRAY);
                    infoText1.setTextColor(Color.GRAY);
                    infoText2.setTextColor(Color.GRAY);
                    infoText3.setTextColor(Color.GRAY);
                    infoText4.setTextColor(Color.GRAY);
                    switch (percent) {
                        case 0:
                            infoText5.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 20:
                            infoText6.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 40:
                            infoText1.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 60:
                            infoText2.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 80:
                            infoText3.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        case 100:
                            infoText4.setTextColor(ContextCompat.getColor(this, R.color.bg_color_new));
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 104: {
                // On refresh the boiler view is sized, and boilerMode starts from the current
                // state.
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boilerView.getLayoutParams();
                    params.width = boilerSize;
                    params.height = boilerSize;
                    boilerView.setLayoutParams(params);
                    this.boilerMode = state;
                }
                // The label always shows the custom duration from customTime, for example "1H30M",
                // or "0" when empty.
                int[] timeParts = secondsToHms(customTime);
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
                if (builder.toString().isEmpty()) {
                    builder.append("0");
                }
                boilerView.setLabel(builder.toString(), false);
                // Mode 1 means plain on: the running countdown is cancelled and the custom button
                // hidden.
                if (state == 1) {
                    boilerView.setMode(1, false);
                    boilerView.setOn(true, true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    boilerCustomButton.setVisibility(View.INVISIBLE);
                    break;
                }
                if (state >= 2 && state <= 4) {
                    switch (state) {
                        case 2:
                            boilerCustomButton.setVisibility(View.INVISIBLE);
                            boilerView.setMode(2, false);
                            break;
                        case 3:
                            boilerCustomButton.setVisibility(View.INVISIBLE);
                            boilerView.setMode(3, false);
                            break;
                        case 4:
                            boilerCustomButton.setVisibility(View.VISIBLE);
                            boilerView.setMode(4, false);
                            break;
                        default:
                            break;
                    }
                    // Splits remainingTime into the countdown fields. For example, 3725 gives
                    // 1:02:05, and 24 hours or more resets to 0.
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
                    updateTimeText(countdownHours, countdownMinutes, countdownSeconds);
                    DeviceUtils.init();
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    final Timer timer = new Timer();
                    countdownTimer = timer;
                    // Right after the remainingTime countdown is drawn, the display is overwritten
                    // with remainingTime. It stays that way until the first tick one second later
                    // redraws from the countdown fields.
                    int[] durationParts = secondsToHms(remainingTime);
                    updateTimeText(durationParts[0], durationParts[1], durationParts[2]);
                    // Ticks each second on the UI thread, borrowing a minute or an hour when a
                    // part reaches 0, and cancels itself once every part is 0.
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
                                    updateTimeText(countdownHours, countdownMinutes, countdownSeconds);
                                }
                            });
                        }
                    }, 1000L, 1000L);
                    break;
                }
                // Zero or below means off. Values above 4 change nothing in this branch.
                if (state <= 0) {
                    boilerView.setMode(1, false);
                    boilerView.setOn(false, true);
                    boilerCustomButton.setVisibility(View.INVISIBLE);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
                break;
            }
            case 105:
                // On refresh kind 105 shows its name row. The two mode toggles mirror bits 1 and 0
                // of customValue1 before falling through.
                if (refresh) {
                    nameInfoLayout.setVisibility(View.VISIBLE);
                    switchName2Text.setText(device.getSwitchName2());
                    switchName3Text.setText(device.getSwitchName3());
                    sesameView.invalidate();
                }
                if ((customValue1 & 0x02) > 0) {
                    secondModeToggle.setToggleOn();
                } else {
                    secondModeToggle.setToggleOff();
                }
                if ((customValue1 & 0x01) > 0) {
                    firstModeToggle.setToggleOn();
                } else {
                    firstModeToggle.setToggleOff();
                }
                // 继续执行 114 的处理
            case 114:
                // The selected wheel position is clamped to 0..3. A custom1 above 0 keeps the fan
                // image spinning once per second.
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
                // Bit 0 is on/off and gates the dial, the buttons, auxToggle and the seek bar. Bit
                // 1 drives auxToggle.
                if ((state & 0x01) > 0) {
                    mainToggle.setToggleOn();
                    sesameView.enable();
                    decreaseButton.setEnabled(true);
                    heaterIncButton.setEnabled(true);
                    auxToggle.setEnabled(true);
                    customSeekBar.setEnabled(true);
                } else {
                    mainToggle.setToggleOff();
                    sesameView.disable();
                    decreaseButton.setEnabled(false);
                    heaterIncButton.setEnabled(false);
                    auxToggle.setEnabled(false);
                    customSeekBar.setEnabled(false);
                }
                if ((state & 0x02) > 0) {
                    auxToggle.setToggleOn();
                } else {
                    auxToggle.setToggleOff();
                }
                // Example: state 85 gives (84 >> 2) = 21 for the dial and seek progress 5. Levels
                // outside 16..32 are clamped for the bar only.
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
                // On refresh, version 10043 and later copies the timer, green and night fields.
                // The power and temp strings are parsed only when they are numeric once the "." is
                // removed.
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
                // Negative readings are shifted by 256. For example, -56 shows as 200.0.
                float voltage = this.powerValue;
                if (voltage < 0.0f) {
                    voltage += 256.0f;
                }
                float temperature = this.tempValue;
                if (temperature < 0.0f) {
                    temperature += 256.0f;
                }
                // From version 10043 on, limits come from lastY and floatArray with the
                // enable bits of switchState. Older devices compare against nightMode and
                // greenMode instead and show timerFlag as the voltage.
                if (device.getVersion() >= 10043) {
                    // The temperature turns red once the reading reaches lastY.
                    if (lastY <= temperature) {
                        icon5Image.setImageResource(R.drawable.solar_tmp_red);
                        label6Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                    } else {
                        icon5Image.setImageResource(R.drawable.solar_tmp);
                        label6Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                    }
                    // floatArray needs at least three entries. Entry 0 pairs with mask bit
                    // 1, entry 1 with bit 2 and entry 2 with bit 4. A limit turns red only when
                    // its bit is set and the voltage is at or below it.
                    if (floatArray != null) {
                        if (voltage <= floatArray[2] && (switchState & 4) > 0) {
                            icon4Image.setImageResource(R.drawable.solar_vovc_red);
                            label5Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                        } else {
                            icon4Image.setImageResource(R.drawable.solar_vovc);
                            label5Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                        }
                        if (voltage <= floatArray[1] && (switchState & 2) > 0) {
                            icon3Image.setImageResource(R.drawable.solar_vovc_red);
                            label4Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                        } else {
                            icon3Image.setImageResource(R.drawable.solar_vovc);
                            label4Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                        }
                        if (voltage <= floatArray[0] && (switchState & 1) > 0) {
                            icon2Image.setImageResource(R.drawable.solar_vovc_red);
                            label3Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                        } else {
                            icon2Image.setImageResource(R.drawable.solar_vovc);
                            label3Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                        }
                        checkBox1.setChecked((switchState & 1) > 0);
                        checkBox2.setChecked((switchState & 2) > 0);
                        checkBox3.setChecked((4 & switchState) > 0);
                        label3Text.setText(floatArray[0] + "V");
                        label4Text.setText(floatArray[1] + "V");
                        label5Text.setText(floatArray[2] + "V");
                    }
                    // Labels are redrawn from the local fields on every pass, so picker edits show
                    // even before they are sent.
                    batteryValueText.setText(lastX + "V");
                    label6Text.setText(lastY + "\u2103");
                } else {
                    // Older devices compare the reading with the integer limits nightMode and
                    // greenMode, and show timerFlag as the output voltage.
                    if (nightMode <= temperature) {
                        icon5Image.setImageResource(R.drawable.solar_tmp_red);
                        label6Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                    } else {
                        icon5Image.setImageResource(R.drawable.solar_tmp);
                        label6Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                    }
                    if (voltage <= greenMode) {
                        icon1Image.setImageResource(R.drawable.solar_vovc_red);
                        label2Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                    } else {
                        icon1Image.setImageResource(R.drawable.solar_vovc);
                        label2Text.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
                    }
                    label2Text.setText(greenMode + "V");
                    batteryValueText.setText(timerFlag + "V");
                    label6Text.setText(nightMode + "\u2103");
                }
                label8Text.setText(voltage + "V");
                break;
            }
            case 110:
                if (refresh) {
                    // Alarm kinds 110..112 size the image once. Bit 7 plays the alarm frames; kind
                    // 111 also uses bit 6 for a second animation. Otherwise the idle image shows
                    // and the frames stop.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    alarmImage.setLayoutParams(params);
                }
                if ((state & 0x80) > 0) {
                    playFrameAnimation(alarmImage, R.drawable.gas_alarm_animation);
                    break;
                }
                alarmImage.setImageResource(R.drawable.detail_gasalarm_off);
                stopFrameAnimation();
                break;
            case 111:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    alarmImage.setLayoutParams(params);
                }
                if ((state & 0x80) > 0) {
                    playFrameAnimation(alarmImage, R.drawable.co_alarm_animation);
                    break;
                }
                if ((state & 0x40) > 0) {
                    playFrameAnimation(alarmImage, R.drawable.smoke_alarm_animation);
                    break;
                }
                alarmImage.setImageResource(R.drawable.detail_smokealarm_off);
                stopFrameAnimation();
                break;
            case 112:
                if (refresh) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alarmImage.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    alarmImage.setLayoutParams(params);
                }
                if ((state & 0x80) > 0) {
                    playFrameAnimation(alarmImage, R.drawable.ir_alarm_animation);
                    break;
                }
                alarmImage.setImageResource(R.drawable.infrared_alarm_big_off);
                stopFrameAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * All four send byte 1 first, then the fixed value through sendSwitchValue: 3 or 7 for all on,
     * 0 for all off.
     */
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

    /**
     * Sub-types 1 and 3 use an inverted scale, so "max" sends 0 and "min" sends 100, matching the
     * swapped radios in updateRadioButtons.
     */
    final void moveToMaxPosition() {
        sendCommandByte((byte) 1);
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

    private void startDelayCountdown() {
        // Every call restarts the count at 5, and controlling stays true until the count reaches
        // 0. Example: ticks 4, 3, 2, 1, 0 at about 1..5 s, then -1 at 6 s, after which it stays
        // there.
        delayCountdown = 5;
        controlling = true;
        DeviceUtils.init();
        if (delayTimer == null) {
            delayTimer = new Timer();
            delayTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public final void run() {
                    // Runs on the Timer thread. Pending sync data is moved to the UI through
                    // contentLayout.postDelayed, 50 ms later.
                    if (delayCountdown >= 0) {
                        delayCountdown--;
                    }
                    if (delayCountdown == 0) {
                        DeviceUtils.init();
                        if (contentLayout == null) {
                            return;
                        }

                        controlling = false;
                        if (syncData != null) {
                            contentLayout.postDelayed(
                                    new PendingDataRunnable(DeviceMenuNewActivity.this), 50);
                        }
                    } else if (delayCountdown < 0) {
                        DeviceUtils.init();
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Spins the view 0 to 360 degrees in a linear, restarting loop. Only the first call binds the
     * view; later calls change the period and resume only after pauseFanAnimation.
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

    /**
     * Restores the id and record the same way onCreate does, before the base class restores view
     * state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DeviceUtils.init();
        if (savedInstanceState != null) {
            String devid = savedInstanceState.getString("dev_id");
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
        // Keeps the low seven bits and caps them at 100. For example, -28 (0xE4) gives 100, and 50
        // stays 50.
        byte rosition2 = (byte) (position2 & 0x7f);
        if (rosition2 > 100) {
            rosition2 = 100;
        } else if (rosition2 < 0) {
            rosition2 = 0;
        }
        animateCurtainHorizontal(rosition2, flag);
    }

    private void animateCurtainVertical(byte position3, boolean flag) {
        // Sub-type 2 inverts the level. For example, 30 gives scale 0.7, and 0 is raised to 0.05
        // so the panel never vanishes.
        byte position4 = position3;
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
        // The first draw resets the panel to zero height with its pivot at the top and animates to
        // the target after 20 ms. Later draws animate from the current scale over animDuration.
        if (flag) {
            this.animating = true;
            animLeftImage.postDelayed(() -> {
                animLeftImage.setScaleX(1.0F);
                animLeftImage.setScaleY(0.0F);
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
        // Every case except kind 16 with sub-type 1 inverts the position. For example, 30 becomes
        // 70, giving scale 0.7; 0 becomes at least 0.1.
        if (deviceType != 16 || deviceType2 != 1) {
            position5 = (byte) (100 - position5);
        }
        this.curtainScale = (position5 / 100f);
        if (this.curtainScale <= 0) {
            this.curtainScale = 0.1F;
        } else if (this.curtainScale >= 1) {
            this.curtainScale = 1;
        }

        DeviceUtils.init();
        this.curtainReady = false;
        if (flag) {
            this.animating = true;
            animLeftImage.postDelayed(() -> {
                animLeftImage.setScaleX(0.0F);
                animLeftImage.setScaleY(1.0F);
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
        // The right panel pivots on its own width, so the two panels grow toward each other from
        // the outer edges.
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

    /**
     * The drawable at resId must be an AnimationDrawable. fingerAnimating stays set until
     * stopFrameAnimation or the next redraw clears it.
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

    /**
     * animPaused tells onResume not to restart the fan. Only startFanAnimation resumes it again.
     */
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

    private void startDelayedControl(int value) {
        // Starts the control countdown, then runs DeviceMenuSendDeviceCommandFunction on an io
        // thread. The send is dropped if the screen is destroyed first.
        startDelayCountdown();
        Observable.just(Boolean.valueOf(true)).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).map(new DeviceMenuSendDeviceCommandFunction(this, value)).subscribe();
    }

    final Observable sendDeviceCommand(int value) {
        if (mqttClient6 == null) {
            mqttClient6 = initMqttClient(this);
        }
        // Without a user uid the value goes out as a byte through sendCommand; with a uid it goes
        // out as an int through sendCommandValue.
        if (TextUtils.isEmpty(app8.getUserUid())) {
            mqttClient6.sendCommand(device, (byte) value);
            return null;
        }
        mqttClient6.sendCommandValue(device, value);
        return null;
    }

    final Observable sendSettings() {
        if (mqttClient6 == null) {
            mqttClient6 = initMqttClient(this);
        }
        // Devices before version 10043 take the three integer fields. Newer ones take the raw
        // 18-byte payload built below.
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
            // Example of the value bytes: lastY 45.5 gives 45 and 50, and onTopicResult reads back
            // 45 + 50 / 100. At least six MAC bytes must be returned.
            byte[] macBytes = DeviceUtils.parseMacToBytes(deviceId);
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
            float whole0 = (float) Math.floor(floatArray[0]);
            payload[index++] = (byte) (int) whole0;
            payload[index++] = (byte) (int) ((floatArray[0] - whole0) * 100.0F);
            float whole1 = (float) Math.floor(floatArray[1]);
            payload[index++] = (byte) (int) whole1;
            payload[index++] = (byte) (int) ((floatArray[1] - whole1) * 100.0F);
            float whole2 = (float) Math.floor(floatArray[2]);
            payload[index++] = (byte) (int) whole2;
            payload[index++] = (byte) (int) ((floatArray[2] - whole2) * 100.0F);
            // The flags byte mirrors the boxes, for example 1 | 4 = 5 with boxes one and three
            // checked. The last byte is fixed at 1.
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
            mqttClient6 = initMqttClient(this);
        }
        // Uses the same uid split as sendDeviceCommand, but the uid path calls sendCommandWithFlag
        // with flag 1.
        if (TextUtils.isEmpty(app8.getUserUid())) {
            mqttClient6.sendCommand(device, command);
            return;
        }
        mqttClient6.sendCommandWithFlag(device, command, 1);
    }

    /**
     * Sends two values together; kind 114 uses it for mode and fan state.
     */
    private void sendPair(int first, int second) {
        if (mqttClient6 == null) {
            mqttClient6 = initMqttClient(this);
        }
        mqttClient6.sendCommandPair(device, first, second);
    }

    /**
     * Saves the id under "dev_id", which onCreate and onRestoreInstanceState read back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DeviceUtils.init();
        if (outState != null) {
            outState.putString("dev_id", deviceId);
        }
        DeviceUtils.init();
        super.onSaveInstanceState(outState);
    }

    /**
     * Synchronized so two status queries do not create mqttClient6 twice.
     */
    private synchronized void syncDevice() {
        if (mqttClient6 == null) {
            mqttClient6 = initMqttClient(this);
        }
        mqttClient6.queryStatus(device);
    }

    final void markInitialized() {
        initialized = true;
    }

    /**
     * Pauses a running fan without setting animPaused, so onResume restarts it.
     */
    @Override
    protected void onPause() {
        if (fanAnimator != null && fanAnimator.isRunning()) {
            fanAnimator.pause();
        }
        // The device API is detached here and resumed again in onResume.
        if (deviceApi != null) {
            // Pairs with deviceApi.resume in onResume.
            deviceApi.detach();
        }
        super.onPause();
    }

    /**
     * Only an "is_push" reply with code 0 and an "isPush" key changes pushEnabled and the notice
     * flag.
     */
    @Override
    public final void onJsonReceived(String requestId, JSONObject json) {
        if (requestId == null || json == null) {
            return;
        }
        if (requestId.equals("is_push") && json.containsKey("code") && json.getIntValue("code") == 0
                && json.containsKey("isPush")) {
            pushEnabled = json.getBoolean("isPush");
            DeviceUtils.init();

            refreshNoticeFlag();
        }
    }

    /**
     * Resumes the fan only if onPause paused it, not if pauseFanAnimation did. Curtain view
     * animations are cancelled.
     */
    @Override
    protected void onResume() {
        if (deviceApi != null) {
            deviceApi.resume(this);
        }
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

    /**
     * Stops both timers, the fan and every view animation, and releases the device API before the
     * base class tears down.
     */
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
    public final void onStatusReceived(String modelKey, int errorCode, int deviceState) {
        if (isFinishing()) {
            return;
        }
        DeviceUtils.init();
        applySwitchValue((byte) errorCode);
    }

    @Override
    public final void onControlResult(ControlCallBack controlCallBack) {
        if (isFinishing()) {
            return;
        }
        showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        if (DeviceUtils2.isDoorKind(deviceType)) {
            updateDeviceState(device.getSwitchValue(), false);
        }
    }

    @Override
    public final void onDeviceStateSync(L8SyncData syncData) {
        onAck((Object) syncData);
    }

    @Override
    public final void onTopicResult(String topic, Object result) {
        if (isFinishing()) return;
        if (topic != null && topic.equals(device.getSwtichMac())) {
            if (result == null) {
                DeviceUtils.init();
                return;
            }
            // The array needs 18 bytes, version 10043 or later and a matching mac in bytes 0..5.
            // Its layout matches the payload sendSettings builds.
            if (result instanceof byte[]) {
                byte[] temp = (byte[]) result;
                if (temp == null || temp.length < 18) {
                    return;
                }
                if (device.getVersion() >= 10043) {
                    if (floatArray == null) {
                        floatArray = new float[3];
                    }
                    String mac = DeviceUtils.bytesToHex(Arrays.copyOfRange(temp, 0, 6), 6);
                    if (mac == null) {
                        return;
                    }
                    if (!mac.equals(device.getSwtichMac())) {
                        return;
                    }
                    lastY = temp[6] + temp[7] / 100.0F;
                    lastX = temp[8] + temp[9] / 100.0F;
                    floatArray[0] = temp[10] + temp[11] / 100.0F;
                    floatArray[1] = temp[12] + temp[13] / 100.0F;
                    floatArray[2] = temp[14] + temp[15] / 100.0F;
                    switchState = temp[16];
                    hideLoading(1);
                    updateDeviceState(device.getSwitchValue(), false);
                }

                return;

            }
            if (!(result instanceof RSSwitchInfo)) {
                return;
            }
            RSSwitchInfo switchInfo = (RSSwitchInfo) result;
            if (switchInfo == null) {
                DeviceUtils.init();
                return;
            }
            // A full status copies the kind, lock, value, temperature and power, and marks the
            // device remote online (6) both in memory and in SwitchDao.
            device.setSwtichKind(switchInfo.getSwitchKind());
            device.setLockFlag(switchInfo.getLockFlag());
            // For solar kind 106 at version 10043 or later, the timer, night and green fields are
            // not overwritten here.
            if (deviceType != 106 || device.getVersion() < 10043) {
                device.setTimerFlag(switchInfo.getTimerFlag());
                device.setNightMode(switchInfo.getNightMode());
                device.setGreenMode(switchInfo.getGreenMode());
            }

            device.setSwitchValue(switchInfo.getSwitchValue());
            device.setTemp(switchInfo.getTemp());
            device.setPower(switchInfo.getPower());
            device.setSwtichState(6);
            if (offlineLayout != null) offlineLayout.setVisibility(View.GONE);
            SwitchDao.getInstance().updateSwitchState(device.getSwtichMac(), 6);

            int switchValueK = switchInfo.getSwitchValue();
            // Kind 104 maps the value to a mode duration. A value outside 0..4 keeps the previous
            // modeValue.
            if (deviceType == 104) {
                customTime = switchInfo.getCustom1();
                switch (switchValueK) {
                    case 0:
                        modeValue = 0;
                        break;
                    case 1:
                        modeValue = 0;
                        break;
                    case 2:
                        modeValue = 1800;
                        break;
                    case 3:
                        modeValue = 3600;
                        break;
                    case 4:
                        modeValue = customTime;
                        break;
                    default:
                        break;
                }
                new StringBuilder("timeCount:").append(modeValue);
                DeviceUtils.init();
                // Example: mode 2 (1800 s) with custom2 600 gives 1200 s remaining. When custom2
                // exceeds the duration, remainingTime keeps its old value.
                if (modeValue >= switchInfo.getCustom2()) {
                    remainingTime = modeValue - switchInfo.getCustom2();
                    new StringBuilder("get_remain:").append(remainingTime);
                    DeviceUtils.init();

                }
                new StringBuilder("remianTime:").append(remainingTime);
                DeviceUtils.init();
            } else if (deviceType == 105) {
                customValue1 = switchInfo.getCustom1();
                device.setCustom1(switchInfo.getCustom1());
            } else if (deviceType == 114) {
                acHeaterMode = switchInfo.getCustom1();
                new StringBuilder("acHeaterModeValue:").append(acHeaterMode);
                DeviceUtils.init();
                // Kind 114 stores the mode from custom1 and puts custom2 into device custom1 as
                // the fan state.
                device.setCustom1(switchInfo.getCustom2());

            } else if (deviceType == 106) {

                if (device.getVersion() < 10043) {
                    timerFlag = device.isTimerFlag();
                    greenMode = device.getGreenMode();
                    nightMode = device.getNightMode();
                }
            }
            updateDeviceState(switchInfo.getSwitchValue(), false);
            refreshFlags();
            // The state was set to 6 just above, so this block shows remote online here.
            int swtichState = device.getSwtichState();
            if (swtichState == 5) {
                onLineImg.setImageResource(R.drawable.local_online_status);
                deviceOnlineText.setText(getResources().getString(R.string.online));
            } else if (swtichState == 6) {
                onLineImg.setImageResource(R.drawable.remote_online_status);
                deviceOnlineText.setText(getResources().getString(R.string.online));
            } else {
                onLineImg.setImageResource(R.drawable.offline_status);
                deviceOnlineText.setText(getResources().getString(R.string.offline));
            }
            hideLoading(1);
        } else {
            DeviceUtils.init();
        }
    }

    @Override
    public final void onAck(Object result) {
        if (isFinishing()) return;
        if (result == null) return;
        if (result instanceof L8SyncData) {
            L8SyncData syncData = (L8SyncData) result;
            int switchV = syncData.getValue();
            // Compares with deviceId directly, so deviceId must already be set.
            if (!deviceId.equals(syncData.getDevId())) {
                return;
            }
            new StringBuilder("isControl:").append(controlling);
            DeviceUtils.init();
            // While a control is in flight the data is parked in syncData and applied later by
            // PendingDataRunnable.
            if (controlling) {
                this.syncData = syncData;
                return;
            }
            // Kind 104 restarts the countdown at the full mode duration, then applies the value
            // below.
            if (deviceType == 104) {
                switch (switchV) {
                    case 0:
                        modeValue = 0;
                        break;
                    case 1:
                        modeValue = 0;
                        break;
                    case 2:
                        modeValue = 1800;
                        break;
                    case 3:
                        modeValue = 3600;
                        break;
                    case 4:
                        modeValue = customTime;
                        break;
                    default:
                        break;
                }
                remainingTime = modeValue;
            } else if (deviceType == 105) {
                customValue1 = syncData.getData0();
                device.setCustom1(customValue1);
                SwitchDao.getInstance().updateCustom1(device.getSwtichMac(), customValue1);
            } else if (deviceType == 114) {
                acHeaterMode = syncData.getData0();
                device.setCustom1(syncData.getData1());
            } else if (deviceType == 106) {
                // When data0 is 0, temperature = data1 + (data2 & 0x7F) / 100 and voltage = (value
                // & 0x7F) + (data3 & 0x7F) / 100. For example, value 25 with data3 50 gives 25.5.
                if (syncData.getData0() == 0) {
                    tempValue = (float) syncData.getData1() + (syncData.getData2() & 0x7F) / 100f;
                    powerValue = (float) (switchV & 0x7F) + (syncData.getData3() & 0x7F) / 100f;
                    if (device != null) {
                        String power = String.valueOf(powerValue);
                        String temp = String.valueOf(tempValue);
                        SwitchDao.getInstance().updateValuePowerTemp(deviceId, switchV, power, temp);
                        device.setSwitchValue(switchV);
                        device.setPower(power);
                        device.setTemp(temp);
                        updateDeviceState(switchV, false);
                        return;
                    }
                } else {
                    // Otherwise, only devices before version 10043 take green, timer and night
                    // from data1..3 and store them.
                    if (device.getVersion() < 10043) {
                        greenMode = syncData.getData1();
                        timerFlag = syncData.getData2();
                        nightMode = syncData.getData3();
                        if (device != null) {
                            SwitchDao.getInstance().updateTimerGreenNight(deviceId, timerFlag, greenMode, nightMode);
                            device.setTimerFlag(timerFlag);
                            device.setGreenMode(greenMode);
                            device.setNightMode(nightMode);
                            updateDeviceState(switchV, false);
                        }
                    }
                }
                // Kind 106 returns here and never goes through applySwitchValue.
                return;
            }
            if (offlineLayout != null) offlineLayout.setVisibility(View.GONE);
            applySwitchValue((byte) switchV);
        } else if (result instanceof Message) {
            String swtichMac = device.getSwtichMac();
            Message message = (Message) result;
            if (!(swtichMac.equals(message.obj))) {
                return;
            }
            // arg1 10 or 16 carries the new value in arg2. For kind 105, arg1 10 also carries
            // customValue1 in Message.what.
            if (message.arg1 == 10 || message.arg1 == 16) {
                if (deviceType == 104) {
                    switch (message.arg2) {
                        case 0:
                            modeValue = 0;
                            break;
                        case 1:
                            modeValue = 0;
                            break;
                        case 2:
                            modeValue = 1800;
                            break;
                        case 3:
                            modeValue = 3600;
                            break;
                        case 4:
                            modeValue = customTime;
                            break;
                        default:
                            break;
                    }
                    remainingTime = modeValue;
                } else if (deviceType == 105 && message.arg1 == 10) {
                    customValue1 = message.what;
                    device.setCustom1(customValue1);
                    SwitchDao.getInstance().updateCustom1(device.getSwtichMac(), customValue1);
                }
                applySwitchValue((byte) message.arg2);
            } else if (message.arg1 == 20) {
                if (deviceType == 106) {
                    hideLoading(1);
                    showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
                    if (device.getVersion() < 10043) {
                        device.setTimerFlag(timerFlag);
                        device.setGreenMode(greenMode);
                        device.setNightMode(nightMode);
                        SwitchDao.getInstance().updateTimerGreenNightFlags(deviceId, timerFlag, greenMode, nightMode);
                    }
                    updateDeviceState(device.getSwitchValue(), false);
                    return;
                }
                modeValue = message.arg2;
                remainingTime = modeValue;
                customTime = modeValue;
                applySwitchValue((byte) 4);
            } else if (message.arg1 == 11 && deviceType == 105) {
                hideLoading(1);
                customValue1 = intValue2;
                device.setCustom1(customValue1);
                SwitchDao.getInstance().updateCustom1(device.getSwtichMac(), customValue1);
                updateDeviceState(device.getSwitchValue(), false);

            } else if (deviceType == 114) {
                hideLoading(1);
                if (wheelPicker != null) {
                    new StringBuilder("set_success:acModeV:").append(wheelPicker.getCurrentItemPosition()).append("fan:")
                            .append(dialogValue);
                    DeviceUtils.init();
                    acHeaterMode = wheelPicker.getCurrentItemPosition();
                    if (device != null) {
                        device.setCustom1(dialogValue);
                    }
                    updateDeviceState(device.getSwitchValue(), false);
                }
            }
        } else if (result != null) {
            // A String equal to deviceId confirms solar settings. From version 10043 on, lastX,
            // floatArray[0] and lastY are stored as whole numbers (45.5 becomes 45), with 0 when
            // box one is unchecked.
            if ((result instanceof String) && (result.equals(deviceId))) {
                if (deviceType == 106) {
                    showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
                    if (device.getVersion() >= 10043) {
                        device.setTimerFlag((int) lastX);
                        if (checkBox1.isChecked()) {
                            device.setGreenMode(floatArray == null ? 0 : (int) floatArray[0]);
                            SwitchDao.getInstance().updateTimerGreenNightFlags(deviceId, (int) lastX, floatArray == null ? 0 : ((int) floatArray[0]), (int) lastY);
                        } else {
                            device.setGreenMode(0);
                            SwitchDao.getInstance().updateTimerGreenNightFlags(deviceId, (int) lastX, 0, (int) lastY);
                        }
                        device.setNightMode((int) lastY);
                        new StringBuilder("setSuccess:").append(lastX).append(",")
                                .append(floatArray == null ? "0" : (Object) floatArray[0]).append(",").append(lastY);
                        DeviceUtils.init();
                    }
                }
                hideLoading(1);
            }
        }
    }

    /**
     * Same as a failed mesh id lookup: hide loading and show the offline panel.
     */
    final void retryOffline() {
        showOffline();

    }

    @Override
    public final void onTimeout(String mac) {
        if (mac == null || !mac.equals(device.getSwtichMac())) {
            return;
        } else {
            if (DeviceUtils2.isControllableKind(deviceType)) {
                if (meshIdRequested) {
                    showOffline();
                    return;
                } else {
                    meshIdRequested = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "get_l8_mesh_id");
                    jsonObject.put("device_id", device.getSwtichMac());
                    String jsonStr = jsonObject.toJSONString();
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
                    RetrofitFactory.createService(DeviceService.class)
                            .httpRequestForJsonStr(requestBody)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                if (response == null) {
                                    showOffline();
                                    return;
                                }
                                String value = null;
                                try {
                                    value = response.string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The body must look like a JSON object and contain a non-empty
                                // "mesh_id". Any other reply shows the offline panel.
                                if (TextUtils.isEmpty(value) || !(value.startsWith("{") && value.endsWith("}"))) {
                                    showOffline();
                                    return;
                                }
                                JSONObject data = JSONObject.parseObject(value);
                                if (data != null && data.containsKey("mesh_id")) {
                                    String meshId = data.getString("mesh_id");
                                    if (TextUtils.isEmpty(meshId)) {
                                        showOffline();
                                        return;
                                    }
                                    int panId = device.getPanId();
                                    String oldMeshId = device.getHostId();
                                    if (data.containsKey("server")) {
                                        panId = data.getInteger("server");
                                    }
                                    // The stored host id must exist, and the pan id, from "server"
                                    // or the stored one, must be 0 or 1. After storing both, the
                                    // second client subscribes and status is queried again.
                                    if (oldMeshId == null || panId < 0 || panId > 1) {
                                        showOffline();
                                        return;
                                    }
                                    device.setHostId(meshId);
                                    device.setPanId(panId);
                                    SwitchDao.getInstance().updateHostAndPanId(device.getSwtichMac(), meshId, panId);
                                    if (mqttClient == null) {
                                        mqttClient = initMqttClient(this);
                                    }
                                    mqttClient.subscribeTopicOnServer(device.getPanId(), meshId);
                                    syncDevice();
                                    return;

                                } else {
                                    showOffline();
                                }
                            }, new DeviceMenuSyncRetryFailedAction(this));
                    return;
                }
            }
            hideLoading(1);
            showSnackbar(getResources().getString(R.string.connectnetandcheck), 2);
        }
    }

    /**
     * Only the stored record is marked 7. The in-memory device keeps its state until the next full
     * status.
     */
    private void showOffline() {
        hideLoading(1);
        if (offlineLayout != null) offlineLayout.setVisibility(View.VISIBLE);
        SwitchDao.getInstance().updateSwitchState(device.getSwtichMac(), 7);
    }

    @Override
    public final void onFailure(Object result) {
        if (device == null) return;
        if (result != null && result instanceof Message) {
            if (!device.getSwtichMac().equals(((Message) result).obj)) {
                return;
            }
            showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        } else if (result != null && (result instanceof String) && result.equals(device.getSwtichMac())) {
            showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        }
    }

    /**
     * Three cyclic wheels preselect the current customTime. For example, 5415 selects 01, 30 and
     * 15, since each list starts at 0 and position equals value. Save calls onTimerPicked through
     * TimePickSaveClickListener.
     */
    final void showTimePicker() {
        this.dialog = new AlertDialog.Builder(this).create();
        this.dialog.show();
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.boiler_on_time_select_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        WheelPicker left = (WheelPicker) window.findViewById(R.id.main_wheel_left);
        WheelPicker center = (WheelPicker) window.findViewById(R.id.main_wheel_middle);
        WheelPicker right = (WheelPicker) window.findViewById(R.id.main_wheel_right);
        TextView save = (TextView) window.findViewById(R.id.pick_time_save);
        TextView cancel = (TextView) window.findViewById(R.id.pick_time_cancel);
        if (this.hourList == null) {
            this.hourList = new ArrayList<>();
            for (int i = 0; i < 18; i++) {
                if (i < 10) {
                    this.hourList.add("0" + i);
                } else {
                    this.hourList.add("" + i);
                }
            }
        }
        if (this.minuteList == null) {
            this.minuteList = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    this.minuteList.add("0" + i);
                } else {
                    this.minuteList.add("" + i);
                }
            }
        }
        if (this.secondList == null) {
            this.secondList = new ArrayList<>();
            // The seconds wheel holds 0 to 59, so position p shows the value p.
            for (int i = 0; i < 60; i++) {
                // Second labels are not zero-padded, unlike hours and minutes; onTimerPicked
                // parses either form with parseInt.
                this.secondList.add("" + i);
            }
        }
        left.setData(this.hourList);
        center.setData(this.minuteList);
        right.setData(this.secondList);
        left.setCyclic(true);
        center.setCyclic(true);
        right.setCyclic(true);
        int[] secondsToHms = secondsToHms(this.customTime);
        left.setSelectedItemPosition(secondsToHms[0]);
        center.setSelectedItemPosition(secondsToHms[1]);
        right.setSelectedItemPosition(secondsToHms[2]);
        save.setOnClickListener(new TimePickSaveClickListener(this, left, center, right));
        cancel.setOnClickListener(new DeviceMenuTimePickerCancelClickListener(this));
    }

    // Moves the remaining time one second up or down and splits it into hours, minutes and seconds.
    static void stepRemainingTime(DeviceMenuNewActivity activity, boolean countUp) {
        // Counting down stops at 0. Example: 3601 gives hours 1, minutes 0, seconds 1, and 24
        // hours or more resets every field to 0. It writes hours, minutes and seconds, not the
        // countdown fields.
        if (countUp) {
            activity.remainingTime++;
        } else if (activity.remainingTime > 0) {
            activity.remainingTime--;
        }
        if (activity.remainingTime >= 60) {
            activity.minutes = activity.remainingTime / 60;
            if (activity.minutes >= 60) {
                activity.hours = activity.minutes / 60;
                activity.minutes %= 60;
                if (activity.hours >= 24) {
                    activity.remainingTime = 0;
                    activity.hours = 0;
                    activity.minutes = 0;
                    activity.seconds = 0;
                }
            } else {
                activity.hours = 0;
            }
        } else {
            activity.hours = 0;
            activity.minutes = 0;
        }
        activity.seconds = activity.remainingTime % 60;
        new StringBuilder("sec:").append(activity.seconds);
        DeviceUtils.init();
    }

    @Override
    public final void initData(Bundle bundle) {

    }

    @Override
    public final void onRequestError(String errorInfo) {

    }

    @Override
    public final void onRequestFailed(String failMsg) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.new_device_menu_layout;
    }

}
