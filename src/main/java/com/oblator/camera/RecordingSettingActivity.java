/*
 * Shows and edits a camera's recording settings. onCreate builds a DeviceInfo from the stored
 * switch record, starts DeviceLoadThread to log in and fetch the record settings off the main
 * thread, and shows a loading indicator. Every background result comes back to ActivityHandler as
 * a Message with arg1 16 and a result code in arg2; the handler then fills the disk-size texts and
 * toggles, or shows an error dialog or a snackbar. The loginHandle and recordInfo fields are
 * written by the load thread and read by the save and format buttons, which refuse to act until
 * both are set and a disk is reported. The format button reports through the same handler, while
 * the save button hands its work to RecordSettingCallback on an I/O scheduler.
 */
package com.oblator.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceRecordSettingEX;
import com.ralnoto.sdk.setting.DeviceSDCardFormatSettingEX;
import com.ralnoto.sdk.setting.RecordInfo;
import com.trello.rxlifecycle.ActivityEvent;
import com.zcw.togglebutton.ToggleButton;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RecordingSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private TextView videoResolutionText;
    private TextView diskSizeText;
    private TextView remainDiskSizeText;
    private ToggleButton autoRecordToggle;
    private ToggleButton audioToggle;
    private ToggleButton alarmToggle;
    private Button formatButton;
    private LoadingDialog dialog;
    private String deviceId;
    /**
     * Filled in onCreate from the stored switch before any thread starts, so it is set whenever a
     * button can be pressed.
     */
    DeviceInfo deviceInfo;
    /**
     * Written by DeviceLoadThread on a background thread before it sends its result message. Both
     * fields stay null until login returns, and recordInfo also stays null when login fails, which
     * is why both button handlers check them.
     */
    RecordInfo recordInfo;
    LoginHandle loginHandle;
    /**
     * These flags mirror the three toggles. They are set on each user tap and overwritten from
     * recordInfo when the settings load with code 256.
     */
    boolean autoRecordOn = false;
    boolean audioOn = false;
    boolean alarmOn = false;
    private String logTag = "RecordingSettingActivity";
    /**
     * Created while the activity's fields are initialised on the main thread, so messages sent to
     * it from worker threads are handled on the UI thread, where the views may be touched.
     */
    ActivityHandler messageHandler = new ActivityHandler(this);

    /**
     * Static nested class, so the class itself keeps no implicit outer reference. It dispatches on
     * arg1 and arg2 as the activity's result protocol.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<RecordingSettingActivity> activityRef;
        /**
         * The strong reference is taken once at construction, so handleMessage also checks whether
         * the activity is finishing.
         */
        private RecordingSettingActivity activity;

        public ActivityHandler(RecordingSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }
        @Override
        public void handleMessage(Message msg){
            // Results that arrive once the activity is finishing are dropped, so no dialog or view
            // update reaches a closing screen. hideLoading runs before the switch, so the
            // indicator is cleared for every code, including codes with no case.
            if(activity !=null && !activity.isFinishing()){
                activity.hideLoading(1);
                //16: 设备设置结果，arg2 为结果码
                if(msg.arg1 ==16){
                    // Negative codes are login or fetch failures, each shown in a dialog. 256
                    // means the settings loaded, 1 and 2 mean success and close the screen, and 3
                    // shows a failure snackbar. -257 is also what the load thread sends when the
                    // SDK returns null.
                    switch (msg.arg2){
                        case -257:
                            activity.getString(R.string.alert_title_login_failed);
                            String errorMessage = activity.getString(R.string.alert_connect_tips);
                            activity.showMessageDialog(errorMessage);
                            DeviceUtils.init();
                            break;
                        case 256:
                            if(activity.recordInfo !=null){
                                float resolution =(float) activity.recordInfo.getnDiskSize();
                                // A total size of zero or less is treated as no SD card; the texts
                                // and toggles then keep their layout defaults.
                                if(resolution <=0){
                                    activity.showSnackbar(activity.getResources().getString(R.string.noticeSDCardNotExist),1);
                                }else{
                                    // The size is divided by 1024 and printed with two decimals,
                                    // e.g. 30720 gives "30.00G"; below 1 the undivided value is
                                    // shown with an "M" suffix.
                                    float resultG =  resolution/1024;
                                    DecimalFormat format = new DecimalFormat("0.00");
                                    String resultGStr = format.format(resultG);
                                    if (resultG >= 1.00) {
                                        activity.diskSizeText.setText(resultGStr + "G");
                                    }else{
                                        activity.diskSizeText.setText(format.format(resolution) + "M");
                                    }

                                    //可用空间
                                    float remainLevel = (float) activity.recordInfo.getnDiskRemainSize() / 1024;
                                    new StringBuilder("remainLevel:").append(remainLevel);
                                    DeviceUtils.init();
                                    String remainLevelStr = format.format(remainLevel);
                                    new StringBuilder("remainLevelStr:").append(remainLevelStr);
                                    DeviceUtils.init();
                                    // This follows the same rule as the total size, but with a
                                    // space before the unit. For example, 2048 gives "2.00 G",
                                    // while 512 gives 0.50, so the raw value prints as "512.00 M".
                                    if (remainLevel >= 1.00){
                                        activity.remainDiskSizeText.setText(remainLevelStr + " G");
                                    }else{
                                        activity.remainDiskSizeText.setText(format.format(activity.recordInfo.getnDiskRemainSize()) + " M");
                                    }

                                    //自动录像
                                    if (activity.recordInfo.isbAutoRecord()) {
                                        activity.autoRecordToggle.setToggleOn(true);
                                        activity.autoRecordOn = true;
                                    } else {
                                        activity.autoRecordToggle.setToggleOff(true);
                                        activity.autoRecordOn = false;
                                    }
                                    //声音
                                    if (activity.recordInfo.isAudioEnable()) {
                                        activity.audioToggle.setToggleOn(true);
                                        activity.audioOn = true;
                                    } else {
                                        activity.audioToggle.setToggleOff(true);
                                        activity.audioOn = false;
                                    }
                                    //报警录像
                                    if (activity.recordInfo.isbAlarmRecord()) {
                                        activity.alarmToggle.setToggleOn(true);
                                        activity.alarmOn = true;
                                    } else {
                                        activity.alarmToggle.setToggleOff(true);
                                        activity.alarmOn = false;
                                    }
                                }
                            }
                            activity.hideLoading(1);
                            break;
                        case -260:
                            activity.getString(R.string.alert_title_login_failed);
                            String errorMessage4 = activity.getString(R.string.notice_Result_UserNoExist);
                            activity.showMessageDialog(errorMessage4);
                            DeviceUtils.init();
                            break;
                        case -262:
                            activity.getString(R.string.alert_title_login_failed);
                            String errorMessage5 =  activity.getString(R.string.notice_Result_Old_Version);
                            activity.showMessageDialog(errorMessage5);
                            DeviceUtils.init();
                            break;
                        case -261:
                            activity.getString(R.string.alert_title_login_failed);
                            String errorMessage6 =  activity.getString(R.string.notice_Result_PWDError);
                            activity.showMessageDialog(errorMessage6);
                            DeviceUtils.init();
                            break;
                        case -259:
                            activity.getString(R.string.alert_title_login_failed);
                            String errorMessage7 =  activity.getString(R.string.notice_Result_VerifyFailed);
                            activity.showMessageDialog(errorMessage7);
                            DeviceUtils.init();
                            break;
                        // Both codes count as success. The snackbar is shown and the activity
                        // finishes, returning to the previous screen; code 2 is sent by the format
                        // thread.
                        case 1:
                        case 2:
                            activity.showSnackbar(activity.getResources().getString(R.string.operationsuccessful),0);
                            activity.finish();
                            break;
                        // Sent by the format thread when setSDCardFormat returns 0. The screen
                        // stays open, so the user can try again.
                        case 3:
                            activity.showSnackbar(activity.getResources().getString(R.string.operation_failed),1);
                            break;
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_recording_setting_layout);

        toolbar  = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        diskSizeText = (TextView) findViewById(R.id.camera_disk_space_size);
        remainDiskSizeText = (TextView) findViewById(R.id.camera_remaindisk_space_size);
        autoRecordToggle = (ToggleButton) findViewById(R.id.camera_record_set_auto_record);
        audioToggle = (ToggleButton) findViewById(R.id.camera_record_set_video_audio);
        formatButton = (Button) findViewById(R.id.camera_record_set_formatsd);
        alarmToggle = (ToggleButton) findViewById(R.id.camera_record_set_alarm);
        videoResolutionText = (TextView) findViewById(R.id.camera_record_set_videoresolution);

        // These listeners only record the user's choice in the flags; nothing is sent to the
        // device from here.
        autoRecordToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    autoRecordOn = true;
                } else {
                    autoRecordOn = false;
                }
            }
        });
        audioToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    audioOn = true;
                } else {
                    audioOn = false;
                }
            }
        });
        alarmToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    alarmOn = true;
                } else {
                    alarmOn = false;
                }
            }
        });
        formatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Formatting is refused until the load thread has produced both a login handle and
                // record info. It is also refused when the loaded total disk size is zero or less.
                if (deviceInfo == null||loginHandle ==null||recordInfo ==null) {
                    showSnackbar(getResources().getString(R.string.operation_failed),1);
                } else if (recordInfo.getnDiskSize() <= 0) {
                    showSnackbar(getResources().getString(R.string.noticeSDCardNotExist),1);
                } else {
                    // The SDK call blocks, so it runs on a plain thread and reports through
                    // messageHandler. A return of 0 becomes code 3 (failure snackbar), and any
                    // other value becomes code 2 (success, activity finishes).
                    showLoading(1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (DeviceSDCardFormatSettingEX.setSDCardFormat(deviceInfo, loginHandle) ==0) {
                                Message msg = messageHandler.obtainMessage();
                                msg.arg1 = 16;
                                msg.arg2 = 3;
                                messageHandler.sendMessage(msg);
                            } else {
                                Message msg =messageHandler.obtainMessage();
                                msg.arg1 =16;
                                msg.arg2 = 2;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar !=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the format button: saving needs a completed load and a reported
                // disk.
                if (deviceInfo == null || loginHandle == null || recordInfo == null) {
                    showSnackbar(getResources().getString(R.string.operation_failed),1);
                } else if (recordInfo.getnDiskSize() <= 0) {
                    showSnackbar(getResources().getString(R.string.noticeSDCardNotExist),1);
                } else {
                    showLoading(1);
                 // Emits one value and runs RecordSettingCallback with this activity on an I/O
                 // thread. bindUntilEvent(DESTROY) unsubscribes the chain when the activity is
                 // destroyed.
                 Observable.just(Boolean.valueOf(true)).compose( bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                         .doOnNext(new RecordSettingCallback(RecordingSettingActivity.this))
                            .subscribe();
                }
            }
        });
        // The "id" extra must match a stored switch. The lookup result is used without a null
        // check, and its MAC string must parse as an int, otherwise Integer.valueOf throws
        // NumberFormatException.
        deviceId = getIntent().getStringExtra("id");
        titleText.setText(getResources().getString(R.string.record_set));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceInfo = new DeviceInfo();
        Switch device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        deviceInfo.setnDevID(Integer.valueOf(device.getSwtichMac()));
        String serverIp =  null;
        String serverPort =  null;
        //格式为 "IP-MAC"
        String key =  device.getSwitchName1();
        // Only a name with exactly one dash is split. "a-b" gives IP "a" and second part "b"; a
        // name without a dash, or with two or more dashes, leaves both null.
        if(key !=null){
            if(key.contains("-")){
                String[] deviceSlip = key.split("-");
                if(deviceSlip !=null && deviceSlip.length ==2){
                    serverIp =   deviceSlip[0];
                    serverPort =   deviceSlip[1];
                }
            }
        }
        // Falls back to a fixed default IP when none came from the name. This also covers "-b",
        // where split gives an empty first part.
        if(serverIp ==null || TextUtils.isEmpty(serverIp)){
            serverIp = "192.168.1.1";
        }
        // The part after the dash is stored as the MAC, not as a port, and is null when no split
        // happened. The port is always a fixed value, and the device ID, name and domain all
        // derive from getSwtichMac.
        deviceInfo.setStrMac(serverPort);
        deviceInfo.setStrIP(serverIp);
        deviceInfo.setStrUsername(device.getSwitchName2());
        deviceInfo.setStrPassword(device.getSwitchName3());
        deviceInfo.setnPort(8800);
        deviceInfo.setnSaveType(device.isTimerFlag());
        deviceInfo.setStrDomain(device.getSwtichMac()+".nvdvr.net");
        deviceInfo.setStrName(device.getSwtichMac());
        DeviceLoadThread loadThread =new DeviceLoadThread(deviceInfo,0);
        loadThread.start();
        // Starting the thread before showLoading causes no race. Its result is posted to the main
        // looper and cannot be handled until onCreate returns, so hideLoading always comes after
        // this call.
        showLoading(1);
    }

    @Override
    protected void onDestroy() {
        // Removes queued results so they are not handled after destroy. Messages sent later still
        // reach handleMessage, where the isFinishing check filters them.
        if(messageHandler !=null){
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Inner (non-static) class so it can write the activity's loginHandle and recordInfo fields.
     * It keeps the activity reachable until run returns.
     */
    final class DeviceLoadThread extends Thread {
        DeviceInfo deviceInfo = null;
        int mode = 0;

        public DeviceLoadThread(DeviceInfo myDeviceInfo, int nMode) {
            deviceInfo = myDeviceInfo;
            mode =0;
        }

        @Override
        public void run() {
            // Logs in first, and fetches the record settings only with a successful handle. Every
            // branch sends exactly one message: 256 on success, the failing result code from
            // recordInfo or loginHandle, or -257 when either SDK call returned null.
            loginHandle = LoginHelperEX.getDeviceParamEX(deviceInfo, 0);
            if (loginHandle != null && loginHandle.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
                recordInfo = DeviceRecordSettingEX.getRecordSetting(deviceInfo, loginHandle);
                if (recordInfo !=null) {
                        new StringBuilder("result_code:").append(recordInfo.getnResult());
                        DeviceUtils.init();
                    if (recordInfo.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
                        Message msg =messageHandler.obtainMessage();
                        msg.arg1 = 16;
                        msg.arg2 = 256;
                        messageHandler.sendMessage(msg);
                    } else {
                         Message msg =messageHandler.obtainMessage();
                        msg.arg1 = 16;
                        msg.arg2 = recordInfo.getnResult();
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    Message msg =messageHandler.obtainMessage();
                    msg.arg1 = 16;
                    msg.arg2 = -257;
                    messageHandler.sendMessage(msg);
                }
            } else if(loginHandle ==null) {
                Message msg =messageHandler.obtainMessage();
                msg.arg1 = 16;
                msg.arg2 = -257;
                messageHandler.sendMessage(msg);
            }else{
                Message msg =messageHandler.obtainMessage();
                msg.arg1 = 16;
                msg.arg2 = loginHandle.getnResult();
                messageHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Stores the new dialog in the shared field, replacing any earlier reference. Its OK button
     * clears the loading indicator and dismisses the dialog then held in that field.
     */
    private void showMessageDialog(String message){
        dialog =new LoadingDialog(this,8);
        dialog.setTitleText(getResources().getString(R.string.alert_title))
                .setContentText(message)
                .setConfirmText(getResources().getString(R.string.dialog_ok))
                .setConfirmClickListener(new LoadingDialog.DialogClickListener() {
                    @Override
                    public void onClick(LoadingDialog clickedDialog) {
                        hideLoading(1);
                        dialog.dismiss();
                    }
                }).show();
    }
}
