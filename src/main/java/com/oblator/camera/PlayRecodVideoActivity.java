/*
 * Plays recorded video files from a camera device in a fisheye panorama view and lets the user
 * step through a list of recordings. The intent extras supply the file list and a login handle,
 * and onCreate builds the player and its GL view, binds the list adapter and wires the controls.
 * Choosing a list item calls onRecordSelected, which starts playback. The player reports progress
 * back through showPlayTime, which moves the seek bar, and through handlePlayerMessage, which
 * toggles the loading spinner. A background PtzThread, started only for devices that report PTZ
 * support, keeps sending direction commands until onDestroy changes stateToken.
 */
package com.oblator.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.hyfisheyepano.GLFisheyeView;
import com.oblator.camera.config.CameraConfig;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.NoScrollViewpager;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;
import com.ralnoto.sdk.media.LibContext;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.NVPanoPlayer;
import com.ralnoto.sdk.media.Player;
import com.ralnoto.sdk.objects.RecordFileInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Receives item picks from RecordFileListAdapter through onRecordSelected, so the adapter's
 * selectItem calls from the back and next buttons also end up starting playback.
 */
public class PlayRecodVideoActivity extends BaseActivity implements RecordFileListAdapter.OnRecordSelectedListener {

    /**
     * Created once in onCreate and set to null in onDestroy, so every use checks it for null
     * first.
     */
    private NVPanoPlayer panoPlayer = null; // 全景播放器
    private Toolbar toolbar = null;

    private ActionBar actionBar;
    private LinearLayout toolbarLayout;
    private RecyclerView recordList;

    private LinearLayout playerContainer = null;
    private RelativeLayout rootLayout = null;

    //FadeBar时间显示
    private TextView timeText = null;
    private TextView rightButton = null;
    private TextView titleText = null;

    private ImageView backButton = null; // 返回
    private ImageView nextButton = null; // 下一个
    private ImageView playStopButton = null;  // 播放
    private ImageView rotateButton = null; // 反转角度
    private ImageView cancelButton = null; // 取消
    private SeekBar progressSeekBar = null; // 进度条
    //Fadebar时间
    private RelativeLayout bottomLayout = null;
    /**
     * Coordinates of the last ACTION_DOWN, which handleTouch compares against ACTION_UP to tell a
     * tap from a drag.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;

    private String logTag = "PlayRecodPPP";

    private final int defaultMode = 12;
    /**
     * With fixType 0 the GL view is forced to mode 13, and this value is only applied when fixType
     * is non-zero.
     */
    private int displayMode = 0;
    private int fixType;
    private int screenWidth = 0;  // 屏幕分辨率相关信息
    private int screenHeight = 0;
    private int bottomBarHeight = 0;

    private ArrayList<RecordFileInfo> fileList = new ArrayList<RecordFileInfo>();
    private RecordFileInfo currentFile;
    private RecordFileListAdapter recordAdapter;
    private LoginHandle loginHandle;

    private boolean isPlaying = false;

    /**
     * Start time of the selected recording and its length in seconds, copied in onRecordSelected;
     * showPlayTime subtracts the start time from each reported time and divides the result by the
     * length.
     */
    private int startSecond = 0;
    private int startMinute = 0;
    private int startHour = 0;
    private int totalDuration = 0;
    /**
     * Fraction of the recording played so far, normally 0 to 1, set by showPlayTime and reused by
     * the play button as a percentage to resume from.
     */
    private float playProgress = 0;
    /**
     * Last seek-bar value (0 to 100) moved by the user, applied only when the drag ends.
     */
    private int seekProgress = 0;
    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleDetector = null;

    /**
     * Direction flags polled by PtzThread; when both directions of an axis are set, they cancel
     * out for that cycle.
     */
    private boolean ptzPanLeft = false;
    private boolean ptzPanRight = false;
    private boolean ptzTiltUp = false;
    private boolean ptzTiltDown = false;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view, because the back, next, play/stop, rotate
            // and close buttons all share this one listener.
            switch (v.getId()) {              
                case R.id.ipcamera_recode_video_back:  // 上一个
                    if (recordAdapter != null){
                        // Moves the adapter selection by one position, and the adapter then
                        // reports the new item back to onRecordSelected.
                        recordAdapter.selectItem(recordAdapter.getSelectedPosition() - 1);
                    }
                    break;

                case R.id.ipcamera_recode_video_next:  // 下一个
                    if (recordAdapter != null){
                        recordAdapter.selectItem(recordAdapter.getSelectedPosition() + 1);
                    }
                    break;

                case R.id.ipcamera_recode_video_stop:  // 停止
                    // Toggles playback: while playing it stops, otherwise it seeks to the last
                    // reported position, for example playProgress 0.42 resumes at 42.
                    if (isPlaying){
                        stopPlayback();
                    }else {
                        new StringBuilder("playIndexdot:").append(playProgress);
                        DeviceUtils.init();
                        seekPlayback((int) (playProgress * 100));
                    }
                    break;

                case R.id.ipcamera_recode_video_xuanzhuan:  // 旋转
                {
                    // Switches between portrait and landscape based on the current configuration,
                    // and changes the window flags, toolbar, icons and layout together so they
                    // stay in step.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  // 转横屏

                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        if (actionBar != null){
                            actionBar.hide();
                        }

                        toolbarLayout.setVisibility(View.GONE);
                        rotateButton.setImageResource(R.drawable.camera_suoxiao);
                        cancelButton.setVisibility(View.INVISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // In landscape the player root takes the full parent size.
                        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 转竖屏
                        if (actionBar != null){
                            actionBar.show();
                        }
                        exitFullscreen();

                        toolbarLayout.setVisibility(View.VISIBLE);
                        rotateButton.setImageResource(R.drawable.camera_fangda);
                        cancelButton.setVisibility(View.VISIBLE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // Back in portrait the root gets zero height with weight 0.5, so it takes
                        // half of the parent's weighted space and leaves the rest for the record
                        // list.
                        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f));
                    }

                    break;
                }

                case R.id.ipcamera_recode_video_cancel:  // 关闭
                    // Stops playback before hiding the player, so no hidden stream keeps decoding.
                    stopPlayback();
                    rootLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Clears FLAG_FULLSCREEN by setting FLAG_FORCE_NOT_FULLSCREEN under the FLAG_FULLSCREEN mask,
     * which undoes the flag set by the rotate button.
     */
    public final void exitFullscreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs player messages on the UI thread and passes each one to handlePlayerMessage; the
     * activity is read from the weak reference once, in the constructor.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<PlayRecodVideoActivity>  activityRef;
        private PlayRecodVideoActivity activity;

        public ActivityHandler(PlayRecodVideoActivity activity) {
            this.activityRef = new WeakReference<PlayRecodVideoActivity>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity != null){
                activity.handlePlayerMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key restores the portrait layout, the same way as the rotate
        // button, and returns true so the activity is not closed; in portrait the key gets its
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

            if (actionBar != null){
                actionBar.show();
            }
            exitFullscreen();

            toolbarLayout.setVisibility(View.VISIBLE);
            rotateButton.setImageResource(R.drawable.camera_fangda);
            cancelButton.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.5f));

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passed to panoPlayer.GetHandler in onCreate so the player can post its loading-state
     * messages here.
     */
    private ActivityHandler uiHandler = new ActivityHandler(this);

    /**
     * Only messages with arg2 0 are handled, which matches window 0 chosen by Player.SelectWindow.
     * arg1 1 shows the spinner; any other value hides it and reveals the player container that
     * onRecordSelected made invisible.
     */
    public final void handlePlayerMessage(Message msg) {
        if (msg.arg2 == 0) {
            if (msg.arg1 == 1) {
                Player.ShowProgressBar(0, true);
            } else {
                Player.ShowProgressBar(0, false);
                playerContainer.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Run token for PtzThread: the thread keeps looping while its copy equals this value, and
     * onDestroy sets it to 999 so the loop ends.
     */
    private int stateToken = 0;

    /**
     * Polls the activity's direction flags and forwards active ones to the player as PTZ commands
     * until the activity's stateToken no longer matches the token it was given.
     */
    static final class PtzThread extends Thread
    {
        int token = 0;
        WeakReference<PlayRecodVideoActivity>  activityRef;
        PlayRecodVideoActivity activity;

        public PtzThread(int token,PlayRecodVideoActivity activity){
            super();
            this.token = token;
            this.activityRef = new WeakReference<PlayRecodVideoActivity>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void run() {
            if (activity == null){
                return;
            }
            while (token == activity.stateToken) {
                boolean panLeft = activity.ptzPanLeft;
                boolean panRight = activity.ptzPanRight;
                boolean tiltUp = activity.ptzTiltUp;
                boolean tiltDown = activity.ptzTiltDown;

                // Opposite directions on the same axis cancel each other, so pressing left and
                // right together sends no pan.
                if (panLeft && panRight) {
                    panLeft = false;
                    panRight = false;
                }
                if (tiltUp && tiltDown) {
                    tiltUp = false;
                    tiltDown = false;
                }
                // Sends a command roughly every 200 ms while a direction is held, and checks again
                // every 50 ms while idle.
                if (panLeft || panRight || tiltUp || tiltDown) {
                    activity.panoPlayer.SendPTZAction(panLeft, panRight, tiltUp, tiltDown, 0);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the display size before the player is built, because it decides whether the player
        // starts in landscape or portrait.
        setContentView(R.layout.ipcamera_recode_video_layout);
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);

        recordList = (RecyclerView) findViewById(R.id.ipcamera_recode_video_recycleview);
        playerContainer = (LinearLayout) findViewById(R.id.ipcamera_recode_video__container);
        rootLayout = (RelativeLayout) findViewById(R.id.ipcamera_recode_video_containerroot);
        timeText = (TextView) findViewById(R.id.ipccamera_recode_video_time);
        backButton = (ImageView) findViewById(R.id.ipcamera_recode_video_back);
        nextButton = (ImageView) findViewById(R.id.ipcamera_recode_video_next);
        playStopButton = (ImageView) findViewById(R.id.ipcamera_recode_video_stop);
        // The play/stop button starts disabled and invisible.
        playStopButton.setEnabled(false);
        playStopButton.setVisibility(View.INVISIBLE);
        rotateButton = (ImageView) findViewById(R.id.ipcamera_recode_video_xuanzhuan);
        cancelButton = (ImageView) findViewById(R.id.ipcamera_recode_video_cancel);
        progressSeekBar = (SeekBar) findViewById(R.id.ipcamera_recode_video_seekbar);
        bottomLayout = (RelativeLayout) findViewById(R.id.ipcamera_recode_video_bottom_layout);
        toolbarLayout = (LinearLayout) findViewById(R.id.ipcamera_recode_video_toorbar);

        backButton.setOnClickListener(buttonClickListener);
        nextButton.setOnClickListener(buttonClickListener);
        playStopButton.setOnClickListener(buttonClickListener);
        rotateButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);

        // Seek-bar units are percent of the recording, matching the 0–100 values from showPlayTime
        // and the argument of seekPlayback.
        progressSeekBar.setMax(100);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger is lifted, so one seek is sent per drag instead of
                // one per step.
                seekPlayback(seekProgress);
            }
        });
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The toolbar's up arrow closes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both detectors use the application context.
        gestureDetector = new GestureDetector(MYApplication.getAppContext(),new PlayRecodVideoActivity.SingleTapListener());
        scaleDetector = new ScaleGestureDetector(MYApplication.getAppContext(),new PlayRecodVideoActivity.ScaleListener());

        // Registers the spinner as progress bar 0 with the player library; onDestroy clears it
        // with null.
        Player.GetProgressBars((ProgressBar) findViewById(R.id.spinner_0), 0);

        // Builds the player and its fisheye GL view once. fixType 1 selects wall mounting and 2
        // ceiling mounting, and the view mode is 13 when fixType is 0, otherwise displayMode.
        if (panoPlayer == null) {
            panoPlayer = new NVPanoPlayer(PlayRecodVideoActivity.this, false);
            if (fixType == 1){
                panoPlayer.setFixType(NVPanoPlayer.FIXTYPE_WALL);
            }else if (fixType == 2){
                panoPlayer.setFixType(NVPanoPlayer.FIXTYPE_CEIL);
            }

            panoPlayer.setTvTimeOSD(new PlayRecordTimeCallback(PlayRecodVideoActivity.this));
            Context context = getApplicationContext();
            GLFisheyeView playerview = new GLFisheyeView(context);
            playerview.setOnTouchListener(new PlayRecordTouchListener(PlayRecodVideoActivity.this));
            int debugMode = fixType == 0 ? 13 : displayMode;
            playerview.setMode(debugMode);
            new StringBuilder("set_mode:").append(displayMode);
            DeviceUtils.init();
            panoPlayer.setGlFishView(playerview);

        }
        if (playerContainer != null) {
            // Adds the GL view to the container that handlePlayerMessage reveals once loading
            // ends.
            playerContainer.addView(panoPlayer.getGLFisheyeView());
        }

        if (panoPlayer != null && uiHandler != null) {
            panoPlayer.GetHandler(uiHandler);
        }
        // Registers this player with the library context, and window 0 is selected so that
        // Player.ShowProgressBar(0, …) and handler messages refer to it.
        LibContext.SetContext(panoPlayer, null, null, null);
        Player.SelectWindow(0);
        synchronized (this) {
            // A display wider than tall starts the player in landscape, and a mounted camera
            // (fixType not 0) then uses view mode 12.
            if (screenHeight < screenWidth) {
                if (panoPlayer != null) {
                    panoPlayer.onOreintationChange(Configuration.ORIENTATION_LANDSCAPE);
                    if (fixType != 0) {
                        panoPlayer.getGLFisheyeView().setMode(12);
                    }
                }
            } else {
                float scale = getResources().getDisplayMetrics().density;
                // Converts 75 dp to pixels with rounding; for example, density 2.0 gives 150.5,
                // which is stored as 150.
                bottomBarHeight = (int) ((75 * scale) + 0.5f);
                CameraConfig.measure(PlayRecodVideoActivity.this);
                new StringBuilder("nHeght:").append(screenHeight);
                DeviceUtils.init();
                new StringBuilder("nWidth:").append(screenWidth);
                DeviceUtils.init();
                new StringBuilder("scale:").append(scale);
                DeviceUtils.init();
                if (panoPlayer != null) {
                    panoPlayer.onOreintationChange(Configuration.ORIENTATION_PORTRAIT);
                    if (fixType != 0) {
                        panoPlayer.getGLFisheyeView().setMode(displayMode);
                    }
                }
                float density = getResources().getDisplayMetrics().density;
            }
        }
        boolean isHSupport = false;
        boolean isHinter = false;
        // Hardware decoding is reported as neither supported nor preferred.
        panoPlayer.setHWDecodeStatus(isHSupport, isHinter);

        // The extras are expected to carry the record list under "file_info" and the login handle
        // under "device_param"; the title line reads the device ID from the handle, so the handle
        // must be present.
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null) {
            fileList = localBundle.getParcelableArrayList("file_info");
            loginHandle = localBundle.getParcelable("device_param");
        }
        titleText.setText(loginHandle.getnDeviceID() + "");
        // A missing list falls back to an empty one, so the adapter always gets a non-null list.
        if (fileList == null) {
            fileList = new ArrayList<RecordFileInfo>();
        }
        recordAdapter = new RecordFileListAdapter(this, fileList, this);
        recordList.setAdapter(recordAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordList.setHasFixedSize(true);
        recordList.setItemAnimator(new DefaultItemAnimator());
        recordList.setLayoutManager(manager);
        // The PTZ thread starts only when the device reports PTZ support, and it captures the
        // current stateToken so onDestroy can stop it.
        if (loginHandle != null && loginHandle.isbPTZ()) {
            PtzThread thread = new PtzThread(stateToken, this);
            thread.start();
        }
    }

    /**
     * Called for touches on the GL view. A press and release that both move less than 10 px on
     * each axis count as a tap and toggle the bottom control bar. It returns false so the view's
     * own handling of the event still runs.
     */
    final boolean handleTouch(final MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                DeviceUtils.init();
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                DeviceUtils.init();
                if ((Math.abs(event.getY() - touchDownY) < 10) && Math.abs(event.getX() - touchDownX) < 10) {
                    DeviceUtils.init();
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                DeviceUtils.init();
                break;
            case MotionEvent.ACTION_CANCEL:
                DeviceUtils.init();
                break;
        }
        new StringBuilder("onTouch:").append(NoScrollViewpager.noScroll);
        DeviceUtils.init();
        return false;
    }

    final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent evt) {
            String str = logTag;
            DeviceUtils.init();
            return false;
        }
    }
    private long lastZoomTime = 0;
    private float zoomLevel = 1;

    /**
     * Keeps zoomLevel between 0.2 and 1 and records when the gesture last changed it.
     */
    final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            String str = logTag;
            DeviceUtils.init();
            final float scale = detector.getScaleFactor();
            // Spreading fingers (factor above 1) lowers zoomLevel by 0.008 per event down to 0.2,
            // and pinching raises it by 0.05 up to 1. From 1, it takes 100 spreading events to
            // reach 0.2 and 16 pinching events to climb back.
            if (scale > 1) {
                zoomLevel = zoomLevel - (float) 0.008;
                if (zoomLevel < 0.2) {
                    zoomLevel = 0.2f;
                }
            } else if (scale < 1) {
                zoomLevel = zoomLevel + (float) 0.05;
                if (zoomLevel > 1) {
                    zoomLevel = 1;
                }
            }
            lastZoomTime = System.currentTimeMillis();
            return false;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale events.
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
        }
    }

    @Override
    public final void onRecordSelected(final RecordFileInfo rfi) {
        if (rfi == null) {
            return;
        }
        currentFile = rfi;
        if (currentFile != null) {
            startHour = currentFile.getuStartHour();
            startMinute = currentFile.getuStartMin();
            startSecond = currentFile.getuStartSec();
            totalDuration = currentFile.getuFileTimeLen();
        }
        rootLayout.setVisibility(View.VISIBLE);
        playerContainer.setVisibility(View.INVISIBLE);
        if (panoPlayer != null) {
            panoPlayer.StartPlayBack(0, loginHandle, currentFile, true);
            isPlaying = true;
            panoPlayer.SetAudioParam(true);
            panoPlayer.playAudio();
            panoPlayer.setReverse(false);
            panoPlayer.EnableRender();
            playStopButton.setImageResource(R.drawable.camera_stop);
        }

    }

    /**
     * Marks playback stopped and changes the icon back to start, so the next press of that button
     * resumes by seeking.
     */
    public final void stopPlayback() {
        if (panoPlayer != null) {
            panoPlayer.StopPlayBack();
            isPlaying = false;
            playStopButton.setImageResource(R.drawable.camera_start);

        }
    }

    /**
     * Expects a date and time separated by a space, with the time as hours:minutes:seconds. The
     * elapsed time since the recording start is divided by the recording length. For example, the
     * time 10:05:30 with a start of 10:00:00 and a length of 600 s gives 330/600 = 0.55, and the
     * seek bar shows 55. Values above 1 leave the bar unchanged.
     */
    final void showPlayTime(final String dateTime) {
        if ((dateTime != null) && (dateTime.contains(" "))) {
            DeviceUtils.init();
            timeText.setText(dateTime);
            int hour, minute, second;
            String[] timeArr = dateTime.split(" ");
            timeArr = timeArr[1].split(":");
            hour = Integer.parseInt(timeArr[0]);
            minute = Integer.parseInt(timeArr[1]);
            second = Integer.parseInt(timeArr[2]);
            int durationSecond = Math.abs(hour - startHour) * 60 * 60 + (minute - startMinute) * 60 + (second - startSecond);
            try {
                playProgress = (float) durationSecond / (float) totalDuration;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (playProgress <= 1) {
                progressSeekBar.setProgress((int) (playProgress * 100));
            }
        }
    }

    /**
     * Sends a percentage position to the player and shows the loading spinner until the player
     * reports it is ready. A value of 0 or below is raised to 1.
     */
    public final void seekPlayback(final int progress) {
        if (panoPlayer != null) {
            int pos = progress;
            if (progress <= 0) {
                pos = 1;
            }
            panoPlayer.setPlayBackProgress(pos);
            Player.ShowProgressBar(0, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: library playback and context first, then the spinner binding, then
        // the player. Pending handler messages are removed before the handler is detached, and the
        // GL view is paused and destroyed before the player is released.
        LibContext.stopAll();
        LibContext.ClearContext();
        Player.GetProgressBars(null, 0);
        if (panoPlayer != null) {
            panoPlayer.FinishPlayback();

            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            panoPlayer.GetHandler(null);
            if (panoPlayer.getGLFisheyeView() != null) {
                panoPlayer.getGLFisheyeView().onPause();
                panoPlayer.getGLFisheyeView().onDestroy();
            }
            panoPlayer.release();
            // Changing the token ends the PtzThread loop.
            stateToken = 999;
            panoPlayer = null;
        }
        super.onDestroy();
    }
}
