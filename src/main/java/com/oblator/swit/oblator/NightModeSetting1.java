/*
 * Shows and edits one switch's night mode, meaning an on/off mode plus a timed window with start
 * and end times, and sends each change to the device over one of three transports. Sensor kinds
 * get a JSON command through DeviceCommandClient and are then polled. Controllable kinds get a
 * six-byte MQTT command through MqttUtils. Other kinds use L6Client byte frames. Replies arrive
 * through onMessageReceived or the MqttStateListener callbacks, which update the Switch, SwitchDao
 * and the toggles. timeOn holds the confirmed timer state, timeOnPending the requested one, and
 * timeOnChanged marks whether the outstanding request is a timer change or a night-mode flip.
 */
package com.oblator.swit.oblator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements MqttStateListener so that MQTT acks, failures, topic reports and timeouts for
 * controllable kinds arrive in onAck, onFailure, onTopicResult and onTimeout.
 */
public class NightModeSetting1 extends BaseActivity implements MqttUtils.MqttStateListener{

    private MyTopBar topBar;
    private int retryLimit = 6;
    /**
     * Assigned from L6Client.getInstance() inside bindL6Network on an io thread, and only for
     * relay kinds; onPause stops it.
     */
    private L6Client l6Client = null;
    /**
     * Becomes true once an L6 status frame has been handled; until then refreshToggleState keeps
     * the timer views disabled for relay kinds.
     */
    private boolean hasStatus = false;
    /**
     * timeOn is the timer state last confirmed by a reply; it changes only on a reply or a query
     * result, never directly on a tap.
     */
    private boolean timeOn,timeOnFlag=false;
    /**
     * Twelve bytes copied from an L6 status frame by parseStatusResponse: byte 0 is the start
     * flag, bytes 1-2 the start hour and minute, byte 3 the end flag and bytes 4-5 the end hour
     * and minute.
     */
    private byte[] statusBytes=new byte[12];
    Switch device = null;
    /**
     * Set in onCreate and cleared by the first queryDeviceState, so the state is queried once per
     * activity instance even though bindL6Network runs on every resume.
     */
    private boolean needsInit=false;
    private boolean isMqttDevice =false;
    /**
     * Phone clock sent with L6 time commands, filled by fillCurrentTime: year within the century,
     * month 1-12, day, hour, minute, weekday.
     */
    private byte[] timeBytes=new byte[6];
    /**
     * Window sent with L6 time commands; fillTimeCommand writes its first six bytes and the
     * remaining six stay zero.
     */
    private byte[] commandBytes=new byte[12];
    private String startTime;
    /**
     * True while the outstanding request changes the timer rather than flipping night mode; each
     * reply path reads it to decide which state to commit, then clears it.
     */
    private boolean timeOnChanged=false;
    Time time = null;
    private String endTime;
    private Dialog timeDialog = null;
    private LinearLayout setTimeTitleLayout,nightModeOnOffLayout,customTimeLayout;
    private TextView customTimeText;
    private ToggleButton setTimeToggle, nightModeToggle;
    private int networkType;
    private String pendingTime = null;
    /**
     * The timer state being requested; a confirming reply copies it into timeOn, and
     * refreshToggleState resets it from timeOn.
     */
    private boolean timeOnPending = false;
    /**
     * Set to 6 when the network code is not 2, otherwise to the switch state stored for this MAC;
     * only passed on to L6Client.queryStatus.
     */
    private int sendType;
    private String mac;
    private MYApplication app;
    private int pendingCount;
    private boolean l6NetWorkBinding;
    /**
     * Polls sensor state after the sensor client reports the command sent; it is cancelled by a
     * matching reply, after five polls, or in onDestroy.
     */
    private Timer timer;
    private int timeoutCount;
    /**
     * Created lazily through connectMqtt wherever MQTT is needed, so each MQTT path tests it for
     * null first.
     */
    private MqttUtils mqttUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MYApplication)MYApplication.getAppContext().getApplicationContext();
        DeviceUtils.init();
        setContentView(R.layout.night_mode_setting_time_first);
        topBar=(MyTopBar)findViewById(R.id.topbar);
        customTimeText = (TextView) findViewById(R.id.custom_time_text);
        // Seeds the 20:00~08:00 default before any device reply. fillTimeCommand and showTimeDialog
        // split startTime and endTime without a null check.
        setTimeRange(null, null);
        setTimeToggle = (ToggleButton) findViewById(R.id.set_time_btn);
        setTimeTitleLayout = (LinearLayout) findViewById(R.id.set_time_title_layout);
        nightModeToggle = (ToggleButton) findViewById(R.id.night_mode_btn);
        nightModeOnOffLayout=(LinearLayout)findViewById(R.id.night_mode_onoff_layout);
        customTimeLayout = (LinearLayout) findViewById(R.id.custom_time_layout);

        // Armed before any binding so that the first resume performs the single state query.
        needsInit=true;
        topBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        // Hands the current night mode back to the caller as the night_mode extra with RESULT_OK;
        // if the device was never found the screen just finishes with no result set.
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(device!=null) {
                    Intent intent = new Intent();
                    intent.putExtra("night_mode",device.getNightMode());
                    new StringBuilder().append("sendnightmode:").append(device.getNightMode()).toString();
                    DeviceUtils.init();
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        topBar.setTitle(getResources().getString(R.string.deviceinfo));
        topBar.setTitle(getResources().getString(R.string.night_shift));
        mac=getIntent().getStringExtra("mac_str");
        // A missing switch ends the screen at once, while the click listeners above stay
        // registered, which is why they still test device for null.
        device=SwitchDao.getInstance().getSwitchByMac(mac);
        if(device==null){
            finish();
            return;
        }
        // Night mode 0 means off; the timer window can only be edited then, and with night mode on
        // the timer views are dimmed.
        if(device.getNightMode()==0){
            enableTimeViews();
            nightModeToggle.setToggleOff(true);
        }else{
            disableTimeViews();
            nightModeToggle.setToggleOn(true);
        }
        setTimeToggle.setClickable(true);
        // The night mode toggle does not take taps itself; changes start from
        // nightModeOnOffLayout's listener below.
        nightModeToggle.setClickable(false);
        setTimeTitleLayout.setOnClickListener(new NightModeTimeClickListener(this));
        // Requests the opposite of the confirmed timer state and keeps the current window; timeOn
        // stays unchanged until a reply confirms the request.
        setTimeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(device==null)return;
                timeOnChanged=true;
                timeOnPending = !timeOn;
                // The sensor check comes before the MQTT check, so a kind matched by both uses
                // JSON. For example, with the timer off and a 20:00~08:00 window the command is
                // sendType 6, all_on 0, time_on 1, time_start 20:00, time_end 08:00.
                if(DeviceUtils2.isSensorKind(device.getSwtichKind())){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("sendType", 6);
                    jsonObject.put("all_on", 0);
                    jsonObject.put("time_on", timeOnPending? 1: 0);
                    jsonObject.put("time_start",startTime);
                    jsonObject.put("time_end",endTime);
                    jsonObject.put("deviceId",mac);
                    showLoading(1);
                    new StringBuilder().append("l7_night:").append(jsonObject.toJSONString()).toString();
                    DeviceUtils.init();
                    DeviceCommandClient client = DeviceCommandClient.getInstance();
                    app.getUserUid();
                    client.sendReCommand(NightModeSetting1.this,mac,jsonObject.toJSONString(),handler);
                }else if(isMqttDevice){
                    showLoading(1);
                    sendTimeSettings();
                }else {
                    // fillCurrentTime must run before the send so timeBytes carries the phone
                    // clock, and fillTimeCommand writes the stored window and the requested flag
                    // into commandBytes.
                    fillCurrentTime();
                    fillTimeCommand(commandBytes,timeOnPending);
                    showLoading(1);
                    l6Client.sendTimeSetting(DeviceUtils.hexToBytes(device.getSwtichMac()), (byte) device.getSwtichKind(), timeBytes, commandBytes, DeviceUtils.macBytes, device.getSwtichState());
                }
            }
        });

        // Flips night mode. timeOnChanged false marks the request as a mode flip for the reply
        // handlers, and timeOnPending false requests the timer off.
        nightModeOnOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(device==null)return;
                timeOnChanged=false;
                timeOnPending=false;
                if(DeviceUtils2.isSensorKind(device.getSwtichKind())){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("sendType", 6);
                    // all_on asks for the opposite of the stored mode, so a stored 0 sends 1 and
                    // any other value sends 0.
                    jsonObject.put("all_on", device.getNightMode() == 0? 1: 0);
                    jsonObject.put("time_on", timeOnPending? 1: 0);
                    jsonObject.put("time_start",startTime);
                    jsonObject.put("time_end",endTime);
                    jsonObject.put("deviceId",mac);
                    new StringBuilder().append("l7_night2:").append(jsonObject.toJSONString()).toString();
                    DeviceUtils.init();
                    showLoading(1);
                    DeviceCommandClient client = DeviceCommandClient.getInstance();
                    app.getUserUid();
                    client.sendReCommand(NightModeSetting1.this,mac,jsonObject.toJSONString(),handler);
                }else if(isMqttDevice){
                    sendTimeSettings();
                }else {
                    // 0x1b switches night mode on, 0x1a switches it off
                    if (device.getNightMode() == 0) {
                        showLoading(1);
                        l6Client.sendNightMode(DeviceUtils.hexToBytes(mac), (byte) device.getSwtichKind(), (byte) 0x1b, DeviceUtils.macBytes, device.getSwtichState());
                    } else {
                        showLoading(1);
                        l6Client.sendNightMode(DeviceUtils.hexToBytes(mac), (byte) device.getSwtichKind(), (byte) 0x1a, DeviceUtils.macBytes, device.getSwtichState());
                    }
                }
            }
        });
        // Controllable kinds use MQTT; the connection is opened here, and again on resume if
        // mqttUtils is still null.
        if(DeviceUtils2.isControllableKind(device.getSwtichKind())) {
            isMqttDevice =true;
            if(mqttUtils==null){
                mqttUtils=connectMqtt(this);
            }
        }else{
            isMqttDevice =false;
        }
    }
    /**
     * Returns at once when DeviceUtils.isIntervalElapsed() is false or a dialog is already
     * showing; otherwise it builds the picker dialog preset from the stored window.
     */
    final void showTimeDialog(){
        if(!DeviceUtils.isIntervalElapsed())return;
        if (timeDialog == null || !timeDialog.isShowing()) {
            // The content view is set on the window after show(), which replaces the AlertDialog's
            // own body with the picker layout; the views are looked up from that window.
            timeDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            timeDialog.show();
            timeDialog.setCancelable(true);
            Window window = timeDialog.getWindow();
            window.setContentView(R.layout.select_start_stop_time_layout);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setGravity(Gravity.CENTER);
            startHourPicker = (WheelPicker) window.findViewById(R.id.start_picker_hour);
            startMinPicker = (WheelPicker) window.findViewById(R.id.start_picker_min);
            endHourPicker = (WheelPicker) window.findViewById(R.id.end_picker_hour);
            endMinPicker = (WheelPicker) window.findViewById(R.id.end_picker_min);
            startTimeText = (TextView) window.findViewById(R.id.start_time);
            endTimeText = (TextView) window.findViewById(R.id.end_time);
            TextView okBtn = (TextView) window.findViewById(R.id.ok_btn);
            TextView cancelBtn = (TextView) window.findViewById(R.id.cancel_btn);
            List<String> hours = new ArrayList<>();
            List<String> minutes = new ArrayList<>();
            // These locals copy the stored window; the fields are written only by setTimeRange.
            String startTime = this.startTime;
            String endTime = this.endTime;

            // A stored value that does not parse leaves startHour and startMinute as they were,
            // which is 0 in a new activity.
            if (startTime != null&&startTime.contains(":") && DeviceUtils.isNumeric(startTime.replace(":", ""))) {
                String[] items = startTime.split(":");
                if (items != null && items.length == 2) {
                    startHour = Integer.parseInt(items[0]);
                    startMinute = Integer.parseInt(items[1]);
                }
            }
            if(endTime != null&&endTime.contains(":") && DeviceUtils.isNumeric(endTime.replace(":", ""))){
                String[] items = endTime.split(":");
                if (items != null && items.length == 2) {
                    endHour = Integer.parseInt(items[0]);
                    endMinute = Integer.parseInt(items[1]);
                }
            }
            // One loop fills both lists: hours gets 00-23 (24 items) and minutes gets 00-59 (60
            // items), so each picker position equals its numeric value.
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    String temp = "0" + String.valueOf(i);
                    hours.add(temp);
                    minutes.add(temp);
                } else {
                    String temp = String.valueOf(i);
                    if(i<24) {
                        hours.add(temp);
                    }
                    minutes.add(temp);
                }
            }
            startHourPicker.setData(hours);
            endHourPicker.setData(hours);
            startMinPicker.setData(minutes);
            endMinPicker.setData(minutes);
            // Positions are used as values, so 20:00 selects hour position 20 and minute position
            // 0.
            startHourPicker.setSelectedItemPosition(startHour);
            startMinPicker.setSelectedItemPosition(startMinute);
            endHourPicker.setSelectedItemPosition(endHour);
            endMinPicker.setSelectedItemPosition(endMinute);
            startTimeText.setText(formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute));
            endTimeText.setText(formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute));
            okBtn.setOnClickListener(new NightModeOkClickListener(this));
            cancelBtn.setOnClickListener(new NightModeCancelClickListener(this));
            startHourPicker.setOnItemSelectedListener(new NightModeStartHourListener(this));
            startMinPicker.setOnItemSelectedListener(new NightModeStartMinuteListener(this));
            endMinPicker.setOnItemSelectedListener(new NightModeEndMinuteListener(this));
            endHourPicker.setOnItemSelectedListener(new NightModeEndHourListener(this));
        }
    }

    /**
     * Writes [flag, startHour, startMinute, flag, endHour, endMinute] into command with the same
     * flag byte at 0 and 3; enabled with 20:00~08:00 gives 0x80,20,0,0x80,8,0. An invalid start or
     * end shows a snackbar and returns before anything is written.
     */
    private void fillTimeCommand(byte[] command, boolean enabled) {
        byte h1=0,h2=0,h3=0,m2=0,m3=0;
        // bit 7 of the flag bytes marks the timer as enabled
        if(enabled){
            h1=(byte)(0x80);
        }else{
            h1=0;
            h2=0;
            h3=0;
        }
        SystemInfoUtils systemInfoUtils = new SystemInfoUtils();
        String[] pendingTimeItems= startTime.split(":");
        try {
            if (pendingTimeItems == null || pendingTimeItems.length != 2) {
                showSnackbar("start time length invalid",1);
                return;
            }
            if(!SystemInfoUtils.isNumeric(pendingTimeItems[0])||!SystemInfoUtils.isNumeric(pendingTimeItems[1])){
                showSnackbar("start time not number",1);
                return;
            }
            // The cast keeps the low eight bits, so hours 0-23 and minutes 0-59 pass through
            // unchanged.
            h2 = (byte) Integer.parseInt(pendingTimeItems[0]);
            m2 = (byte) Integer.parseInt(pendingTimeItems[1]);

            String endTime = this.endTime;

            String[] endTimeItems= endTime.split(":");
            if (endTimeItems == null || endTimeItems.length != 2) {
                showSnackbar("end time length invalid",1);
                return;
            }
            if(!SystemInfoUtils.isNumeric(endTimeItems[0])||!SystemInfoUtils.isNumeric(endTimeItems[1])){
                showSnackbar("end time not number",1);
                return;
            }
            h3 = (byte) Integer.parseInt(endTimeItems[0]);

            m3 = (byte) Integer.parseInt(endTimeItems[1]);
        }catch (Exception e){
            // If parsing throws, m3 is zeroed and the bytes gathered so far are still written
            // below.
            new StringBuilder().append("error:").append(e.getMessage()).toString();
            DeviceUtils.init();
            e.printStackTrace();
            m3=0;
        }
        command[0]=h1;
        command[1]=h2;
        command[2]=m2;
        command[3]=h1;
        command[4]=h3;
        command[5]=m3;
    }

    /**
     * The Time object is reused across calls; setToNow refreshes it each time.
     */
    private void fillCurrentTime() {
        if(time==null){
            time=new Time();
        }
        time.setToNow();
        // Time months run 0-11, hence +1; year%2000 keeps two digits for years 2000-2099, and
        // weekDay counts from 0 for Sunday.
        timeBytes[0]=(byte)(time.year%2000);
        timeBytes[1]= (byte) (time.month+1);
        timeBytes[2]= (byte) time.monthDay;
        timeBytes[3]= (byte) time.hour;
        timeBytes[4]= (byte) time.minute;
        timeBytes[5]= (byte) time.weekDay;
    }

    TextView startTimeText;
    TextView endTimeText;
    WheelPicker startHourPicker;
    WheelPicker startMinPicker;
    WheelPicker endHourPicker;
    WheelPicker endMinPicker;
    /**
     * These hold the dialog's current selection; they keep their values between openings and reach
     * startTime/endTime only on confirm.
     */
    int startHour;   // 开始时间
    int startMinute;  // 开始分钟
    int endHour;     // 结束时间
    int endMinute;   // 结束分钟

    /**
     * Commits the picked window and always requests the timer on, whatever its current state.
     */
    final void confirmTimeSelection() {
        timeDialog.cancel();
        timeOnPending = true;
        timeOnChanged=true;
        // Formatted as HH:MM; setTimeRange below turns 00:00~00:00 into 20:00~08:00.
        String startTimeStr = formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute);
        String endTimeStr = formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute);
        setTimeRange(startTimeStr, endTimeStr);
        if(device==null)return;
        // The sensor JSON sends the picked strings directly, while the MQTT and L6 paths read the
        // stored window; the two differ only when both picks are 00:00.
        if(DeviceUtils2.isSensorKind(device.getSwtichKind())){
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("sendType", 6);
            jsonObject.put("all_on", 0);
            jsonObject.put("time_on", timeOnPending? 1: 0);
            jsonObject.put("time_start",startTimeStr);
            jsonObject.put("time_end",endTimeStr);
            jsonObject.put("deviceId",mac);
            showLoading(1);
            DeviceCommandClient client = DeviceCommandClient.getInstance();
            app.getUserUid();
            client.sendReCommand(NightModeSetting1.this,mac,jsonObject.toJSONString(),handler);
        }else if(isMqttDevice){
            showLoading(1);
            sendTimeSettings();
        }else{
            fillCurrentTime();
            new StringBuilder().append("isTimeOn:").append(timeOn).toString();
            DeviceUtils.init();
            fillTimeCommand(commandBytes,timeOnPending);
            showLoading(1);
            l6Client.sendTimeSetting(DeviceUtils.hexToBytes(device.getSwtichMac()), (byte) device.getSwtichKind(), timeBytes, commandBytes, DeviceUtils.macBytes, device.getSwtichState());
        }
    }
    final void dismissTimeDialog() {
        timeDialog.cancel();
    }

    /**
     * Pads single digits, so 7 gives 07 and 12 gives 12.
     */
    private static String formatTwoDigits(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }
    /**
     * Picker callbacks deliver the selected item, a string such as 08, which is parsed back to 8;
     * the preview text is rebuilt from both parts.
     */
    final void setStartHour(Object data) {
        startHour = Integer.parseInt(String.valueOf(data));
        startTimeText.setText(formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute));
    }
    final void setStartMinute(Object data) {
        startMinute = Integer.parseInt(String.valueOf(data));
        startTimeText.setText(formatTwoDigits(startHour) + ":" + formatTwoDigits(startMinute));
    }

    final void setEndMinute(Object data) {
        endMinute = Integer.parseInt(String.valueOf(data));
        endTimeText.setText(formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute));
    }

    final void setEndHour(Object data) {
        endHour = Integer.parseInt(String.valueOf(data));
        endTimeText.setText(formatTwoDigits(endHour) + ":" + formatTwoDigits(endMinute));
    }

    /**
     * Disables the window rows and the timer toggle and dims them to half alpha; enableTimeViews
     * restores full alpha.
     */
    private void disableTimeViews() {
        customTimeLayout.setEnabled(false);
        customTimeLayout.setAlpha(0.5f);
        setTimeTitleLayout.setEnabled(false);
        setTimeTitleLayout.setAlpha(0.5f);
        setTimeToggle.setClickable(false);
    }

    private void enableTimeViews() {
        customTimeLayout.setEnabled(true);
        customTimeLayout.setAlpha(1);
        setTimeTitleLayout.setEnabled(true);
        setTimeTitleLayout.setAlpha(1);
        setTimeToggle.setClickable(true);
    }

    /**
     * Builds the six-byte MQTT command [mode flag, timer flag, start hour, start minute, end hour,
     * end minute] from the text in customTimeText rather than from startTime/endTime.
     */
    private void sendTimeSettings() {
        showLoading(1);
        int t3 = 0,t4=0,t5=0,t6=0;
        // The shown text has the form start~end, as written by setTimeRange.
        String timeRange = customTimeText.getText().toString().trim();
        if (timeRange == null || !timeRange.contains("~")) {
            return;
        }
        String[] items = timeRange.split("~");
        if(items==null||items.length!=2)return;
        String startTime=items[0];
        if (startTime != null&&startTime.contains(":") ) {
            String[] times = startTime.split(":");
            if (times != null && times.length == 2&&DeviceUtils.isNumeric(times[0])
                &&DeviceUtils.isNumeric(times[1])) {
                t3 =Integer.parseInt(times[0]);
                t4 = Integer.parseInt(times[1]);
            }else{
                // -1 marks a part that failed to parse, and any -1 below rejects the whole
                // command.
                t3=-1;
                t4=-1;
            }
        }else{
            t3=-1;
            t4=-1;
        }
        String endTime=items[1];
        if (endTime != null&&endTime.contains(":") ) {
            String[] times = endTime.split(":");
            if (times != null && times.length == 2&&DeviceUtils.isNumeric(times[0])
                    &&DeviceUtils.isNumeric(times[1])) {
                t5 =Integer.parseInt(times[0]);
                t6 = Integer.parseInt(times[1]);
            }else{
                t5=-1;
                t6=-1;
            }
        }else{
            t5=-1;
            t6=-1;
        }
        if(t3==-1||t4==-1||t5==-1||t6==-1){
            showSnackbar("Invalid parameter",1);
            hideLoading(1);
            return;
        }
        // Byte 0 is 0 for a timer request or when night mode is on, and 1 only for a flip from
        // off. Flipping from off with 20:00~08:00 gives 1,0,20,0,8,0; a timer-on request gives
        // 0,1,20,0,8,0.
        byte[]command= new byte[]{(byte)((timeOnChanged||device.getNightMode()!=0)?0:1),(byte)(timeOnPending? 1: 0),(byte)t3,(byte)t4,(byte)t5,(byte)t6};
        new StringBuilder().append("send_l8:").append(Arrays.toString(command)).toString();
        DeviceUtils.init();
        // The connection may not exist yet if this runs before onCreate or onResume has opened it.
        if(mqttUtils==null){
            mqttUtils=connectMqtt(this);
        }
        mqttUtils.sendTimerNightMode(device,command);
    }

    /**
     * Runs the same binding as onResume after the base class has handled the event.
     */
    @Override
    public final void onVoiceEvent() {
        super.onVoiceEvent();
        bindL6Network();
    }

    /**
     * Back returns night_mode just like the top bar button, and the key event still goes to super
     * after finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(device!=null) {
                Intent intent = new Intent();
                intent.putExtra("night_mode", device.getNightMode());
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles handler messages: what 3 carries a raw L6 frame, 120, 153 and 6 report errors, and
     * 119 carries sensor client results chosen by arg1.
     */
    @Override
    public final void onMessageReceived(Message msg) {
        if(msg==null)return;
        switch (msg.what){
            case 3:
                // The frame is read from the msg byte array in one of two layouts, starting with
                // 0xcc or with 0xaa; fields sit at different offsets in each.
                byte[] buf = msg.getData().getByteArray("msg");
                // 0xcc layout: 0x0a at 14, night-mode command at 15, MAC in bytes 8-12, status
                // marker 0xa3 at 25 with data from 26.
                if(buf[0]==(byte)0xcc&&buf[14]==0x0a){
                    if(buf[15]==(byte)0x1b||buf[15]==(byte)0x1a){
                        // A matching frame stops the L6 resend of the pending request before its
                        // state is applied.
                        if(l6Client!=null) {
                            l6Client.waitingReply = false;
                            l6Client.stopResend();
                        }
                        handleNightModeReply(7,buf,buf[15]);
                    }
                    if(buf[25]==(byte)0xa3){
                        if(l6Client!=null) {
                            l6Client.waitingReply = false;
                            l6Client.stopResend();
                        }
                        hasStatus = true;
                        // Only a timer request commits timeOnPending here; parseStatusResponse
                        // below may then overwrite timeOn from the frame.
                        if(timeOnChanged){
                            timeOnChanged=false;
                            timeOn=timeOnPending;
                        }
                        parseStatusResponse(buf,26,7);
                        refreshToggleState();
                    }
                }else if(buf[0]==(byte)0xaa&&buf[2]==0x0a){
                    if(buf[3]==(byte)0x1b||buf[3]==(byte)0x1a){
                        if(l6Client!=null) {
                            l6Client.waitingReply = false;
                            l6Client.stopResend();
                        }
                        handleNightModeReply(4,buf,buf[3]);
                    }
                    if(buf[13]==(byte)0xa3){
                        if(l6Client!=null) {
                            l6Client.waitingReply = false;
                            l6Client.stopResend();
                        }
                        if(timeOnChanged){
                            timeOnChanged=false;
                            timeOn=timeOnPending;
                        }
                        hasStatus = true;
                        parseStatusResponse(buf,14,4);
                        refreshToggleState();
                    }
                }
                // Every what-3 frame hides the loading indicator, whether or not it matched.
                hideLoading(1);
                break;
            // Failure and connection errors only report and hide loading; no state is rolled back,
            // since nothing was committed before a reply.
            case 120:
                showSnackbar("failed", 1);
                hideLoading(1);
                break;
                case 153:
                    showSnackbar("cannot connect server",1);
                    hideLoading(1);
                    break;
                case 6:
                DeviceUtils.init();
                    // When resending is enabled, stopResend() runs inside the condition, so a
                    // timeout also halts resending.
                    if(l6Client!=null&&l6Client.resendEnabled&&l6Client.stopResend()&&msg.arg1>0){
                        msg.getData().getByteArray("msg");
                    }
                    showSnackbar(getResources().getString(R.string.dotimeout), 2);
                    hideLoading(1);
                    break;
                // arg1 6 starts polling after a sensor command is sent, and arg1 13 carries a
                // sensor state JSON in obj.
                case 119:
                    int action = msg.arg1;
                    switch (action){
                        case 6:
                            // Polls queryState at 2 s and then every 4 s. timeoutCount counts the
                            // polls, and on the fifth (count 5 > 4, about 18 s) the timer stops
                            // and the timeout message shows.
                            timeoutCount = 0;
                            if(timer!=null){
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public final void run() {
                                    DeviceCommandClient client = DeviceCommandClient.getInstance();
                                    app.getUserUid();
                                    client.queryState(NightModeSetting1.this,mac,true,handler);
                                    timeoutCount++;
                                    if(timeoutCount>4){
                                        timer.cancel();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                showSnackbar(getResources().getString(R.string.dotimeout), 2);
                                                hideLoading(1);
                                            }
                                        });
                                    }
                                }
                            },2000, 4000);
                            break;
                        case 13:
                            // arg2 1 takes the confirmation path, checked against the pending
                            // request; any other value applies the reported state directly.
                            int f=msg.arg2;
                            JSONObject jsonObject=(JSONObject) msg.obj;
                            if(jsonObject==null)return;
                            int allOn=jsonObject.getIntValue("all_on");
                            int timeOn=jsonObject.getIntValue("time_on");
                            String timeStart=jsonObject.getString("time_start");
                            String timeEnd=jsonObject.getString("time_end");
                            // A reply with an empty start or end time is ignored.
                            if (timeStart != null && !TextUtils.isEmpty(timeStart)) {
                                if (timeEnd != null && !TextUtils.isEmpty(timeEnd)) {
                                    new StringBuilder().append("com:").append(jsonObject.toJSONString()).toString();
                                    DeviceUtils.init();
                                    if (f == 1) {
                                        new StringBuilder().append("allon:").append(device.getNightMode()).toString();
                                        DeviceUtils.init();
                                        String text = customTimeText.getText().toString().trim();
                                        if (text == null) return;
                                        // A timer request counts as confirmed only once all_on
                                        // reads 0, and a mode flip only once all_on differs from
                                        // the stored mode. Other replies are ignored and polling
                                        // continues.
                                        if (timeOnChanged) {
                                            if (allOn != 0) return;
                                        } else {
                                            if (allOn == device.getNightMode()) return;
                                        }
                                        // Also requires time_on to match the request and the shown
                                        // text to contain both reported times; 20:00~08:00 matches
                                        // time_start 20:00 and time_end 08:00.
                                        if (timeOn == (timeOnPending ? 1 : 0)) {
                                            if (text.contains(timeStart) && text.contains(timeEnd)) {
                                                timeOnChanged = false;
                                                if (timer != null) {
                                                    timer.cancel();
                                                }
                                                // Commits the mode, the timer state and the stored
                                                // mode in SwitchDao only after all the checks above
                                                // pass.
                                                device.setNightMode(allOn);
                                                NightModeSetting1.this.timeOn = timeOnPending;
                                                SwitchDao.getInstance().updateNightMode(device.getSwtichMac(), allOn);
                                                if (allOn == 1) {
                                                    nightModeToggle.setToggleOn(true);
                                                } else {
                                                    nightModeToggle.setToggleOff(true);
                                                }
                                                refreshToggleState();
                                                hideLoading(1);
                                            }
                                        }
                                    } else {
                                        // A plain query result overwrites the local state and the
                                        // window without comparing it with any request.
                                        device.setNightMode(allOn);
                                        if (allOn==1) {
                                            nightModeToggle.setToggleOn(true);
                                            disableTimeViews();
                                        } else {
                                            nightModeToggle.setToggleOff(true);
                                            enableTimeViews();
                                        }
                                        if(timeOn==1){
                                            this.timeOnFlag=true;
                                            NightModeSetting1.this.timeOn=true;
                                        }else{
                                            this.timeOnFlag=false;
                                            NightModeSetting1.this.timeOn=false;
                                        }
                                        refreshToggleState();
                                        setTimeRange(timeStart, timeEnd);
                                        hideLoading(1);
                                    }
                                }
                            }
                            break;
                        }
                break;
        }
    }

    /**
     * Stores and shows the window. It falls back to 20:00~08:00 when either value is null, lacks a
     * colon or does not split into two numeric parts, and when both are 00:00.
     */
    private void setTimeRange(String start,String end) {
        if (start!= null&&end!=null) {
            if(start.contains(":")&&end.contains(":")){
                String[] startTimes = start.split(":");
                if (startTimes != null && startTimes.length == 2&&DeviceUtils.isNumeric(startTimes[0])
                        &&DeviceUtils.isNumeric(startTimes[1])) {
                    String[] endTimes = end.split(":");
                    if (endTimes != null && endTimes.length == 2&&DeviceUtils.isNumeric(endTimes[0])
                            &&DeviceUtils.isNumeric(endTimes[1])) {
                        // Only all four zeros trigger the default; ("00:00","06:00") is kept as
                        // is.
                        if(Integer.parseInt(startTimes[0]) == 0 && Integer.parseInt(startTimes[1]) == 0 && Integer.parseInt(endTimes[0]) == 0 && Integer.parseInt(endTimes[1]) == 0) {
                            this.startTime = "20:00";
                            this.endTime = "08:00";
                            customTimeText.setText(this.startTime + "~" + this.endTime);
                        }else{
                            this.startTime=start;
                            this.endTime=end;
                            customTimeText.setText(start + "~" + end);
                        }
                    }else{
                        this.startTime = "20:00";
                        this.endTime = "08:00";
                        customTimeText.setText(this.startTime + "~" + this.endTime);
                    }
                }else{
                    this.startTime = "20:00";
                    this.endTime = "08:00";
                    customTimeText.setText(this.startTime + "~" + this.endTime);
                }
            }else{
                this.startTime = "20:00";
                this.endTime = "08:00";
                customTimeText.setText(this.startTime + "~" + this.endTime);
            }
        }else {
            this.startTime = "20:00";
            this.endTime = "08:00";
            customTimeText.setText(this.startTime + "~" + this.endTime);
        }
    }

    /**
     * Hex-encodes the five MAC bytes after offset and ignores the frame unless they equal this
     * screen's mac string; returns whether it was applied.
     */
    private boolean handleNightModeReply(int offset,byte[]msg,byte isOn) {
        DeviceUtils.init();
        byte[]mac=new byte[5];
        for(int i=0;i<5;i++){
            mac[i]=msg[i+offset+1];
        }
        SystemInfoUtils systemInfoUtils = new SystemInfoUtils();
        String deviceMac=systemInfoUtils.toHexString(mac);
        if(!deviceMac.equals(this.mac)){
            DeviceUtils.init();
            return false;
        }
        // 27 is 0x1b, which stores night mode 1 and dims the timer views; 26 is 0x1a, which stores
        // 0 and enables them.
        if(isOn==27){
            DeviceUtils.init();
            SwitchDao.getInstance().updateNightModeSilently(deviceMac,1);
            if(device!=null) {
                device.setNightMode(1);
                DeviceUtils.init();
                disableTimeViews();
                nightModeToggle.setToggleOn(true);
            }
        }else if(isOn==26){
            DeviceUtils.init();
            SwitchDao.getInstance().updateNightModeSilently(deviceMac,0);
            if(device!=null) {
                device.setNightMode(0);
                DeviceUtils.init();
                enableTimeViews();
                nightModeToggle.setToggleOff(true);
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * Redraws both the timer toggle and the timer views from device and timeOn.
     */
    private void refreshToggleState() {
        // Relay kinds keep the timer views disabled until a status frame has set hasStatus.
        if(DeviceUtils2.isRelayKind(device.getSwtichKind())&&!hasStatus){
            disableTimeViews();
            return;
        }
        // Resetting the request to the confirmed state means the next timer tap asks for its
        // opposite.
        timeOnPending = timeOn;
        if(device.getNightMode()==0){
            enableTimeViews();
        }else{
            disableTimeViews();
        }
        if(timeOn){
            setTimeToggle.setToggleOn(true);
        }else{
            setTimeToggle.setToggleOff(true);
        }
    }


    /**
     * Asks the device for its current mode and window over the transport that matches its kind;
     * the answer arrives in onMessageReceived or onTopicResult.
     */
    private void queryDeviceState() {
        showLoading(1);
        pendingCount = 0;
        networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
        // The switch is read again from SwitchDao; if it is missing, loading is hidden and nothing
        // is sent.
        Switch s = SwitchDao.getInstance().getSwitchByMac(mac);
        if (s == null) {
            hideLoading(1);
            return;
        }
        // sendType is only used by the L6 branch below.
        if (networkType != 2) {
            sendType = 6;
        } else {
            sendType = SwitchDao.getInstance().getSwitchStateByMac(mac);
        }
        int kind = s.getSwtichKind();
        // The sensor query passes false where the poll passes true; its result comes back as a
        // what-119 message.
        if (DeviceUtils2.isSensorKind(kind)) {
            DeviceCommandClient.getInstance().queryState(NightModeSetting1.this,s.getSwtichMac(),false,handler);
        }else if(isMqttDevice){
            if(mqttUtils==null){
                mqttUtils=connectMqtt(this);
            }
            new StringBuilder().append("mqttUtils_device:").append(device).toString();
            DeviceUtils.init();
            mqttUtils.queryNightMode(device);
        }else {
            // On the L6 path nothing is sent while l6Client is null, and the loading indicator
            // stays up.
            if (l6Client != null) {
                l6Client.queryStatus(DeviceUtils.hexToBytes(mac), (byte) kind, DeviceUtils.macBytes, sendType);
            }
        }
    }

    /**
     * Copies 12 status bytes starting at offset and derives the window and the timer flag, but
     * only when byte 15 or byte 3 of the frame is 25.
     */
    private void parseStatusResponse(byte[]msg,int offset,int macOffset) {
        byte[]mac=new byte[5];
        for(int i=0;i<5;i++){
            mac[i]=msg[i+macOffset+1];
        }
        SystemInfoUtils systemInfoUtils = new SystemInfoUtils();
        String deviceMac=systemInfoUtils.toHexString(mac);
        // Status bytes 0x80,20,0,0x80,8,0 give 20:00~08:00 with timeOn true; clearing bit 7 of
        // either flag byte gives timeOn false.
        if(msg[15]==25||msg[3]==25){
            for(int i=0;i<12;i++){
                statusBytes[i]=msg[i+offset];
            }
            String time1 = formatTime(statusBytes[1],statusBytes[2]);
            String time2 = formatTime(statusBytes[4],statusBytes[5]);
            setTimeRange(time1,time2);
            // The timer counts as on only when the start and end flag bytes both have bit 7 set.
            if(isFlagSet(statusBytes[0])&&isFlagSet(statusBytes[3])){
                timeOn=true;
            }else{
                timeOn=false;
            }
        }
    }
    /**
     * The byte is widened to int, so (b & 0x80) is 128 or 0 and the byte's sign does not matter.
     */
    private static boolean isFlagSet(byte b) {
        return (b & 0x80)>0;
    }
    /**
     * Strips the flag bits, clamps the result and pads each part to two digits.
     */
    private static String formatTime(byte hour,byte minute) {
        // Keeps the low 5 bits of the hour and the low 6 of the minute. Hour byte 0x94 (bit 7 set)
        // gives 20; 0x1f gives 31, which is clamped to 23, and minute 0x3f gives 63, clamped to
        // 59.
        hour=(byte)(0x1f&hour);
        minute=(byte)(0x3f&minute);
        new StringBuilder().append("---h:").append(hour).toString();
        DeviceUtils.init();
        if(hour>23){
            hour=23;
        }
        if(minute>59){
            minute=59;
        }
        new StringBuilder().append("---minute:").append(minute).toString();
        DeviceUtils.init();
        if (hour < 10 && minute < 10) {
            return String.format(Locale.US, "0%d:0%d", hour, minute);
        }else if (hour < 10) {
            return String.format(Locale.US, "0%d:%d", hour, minute);
        }else if (minute < 10) {
            return String.format(Locale.US, "%d:0%d", hour, minute);
        }else  {
            return String.format(Locale.US, "%d:%d", hour, minute);
        }
    }
    /**
     * For relay kinds, obtains and initialises L6Client with the handler on an io thread, then
     * passes the result to NightModeRefreshAction on the main thread.
     */
    private void bindL6Network() {
        new StringBuilder().append("bindL6NetWork:").append(Thread.currentThread().getName()).toString();
        DeviceUtils.init();
        // Other kinds skip L6 and make the one-time state query directly.
        if(device!=null&& DeviceUtils2.isRelayKind(this.device.getSwtichKind())){
            l6NetWorkBinding=true;
            DeviceUtils.init();
            // subscribeOn puts doOnNext on an io thread, and observeOn returns the subscriber to
            // the main thread; the chain is composed with bindToLifecycle().
            Observable.just(true).compose(this.<Boolean>bindToLifecycle()).subscribeOn(Schedulers.io()).doOnNext((Action1<Boolean>) ready -> {
                if(ready){
                    new StringBuilder().append("initL6NetWork:").append(Thread.currentThread().getName()).toString();
                    DeviceUtils.init();
                    l6Client=L6Client.getInstance();
                    l6Client.init(handler,22,DeviceUtils.macBytes);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new NightModeRefreshAction(this));
        }else{
            l6NetWorkBinding=false;
            DeviceUtils.init();
            // needsInit limits the query to the first binding; it is shared with loadDeviceState.
            if(needsInit) {
                queryDeviceState();
                needsInit=false;
            }
        }
    }

    /** A request finished; nothing is left to do on this screen. */
    static void onRequestDone() {
        DeviceUtils.init();
    }

    /**
     * Uses the same one-time guard as bindL6Network: whichever runs first sends the query, and
     * later calls do nothing.
     */
    final void loadDeviceState() {
        if (needsInit) {
            queryDeviceState();
            needsInit = false;
        }
    }
    /**
     * Binding runs before super.onResume on every resume, while needsInit keeps the state query to
     * the first.
     */
    @Override
    protected void onResume() {
        bindL6Network();
        if(isMqttDevice){
            if(mqttUtils==null){
                mqttUtils=connectMqtt(this);
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the L6 client while the screen is paused; the next resume binds it again.
        if(l6Client!=null){
            l6Client.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels polling so queryState is not called after the screen is gone.
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles an MQTT ack; acks whose MAC string differs from this device are ignored.
     */
    @Override
    public final void onAck(Object ctrInfo) {
        if(ctrInfo==null)return;
       if(!(ctrInfo instanceof String))return;
       // Commits timeOnPending. For a timer request it just clears the flag; otherwise it treats
       // the ack as confirming a mode flip.
       if(((String)ctrInfo).equals(device.getSwtichMac())) {
           timeOn=timeOnPending;
           if(timeOnChanged){
               timeOnChanged=false;
           }else {
               // Inverts the stored mode: 0 becomes 1 and turns the toggle on, and any value above
               // 0 becomes 0.
               int mode = device.getNightMode() > 0 ? 0 : 1;
               device.setNightMode(mode);
               SwitchDao.getInstance().updateNightMode(device.getSwtichMac(), mode);
               if (mode == 1) {
                   this.nightModeToggle.setToggleOn(true);
               } else {
                   this.nightModeToggle.setToggleOff(true);
               }
           }
           refreshToggleState();
           hideLoading(1);
       }
    }

    /**
     * Any MQTT failure shows the timeout message and hides loading; ctrInfo is not checked against
     * this device.
     */
    @Override
    public final void onFailure(Object ctrInfo) {
        showSnackbar(getResources().getString(R.string.dotimeout), 2);
        hideLoading(1);
    }

    /**
     * Applies an MQTT night-mode report for this device. result must be a Message with arg1 20 and
     * a six-byte obj holding mode, timer flag, start hour, start minute, end hour and end minute,
     * the order sendTimeSettings writes.
     */
    @Override
    public final void onTopicResult(String clientId, Object result) {
        if(clientId==null||!clientId.equals(device.getSwtichMac())) {
            return;
        }else{

            if(result==null||!(result instanceof Message))return;
            Message queryResultMsg=(Message)result;
            if(result==null)return;
            // Messages with any other arg1 are ignored.
            if(queryResultMsg.arg1!=20)return;
            byte[]queryResult=(byte[])queryResultMsg.obj;
            if(queryResult==null||queryResult.length!=6)return;
            byte h1=queryResult[2];
            byte m1=queryResult[3];
            // Bytes are signed, so values above 127 arrive negative and clamp to 0; large values
            // clamp to 23 hours or 59 minutes, so 30 becomes 23.
            if(h1<0){
                h1=0;
            }
            if(h1>23){
                h1=23;
            }
            if(m1<0){
                m1=0;
            }
            if(m1>59){
                m1=59;
            }

            byte h2=queryResult[4];
            byte m2=queryResult[5];
            if(h2<0){
                h2=0;
            }
            if(h2>23){
                h2=23;
            }
            if(m2<0){
                m2=0;
            }
            if(m2>59){
                m2=59;
            }
            // Only mode 1 shows as on; other values show as off but are stored unchanged through
            // setNightMode.
            int _mode=queryResult[0];
            int  _timeOn=queryResult[1];
            device.setNightMode(_mode);
            if(_mode==1){
                nightModeToggle.setToggleOn(true);
                disableTimeViews();
            } else {
                nightModeToggle.setToggleOff(true);
                enableTimeViews();
            }
            if(_timeOn==1){
                this.timeOnFlag=true;
                NightModeSetting1.this.timeOn=true;
            }else{
                this.timeOnFlag=false;
                    NightModeSetting1.this.timeOn=false;
            }
            refreshToggleState();
            // Pads each part to two digits before storing, so hour 7 and minute 5 give 07:05; a
            // report of 00:00~00:00 becomes 20:00~08:00.
            setTimeRange((h1<10?"0"+h1:String.valueOf(h1))+":"+(m1<10?"0"+m1:String.valueOf(m1)),(h2<10?"0"+h2:String.valueOf(h2))+":"+(m2<10?"0"+m2:String.valueOf(m2)));
            hideLoading(1);
        }
    }

    /**
     * A timeout reports and hides loading only; the pending request flags stay as they were.
     */
    @Override
    public final void onTimeout(String clientId) {
        showSnackbar(getResources().getString(R.string.dotimeout), 2);
        hideLoading(1);
    }
}
