/*
 * Shows and toggles a device's running-horse light, identified by the "id" intent extra and looked
 * up through SwitchDao. On creation it sends a background query. Every later command result comes
 * back through the shared handler into onMessageReceived, which updates the switch and starts or
 * stops a colour-cycling background animation. Turning the switch sends a set command; an
 * acknowledgement starts a two-second polling timer that re-queries until a matching status reply
 * arrives or the poll count runs out. Both timers are shared fields, cancelled on back navigation
 * and in onDestroy.
 */
package com.oblator.swit.oblator;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Timer;
import java.util.TimerTask;

public class BgHorseRunningActivity extends BaseActivity {


    /**
     * Drives the background colour animation; created fresh in startAnimation because a cancelled
     * Timer cannot be reused.
     */
    Timer aniTimer;

    /**
     * Polls device state after a set acknowledgement; replaced on each acknowledgement and
     * cancelled on match, timeout or failure.
     */
    Timer queryTimer;
    /**
     * Guards startAnimation so repeated "on" replies do not stack a second animation timer.
     */
    private boolean aniRunning = false;
    /**
     * Position in colors for the next frame; kept across stopAnimation, so a restarted animation
     * resumes where it left off.
     */
    private int aniIndex = 0;

    private Switch horseSwitch ;


    private QMUITopBarLayout topBar;
    private RelativeLayout horseBgLayout;

    private String deviceId;
    private com.oblator.model.Switch switchInfo;

    /**
     * Ten animation colours; aniIndex wraps after index 9, so the array length and that bound must
     * stay in step. Entry 0 is also the resting colour set by stopAnimation.
     */
    private int[] colors = new int[]{
            android.R.color.black,
            android.R.color.white,
            android.R.color.holo_red_dark,
            R.color.fenshe,
            android.R.color.holo_purple,
            R.color.font_color_green,
            R.color.jingshe,
            android.R.color.holo_orange_light,
            android.R.color.holo_blue_dark,
            android.R.color.holo_blue_light
    };
    private MYApplication app;

    private final String tag="BgHorseRunningAAAAA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView runs before super.onCreate here; every path below still calls
        // super.onCreate once before finishing or returning, as Android requires.
        setContentView(R.layout.bg_horse_light_layout);
        deviceId = this.getIntent().getStringExtra("id");
        app  = (MYApplication)MYApplication.getAppContext().getApplicationContext();

        // A missing id, or one with no stored switch, ends the screen before any view lookups, so
        // later code can assume deviceId and switchInfo are set.
        if(deviceId == null || TextUtils.isEmpty(deviceId)){
            super.onCreate(savedInstanceState);
            showSnackbar("some thing went wrong", 1);
            finish();
            return;
        }else{
            switchInfo = SwitchDao.getInstance().getSwitchByMac(deviceId);
            if(switchInfo == null){
                super.onCreate(savedInstanceState);
                showSnackbar("some thing went wrong", 1);
                finish();
                return;
            }
            topBar = (QMUITopBarLayout) findViewById(R.id.topbar);
            horseBgLayout = (RelativeLayout) findViewById(R.id.bg_horse_on_bg2);
            horseSwitch = (Switch) findViewById(R.id.bg_horse_switch);
            horseSwitch.setOnTouchListener(null);
            // By the time the click listener runs the Switch has already toggled, so isChecked
            // reports the new state: checked sends 0x01, unchecked sends 0x00. The loading
            // indicator stays until a reply message hides it.
            horseSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(1);
                    if(horseSwitch.isChecked()){

                        app.getUserId();
                        DeviceCommandClient.getInstance().setHorse(
                                BgHorseRunningActivity.this,
                                deviceId,
                                (byte) 0x01,
                                handler);
                    }else{

                        app.getUserId();
                        DeviceCommandClient.getInstance().setHorse(
                                BgHorseRunningActivity.this,
                                deviceId,
                                (byte) 0x00,
                                handler
                        );
                    }
                }
            });
            topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Timers are cancelled here as well as in onDestroy so no tick fires
                            // against a finishing screen.
                            if(aniTimer != null){
                                aniTimer.cancel();;
                            }
                            if(queryTimer != null){
                                queryTimer.cancel();;
                            }
                            BgHorseRunningActivity.this.finish();
                        }
                    });

            topBar.setTitle(""+deviceId);
            // The switch has no known state until the reply to this query reaches
            // onMessageReceived, which hides the loading indicator.
            showLoading(1);
            app.getUserId();
            DeviceCommandClient.getInstance().queryBackgroundHorse(
                    BgHorseRunningActivity.this,
                    deviceId, handler);

            super.onCreate(savedInstanceState);
        }

    }

    private void startAnimation(){
        if(!aniRunning){
            aniRunning = true;
            aniTimer = new Timer();

            DeviceUtils.debugLog();
            // Ticks every 300 ms after a 300 ms delay on the Timer's own thread, so the view
            // update is posted to the UI thread; a full cycle of ten colours takes 3 seconds.
            aniTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    DeviceUtils.debugLog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps before indexing: after the frame at index 9, aniIndex is 10
                            // and is reset to 0, keeping colors[aniIndex] in range.
                            if(aniIndex > 9){
                                aniIndex = 0;
                            }
                            horseBgLayout.setBackgroundColor(ContextCompat.getColor(BgHorseRunningActivity.this, colors[aniIndex]));
                            aniIndex ++;
                        }
                    });
                }
            },300,300);

        }
    }

    private void stopAnimation(){
        DeviceUtils.debugLog();
        if(aniTimer != null){
            aniTimer.cancel();
        }
        // Resets to colors[0] even when no animation was running, so an "off" reply always leaves
        // the resting colour.
        horseBgLayout.setBackgroundColor(ContextCompat.getColor(BgHorseRunningActivity.this, colors[0]));
        aniRunning = false;
    }


    /**
     * Number of polls since the last set acknowledgement; incremented on the timer thread and
     * reset on the UI thread before each new timer.
     */
    private int queryCount = 0;

    @Override
    public void onMessageReceived(Message message) {
        if(message == null){
            return;
        }
        // Codes 119, 120 and 153 arrive from DeviceCommandClient through the handler; arg1 tells
        // which command the message concerns.
        switch (message.what ){
            case 119:
                int arg1 = message.arg1;
                DeviceUtils.debugLog();
                if(arg1 == 0x08){
                    //设置成功,等待状态反馈,多次查询后仍未返回是否打开还是关闭,提示:设置失败
                    queryCount = 0;
                    if(queryTimer != null){
                        queryTimer.cancel();
                    }
                    queryTimer = new Timer();
                    // First poll 2 s after the acknowledgement, then every 2 s. queryCount is
                    // checked after sending, so polls go out at 2, 4, 6 and 8 s, and at the fourth
                    // (count 4 > 3) the timer stops and the timeout is reported.
                    queryTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            DeviceUtils.debugLog();
                            app.getUserId();
                            DeviceCommandClient.getInstance().queryHorse(
                                    BgHorseRunningActivity.this,
                                    deviceId, handler
                            );
                            queryCount ++;
                            DeviceUtils.debugLog();
                            if(queryCount > 3){
                                DeviceUtils.debugLog();
                                if(queryTimer != null){
                                    queryTimer.cancel();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceUtils.debugLog();
                                        hideLoading(1);
                                        showSnackbar("Time out, set failed", 1);
                                        // The switch is flipped back so it shows the state from
                                        // before the failed set.
                                        if(arg1 == 0x8){
                                            if(horseSwitch.isChecked()){
                                                horseSwitch.setChecked(false);
                                            }else{
                                                horseSwitch.setChecked(true);
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    },1000 *2, 1000*2);

                }else if(arg1 == 0x14){
                    // set 结果反馈
                    byte status = (byte) message.obj;
                    // A 0xff status leaves the polling timer and loading indicator in place, so a
                    // later reply or the timeout settles the state.
                    if(status == (byte)0xff){
                        break;
                    }
                    boolean isChecked = horseSwitch.isChecked();
                    // The byte widens to int, so only 0x00 or 0x01 can match; a mismatching reply
                    // is ignored and polling continues.
                    if((isChecked ? 1 : 0) == status){
                        if(queryTimer != null){
                            queryTimer.cancel();
                        }
                        hideLoading(1);
                        if(status == (byte)0x01){
                            startAnimation();
                        }else{
                            stopAnimation();
                        }
                    }
                }else if(arg1 == 0x15){
                    //query 反馈
                    byte[] data = (byte[]) message.obj;
                    // Only a three-byte reply is read, with the state in its third byte; any other
                    // length just hides the loading indicator.
                    if(data != null &&data.length == 3){
                        if(data[2] == (byte)0x01){
                            horseSwitch.setChecked(true);
                            startAnimation();
                        }else if(data[2] == (byte)0x00){
                            horseSwitch.setChecked(false);
                            stopAnimation();
                        }else{
                            showSnackbar("running horse light query failed", 1);
                        }
                    }
                    hideLoading(1);
                }
                break;
            case 120:
                hideLoading(1);
                int arg11 = message.arg1;
                // arg1 0x08 marks a failed set, so the already-toggled switch is flipped back; any
                // other arg1 is treated as a failed query and stops polling.
                if(arg11 == 0x08){
                    if(horseSwitch.isChecked()){
                        horseSwitch.setChecked(false);
                    }else{
                        horseSwitch.setChecked(true);
                    }
                    showSnackbar("failed to set, please try again", 1);
                }else{
                    if(queryTimer != null){
                        queryTimer.cancel();
                    }
                    showSnackbar("Query failed", 1);
                }
                break;
            case 153:
                // A connection failure ends any polling; the switch is left as it is.
                hideLoading(1);
                if(queryTimer != null){
                    queryTimer.cancel();
                }
                showSnackbar(getResources().getString(R.string.connect_server_failed), 1);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels both timers; otherwise their threads would keep ticking and touching views after
        // the screen is gone.
        if(queryTimer != null){
            queryTimer.cancel();
        }
        if(aniTimer != null){
            aniTimer.cancel();
        }
        super.onDestroy();
    }
}
