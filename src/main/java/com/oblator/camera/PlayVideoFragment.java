/*
 * Plays one device's live panoramic stream inside a fragment and drives its controls: snapshots,
 * sound, push-to-talk, light, mounting type, fisheye view modes, inversion and pan-tilt presets.
 * onCreate copies capabilities from the "device_param" argument, onCreateView builds or reuses the
 * player and its GL view and wires the controls, onStart starts playback and the worker threads,
 * and onDestroy releases the player. Worker threads report to the UI through messageHandler using
 * arg1 codes. Each one stops once its generation number no longer matches the fragment's counter.
 * Saved preset slots persist as a digit string keyed by the device name plus "_ptz".
 */
package com.oblator.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hyfisheyepano.GLFisheyeView;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.camera.config.CameraConfig;
import com.oblator.jpush.CommonUtils;
import com.oblator.module.common.MainActivity;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.NoScrollViewpager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.media.ITimeTextCallback;
import com.ralnoto.sdk.media.LibContext;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.NVPanoPlayer;
import com.ralnoto.sdk.media.Player;
import com.ralnoto.sdk.tools.Functions;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The cancel listener lives in a static field, so the most recent newInstance call decides which
 * listener any instance notifies when its cancel button is pressed.
 */
@SuppressLint({"ValidFragment"})
public class PlayVideoFragment extends RxFragment {

    // 回调接口，在新页面取消时使用
    public interface CancelListener { void onCancel(); }
        
    private Button screenshotButton;  // 截屏
    private Button recordButton;    // 录像
    private Button soundButton;
    private Button micButton; //对讲
    Button deviceModeButton; //设备模式
    Button modeButton; //播放模式
    Button wallInversionButton; //压墙反转
    Button crossNormalButton; //横屏全景播放
    Button crossMode5Button; //横屏四分屏播放
    private Button ptzButton; //云台按钮
    private ImageView orientationImage; //横竖屏幕切换按钮
    private ImageView horiBackImage; //全景小窗口横屏时返回按钮

    // 灯光相关变量
    private ImageView lightOnImage;  // 开灯
    private ImageView lightCloseImage;  // 关灯
    private ImageView lightAutoImage;  // 自动
    private LinearLayout lightLayout;   // 灯光区域

    LinearLayout verticalLayout;// 竖屏图片层
    TranslateAnimation slideDownAnim;// 向下滑出动画
    private ImageView cancelImage;// 取消预览窗口按钮
    private TranslateAnimation slideUpAnim;// 向上滑入动画
    // Receives the time string from the player's time callback, which is posted onto the UI thread
    // before setText runs.
    TextView timeText;
    // The snapshot handler (arg1 4) sets this to a yyyy-MM-dd HH:mm:ss stamp just before saving,
    // and saveScreenshot draws it onto the captured bitmap as a watermark.
    private String overlayText;//截图文字信息
    // The auto-hide thread reads this. Once 10 or more whole seconds have passed since this value,
    // it slides the vertical panel away, so any control that should count as activity must refresh
    // it.
    long lastTouchTime;//上一帧点时的时间
    private static CancelListener cancelListener;
    private LinearLayout cameraContainer;// 视频容器
    private RelativeLayout bottomBarLayout;// 横屏底层图片层
    private LinearLayout crossScreenLayout;// 横屏图片层
    // arg1 code sent by ScreenshotEnableThread. onHandlerMessage checks it first and re-enables
    // the snapshot button.
    private static int MSG_ENABLE_SCREENSHOT = 10010;
    // Created once in onCreateView and reused while non-null. releasePlayer releases it and sets
    // it back to null.
    NVPanoPlayer panoPlayer;
    // Shared by the pan-tilt popup and the ceiling play-mode popup, so onOrientationChanged
    // dismisses whichever of the two was built last.
    PopupWindow expandPopup;// 扩展视角弹出
    // While this popup is showing, the idle-hide message (arg1 3) resets the countdown to 5
    // instead of hiding panels. A tap on the video dismisses it.
    private PopupWindow mainPopup;
    boolean pendingFlag;
    Button expandNormalButton; // 正常模式
    Button expandMode1Button;
    Button expandMode2Button;
    Button expandMode3Button;
    Button expandMode4Button;
    Button expandInversionButton; // 反转
    private GLFisheyeView fisheyeView;// 视角图片层
    // Fisheye mode value passed to setMode. The ceiling popup sets 0, 3, 7, 11 or 6 and the wall
    // popup sets 0 or 4. Picking a device type resets it to 0.
    int playMode = 0;// 播放模式
    PopupWindow wallExpandPopup; // 壁挂模式
    Button wallMode5Button; // 壁挂模式按钮
    Button wallNormalButton; // 壁挂正常模式按钮
    // Loop condition of the auto-hide thread started by the first-frame message. onDestroy and
    // releasePlayer clear it, which ends every running auto-hide loop at its next one-second
    // check.
    boolean autoHideEnabled;// 计时线程是否运行
    // onCreate overwrites it with the device's value. When it is false, both inversion buttons are
    // hidden and their click handlers do nothing.
    boolean reverseEnabled = true; // 是否支持反转
    // Toggled by either inversion button. onStart passes it to setReverse right after StartPlay,
    // so the choice is reapplied on every restart.
    boolean inverted = false; // 是否反转
    PopupWindow deviceModePopup; //设备模式
    // One flag per preset slot, 0 to 5. True means a position is stored, so tapping that label
    // recalls it instead of saving. The flags are rebuilt from ptzSavedKeys each time the pan-tilt
    // popup opens.
    boolean[] ptzPresetSet = {false, false, false, false, false, false};// ptz按钮状态
    // The six labels are assigned only when showPtzPopup inflates its layout. highlightPreset
    // draws on them, so it may run only after that popup has been built.
    TextView ptzLabel1;
    TextView ptzLabel2;
    TextView ptzLabel3;
    TextView ptzLabel4;
    TextView ptzLabel5;
    TextView ptzLabel6;
    // Starts as the device's own type and changes when the user picks ceiling or wall in the
    // device-mode popup. It decides which play-mode popup the mode button opens and whether a tap
    // shows the cross-screen row.
    int camType; // 设备类型
    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleDetector = null;
    // Captured once in onCreateView. onOrientationChanged compares height against width to choose
    // its portrait or landscape branch.
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Dialog screenshotDialog; // 截屏View

    private View screenshotView = null;

    private int deviceId = 0;
    // onCreate overwrites this from the "name" argument. It is also part of the preset preference
    // key and of every snapshot file name.
    private String deviceName = "IPC";
    // Parcelable read from "device_param". onCreateView and onStart dereference it without a
    // check, so the fragment's arguments must contain that key.
    private LoginHandle loginHandle = null;
    boolean showTopPanel = true;// 竖屏图片层

    private final int modeNormal = 0;
    private final int modeTwo = 3;
    private final int modeThree = 7;
    private final int modeFour = 11;
    private final int modeFive = 6;
    // modeTwelve (12) is the mode onOrientationChanged sets in landscape when the device type is
    // not 0.
    private final int modeTwelve = 12;
    private final int modeSix = 4;
    private int initialValue;
    private boolean ptzxEnabled;
    // IdleCountdownThread decrements this once per second. At 0 or below it posts arg1 3, which
    // hides the landscape panels. onStart resets it to 8, and taps and landscape entry reset it to
    // 5.
    private int idleCountdown = 8; // 倒计时
    // The device type as first received. When it is 0, normal mode is drawn as fisheye mode 13
    // instead of 0, and orientation changes leave the mode as it is.
    int initialCamType;// 初始化设备类型
    private int ptzxCount;
    // onStart increments it before starting a new IdleCountdownThread, which makes any older
    // thread exit at its next check. releasePlayer sets it to 999 so the current thread stops as
    // well.
    private int timerGeneration;// 计时线程按批次，
    private boolean speakEnabled ;
    private boolean ptzEnabled ;
    // Handler whose no-argument super constructor binds it to the looper of the thread that
    // creates the fragment. Every message is forwarded to onHandlerMessage on that looper.
    static final class MessageHandler extends Handler {
        private WeakReference<PlayVideoFragment> fragmentRef;
        private PlayVideoFragment fragment;

        public MessageHandler(PlayVideoFragment fragment) {
            this.fragmentRef = new WeakReference<PlayVideoFragment>(fragment);
            // The referent is read once here. The handler calls through this plain field from then
            // on.
            this.fragment = fragmentRef.get();
        }

        public final void handleMessage(Message msg) {
            if (this.fragment != null) {
                this.fragment.onHandlerMessage(msg);
            }
            super.handleMessage(msg);
        }
    }
    // whether playing remote camera
    private boolean playing = false;
    // 是否正在对讲
    private boolean talking = false;

    private String logTag = "PlayVideoFPPP";

    // Copies the entries of args into a new Bundle, and null args gives an empty one. The listener
    // is stored in the static field, not in the bundle, so it is not kept across fragment
    // recreation.
    public static PlayVideoFragment newInstance(Bundle args, CancelListener listener){
        cancelListener = listener;
        PlayVideoFragment fragment = new PlayVideoFragment();
        Bundle bundle = new Bundle();
        if(args != null) bundle.putAll(args);
        fragment.setArguments(bundle);// 传参
        return fragment;
    }
    // True only when the device light status is 1001, 1002 or 1003. In that case onCreateView
    // finds and wires the three light buttons.
    boolean lightAvailable = false; // 是否有灯光
    private int lightStatus = 1;
    private int panoX;
    private int panoY;
    private int panoRadius;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            if (bundle != null)
            {
                loginHandle = bundle.getParcelable("device_param");
                reverseEnabled = loginHandle.isbReversePRI();
                ptzEnabled = loginHandle.isbPTZ();
                ptzxEnabled = loginHandle.isbPTZX();
                ptzxCount = loginHandle.getnPTZXCount();
                deviceId = loginHandle.getnDeviceID();
                deviceName = bundle.getString("name");
                new StringBuilder("m_strName:").append(deviceName);
                DeviceUtils.init();
                //初始灯光状态
                lightStatus = loginHandle.getLightStatus();
                //是否支持对讲
                speakEnabled = loginHandle.isbSpeak();
                // camType and initialCamType start equal. Only camType changes later, so
                // initialCamType keeps the device's reported type for mode selection.
                camType = loginHandle.getCamType();
                initialCamType = camType;
                panoX = loginHandle.getPanoX();
                panoY = loginHandle.getPanoY();
                panoRadius = loginHandle.getPanoRad();
            }
            return;
        }
        return;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so layout params from the layout's root tag are not
        // resolved against the container.
        View rootView = inflater.inflate(R.layout.ipcamera_window_small, null);
        // 获取屏幕尺寸
        WindowManager wm = getActivity().getWindowManager();
        // Display size taken at view creation. onOrientationChanged compares these two values to
        // decide between portrait and landscape handling.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        //竖屏图片层：向上滑入动画
        slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideUpAnim.setDuration(500);
        //竖屏图片层：向下移除动画
        slideDownAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideDownAnim.setDuration(500);

        // 视频容器
        cameraContainer = rootView.findViewById(R.id.ip_camera_container);
        // 取消预览窗口按钮
        this.cancelImage = rootView.findViewById(R.id.ip_camera_cancel_btn);
        this.timeText = rootView.findViewById(R.id.ip_camera_time);
        // 抓拍截图按钮
        screenshotButton = rootView.findViewById(R.id.buttonScreenShot);
        // 录制按钮
        recordButton = rootView.findViewById(R.id.buttonRecord);
        // 音频开关按钮
        soundButton = rootView.findViewById(R.id.buttonSound);
        // 对讲按钮
        micButton = rootView.findViewById(R.id.buttonMic);
        // 设备模式按钮
        deviceModeButton = rootView.findViewById(R.id.btn_devicemode);
        // 播放模式按钮
        modeButton = rootView.findViewById(R.id.btn_mode);
        // 横屏底层图片层
        bottomBarLayout = rootView.findViewById(R.id.linearLayoutBottomBar);
        // 横屏图片层
        crossScreenLayout = rootView.findViewById(R.id.cross_screen_mode);
        crossNormalButton = rootView.findViewById(R.id.iv_cross_screen_expand_normal);
        crossMode5Button = rootView.findViewById(R.id.iv_cross_screen_expand_mode5);
        // 横竖屏幕切换按钮
        orientationImage = rootView.findViewById(R.id.button_fangxiang);
        // 竖屏图片层
        verticalLayout = rootView.findViewById(R.id.llVertical);
        // 云台按钮
        ptzButton = rootView.findViewById(R.id.btn_device_ptz);
        // 全景小窗口横屏时返回按钮
        horiBackImage = rootView.findViewById(R.id.ip_camera_hori_back_btn);
        // 云台按钮
        LinearLayout ptzLayout = rootView.findViewById(R.id.ptz_view);
        rootView.findViewById(R.id.play_mode_layout);//播放模式布局
        rootView.findViewById(R.id.play_style_layout);// 播放样式布局
        // Pan-tilt controls are shown only when the device reports PTZX support. Otherwise the
        // layout is GONE and the button gets no click listener.
        if (loginHandle.isbPTZX()) {
            ptzButton.setOnClickListener(clickListener);
            ptzLayout.setVisibility(View.VISIBLE);
        } else {
            ptzLayout.setVisibility(View.GONE);
        }
        // 灯光状态
        int statusLight = loginHandle.getLightStatus();
        new StringBuilder("getLightStatus:").append(statusLight);
        DeviceUtils.init();
        // Status values 1001, 1002 and 1003 map to the on, off and auto buttons, the same codes
        // the buttons send. Any other value hides the feature and leaves the light fields null,
        // which setLightLayoutVisible tolerates.
        if ((statusLight < 1001) || (statusLight > 1003)) {
            lightAvailable = false;
        } else {
            lightAvailable = true;
            // 灯光区域
            lightLayout = (LinearLayout) rootView.findViewById(R.id.light_layout);
            // Starts INVISIBLE. The first-frame message shows it together with the vertical panel.
            lightLayout.setVisibility(View.INVISIBLE);
            // 灯光开关
            lightOnImage = rootView.findViewById(R.id.ip_light_on);
            lightCloseImage = rootView.findViewById(R.id.ip_light_close);
            lightAutoImage = rootView.findViewById(R.id.ip_light_auto);
            if (statusLight == 1001) {
                lightOnImage.setBackgroundColor(DeviceNewListAdapter.primaryColor);
            } else if (statusLight == 1002) {
                lightCloseImage.setBackgroundColor(DeviceNewListAdapter.primaryColor);
            } else {
                lightAutoImage.setBackgroundColor(DeviceNewListAdapter.primaryColor);
            }
            //灯光按钮的点击事件
            lightOnImage.setOnClickListener(clickListener);
            lightCloseImage.setOnClickListener(clickListener);
            lightAutoImage.setOnClickListener(clickListener);
        }
        // 取消预览窗口按钮事件
        cancelImage.setOnClickListener(clickListener);
        // 抓拍截图
        screenshotButton.setOnClickListener(clickListener);
        // 录像按钮
        recordButton.setOnClickListener(clickListener);
        // 对讲
        micButton.setOnTouchListener(touchListener);
        // 音频开关
        soundButton.setOnClickListener(clickListener);
        // 对讲按钮
        micButton.setOnClickListener(clickListener);
        // 设备模式按钮
        deviceModeButton.setOnClickListener(clickListener);
        // 播放模式按钮
        modeButton.setOnClickListener(clickListener);
        // 横屏全景按钮
        crossNormalButton.setOnClickListener(clickListener);
        // 横屏4分屏按钮
        crossMode5Button.setOnClickListener(clickListener);
        // 横竖屏幕切换按钮
        orientationImage.setOnClickListener(clickListener);
        // 全景小窗口横屏时返回按钮
        horiBackImage.setOnClickListener(clickListener);
        Context context = getActivity();
        // touchListener feeds both detectors when the event comes from the player's GL view. The
        // scale detector always sees the event, and the tap detector is skipped for 500 ms after a
        // scale step.
        gestureDetector = new GestureDetector(context, new SingleTapListener());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        // 加载动画
        ProgressBar progressBar = rootView.findViewById(R.id.spinner_0);
        // Index 0 matches the first argument of every ShowProgressBar call in this class.
        Player.GetProgressBars(progressBar, 0);
        // The player and its GL view are created only on the first pass. A rebuilt view reuses
        // them and just re-parents the GL view below.
        if (this.panoPlayer == null)
        {
            this.panoPlayer = new NVPanoPlayer(getActivity(), false);
            //设置设备类型，视觉类型（0x00-吸顶式，0x01-壁挂式）
            if (this.camType == NVPanoPlayer.CAMTYPE_WALL) {
                this.panoPlayer.setFixType(NVPanoPlayer.FIXTYPE_WALL);
            } else if (this.camType == NVPanoPlayer.CAMTYPE_CEIL) {
                this.panoPlayer.setFixType(NVPanoPlayer.FIXTYPE_CEIL);
            }
            // The time text is posted with runOnUiThread whatever thread calls back. It is dropped
            // when the activity is gone or finishing.
            this.panoPlayer.setTvTimeOSD(new ITimeTextCallback() {
                public void setTimeText(final String text) {
                    if ((PlayVideoFragment.this.getActivity() != null) && (!PlayVideoFragment.this.getActivity().isFinishing())) {
                        PlayVideoFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                PlayVideoFragment.this.timeText.setText(text);
                            }
                        });
                    }
                }
            });
            Context applicationContext = getActivity().getApplicationContext();
            // Built with the application context rather than the activity.
            this.fisheyeView = new GLFisheyeView(applicationContext);
            this.fisheyeView.setVisibility(View.VISIBLE);
            this.fisheyeView.setOnTouchListener(new PlayVideoTouchListener(PlayVideoFragment.this));
            // Device type 0 starts in fisheye mode 13. Other types start in the current playMode.
            if(this.initialCamType == 0) {
                this.fisheyeView.setMode(13);
                DeviceUtils.init();
            }else {
                this.fisheyeView.setMode(this.playMode);
            }
            new StringBuilder("set_mode00:").append(this.playMode);
            DeviceUtils.init();
            this.panoPlayer.setGlFishView(this.fisheyeView);
        }
        if (this.cameraContainer != null) {
            // A view can have only one parent, so the GL view is detached from any earlier
            // container before this addView. Without that step, re-adding it would throw.
            View glView = this.panoPlayer.getGLFisheyeView();
            if (glView.getParent() instanceof ViewGroup) {
                ((ViewGroup) glView.getParent()).removeView(glView);
            }
            this.cameraContainer.addView(glView);
        }
        if ((this.panoPlayer != null) && (this.messageHandler != null)) {
            // The player receives messageHandler. Whatever it posts there is processed by
            // onHandlerMessage.
            this.panoPlayer.GetHandler(this.messageHandler);
        }
        LibContext.SetContext(this.panoPlayer, null, null, null);
        Player.SelectWindow(0);
        // Marks the stream as playing, so the following onStart starts playback instead of tearing
        // down.
        this.playing = true;

        // Showing this dialog is what takes a snapshot: onShow posts arg1 4, and the handler
        // captures, saves and dismisses the dialog.
        this.screenshotView = LayoutInflater.from(getActivity()).inflate(R.layout.screenshotdialog, null);
        this.screenshotDialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        this.screenshotDialog.setContentView(this.screenshotView);
        this.screenshotDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Message localMessage = PlayVideoFragment.this.messageHandler.obtainMessage();
                localMessage.arg1 = 4;
                PlayVideoFragment.this.messageHandler.sendMessage(localMessage);
            }
        });
        this.screenshotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // 调整窗口方向状态
        onOrientationChanged();
        this.panoPlayer.setHWDecodeStatus(false, false);
        // The vertical panel stays hidden until the first-frame message makes it visible.
        verticalLayout.setVisibility(View.GONE);
        return rootView;
    }

    // The GL view is resumed and a fresh idle countdown started before playback. Each restart
    // bumps the timer and pan-tilt generations so threads from an earlier start exit.
    public void onStart() {
        DeviceUtils.init();
        if (this.panoPlayer != null) {
            this.panoPlayer.getGLFisheyeView().onResume();
        }
        Player.ShowProgressBar(0, true);
        // The count goes back to 8 first. Bumping the generation then ends the previous countdown
        // thread, so only the new one decrements.
        this.idleCountdown = 8;
        this.timerGeneration = (1 + this.timerGeneration);
        (new PlayVideoFragment.IdleCountdownThread(this.timerGeneration)).start();
        if (this.playing) {
            if (this.panoPlayer != null) {
                Player.ShowProgressBar(0, true);
                this.panoPlayer.setnServerID(this.loginHandle.getnDeviceID());
                // Playback starts only when the selected player slot index is below 4.
                if (Player.CurrentSelPlayer() < 4) {
                    Player.setPlaying(Player.CurrentSelPlayer(), true);
                    this.panoPlayer.EnableRender();
                    Defines._capWidth = 0;
                    Defines._capHeight = 0;
                    // The third argument is 0 for device type 0 and 1 otherwise. soundOn and the
                    // inversion flag reapply the user's current choices on each start.
                    this.panoPlayer.StartPlay(0, 0, this.initialCamType == 0 ? 0 : 1, this.soundOn, this.loginHandle);
                    this.panoPlayer.setReverse(this.inverted);
                    this.panoPlayer.playAudio();
                }
                // Incrementing first makes any sender from an earlier start exit. A new sender
                // runs only when the device supports pan-tilt.
                this.ptzGeneration = (1 + this.ptzGeneration);
                if (this.ptzEnabled) {
                    (new PlayVideoFragment.PtzSendThread(this.ptzGeneration)).start();
                }
                this.playing = true;
            }
        } else {
            // After the cancel button has stopped the stream, a later start tears down instead, so
            // a stopped preview stays stopped.
            stopPlayback();
        }
        this.stopped = false;
        // Refreshes the tracked orientation from the configuration. The single-tap and idle-hide
        // logic act on it.
        this.orientation = getResources().getConfiguration().orientation;
        super.onStart();
    }

    // Rebuilds the six slot flags from the saved digit string: slot j is set when the string
    // contains digit j. For example "025" marks slots 0, 2 and 5 and highlights their labels. A
    // null string leaves the flags untouched.
    private void restorePtzPresets(String savedKeys)
    {
        if (savedKeys == null) {
            return;
        }
        new StringBuilder("st:").append(savedKeys);
        DeviceUtils.init();
        savedKeys.length();
        for (int j = 0;; j++)
        {
            // The loop has no condition of its own and ends here after slot 5.
            if (j >= 6) {
                return;
            }
            if (savedKeys.contains(String.valueOf(j)))
            {
                this.ptzPresetSet[j] = true;
                highlightPreset(j);
            }
            else
            {
                this.ptzPresetSet[j] = false;
            }
        }
    }

    // Push-to-talk for the mic button; landscape picks the landscape drawables.
    private boolean handleTalkTouch(MotionEvent event, boolean landscape)
    {
        // When the stream is not playing, the event is consumed without any change, so the button
        // neither looks pressed nor starts speaking.
        if (!this.playing)
        {
            DeviceUtils.init();
            return true;
        }
        Button localView;
        boolean needPermission = false; //是否需要权限
        localView = this.micButton;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the talk. The 200 ms wait inside setTalkState runs before
                // StopSpeak is called.
                setTalkState(localView, landscape ? R.drawable.cross_screen_btn_talk : R.drawable.btn_talk, false, true);
                this.panoPlayer.StopSpeak();
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false from the down event means this listener gets no further events
                // of that gesture. From API 23 on, without RECORD_AUDIO granted, the down event
                // forwards a request and returns false before StartSpeak.
                if (!speakEnabled) { //是否支持对讲
                    // A device without talk support takes the same false return as a missing
                    // permission, so the rest of that gesture is not delivered here.
                    Toaster.showToastFromResource(R.string.str_do_not_support_mic);
                    needPermission = true;
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        this.requestPermission(Manifest.permission.RECORD_AUDIO); //申请录音权限
                        needPermission = true;
                    }
                }
                if (needPermission) {
                    return false;
                } else {
                    DeviceUtils.init();
                    // setTalkState waits 200 ms on this thread before StartSpeak is called.
                    setTalkState(localView, landscape ? R.drawable.cross_screen_btn_talk_click : R.drawable.btn_talk_click, true, true);
                    this.panoPlayer.StartSpeak();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                // Moves keep the pressed look without the wait, since they arrive many times per
                // gesture.
                setTalkState(localView, landscape ? R.drawable.cross_screen_btn_talk_click : R.drawable.btn_talk_click, true, false);
                break;
        }
        return true;
    }

    // 设置对讲按钮背景与对讲状态，需要时等待200毫秒
    private void setTalkState(Button button, int resId, boolean isTalking, boolean wait)
    {
        button.setBackgroundResource(resId);
        this.talking = isTalking;
        if (!wait) {
            return;
        }
        try
        {
            // Touch and click listeners run on the UI thread, so this sleep holds that thread for
            // the 200 ms.
            Thread.sleep(200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    // Each of the four direction helpers raises exactly one of the four flags. All pass 1 as the
    // last argument, while PtzSendThread passes 0.
    final void ptzMoveFirst() {
        panoPlayer.setPTZAction(true, false, false, false, 1);
    }

    final void ptzMoveSecond() {
        panoPlayer.setPTZAction(false, true, false, false, 1);
    }

    final void ptzMoveThird() {
        panoPlayer.setPTZAction(false, false, true, false, 1);
    }

    final void ptzMoveFourth() {
        panoPlayer.setPTZAction(false, false, false, true, 1);
    }
    // Tap helpers for the six preset labels: label n maps to slot n-1.
    final void savePresetOne() {
        savePtzPreset(0);
    }

    final void savePresetTwo() {
        savePtzPreset(1);
    }

    final void savePresetThree() {
        savePtzPreset(2);
    }

    final void savePresetFour() {
        savePtzPreset(3);
    }

    final void savePresetFive() {
        savePtzPreset(4);
    }
    final void savePresetSix() {
        savePtzPreset(5);
    }
    // Long-press helpers that clear slot n-1. Each returns true, so a long-click listener can
    // report the event as handled.
    final boolean clearPresetOne() {
        clearPtzPreset(0);
        return true;
    }
    final boolean clearPresetTwo() {
        clearPtzPreset(1);
        return true;
    }

    final boolean clearPresetThree() {
        clearPtzPreset(2);
        return true;
    }

    final boolean clearPresetFour() {
        clearPtzPreset(3);
        return true;
    }

    final boolean clearPresetFive() {
        clearPtzPreset(4);
        return true;
    }

    final boolean clearPresetSix() {
        clearPtzPreset(5);
        return true;
    }

    // Shows the loading state and runs the save function on an io thread. Back on the main thread
    // it hides loading, and only a success code shows the snackbar and highlights the label.
    // Binding to DESTROY unsubscribes the chain when the fragment is destroyed, so a late result
    // is not delivered.
    private void savePtzPreset(final int cell)
    {
        final Activity localActivity = getActivity();
        if ((localActivity != null) && ((localActivity instanceof MainActivity))) {
            ((MainActivity)localActivity).showLoading(1);
        }
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).flatMap(new PlayVideoSavePtzFunc(this, cell)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            public void call(Object result) {
                if ((localActivity != null) && ((localActivity instanceof MainActivity))) {
                    ((MainActivity)localActivity).hideLoading(1);
                }
                // The emitted value is cast to Integer. savePtzPosition emits one.
                if (((Integer)result).intValue() == ResultCode.RESULT_CODE_SUCCESS)
                {
                    if ((localActivity != null) && ((localActivity instanceof MainActivity))) {
                        ((MainActivity)localActivity).showSnackbar(PlayVideoFragment.this.getResources().getString(R.string.operationsuccessful), 0);
                    }
                    PlayVideoFragment.this.highlightPreset(cell);
                }
            }
        });
    }

    // For an empty slot it stores the current position on the device. On success it marks the slot
    // and appends its digit to ptzSavedKeys, so saving slot 2 after "05" stores "052". For a set
    // slot it recalls the position instead and emits the initial 0, as it also does with no
    // player.
    final Observable savePtzPosition(int cell)
    {
        int result = 0;
        if (this.panoPlayer != null) {
            if (!this.ptzPresetSet[cell]) {
                result = this.panoPlayer.setPTZXLocation(cell, this.loginHandle, this.deviceId);
                // The contains check keeps a digit from being appended twice, so each slot appears
                // at most once in the stored string.
                if ((result == ResultCode.RESULT_CODE_SUCCESS) && (!this.ptzSavedKeys.contains("" + cell)))
                {
                    this.ptzPresetSet[cell] = true;
                    this.ptzSavedKeys = this.ptzSavedKeys + cell;
                    PrefUtils.putString(this.deviceName + "_ptz", this.ptzSavedKeys);
                }
            } else {
                this.panoPlayer.callPTZXLocation(cell, this.loginHandle);
            }
        }
        return Observable.just(Integer.valueOf(result));
    }

    // Indices outside 0 to 5 reach the default branch and change nothing. Highlights are only
    // added here, never removed.
    private void highlightPreset(int cell)
    {
        switch (cell)
        {
            default:
                break;
            case 5:
                ptzLabel6.setBackground(getResources().getDrawable(R.drawable.timer_week_checked_bg));
                break;
            case 4:
                ptzLabel5.setBackground(getResources().getDrawable(R.drawable.timer_week_checked_bg));
                break;
            case 3:
                ptzLabel4.setBackground(getResources().getDrawable(R.drawable.timer_week_checked_bg));
                break;
            case 2:
                ptzLabel3.setBackground(getResources().getDrawable(R.drawable.timer_week_checked_bg));
                break;
            case 1:
                ptzLabel2.setBackground(getResources().getDrawable(R.drawable.timer_week_checked_bg));
                break;
            case 0:
                ptzLabel1.setBackground(getResources().getDrawable(R.drawable.timer_week_checked_bg));
                break;
        }
    }

    // Same loading, io-thread and DESTROY-bound flow as savePtzPreset. The result goes to a
    // separate action class together with the activity and the slot.
    private void clearPtzPreset(final int cell)
    {
        final FragmentActivity localActivity = getActivity();
        if ((localActivity != null) && ((localActivity instanceof MainActivity)))
            ((MainActivity)localActivity).showLoading(1);
        Observable.just(Boolean.valueOf(true)).
                compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).
                flatMap(new PlayVideoClearPtzFunc(this,cell)).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new PlayVideoClearPtzResultAction(this,localActivity,cell));
    }

    // Removes the slot's digit and clears its flag, so clearing slot 2 from "025" stores "05". A
    // slot not in the string is left alone. Either way the emitted value is RESULT_CODE_SUCCESS,
    // and only local state is touched.
    final Observable clearPtzPosition(int cell)
    {
        if (this.ptzSavedKeys.contains(String.valueOf(cell)))
        {
            this.ptzSavedKeys = this.ptzSavedKeys.replace("" + cell, "");
            PrefUtils.putString(this.deviceName + "_ptz", this.ptzSavedKeys);
            this.ptzPresetSet[cell] = false;
        }
        return Observable.just(Integer.valueOf(ResultCode.RESULT_CODE_SUCCESS));
    }

    // The request goes out only on API 23 and up and only when the host is MainActivity. Otherwise
    // nothing is requested.
    public final void requestPermission(String permission) {
        final Activity localActivity = getActivity();
        if (localActivity == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if ((localActivity != null) && ((localActivity instanceof MainActivity))) {
                ((MainActivity) localActivity).requestAppPermissions(new String[]{permission});
            }
        }
    }

    // Down coordinates recorded by onPanelTouch. An up within 10 px on both axes counts as a tap.
    private float touchDownX = 0.0f;
    private float touchDownY = 0.0f;
    // 触屏监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            DeviceUtils.init();
            //全景播放器非空时
            if (panoPlayer == null) return false;
            if (view == panoPlayer.getGLFisheyeView()) {
                scaleDetector.onTouchEvent(motionEvent);
                // 缩放后500毫秒内不处理其他手势
                if (System.currentTimeMillis() - lastZoomTime > 500L) {
                    DeviceUtils.init();
                    gestureDetector.onTouchEvent(motionEvent);
                }
                // Returns false for the GL view, so the view's own handling still receives the
                // event.
                return false;
            } else if (view == micButton) { //对讲按钮
                lastTouchTime = System.currentTimeMillis();
                // Passes landscape as false, so this path always uses the portrait talk drawables.
                return handleTalkTouch(motionEvent, false);
            } else {
                return false;
            }
        }
    };
    // 75 dp in pixels, set in onOrientationChanged with +0.5 rounding. At density 2.6, 75 × 2.6 +
    // 0.5 = 195.5 truncates to 195.
    private int barHeightPx = 0;
    // One listener for the buttons wired in onCreateView. It dispatches on the view id, and
    // unlisted ids return at once.
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @SuppressLint("SourceLockedOrientationActivity")
        public void onClick(View view)
        {
            switch (view.getId())
            {
                default:
                    return;
                // Requests the opposite fixed orientation and swaps the icon and the cancel/back
                // buttons before the configuration change arrives. Any other orientation value
                // does nothing.
                case R.id.button_fangxiang: //横竖屏幕切换按钮
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 竖屏-缩小
                        orientationImage.setImageResource(R.drawable.camera_suoxiao);
                        // 取消按钮
                        cancelImage.setVisibility(View.INVISIBLE);
                        // 横屏返回按钮
                        horiBackImage.setVisibility(View.VISIBLE);
                        // 切换为横屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // 是否为横屏
                    else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 横屏-放大
                        orientationImage.setImageResource(R.drawable.camera_fangda);
                        // 取消按钮
                        cancelImage.setVisibility(View.VISIBLE);
                        // 横屏返回按钮
                        horiBackImage.setVisibility(View.INVISIBLE);
                        // 切换竖屏状态
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    return;
                // Returns to portrait first when in landscape, then stops playback and notifies
                // the static cancel listener if one is set.
                case R.id.ip_camera_cancel_btn: // 关闭预览
                    // 是否为横屏
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        // 横屏放大
                        orientationImage.setImageResource(R.drawable.camera_fangda);
                        // 横屏返回按钮
                        horiBackImage.setVisibility(View.INVISIBLE);
                        // 取消按钮
                        cancelImage.setVisibility(View.VISIBLE);
                        // 竖屏状态
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    markStopped();
                    if (cancelListener != null) {
                        // 调用onCancel方法
                        cancelListener.onCancel();
                    }
                    return;
                case R.id.ip_camera_hori_back_btn: // 全景小窗口横屏时返回按钮
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        // 横屏放大
                        orientationImage.setImageResource(R.drawable.camera_fangda);
                        // 横屏返回按钮
                        horiBackImage.setVisibility(View.INVISIBLE);
                        // 取消按钮
                        cancelImage.setVisibility(View.VISIBLE);
                        // 竖屏状态
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    return;
                case R.id.buttonScreenShot:  // 抓拍截屏
                    // Counts as activity for the auto-hide timer, even when the snapshot is then
                    // refused.
                    lastTouchTime = System.currentTimeMillis();
                    if (!playing) {
                        return;
                    }
                    // 判断sdCard是否可用
                    if (!CommonUtils.isExternalStorageMounted()) {
                        Toaster.showToast("no sd card found");
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 权限请求
                        int result = ActivityCompat.checkSelfPermission(getActivity().getParent() == null ? getActivity() : getActivity().getParent(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            // The snapshot is not taken after the grant. The user has to tap
                            // again.
                            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                    }
                    screenshotDialog.show(); // 显示截屏预览
                    return;
                case R.id.buttonRecord:
                    return;
                case R.id.buttonSound:
                    lastTouchTime = System.currentTimeMillis();
                    // 暂时禁用按钮
                    soundButton.setEnabled(false);
                    // Flips soundOn. updateSoundButton then applies it to the player and saves it.
                    if (soundOn) {
                        soundOn = false;
                    } else {
                        soundOn = true;
                    }
                    // 更新于静音按钮
                    updateSoundButton();
                    // 恢复按钮
                    soundButton.setEnabled(true);
                    return;
                case R.id.buttonMic:
                    return;
                case R.id.btn_devicemode: // 切换设备模式
                    lastTouchTime = System.currentTimeMillis(); //更新触摸时间
                    showDeviceModePopup(view);
                    return;
                case R.id.btn_device_ptz: //云台按钮
                    showPtzPopup(view);
                    return;
                case R.id.btn_mode: //切换播放模式
                    lastTouchTime = System.currentTimeMillis(); //更新触摸时间
                    new StringBuilder("btn_mode_clic:camType:").append(camType);
                    DeviceUtils.init();
                    // Ceiling and normal types get the five-mode popup and wall gets the two-mode
                    // popup. Any other type opens nothing.
                    if (camType == NVPanoPlayer.CAMTYPE_CEIL || camType == NVPanoPlayer.CAMTYPE_NORMAL) { //吸顶式
                        showExpandModePopup(view);
                    } else if (camType == NVPanoPlayer.CAMTYPE_WALL) { //壁挂式
                        showWallExpandPopup(view);
                    }
                    return;
                case R.id.ip_light_on: // 开灯
                    // Each light button highlights itself, clears the other two, and sends its
                    // code (1001 on, 1002 off, 1003 auto) as both parameters.
                    lightOnImage.setBackgroundColor(DeviceNewListAdapter.primaryColor);
                    lightCloseImage.setBackgroundColor(Color.TRANSPARENT);
                    lightAutoImage.setBackgroundColor(Color.TRANSPARENT);
                    if (panoPlayer != null) {
                        panoPlayer.setLightParam(1001, 1001, false); //控制灯光API
                    }
                    return;
                case R.id.ip_light_close: // 关灯
                    lightCloseImage.setBackgroundColor(DeviceNewListAdapter.primaryColor);
                    lightOnImage.setBackgroundColor(Color.TRANSPARENT);
                    lightAutoImage.setBackgroundColor(Color.TRANSPARENT);
                    if (panoPlayer != null) {
                        panoPlayer.setLightParam(1002, 1002, false); //控制灯光API
                    }
                    return;
                case R.id.ip_light_auto: //自动
                    lightAutoImage.setBackgroundColor(DeviceNewListAdapter.primaryColor);
                    lightCloseImage.setBackgroundColor(Color.TRANSPARENT);
                    lightOnImage.setBackgroundColor(Color.TRANSPARENT);
                    if (panoPlayer != null) {
                        panoPlayer.setLightParam(1003, 1003, false); //控制灯光API
                    }
                    return;
            }
        }
    };

    // Stamped by ScaleListener on each scale step and compared in touchListener.
    private long lastZoomTime;
    // While its generation matches ptzGeneration, it polls the four direction flags. Opposite
    // pairs pressed together cancel out. Any remaining flag is sent every 200 ms, and with none
    // set it re-checks every 50 ms. For example, flags one and three send (true, false, true,
    // false) every 200 ms.
    final class PtzSendThread extends Thread
    {
        int generation = 0;
        public PtzSendThread(int g)
        {
            this.generation = g;
        }

        public void run()
        {
            while (this.generation == PlayVideoFragment.this.ptzGeneration)
            {
                // Flags are copied to locals, so one pass works on a single consistent set even if
                // the fields change meanwhile.
                boolean flagOne = PlayVideoFragment.this.ptzFlagOne;
                boolean flagTwo = PlayVideoFragment.this.ptzFlagTwo;
                boolean flagThree = PlayVideoFragment.this.ptzFlagThree;
                boolean flagFour = PlayVideoFragment.this.ptzFlagFour;
                if ((flagOne) && (flagTwo))
                {
                    flagOne = false;
                    flagTwo = false;
                }
                if ((flagThree) && (flagFour))
                {
                    flagThree = false;
                    flagFour = false;
                }
                if ((flagOne) || (flagTwo) || (flagThree) || (flagFour))
                {
                    // Read into a local, so a releasePlayer that nulls the field between the check
                    // and the call cannot cause a null dereference here.
                    NVPanoPlayer player = PlayVideoFragment.this.panoPlayer;
                    if (player != null) {
                        player.SendPTZAction(flagOne, flagTwo, flagThree, flagFour, 0);
                    }
                }
                else
                {
                    try
                    {
                        sleep(50L);
                    }
                    catch (InterruptedException localInterruptedException2)
                    {
                        localInterruptedException2.printStackTrace();
                    }
                    continue;
                }
                try
                {
                    sleep(200L);
                }
                catch (InterruptedException localInterruptedException1)
                {
                    localInterruptedException1.printStackTrace();
                }
            }
        }
    }

    // Incremented for each snapshot. A ScreenshotEnableThread re-enables the button only if no
    // newer snapshot started during its one-second wait.
    private int screenshotCount = 0;
    private int defaultValue1 = 10;
    private int maxValue = 80;
    private int defaultValue = defaultValue1;
    // Set by markStopped and releasePlayer, and cleared again in onStart.
    private boolean stopped = false;

    // A confirmed single tap, one that is not part of a double tap, hides both landscape bars when
    // they are both visible and the orientation is landscape. In any other case it shows panels
    // through showPanelsOnTap. It returns false.
    final class SingleTapListener extends GestureDetector.SimpleOnGestureListener
    {
        public final boolean onSingleTapConfirmed(MotionEvent e)
        {
            DeviceUtils.init();
            if ((bottomBarLayout.getVisibility() == View.VISIBLE) && (crossScreenLayout.getVisibility() == View.VISIBLE))
            {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hidePanels();
                }
            }
            else
            {
                showPanelsOnTap();
            }
            return false;
        }
    }
    // Starts as portrait. onOrientationChanged sets it to landscape, and onStart refreshes it from
    // the configuration. The idle-hide and tap-hide paths act only in landscape.
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    // Sets the countdown to 0 and hides the landscape bars, the vertical panel and the light row.
    // The light row keeps its space because it is only INVISIBLE.
    private void hidePanels()
    {
        this.idleCountdown = 0;
        this.bottomBarLayout.setVisibility(View.GONE);
        this.crossScreenLayout.setVisibility(View.GONE);
        this.verticalLayout.setVisibility(View.GONE);
        setLightLayoutVisible(false);
    }

    // The whole body is synchronized on the fragment. Height at least width selects portrait, so
    // 1080×2340 takes the portrait branch and 2340×1080 the landscape one.
    public final void onOrientationChanged()
    {
        synchronized (this) {
            // 视频渲染高>=宽，竖屏模式
            if (this.screenHeight >= this.screenWidth) {
                // 竖屏加载动画
                float scale = getResources().getDisplayMetrics().density;
                barHeightPx = (int)(75.0F * scale + 0.5F);
                int height = screenWidth;
                CameraConfig.measureScreen(getActivity());
                new StringBuilder("nHeght:").append(screenHeight);
                DeviceUtils.init();
                new StringBuilder("nWidth:").append(height);
                DeviceUtils.init();
                new StringBuilder("scale:").append(scale);
                DeviceUtils.init();
                if (panoPlayer != null)
                {
                    // The portrait branch passes 1, which equals
                    // Configuration.ORIENTATION_PORTRAIT. For non-zero device types it restores
                    // the user's playMode, because landscape switches it to mode 12.
                    panoPlayer.onOreintationChange(1);
                    if (this.initialCamType != 0) {
                        this.panoPlayer.getGLFisheyeView().setMode(this.playMode);
                    }
                }
                scale = getResources().getDisplayMetrics().density;
            } else {
                // Dismisses any open popup, then hides all panels and records landscape, before
                // telling the player and switching non-zero device types to mode 12.
                synchronized (this) {
                    if ((this.expandPopup != null) && (this.expandPopup.isShowing())) {
                        this.expandPopup.dismiss();
                    }
                    if ((this.wallExpandPopup != null) && (this.wallExpandPopup.isShowing())) {
                        this.wallExpandPopup.dismiss();
                    }
                    if ((this.deviceModePopup != null) && (this.deviceModePopup.isShowing())) {
                        this.deviceModePopup.dismiss();
                    }
                    // From now on, a tap shows the landscape bottom bar instead of the vertical
                    // panel.
                    this.showTopPanel = false;
                    this.idleCountdown = 5;
                    if (this.mainPopup != null) {
                        this.mainPopup.dismiss();
                    }
                    hidePanels();
                    this.orientation = Configuration.ORIENTATION_LANDSCAPE;
                    if (panoPlayer != null)
                    {
                        panoPlayer.onOreintationChange(orientation);
                        if (this.initialCamType != 0) {
                            panoPlayer.getGLFisheyeView().setMode(modeTwelve);
                        }
                    }
                }
            }
        }
    }

    // Bumping ptzGeneration ends the pan-tilt sender. fisheyeView is hidden and nulled, so a
    // repeat call skips that step and only re-stops the player.
    private void stopPlayback()
    {
        this.ptzGeneration = (1 + this.ptzGeneration);
        this.playing = false;
        this.playIndex = -1;
        if (this.panoPlayer != null) {
            this.panoPlayer.StopPlay();
        }
        Player.ShowProgressBar(0, false);
        if (this.fisheyeView != null)
        {
            this.fisheyeView.setVisibility(View.GONE);
            this.fisheyeView = null;
        }
    }

    @Override
    public void onStop() {
        DeviceUtils.init();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DeviceUtils.init();
        releasePlayer();
        this.autoHideEnabled = false;
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // Stops playback, stops and clears the library context, and then releases the GL view and the
    // player. Nulling panoPlayer makes a second call skip the release steps.
    public final void releasePlayer()
    {
        stopPlayback();
        LibContext.stopAll();
        LibContext.ClearContext();
        this.stopped = true;
        this.autoHideEnabled = false;
        if (this.panoPlayer != null)
        {
            if (this.panoPlayer.getGLFisheyeView() != null)
            {
                this.panoPlayer.getGLFisheyeView().onPause();
                this.panoPlayer.getGLFisheyeView().onDestroy();
            }
            this.panoPlayer.release();
            // 999 differs from the running countdown thread's generation unless the counter has
            // reached exactly that value, so the thread exits at its next check.
            this.timerGeneration = 999;
            this.panoPlayer = null;
        }
    }

    /**
     * 设备模式弹出窗
     * @param v
     */
    private void showDeviceModePopup(View v) {
        // Case 2 highlights the ceiling button and case 1 the wall button. Any other value keeps
        // the layout's look. Either choice sets the fix type, resets playMode to 0 and the mode
        // and landscape buttons, and closes the popup.
        final Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
        //  设备类型
        View deviceModeView = inflater.inflate(R.layout.popup_device_mode_layout,null);
        // 吸顶式
        final Button btnCeiling = (Button) deviceModeView.findViewById(R.id.iv_device_ceiling);
        // 壁挂式
        final Button btnWall = (Button) deviceModeView.findViewById(R.id.iv_device_wall);
        // 当前点选状态
        switch (this.camType) {
            case 2:
                btnCeiling.setBackgroundResource(R.drawable.ceiling_bg_click);
                btnWall.setBackgroundResource(R.drawable.wall_transparent);
                break;
            case 1:
                btnCeiling.setBackgroundResource(R.drawable.ceiling_transparent);
                btnWall.setBackgroundResource(R.drawable.wall_bg_click);
                break;
        }
        // 吸顶式模式的显示模式
        btnCeiling.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayVideoFragment.this.camType = NVPanoPlayer.CAMTYPE_CEIL;
                panoPlayer.setFixType(NVPanoPlayer.FIXTYPE_CEIL);
                btnCeiling.setBackgroundResource(R.drawable.ceiling_bg_click);
                btnWall.setBackgroundResource(R.drawable.wall_transparent);
                PlayVideoFragment.this.deviceModeButton.setBackgroundResource(R.drawable.device_ceiling_btn);
                PlayVideoFragment.this.crossNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                PlayVideoFragment.this.crossMode5Button.setBackgroundResource(R.drawable.mode6_transparent);
                if (PlayVideoFragment.this.initialCamType == 0){
                    PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(13);
                }else {
                    PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(0);
                }
                PlayVideoFragment.this.playMode = 0;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode1_btn);
                PlayVideoFragment.this.deviceModePopup.dismiss();// 弹窗dismiss
            }
        });
        // 壁挂式模式显示模式
        btnWall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlayVideoFragment.this.camType = NVPanoPlayer.CAMTYPE_WALL;
                panoPlayer.setFixType(NVPanoPlayer.FIXTYPE_WALL);
                btnCeiling.setBackgroundResource(R.drawable.ceiling_transparent);
                btnWall.setBackgroundResource(R.drawable.wall_bg_click);
                PlayVideoFragment.this.deviceModeButton.setBackgroundResource(R.drawable.device_wall_btn);
                PlayVideoFragment.this.crossNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                PlayVideoFragment.this.crossMode5Button.setBackgroundResource(R.drawable.mode6_transparent);
                if (PlayVideoFragment.this.initialCamType == 0){
                    PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(13);
                }else {
                    PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(0);
                }
                PlayVideoFragment.this.playMode = 0;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode1_btn);
                PlayVideoFragment.this.deviceModePopup.dismiss();// 弹窗dismiss
            }
        });
        // 弹出窗
        float deviceMode = getResources().getDisplayMetrics().density; // 获取当前的屏幕密度
        // 80 × 50 dp in pixels. At density 2.6 that is 208 × 130 px after +0.5 truncation.
        deviceModePopup = new PopupWindow(deviceModeView, (int)(80.0F * deviceMode + 0.5F), (int)(50.0F * deviceMode + 0.5F));
        deviceModePopup.setTouchable(true); // 可触摸
        deviceModePopup.setFocusable(true); // 可聚焦
        deviceModePopup.setBackgroundDrawable(new BitmapDrawable()); // 设置空背景
        deviceModePopup.setAnimationStyle(R.style.popupwindow_expand_mode); // 弹出动画样式
        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);
        // x is fixed at 60% of the screen width. y puts the popup's bottom 25 dp above the
        // anchor's top, so an anchor at y 2000 with height 130 and density 2.6 gives 2000 − 130 −
        // 65 + 0.5, truncated to 1805.
        deviceModePopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(0.6D * this.screenWidth), (int)(arrayOfInt[1] - this.deviceModePopup.getHeight() - deviceMode * 25.0F + 0.5F));
    }


    // Digits of saved preset slots, loaded from preferences each time the pan-tilt popup opens. It
    // stays null until then.
    String ptzSavedKeys;

    /**
     * ptz页面
     * @param v
     */
    private void showPtzPopup(View v) {
        // Each open inflates fresh views and reassigns the six label fields. It then restores the
        // slot flags and highlights from preferences before attaching the tap and long-press
        // listeners.
        final Activity localActivity = getActivity();
        LayoutInflater localLayoutInflater = (LayoutInflater) localActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
        View localView = localLayoutInflater.inflate(R.layout.popup_expand_ptz_layout, null);
        ImageView ptzLeftView = (ImageView)localView.findViewById(R.id.ptz_left_view); // ptz左
        ImageView ptzRightView = (ImageView)localView.findViewById(R.id.ptz_right_view); // ptz 右
        ImageView ptzTopView = (ImageView)localView.findViewById(R.id.ptz_top_view); // ptz 上
        ImageView ptzDownView = (ImageView)localView.findViewById(R.id.ptz_down_view); // ptz 下
        ptzLabel1 = (TextView)localView.findViewById(R.id.ptz_1); // ptz-1
        ptzLabel2 = (TextView)localView.findViewById(R.id.ptz_2); // ptz-2
        ptzLabel3 = (TextView)localView.findViewById(R.id.ptz_3); // ptz-3
        ptzLabel4 = (TextView)localView.findViewById(R.id.ptz_4); // ptz-4
        ptzLabel5 = (TextView)localView.findViewById(R.id.ptz_5); // ptz-5
        ptzLabel6 = (TextView)localView.findViewById(R.id.ptz_6); // ptz-6
        ptzLeftView.setOnClickListener(new PlayVideoPtzLeftClickListener(this));
        ptzRightView.setOnClickListener(new PlayVideoPtzRightClickListener(this));
        ptzTopView.setOnClickListener(new PlayVideoPtzTopClickListener(this));
        ptzDownView.setOnClickListener(new PlayVideoPtzDownClickListener(this));
        //  载入用户偏好持久化
        this.ptzSavedKeys = PrefUtils.getString(deviceName + "_ptz", "");
        restorePtzPresets(ptzSavedKeys);
        ptzLabel1.setOnClickListener(new PlayVideoPreset1ClickListener(this));
        ptzLabel2.setOnClickListener(new PlayVideoPreset2ClickListener(this));
        ptzLabel3.setOnClickListener(new PlayVideoPreset3ClickListener(this));
        ptzLabel4.setOnClickListener(new PlayVideoPreset4ClickListener(this));
        ptzLabel5.setOnClickListener(new PlayVideoPreset5ClickListener(this));
        ptzLabel6.setOnClickListener(new PlayVideoPreset6ClickListener(this));
        ptzLabel1.setOnLongClickListener(new PlayVideoPreset1LongClickListener(this));
        ptzLabel2.setOnLongClickListener(new PlayVideoPreset2LongClickListener(this));
        ptzLabel3.setOnLongClickListener(new PlayVideoPreset3LongClickListener(this));
        ptzLabel4.setOnLongClickListener(new PlayVideoPreset4LongClickListener(this));
        ptzLabel5.setOnLongClickListener(new PlayVideoPreset5LongClickListener(this));
        ptzLabel6.setOnLongClickListener(new PlayVideoPreset6LongClickListener(this));
        // A 250 dp square, converted once by DisplayUtil and used for both sides.
        int popupSize = DisplayUtil.dipToPx(getActivity(), 250.0f);
        // 弹出窗
        float deviceMode = getResources().getDisplayMetrics().density; // 获取当前的屏幕密度
        expandPopup = new PopupWindow(localView, popupSize, popupSize);
        expandPopup.setOutsideTouchable(true); //外部可触摸
        expandPopup.setFocusable(true); // 可聚焦
        expandPopup.setBackgroundDrawable(new BitmapDrawable()); // 设置空背景
        expandPopup.setAnimationStyle(R.style.popupwindow_expand_mode); // 弹出动画样式
        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, x is the anchor's left edge plus the popup width multiplied by density:
            // anchor 100, width 650 and density 2.6 give 100 + 1690 + 0.5, truncated to 1790.
            // Landscape centers the popup.
            this.expandPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(arrayOfInt[0] + this.expandPopup.getWidth() * deviceMode + 0.5F), (int)(arrayOfInt[1] - this.expandPopup.getHeight() - deviceMode * 25.0F + 0.5F));
        } else {
            expandPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 播放模式弹窗
     * @param v
     */
    private void showExpandModePopup(View v) {
        // The width is 200 dp, widened to 240 dp when inversion is supported so the extra button
        // fits.
        DeviceUtils.init();
        final Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
        View expandModeView = inflater.inflate(R.layout.popup_expand_mode_layout,null);

        expandNormalButton = (Button) expandModeView.findViewById(R.id.iv_expand_normal); // 正常模式
        expandMode1Button = (Button) expandModeView.findViewById(R.id.iv_expand_mode1);
        expandMode2Button = (Button) expandModeView.findViewById(R.id.iv_expand_mode2);
        expandMode3Button = (Button) expandModeView.findViewById(R.id.iv_expand_mode3);
        expandMode4Button = (Button) expandModeView.findViewById(R.id.iv_expand_mode4);
        expandInversionButton = (Button) expandModeView.findViewById(R.id.iv_expand_inversion); // 播放反转设置
        new StringBuilder("showPopWinPlayMode-----m_bReversePRI:").append(reverseEnabled);
        DeviceUtils.init();
        int pwidth = 200;
        // 设备是否支持反转
        if (reverseEnabled) {
            pwidth = 240;
            expandInversionButton.setVisibility(View.VISIBLE);
            // 反转是否启用
            if (inverted) {
                expandInversionButton.setBackgroundResource(R.drawable.mode_inversion_bg_click);
            } else {
                expandInversionButton.setBackgroundResource(R.drawable.mode_inversion_transparent);
            }
        } else {
            // 不支持反转
            expandInversionButton.setVisibility(View.GONE);
        }
        // Highlights the button for the current playMode. Mode 4 sets all five to unselected, and
        // values not listed keep the layout's look.
        switch (playMode )
        {
            default:
                break;
            case 0:
                this.expandNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                break;
            case 3:
                this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.expandMode1Button.setBackgroundResource(R.drawable.mode2_bg_click);
                this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                break;
            case 4:
                this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                break;
            case 11:
                this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                this.expandMode3Button.setBackgroundResource(R.drawable.mode4_bg_click);
                this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                break;
            case 7:
                this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                this.expandMode2Button.setBackgroundResource(R.drawable.mode3_bg_click);
                this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                break;
            case 6:
                this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                this.expandMode4Button.setBackgroundResource(R.drawable.mode5_bg_click);
                break;
        }
        // Normal uses mode 13 for device type 0 and 0 otherwise. The other four buttons use modes
        // 3, 7, 11 and 6. Each also stores playMode, updates the main mode icon and closes the
        // popup.
        this.expandNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.expandNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                PlayVideoFragment.this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                PlayVideoFragment.this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                PlayVideoFragment.this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                PlayVideoFragment.this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                PlayVideoFragment.this.expandPopup.dismiss();// 弹窗dismiss
                if (PlayVideoFragment.this.initialCamType == 0){
                    PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(13);
                }else {
                    PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(0);
                }
                PlayVideoFragment.this.playMode = 0;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode1_btn);
            }
        });
        this.expandMode1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                PlayVideoFragment.this.expandMode1Button.setBackgroundResource(R.drawable.mode2_bg_click);
                PlayVideoFragment.this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                PlayVideoFragment.this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                PlayVideoFragment.this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                PlayVideoFragment.this.expandPopup.dismiss();// 弹窗dismiss
                PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(3);
                PlayVideoFragment.this.playMode = 3;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode2_btn);
            }
        });
        this.expandMode2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                PlayVideoFragment.this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                PlayVideoFragment.this.expandMode2Button.setBackgroundResource(R.drawable.mode3_bg_click);
                PlayVideoFragment.this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                PlayVideoFragment.this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                PlayVideoFragment.this.expandPopup.dismiss();// 弹窗dismiss
                PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(7);
                PlayVideoFragment.this.playMode = 7;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode3_btn);
            }
        });
        this.expandMode3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                PlayVideoFragment.this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                PlayVideoFragment.this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                PlayVideoFragment.this.expandMode3Button.setBackgroundResource(R.drawable.mode4_bg_click);
                PlayVideoFragment.this.expandMode4Button.setBackgroundResource(R.drawable.mode5_transparent);
                PlayVideoFragment.this.expandPopup.dismiss();// 弹窗dismiss
                PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(11);
                PlayVideoFragment.this.playMode = 11;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode4_btn);
            }
        });
        this.expandMode4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.expandNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                PlayVideoFragment.this.expandMode1Button.setBackgroundResource(R.drawable.mode2_transparent);
                PlayVideoFragment.this.expandMode2Button.setBackgroundResource(R.drawable.mode3_transparent);
                PlayVideoFragment.this.expandMode3Button.setBackgroundResource(R.drawable.mode4_transparent);
                PlayVideoFragment.this.expandMode4Button.setBackgroundResource(R.drawable.mode5_bg_click);
                PlayVideoFragment.this.expandPopup.dismiss();// 弹窗dismiss
                PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(6);
                PlayVideoFragment.this.playMode = 6;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode5_btn);
            }
        });
        // Flips the flag and the icon. The player receives the same argument, 1000, in both
        // directions.
        expandInversionButton.setOnClickListener(new View.OnClickListener() {  // 反转播放
            @Override
            public void onClick(View v) {
                if (reverseEnabled) { // 是否支持反转
                    // 是否反转
                    if (inverted) {
                        expandInversionButton.setBackgroundResource(R.drawable.mode_inversion_transparent);
                    } else {
                        expandInversionButton.setBackgroundResource(R.drawable.mode_inversion_bg_click);
                    }
                    // 切换是否反转
                    inverted = !inverted;
                    // 播放设置反转 API
                    panoPlayer.SetCamImageOrientation(1000);
                    expandPopup.dismiss();
                }
            }
        });
        // 弹出窗
        float deviceMode = getResources().getDisplayMetrics().density; // 获取当前的屏幕密度
        // A 50 dp tall popup with the width chosen above, for example 240 dp × 2.6 = 624 px after
        // +0.5 truncation.
        expandPopup = new PopupWindow(expandModeView,(int)(pwidth * deviceMode + 0.5F),(int)(50.0F * deviceMode + 0.5F));
        expandPopup.setTouchable(true); // 可触摸
        expandPopup.setFocusable(true); // 可聚焦
        expandPopup.setBackgroundDrawable(new BitmapDrawable()); // 设置空背景
        expandPopup.setAnimationStyle(R.style.popupwindow_expand_mode); // 弹出动画样式
        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.expandPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(arrayOfInt[0] + this.expandPopup.getWidth() * deviceMode + 0.5F), (int)(arrayOfInt[1] - this.expandPopup.getHeight() - deviceMode * 25.0F + 0.5F));
        } else {
            expandPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 播放壁挂式模式弹窗
     * @param v
     */
    private void showWallExpandPopup(View v) {
        // Wall counterpart with two modes, 0 and 4. It is 80 dp wide, or 120 dp with the inversion
        // button. Picking a mode also updates the landscape cross-screen buttons, unlike the
        // ceiling popup.
        final Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
        View wallExpandModeView = inflater.inflate(R.layout.popup_wall_expand_mode_layout,null);
        // 壁挂模式
        wallMode5Button = (Button) wallExpandModeView.findViewById(R.id.iv_wall_expand_mode5);
        // 正常模式
        wallNormalButton = (Button) wallExpandModeView.findViewById(R.id.iv_wall_expand_normal);
        // 反转播放
        wallInversionButton = (Button) wallExpandModeView.findViewById(R.id.iv_wall_expand_inversion);
        // 设置反转
        int pwidth = 80;
        if (reverseEnabled) {  // 支持反转
            pwidth = 120;
            wallInversionButton.setVisibility(View.VISIBLE);
            if (inverted) { //是否反转
                wallInversionButton.setBackgroundResource(R.drawable.mode_inversion_bg_click);
            } else {
                wallInversionButton.setBackgroundResource(R.drawable.mode_inversion_transparent);
            }
        } else {
            wallInversionButton.setVisibility(View.GONE);
        }
        switch (this.playMode)
        {
            // Any playMode other than 0 and 4 shows both buttons as unselected.
            default:
                this.wallNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.wallMode5Button.setBackgroundResource(R.drawable.mode6_transparent);
                break;
            case 0:
                this.wallNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                this.wallMode5Button.setBackgroundResource(R.drawable.mode6_transparent);
                break;
            case 4:
                this.wallNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                this.wallMode5Button.setBackgroundResource(R.drawable.mode6_bg_click);
                break;
        }
        this.wallNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.wallNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                PlayVideoFragment.this.wallMode5Button.setBackgroundResource(R.drawable.mode6_transparent);
                PlayVideoFragment.this.crossNormalButton.setBackgroundResource(R.drawable.mode1_bg_click);
                PlayVideoFragment.this.crossMode5Button.setBackgroundResource(R.drawable.mode6_transparent);
                PlayVideoFragment.this.wallExpandPopup.dismiss();// 弹窗dismiss
                PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(0);
                PlayVideoFragment.this.playMode = 0;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode1_btn);
            }
        });
        // 壁挂式
        this.wallMode5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoFragment.this.wallNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                PlayVideoFragment.this.wallMode5Button.setBackgroundResource(R.drawable.mode6_bg_click);
                PlayVideoFragment.this.crossNormalButton.setBackgroundResource(R.drawable.mode1_transparent);
                PlayVideoFragment.this.crossMode5Button.setBackgroundResource(R.drawable.mode6_bg_click);
                PlayVideoFragment.this.wallExpandPopup.dismiss();// 弹窗dismiss
                PlayVideoFragment.this.panoPlayer.getGLFisheyeView().setMode(4);
                PlayVideoFragment.this.playMode = 4;
                PlayVideoFragment.this.modeButton.setBackgroundResource(R.drawable.play_mode6_btn);
            }
        });
        // 反转播放
        wallInversionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reverseEnabled) {
                    if (inverted) {
                        wallInversionButton.setBackgroundResource(R.drawable.mode_inversion_transparent);
                    } else {
                        wallInversionButton.setBackgroundResource(R.drawable.mode_inversion_bg_click);
                    }
                    inverted = !inverted;
                    panoPlayer.SetCamImageOrientation(1000);
                    wallExpandPopup.dismiss();
                }
            }
        });
        // 弹出窗
        float deviceMode = getResources().getDisplayMetrics().density; // 获取当前的屏幕密度
        wallExpandPopup = new PopupWindow(wallExpandModeView,(int)(pwidth * deviceMode + 0.5F),(int)(50.0F * deviceMode + 0.5F));
        wallExpandPopup.setTouchable(true); // 可触摸
        wallExpandPopup.setFocusable(true); // 可聚焦
        wallExpandPopup.setBackgroundDrawable(new BitmapDrawable()); // 设置空背景
        wallExpandPopup.setAnimationStyle(R.style.popupwindow_expand_mode); // 弹出窗动画样式
        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);
        // Always placed relative to the anchor with the same x and y formulas as the portrait
        // branch of the other popups, even in landscape.
        wallExpandPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int)(arrayOfInt[0] + this.wallExpandPopup.getWidth() * deviceMode + 0.5F), (int)(arrayOfInt[1] - this.wallExpandPopup.getHeight() - deviceMode * 25.0F + 0.5F));
    }

    // whether sound is on
    private boolean soundOn = false;
    // 更新于静音按钮
    private void updateSoundButton()
    {
        if (this.soundOn) {
            soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_btn));
        } else {
            soundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_3));
        }
        // Applies the setting to the player, then saves it as "sounds" in systemConfig.xml. commit
        // writes synchronously on the calling thread.
        this.panoPlayer.SetAudioParam(this.soundOn);
        SharedPreferences.Editor localEditor = getActivity().getSharedPreferences("systemConfig.xml", Context.MODE_PRIVATE).edit();
        localEditor.putBoolean("sounds", this.soundOn);
        localEditor.commit();
    }

    // Kept between 0.2 and 1.0. Spreading fingers lowers it by 0.008 per scale event and pinching
    // raises it by 0.05, each clamped, so going from 1.0 to 0.2 takes 100 spreading events.
    private float zoomLevel = 1.0F;
    private int spareCounter = 0;
    private Button spareButton = null;

    final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        public final boolean onScale(ScaleGestureDetector detector) {
            DeviceUtils.init();
            if (detector.getScaleFactor() > 1.0F) {
                PlayVideoFragment.this.zoomLevel = PlayVideoFragment.this.zoomLevel - 0.008F;
                if (PlayVideoFragment.this.zoomLevel < 0.2D) {
                    PlayVideoFragment.this.zoomLevel = 0.2F;
                }
            } else if (detector.getScaleFactor() < 1.0F) {
                PlayVideoFragment.this.zoomLevel = PlayVideoFragment.this.zoomLevel + 0.05F;
                if (PlayVideoFragment.this.zoomLevel > 1.0F) {
                    PlayVideoFragment.this.zoomLevel = 1.0F;
                }
            }
            // touchListener skips tap detection for 500 ms after this stamp.
            PlayVideoFragment.this.lastZoomTime = System.currentTimeMillis();
            // Returning false makes the detector keep accumulating, so getScaleFactor is measured
            // from the last handled event, here the gesture's start.
            return false;
        }

        public final boolean onScaleBegin(ScaleGestureDetector detector) {

            // Returning true lets the gesture go on to onScale.
            return true;
        }

        public final void onScaleEnd(ScaleGestureDetector detector) {

        }
    }
    Bitmap screenshotBitmap = null;
    String albumFolder = "iCamSeeImages";
    /**
     * 保存截图
     * @param bitmap bitmap对象
     * @param addr 文件名
     * @return true:成功 false:失败
     */
    private boolean saveScreenshot(Bitmap bitmap, String addr)
    {
        boolean flag = false;
        if (bitmap == null) {
            return flag;
        }
        try
        {
            // 截屏保存目录
            File localFile1 = new File(Functions.GetSDPath() + File.separator + CameraConfig.imageDir);
            // 目录存在
            if (!localFile1.exists())
            {
                // 创建目录
                localFile1.mkdir();
            }

            File localFile = new File(localFile1.getAbsolutePath() + File.separator + addr);
            FileOutputStream fos = new FileOutputStream(localFile);

            // 截屏上文字水印
            Paint localPaint = new Paint();
            localPaint.setColor(Color.WHITE);
            localPaint.setStrokeWidth(4.0F);
            localPaint.setTextSize(33.0F);
            localPaint.setStyle(Paint.Style.FILL);
            Canvas localCanvas = new Canvas(bitmap);
            // The text is drawn into the captured bitmap itself, at x = width / 1.55 and y =
            // height / 19 (integer division). For 1920×1080 that is about 1238.7 and 56.
            localCanvas.drawText(this.overlayText, (float)(bitmap.getWidth() / 1.55D), bitmap.getHeight() / 19, localPaint);
            try {
                // JPEG at quality 90. The finally block closes the stream even if compress or
                // flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            flag = true;
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
        return flag;
    }

    // Waits one second, then posts MSG_ENABLE_SCREENSHOT only if screenshotCount still equals its
    // id, so only the latest snapshot's thread re-enables the button.
    private final class ScreenshotEnableThread extends Thread
    {
        private int requestId = 0;

        public ScreenshotEnableThread(int requestId)
        {
            this.requestId = requestId;
        }

        public final void run()
        {
            super.run();
            try
            {
                sleep(1000L);
            }
            catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }
            if (PlayVideoFragment.this.screenshotCount == this.requestId)
            {
                Message localMessage = PlayVideoFragment.this.messageHandler.obtainMessage();
                localMessage.arg1 = PlayVideoFragment.MSG_ENABLE_SCREENSHOT;
                PlayVideoFragment.this.messageHandler.sendMessage(localMessage);
            }
        }
    }


    // Ticks once per second. It decrements idleCountdown and, at 0 or below, posts arg1 3 and
    // holds the count at 0, so it posts again each second until something resets it. Starting from
    // 8, the first decrement is immediate and the first post comes about 7 s later.
    final class IdleCountdownThread extends Thread
    {
        int generation = 0;

        public IdleCountdownThread(int generation)
        {
            this.generation = generation;
        }

        public final void run()
        {
            while (true)
            {
                // Exits as soon as onStart or releasePlayer has changed the generation.
                if (this.generation != PlayVideoFragment.this.timerGeneration) {
                    return;
                }
                PlayVideoFragment.this.idleCountdown = (-1 + PlayVideoFragment.this.idleCountdown);
                if ((PlayVideoFragment.this.idleCountdown <= 0) && (this.generation == PlayVideoFragment.this.timerGeneration))
                {
                    Message localMessage = DeviceUtils.obtainMessage();
                    localMessage.arg1 = 3;
                    PlayVideoFragment.this.messageHandler.sendMessage(localMessage);
                    PlayVideoFragment.this.idleCountdown = 0;
                }
                try
                {
                    sleep(1000L);
                }
                catch (InterruptedException localInterruptedException)
                {
                    localInterruptedException.printStackTrace();
                }
            }
        }
    }


    // No-op for devices without light controls. Hiding uses INVISIBLE, so the layout keeps its
    // space.
    private void setLightLayoutVisible(boolean show)
    {
        if (lightLayout == null)
            return;
        if (show)
        {
            lightLayout.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            lightLayout.setVisibility(View.INVISIBLE);
        }
    }

    // Checks arg1 in order: the enable-snapshot code, then 1111 and 1112 (which return), then 4
    // for a snapshot and 3 for idle-hide. Other messages act only when arg2 is 0: arg1 1 shows the
    // spinner, and any other value hides it and brings up the controls.
    private void onHandlerMessage(Message message) {
        if (message.arg1 == MSG_ENABLE_SCREENSHOT) { // 激活截屏
            this.screenshotButton.setEnabled(true);
            return;
        }
        if (message.arg1 == 1111) {
            int flag = message.arg2;
            return;
        }
        if (message.arg1 == 1112) {
            return;
        }
        // 截屏信息处理
        if (message.arg1 == 4) {
            // Disables the button for at least one second. A repeat inside that window raises the
            // count, so only the newest thread re-enables it.
            this.screenshotCount = (1 + this.screenshotCount);
            this.screenshotButton.setEnabled(false);
            new ScreenshotEnableThread(this.screenshotCount).start();
            String sdcardPath = Functions.GetSDPath();
            // Without a storage path the dialog closes with a notice and no capture is attempted.
            if (sdcardPath == null) {
                this.screenshotDialog.dismiss();
                Toaster.showToastFromResource(R.string.noticeSDCardNotExist);
            } else {
                if (this.panoPlayer != null) {
                    // 截屏
                    this.screenshotBitmap = this.panoPlayer.Screenshot();
                    // 非空保存
                    if (this.screenshotBitmap != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // timeStamp takes the compact yyyyMMddHHmmss form for the file name,
                        // giving names like yyyyMMddHHmmss(deviceName).jpg. overlayText is then
                        // replaced with the readable form used as the watermark.
                        String timeStamp = this.overlayText = simpleDateFormat.format(new Date());
                        this.overlayText = simpleDateFormat1.format(new Date());
                        String fileName = timeStamp + "(" + this.deviceName + ").jpg";
                        // On failure, a second attempt is made with the same name.
                        // Only that second result picks between the OK and failure toasts; success
                        // on the first try shows the album message.
                        if (!saveScreenshot(this.screenshotBitmap, fileName)) {
                            String str3 = fileName;
                            if (saveScreenshot(this.screenshotBitmap, str3)) {
                                this.screenshotDialog.dismiss();
                                Toaster.showToastFromResource(R.string.noticeScreenShotOK);
                            } else {
                                this.screenshotDialog.dismiss();
                                Toaster.showToastFromResource(R.string.noticeScreenShotFail);
                            }
                        } else {
                            this.screenshotDialog.dismiss();
                            Toaster.showToastFromResource(R.string.noticeFileSaveToAlbumsOK);
                        }
                    } else {
                        this.screenshotDialog.dismiss();
                        Toaster.showToastFromResource(R.string.noticeScreenShotFail);
                    }
                } else {
                    // With no player the dialog is left open and only the failure toast shows.
                    Toaster.showToastFromResource(R.string.noticeScreenShotFail);
                }
            }
            return;
        }
        if (message.arg1 == 3) {
            // A talk in progress, portrait orientation, or an open main popup keep the panels. The
            // popup case resets the count to 5, so the idle thread posts again about 5 s later.
            if (talking) {
                return;
            }
            if (this.orientation != Configuration.ORIENTATION_LANDSCAPE)
                return;
            if ((this.mainPopup != null) && (this.mainPopup.isShowing()))
            {
                this.idleCountdown = 5;
                return;
            }
            hidePanels();
            return;
        }
        if (message.arg2 == 0) {
            if (message.arg1 == 1) {
                Player.ShowProgressBar(0, true);
                return;
            }
            DeviceUtils.init();
            Player.ShowProgressBar(0, false);
            // Applies soundOn to the player and the button again each time such a message arrives.
            updateSoundButton();
            if ((this.verticalLayout == null) || (this.panoPlayer == null)) {
                return;
            }
            this.verticalLayout.setVisibility(View.VISIBLE);
            setLightLayoutVisible(true);
            this.lastTouchTime = System.currentTimeMillis();
            // Each such message starts another auto-hide thread. Clearing autoHideEnabled ends all
            // of them at their next check.
            this.autoHideEnabled = true;
            new Thread(new Runnable() {
                public void run() {
                    while (autoHideEnabled)
                    {
                        // Whole seconds since the last touch. For example, 10 999 ms gives 10,
                        // which triggers the slide-out.
                        int d = (int)((System.currentTimeMillis() - lastTouchTime) / 1000L);
                        if ((d >= 10) && (getActivity() != null))
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    // Only a visible panel is animated, so later ticks after
                                    // hiding do nothing until the panel is shown again.
                                    if ((verticalLayout != null) && (verticalLayout.getVisibility() == View.VISIBLE))
                                    {
                                        verticalLayout.startAnimation(slideDownAnim);
                                        verticalLayout.setVisibility(View.INVISIBLE);
                                        setLightLayoutVisible(false);
                                    }
                                }
                            });
                        }
                        try
                        {
                            Thread.sleep(1000L);
                        }
                        catch (InterruptedException localInterruptedException2)
                        {
                            localInterruptedException2.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    // With showTopPanel true, it shows the vertical panel and the light row. Otherwise it shows
    // the bottom bar, adds the cross-screen row for wall devices and hides the vertical panel. The
    // countdown restarts at 5 in both cases.
    private void showPanelsOnTap()
    {
        if (this.mainPopup != null) {
            this.mainPopup.dismiss();
        }
        this.idleCountdown = 5;
        if (this.showTopPanel)
        {
            this.verticalLayout.setVisibility(View.VISIBLE);
            setLightLayoutVisible(true);
        }
        else
        {
            this.bottomBarLayout.setVisibility(View.VISIBLE);
            if (camType == NVPanoPlayer.CAMTYPE_WALL) {
                crossScreenLayout.setVisibility(View.VISIBLE);
            }
            this.verticalLayout.setVisibility(View.GONE);
            setLightLayoutVisible(false);
        }
    }

    private void markStopped()
    {
        new StringBuilder("stopPlay:").append(this.playing);
        DeviceUtils.init();
        // Tears down only while playing; a stream already stopped is left as it is.
        if (this.playing)
        {
            stopPlayback();
            this.stopped = true;
            // The static flag in CameraConfig records the stop beyond this fragment instance.
            CameraConfig.playStopped = true;
        }
    }
    // Created during field initialization, so it already exists when onCreateView hands it to the
    // player. The dialog and the worker threads post to it.
    MessageHandler messageHandler = new MessageHandler(this);

    // Bumped by onStart and stopPlayback. A PtzSendThread runs only while its own copy matches.
    private int ptzGeneration = 0;
    // Direction flags polled by PtzSendThread. A pair set together on one axis cancels out.
    private boolean ptzFlagOne = false;
    private boolean ptzFlagTwo = false;
    private boolean ptzFlagThree = false;
    private boolean ptzFlagFour = false;
    private int playIndex = -1;

    // State 1 shows the shrink icon and hides cancel. Any other value restores the expand icon and
    // shows cancel. It does nothing before the view exists.
    public final void setFullscreenIcon(int state)
    {
        if (this.orientationImage == null) {
            return;
        }
        if (state == 1)
        {
            this.orientationImage.setImageResource(R.drawable.camera_suoxiao);
            this.cancelImage.setVisibility(View.INVISIBLE);
            return;
        }
        this.orientationImage.setImageResource(R.drawable.camera_fangda);
        this.cancelImage.setVisibility(View.VISIBLE);
    }

    // Masking with 0xFF keeps the action type and drops the pointer index, giving 0 down, 1 up, 2
    // move, 3 cancel. Down and move set the static NoScrollViewpager.noScroll flag, and up and
    // cancel clear it.
    final boolean onPanelTouch(MotionEvent event)
    {
        switch (event.getAction() & 0xFF)
        {
            case 0:
                DeviceUtils.init();
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                NoScrollViewpager.noScroll = true;
                break;
            case 1:
                DeviceUtils.init();
                NoScrollViewpager.noScroll = false;
                // A tap is an up within 10 px of the down point on both axes. Down at (100,200)
                // and up at (106,195) toggles the panel, while up at (115,200) does not.
                if ((Math.abs(event.getY() - this.touchDownY) < 10.0F) && (Math.abs(event.getX() - this.touchDownX) < 10.0F))
                {
                    DeviceUtils.init();
                    if (this.verticalLayout.getVisibility() == View.VISIBLE)
                    {
                        this.verticalLayout.startAnimation(this.slideDownAnim);
                        this.verticalLayout.setVisibility(View.INVISIBLE);
                        setLightLayoutVisible(false);
                    }
                    else
                    {
                        // The panel slides in only while a player exists. Showing it also
                        // refreshes lastTouchTime, so the auto-hide timer starts over.
                        if (this.panoPlayer != null)
                        {
                            this.verticalLayout.startAnimation(this.slideUpAnim);
                            this.verticalLayout.setVisibility(View.VISIBLE);
                            setLightLayoutVisible(true);
                            this.lastTouchTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            case 2:
                DeviceUtils.init();
                NoScrollViewpager.noScroll = true;
                break;
            case 3:
                DeviceUtils.init();
                NoScrollViewpager.noScroll = false;
                break;
        }
        this.verticalLayout.getVisibility();
        new StringBuilder("onTouch:").append(NoScrollViewpager.noScroll);
        DeviceUtils.init();
        // Returns false, so the event continues to other handlers.
        return false;
    }

}
