/*
 * Lets the user choose when a device's alarm is active: all day, a fixed day window, a fixed night
 * window, or up to three custom periods. On start it looks up the stored device record by the id
 * from the intent, logs into the device off the main thread and reads its alarm configuration. It
 * then maps the three server alarm switches and period times onto one of the four modes and the
 * custom rows. The modes share selectedMode and the slot fields, and custom periods are edited in
 * a bottom wheel-picker dialog whose temporary values are copied into a slot on OK. Saving builds
 * a fresh configuration from the current mode and sends it with the device info and login handle
 * kept from the load, so a save relies on a completed load.
 */
package com.oblator.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AlarmConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmSetting;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The listener objects built with this activity are the only other classes handed a reference to
 * it here, and the non-private final methods below are the operations that classes in the same
 * package can reach.
 */
public class AlarmTimeActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    // 0 = all day, 1 = day time, 2 = night time, 3 = custom
    private int selectedMode = 0;

    @BindView(R.id.all_day_alarm_layout)
    LinearLayout allDayAlarmLayout;
    @BindView(R.id.alarm_all_day_txt)
    TextView allDayTxt;
    @BindView(R.id.all_day_img)
    ImageView allDayImg;
    @BindView(R.id.day_time_alarm_layout)
    LinearLayout dayAlarmLayout;
    @BindView(R.id.alarm_day_time_txt)
    TextView dayTimeTxt;
    @BindView(R.id.day_time_img)
    ImageView dayImg;
    @BindView(R.id.night_time_alarm_layout)
    LinearLayout nightAlarmLayout;
    @BindView(R.id.alarm_night_txt)
    TextView nightTxt;
    @BindView(R.id.night_time_img)
    ImageView nightImg;
    @BindView(R.id.custom_alarm_layout)
    LinearLayout customLayout;
    @BindView(R.id.custom_alarm_childlayout1)
    LinearLayout childLayout1;
    @BindView(R.id.custom_alarm_childlayout2)
    LinearLayout childLayout2;
    @BindView(R.id.custom_alarm_childlayout3)
    LinearLayout childLayout3;
    @BindView(R.id.custom_time1)
    TextView customTime1;
    @BindView(R.id.custom_time2)
    TextView customTime2;
    @BindView(R.id.custom_time3)
    TextView customTime3;
    @BindView(R.id.custom_img)
    ImageView customImg;
    @BindView(R.id.custom_delete_img1)
    ImageView deleteImg1;
    @BindView(R.id.custom_delete_img2)
    ImageView deleteImg2;
    @BindView(R.id.custom_delete_img3)
    ImageView deleteImg3;
    @BindView(R.id.custom_add_time_layout)
    LinearLayout addLayout;
    // a start hour of -1 marks an unused custom period
    private int startHour1 = -1;
    private int endHour1;
    private int startMin1;
    private int endMin1;
    private int startHour2 = -1;
    private int endHour2;
    private int startMin2;
    private int endMin2;
    private int startHour3 = -1;
    private int endHour3;
    private int startMin3;
    private int endMin3;
    /**
     * These mirror which custom rows are in use. showCustomMode and saveCustomTime set them, only
     * the remove methods clear them, and onAddCustomClick and selectCustom read them to find free
     * slots.
     */
    private boolean child1Enabled;
    private boolean child2Enabled;
    private boolean child3Enabled;

    /**
     * These hold the wheel selections until OK copies them into a slot. They are reset to 0 when a
     * picker opens, matching the first item the wheels show.
     */
    private int tempStartHour;
    private int tempEndHour;
    private int tempStartMin;
    private int tempEndMin;

    /**
     * Replaced by each showTimePicker call. saveCustomTime and dismissTimePicker cancel it, so
     * they must only run after a picker has been opened.
     */
    private Dialog timeDialog;

    /**
     * Rebound to the new dialog's views each time a picker opens.
     */
    WheelPicker startHourPicker;
    WheelPicker endHourPicker;
    WheelPicker startMinPicker;
    WheelPicker endMinPicker;

    /**
     * Built and stored by buildDeviceLogin together with loginHandle. saveAlarmConfig reuses both,
     * so saving depends on the earlier login.
     */
    private DeviceInfo deviceInfo;
    /**
     * Holds the configuration read from the device. saveAlarmConfig copies its alarm area list
     * into each outgoing configuration.
     */
    private AlarmConfigInfo alarmConfig;
    private String deviceId;
    private Switch switchModel;
    private LoginHandle loginHandle;
    private final String TAG = "AlarmTimePPP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device id is read, and the status bar styled, before super.onCreate runs.
        deviceId = getIntent().getStringExtra("device_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_time_layout;
    }

    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AlarmTimeCloseClickListener(this));
        mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(new AlarmTimeSaveClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.alarm_schedule));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without a device id, or without a stored record for it, the method stops after a
        // message. No load runs then, and the mode rows never get click listeners.
        if (deviceId == null) {
            showSnackbar("Device Id null", 1);
            return;
        }
        // The stored record supplies the address, credentials and id used later to log in.
        switchModel = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (switchModel == null) {
            showSnackbar("Device does not exist", 1);
            return;
        }
        allDayTxt.setText(getResources().getString(R.string.all_day));
        dayTimeTxt.setText(getResources().getString(R.string.day_time) + "(8:00~20:00)");
        nightTxt.setText(getResources().getString(R.string.night_time) + "(20:00~8:00)");
        onNetworkAvailable();
    }

    @Override
    public void onNetworkAvailable() {
        showLoading(1);
        // The all-day mark is shown while loading, so the screen has a selection even if the load
        // fails.
        showAllDayMode();
        // Login and read run on an IO thread and the result is handled on the main thread. Binding
        // to DESTROY drops the result if the activity is destroyed first.
        Observable.just(true)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).flatMap(new AlarmTimeLoadFunc(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(alarm -> {
            hideLoading(1);
            // A null result means login or the read failed. The method returns before the row
            // listeners below are attached, so the screen stays on all day and the rows can't be
            // changed.
            if (alarm == null) {
                showSnackbar("Please check network or username and password", 1);
                showAllDayMode();
                return;
            }
            alarmConfig = (AlarmConfigInfo) alarm;
            int s1 = alarmConfig.getServerAlarmSwitch1();
            int s2 = alarmConfig.getServerAlarmSwitch2();
            int s3 = alarmConfig.getServerAlarmSwitch3();
            // Switches 1 and 2 both on means custom periods. Slots 1 and 2 are copied, and slot 3
            // only when its own switch is on. For example, s1=1, s2=1, s3=0 gives two custom rows
            // plus the add row.
            if (s1 == 1) {
                if (s2 == 1) {
                    startHour1 = alarmConfig.getStarthour1();
                    startMin1 = alarmConfig.getStartmin1();
                    endHour1 = alarmConfig.getEndhour1();
                    endMin1 = alarmConfig.getEndmin1();

                    startHour2 = alarmConfig.getStarthour2();
                    startMin2 = alarmConfig.getStartmin2();
                    endHour2 = alarmConfig.getEndhour2();
                    endMin2 = alarmConfig.getEndmin2();

                    if (s3 == 1) {
                        startHour3 = alarmConfig.getStarthour3();
                        startMin3 = alarmConfig.getStartmin3();
                        endHour3 = alarmConfig.getEndhour3();
                        endMin3 = alarmConfig.getEndmin3();
                    }
                    selectedMode = 3;
                    showCustomMode(s1, s2, s3);
                } else {
                    // With switch 1 on and switch 2 off, an exact 08:00-20:00 window is recognised
                    // as day mode and 20:00-08:00 as night mode. These are the same values
                    // buildSaveObservable writes for those modes. Any other window, for example
                    // 09:30-17:00, becomes a single custom period in slot 1.
                    int sh1 = alarmConfig.getStarthour1();
                    int sm1 = alarmConfig.getStartmin1();
                    int eh1 = alarmConfig.getEndhour1();
                    int em1 = alarmConfig.getEndmin1();
                    if (sh1 == 8 && sm1 == 0 && eh1 == 20 && em1 == 0) {
                        selectedMode = 1;
                        showDayTimeMode();
                    } else if (sh1 == 20 && sm1 == 0 && eh1 == 8 && em1 == 0) {
                        selectedMode = 2;
                        showNightTimeMode();
                    } else {
                        selectedMode = 3;
                        startHour1 = alarmConfig.getStarthour1();
                        startMin1 = alarmConfig.getStartmin1();
                        endHour1 = alarmConfig.getEndhour1();
                        endMin1 = alarmConfig.getEndmin1();

                        showCustomMode(s1, s2, s3);
                    }
                }

            } else {
                // Switch 1 off is treated as all day, whatever switches 2 and 3 hold.
                showAllDayMode();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("info:")
                    .append("hour1").append(alarmConfig.getStarthour1())
                    .append(",ho2:").append(alarmConfig.getEndhour1())
                    .append(",custom:").append(alarmConfig.getCustomAlarmTimeNumber())
                    .append(",cc:").append(alarmConfig.getCanSetTimeAndArea())
                    .append(",mIo:").append(alarmConfig.getnIOMode())
                    .append(",isCe:").append(alarmConfig.isHasAlarmConfig())
                    .append(",zong:").append(alarmConfig.isbMainAlarmSwitch())
                    .append(",bir:").append(alarmConfig.isbPIRAlarmSwitch())
                    .append(",ioc:").append(alarmConfig.isHasExIOConfig())
                    .append(", s1:").append(alarmConfig.getServerAlarmSwitch1())
                    .append(",s2:").append(alarmConfig.getServerAlarmSwitch2())
                    .append(",s3:").append(alarmConfig.getServerAlarmSwitch3())
                    .append(",colu:").append(alarmConfig.getAlarmcolumns())
                    .append(",raww:").append(alarmConfig.getAlarmrows());
            DeviceUtils.init();
            builder = new StringBuilder();
            builder.append("info:")
                    .append("hour2").append(alarmConfig.getStarthour2())
                    .append(",ho2:").append(alarmConfig.getEndhour2())
                    .append(",custom:").append(alarmConfig.getCustomAlarmTimeNumber());
            DeviceUtils.init();

            builder = new StringBuilder();
            builder.append("info:")
                    .append("hour3").append(alarmConfig.getStarthour3())
                    .append(",ho2:").append(alarmConfig.getEndhour3())
                    .append(",custom:").append(alarmConfig.getCustomAlarmTimeNumber());
            DeviceUtils.init();

            // Listeners are attached only here, after a successful load, so the rows do nothing
            // until the configuration has arrived.
            allDayAlarmLayout.setOnClickListener(new AlarmTimeAllDayClickListener(this));

            dayAlarmLayout.setOnClickListener(new AlarmTimeDayTimeClickListener(this));
            nightAlarmLayout.setOnClickListener(new AlarmTimeNightTimeClickListener(this));

            customLayout.setOnClickListener(new AlarmTimeCustomClickListener(this));
            addLayout.setOnClickListener(new AlarmTimeAddTimeClickListener(this));

            deleteImg1.setOnClickListener(new AlarmTimeRemoveTime1ClickListener(this));
            deleteImg2.setOnClickListener(new AlarmTimeRemoveTime2ClickListener(this));
            deleteImg3.setOnClickListener(new AlarmTimeRemoveTime3ClickListener(this));
        }, throwable -> {
            // A login or read error lands here. As with a null result, the rows are left without
            // listeners.
            hideLoading(1);
            showSnackbar("Please check network or username and password", 1);
        });
    }

    /**
     * Performs blocking device calls, so it belongs off the main thread. It fills deviceInfo from
     * the stored record and returns an Observable of the read configuration, or of null when login
     * does not succeed. The subscriber can then tell the two cases apart without an error.
     */
    final Observable buildDeviceLogin() {
        deviceInfo = new DeviceInfo();
        // The record's mac field is parsed as a decimal integer for the device id, so a value that
        // is not a plain number throws NumberFormatException here.
        deviceInfo.setnDevID(new Integer(switchModel.getSwtichMac()).intValue());
        String[] arr = new String[2];
        // The first name field is read as ip-mac, and only a split into exactly two parts is used.
        // For example, "a-b" gives ip "a" and mac "b", while "a-b-c" leaves both unset.
        String info = switchModel.getSwitchName1();
        if (info != null && info.contains("-")) {
            String[] localInfo = info.split("-");
            if (localInfo != null && localInfo.length == 2) {
                arr[0] = localInfo[0];
                arr[1] = localInfo[1];
            }
        }
        // Without a parsed IP a fixed default address is used. The mac stays null in that case.
        if (arr[0] == null || TextUtils.isEmpty(arr[0])) {
            arr[0] = "192.168.1.1";
        }
        deviceInfo.setStrMac(arr[1]);
        deviceInfo.setStrIP(arr[0]);
        deviceInfo.setStrUsername(switchModel.getSwitchName2());
        deviceInfo.setStrPassword(switchModel.getSwitchName3());
        // The port is fixed, and both the domain and the name are built from the record's mac
        // field.
        deviceInfo.setnPort(8800);
        deviceInfo.setnSaveType(switchModel.isTimerFlag());
        deviceInfo.setStrDomain(switchModel.getSwtichMac() + ".nvdvr.net");
        deviceInfo.setStrName(switchModel.getSwtichMac());
        loginHandle = LoginHelperEX.getDeviceParamEX(deviceInfo, 0);
        // The configuration is read only when login reports success, and the login handle is kept
        // for the later save.
        if (loginHandle != null && loginHandle.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
            alarmConfig = DeviceAlarmSetting.getAlarmConfig(deviceInfo, loginHandle);
            return Observable.just(alarmConfig);
        }
        return Observable.just((Object) null);
    }

    final void selectAllDay() {
        showAllDayMode();
    }

    final void selectDayTime() {
        showDayTimeMode();
    }

    final void selectNightTime() {
        showNightTimeMode();
    }

    final void selectCustom() {
        // Each period row in use is shown again with its stored times.
        showCustomMode(child1Enabled ? 1 : 0, child2Enabled ? 1 : 0, child3Enabled ? 1 : 0);
    }

    /**
     * Opens the picker for the first free slot in the order 1, 2, 3. For example, with slot 1
     * removed and slots 2 and 3 in use, index 0 is edited. With all three slots in use it only
     * hides the add row.
     */
    final void onAddCustomClick() {
        if (child1Enabled && child2Enabled && child3Enabled) {
            addLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!child1Enabled) {
                showTimePicker(0);
            } else if (!child2Enabled) {
                showTimePicker(1);
            } else {
                showTimePicker(2);
            }
        }
    }

    /**
     * Resets slot 1 to the unused marker so buildSaveObservable skips it, hides its row, and shows
     * the add row because a slot is now free. removeCustomTime2 and removeCustomTime3 do the same
     * for their slots.
     */
    final void removeCustomTime1() {
        child1Enabled = false;
        startHour1 = -1;
        endHour1 = 0;
        startMin1 = 0;
        endMin1 = 0;
        childLayout1.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }

    final void removeCustomTime2() {
        child2Enabled = false;
        startHour2 = -1;
        endHour2 = 0;
        startMin2 = 0;
        endMin2 = 0;
        childLayout2.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }

    final void removeCustomTime3() {
        child3Enabled = false;
        startHour3 = -1;
        endHour3 = 0;
        startMin3 = 0;
        endMin3 = 0;
        childLayout3.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the four show methods sets selectedMode and shows only its own check image. The
     * three fixed modes hide every custom row and the add row but keep the slot fields, so
     * switching back to custom restores the same periods.
     */
    private void showAllDayMode() {
        selectedMode = 0;
        allDayImg.setVisibility(View.VISIBLE);
        dayImg.setVisibility(View.INVISIBLE);
        nightImg.setVisibility(View.INVISIBLE);
        customImg.setVisibility(View.INVISIBLE);
        childLayout1.setVisibility(View.GONE);
        childLayout2.setVisibility(View.GONE);
        childLayout3.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
    }

    private void showDayTimeMode() {
        selectedMode = 1;
        allDayImg.setVisibility(View.INVISIBLE);
        dayImg.setVisibility(View.VISIBLE);
        nightImg.setVisibility(View.INVISIBLE);
        customImg.setVisibility(View.INVISIBLE);
        childLayout1.setVisibility(View.GONE);
        childLayout2.setVisibility(View.GONE);
        childLayout3.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
    }

    private void showNightTimeMode() {
        selectedMode = 2;
        allDayImg.setVisibility(View.INVISIBLE);
        dayImg.setVisibility(View.INVISIBLE);
        nightImg.setVisibility(View.VISIBLE);
        customImg.setVisibility(View.INVISIBLE);
        childLayout1.setVisibility(View.GONE);
        childLayout2.setVisibility(View.GONE);
        childLayout3.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
    }

    /**
     * A flag of 1 marks a slot as in use: its flag is set and its row shows the stored times, so
     * 8, 5, 20, 0 becomes 08:05-20:00. Other rows are hidden, but their flags are left as they
     * were. The add row is visible while fewer than three rows are shown, and becomes invisible
     * but keeps its space at three.
     */
    private void showCustomMode(int s1, int s2, int s3) {
        selectedMode = 3;
        allDayImg.setVisibility(View.INVISIBLE);
        dayImg.setVisibility(View.INVISIBLE);
        nightImg.setVisibility(View.INVISIBLE);
        customImg.setVisibility(View.VISIBLE);
        int total = 0;
        if (s1 == 1) {
            total++;
            child1Enabled = true;
            customTime1.setText(formatTwoDigits(startHour1) + ":" + formatTwoDigits(startMin1) + "-" + formatTwoDigits(endHour1) + ":" + formatTwoDigits(endMin1));
            childLayout1.setVisibility(View.VISIBLE);
        } else {
            childLayout1.setVisibility(View.GONE);
        }
        if (s2 == 1) {
            total++;
            child2Enabled = true;
            customTime2.setText(formatTwoDigits(startHour2) + ":" + formatTwoDigits(startMin2) + "-" + formatTwoDigits(endHour2) + ":" + formatTwoDigits(endMin2));
            childLayout2.setVisibility(View.VISIBLE);
        } else {
            childLayout2.setVisibility(View.GONE);
        }
        if (s3 == 1) {
            total++;
            child3Enabled = true;
            customTime3.setText(formatTwoDigits(startHour3) + ":" + formatTwoDigits(startMin3) + "-" + formatTwoDigits(endHour3) + ":" + formatTwoDigits(endMin3));
            childLayout3.setVisibility(View.VISIBLE);
        } else {
            childLayout3.setVisibility(View.GONE);
        }
        if (total < 3) {
            addLayout.setVisibility(View.VISIBLE);
        } else {
            addLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new bottom dialog with four wheels each time it is called. The slot index is passed
     * to the OK listener, which decides which slot receives the chosen times.
     */
    private void showTimePicker(final int index) {
        timeDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        timeDialog.show();
        timeDialog.setCancelable(true);
        Window window = timeDialog.getWindow();
        window.setContentView(R.layout.start_and_end_hour_min_select);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        startHourPicker = ((WheelPicker) window.findViewById(R.id.picker_hour));
        endHourPicker = ((WheelPicker) window.findViewById(R.id.picker_hour2));
        startMinPicker = ((WheelPicker) window.findViewById(R.id.picker_min));
        endMinPicker = ((WheelPicker) window.findViewById(R.id.picker_min2));
        TextView okView = ((TextView) window.findViewById(R.id.picker_ok));
        TextView cancelView = ((TextView) window.findViewById(R.id.picker_cancel));
        // Wheel items are two-digit strings from 00 to 59 and from 00 to 23, so each item's
        // position equals its numeric value.
        List<String> minList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minList.add("0" + i);
            } else {
                minList.add(String.valueOf(i));
            }
        }
        startMinPicker.setData(minList);
        endMinPicker.setData(minList);
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(String.valueOf(i));
            }
        }
        startHourPicker.setData(hourList);
        endHourPicker.setData(hourList);
        tempStartHour = tempEndHour = tempStartMin = tempEndMin = 0;

        startHourPicker.setOnItemSelectedListener(new AlarmTimeStartHourListener(this));
        endHourPicker.setOnItemSelectedListener(new AlarmTimeEndHourListener(this));
        startMinPicker.setOnItemSelectedListener(new AlarmTimeStartMinuteListener(this));
        endMinPicker.setOnItemSelectedListener(new AlarmTimeEndMinuteListener(this));
        okView.setOnClickListener(new AlarmTimePickerOkClickListener(this, index));
        cancelView.setOnClickListener(new AlarmTimePickerCancelClickListener(this));
    }

    /**
     * Each wheel item is a two-digit string, so "07" parses to 7. The other three setters work the
     * same way for their wheel.
     */
    final void setTempStartHour(Object s) {
        tempStartHour = Integer.parseInt(String.valueOf(s));
    }

    final void setTempEndHour(Object s) {
        tempEndHour = Integer.parseInt(String.valueOf(s));
    }

    final void setTempStartMin(Object s) {
        tempStartMin = Integer.parseInt(String.valueOf(s));
    }

    final void setTempEndMin(Object s) {
        tempEndMin = Integer.parseInt(String.valueOf(s));
    }

    /**
     * Copies the temporary wheel values into the slot chosen by childIndex: 0 for slot 1, 1 for
     * slot 2, any other value for slot 3. It marks that slot used and shows its row. An end
     * earlier than the start, such as 22:00-06:00, is stored as given.
     */
    final void saveCustomTime(int childIndex) {
        if (childIndex == 0) {
            child1Enabled = true;
            childLayout1.setVisibility(View.VISIBLE);
            startHour1 = tempStartHour;
            endHour1 = tempEndHour;
            startMin1 = tempStartMin;
            endMin1 = tempEndMin;
            customTime1.setText(formatTwoDigits(tempStartHour) + ":" + formatTwoDigits(tempStartMin) + "-" + formatTwoDigits(tempEndHour) + ":" + formatTwoDigits(tempEndMin));
        } else if (childIndex == 1) {
            child2Enabled = true;
            childLayout2.setVisibility(View.VISIBLE);
            startHour2 = tempStartHour;
            endHour2 = tempEndHour;
            startMin2 = tempStartMin;
            endMin2 = tempEndMin;
            customTime2.setText(formatTwoDigits(tempStartHour) + ":" + formatTwoDigits(tempStartMin) + "-" + formatTwoDigits(tempEndHour) + ":" + formatTwoDigits(tempEndMin));
        } else {
            child3Enabled = true;
            childLayout3.setVisibility(View.VISIBLE);
            startHour3 = tempStartHour;
            endHour3 = tempEndHour;
            startMin3 = tempStartMin;
            endMin3 = tempEndMin;
            customTime3.setText(formatTwoDigits(tempStartHour) + ":" + formatTwoDigits(tempStartMin) + "-" + formatTwoDigits(tempEndHour) + ":" + formatTwoDigits(tempEndMin));
        }
        // The add row is hidden once all three slots are used; otherwise its visibility is left
        // unchanged.
        if (child1Enabled && child2Enabled && child3Enabled) {
            addLayout.setVisibility(View.INVISIBLE);
        }
        timeDialog.cancel();
    }

    final void dismissTimePicker() {
        timeDialog.cancel();
    }

    /**
     * Pads single digits with a leading zero, so 5 becomes 05 and 12 stays 12.
     */
    private static String formatTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Turns on the outgoing configuration's main, motion and PIR switches, marks an alarm config
     * as present, and sends it with the stored device info and login handle. It returns true only
     * when the device reports success. A null configuration, a failed result or any exception all
     * give false.
     */
    private boolean saveAlarmConfig(AlarmConfigInfo alarmConfig) {
        boolean result = false;
        if (alarmConfig != null) {
            alarmConfig.setbMotionAlarmSwitch(true);
            alarmConfig.setbMainAlarmSwitch(true);
            alarmConfig.setbPIRAlarmSwitch(true);
            alarmConfig.setHasAlarmConfig(true);
            alarmConfig.setnLanguage(1100);
            alarmConfig.setCanSetTimeAndArea(1);
            // The parameter shadows the field, so this line reads the area list from the
            // configuration loaded earlier. The load must therefore have succeeded before a save.
            alarmConfig.setAlarmAreaList(this.alarmConfig.getAlarmAreaList());
            StringBuilder builder = new StringBuilder();
            builder.append("send_info:")
                    .append(alarmConfig.getStarthour1())
                    .append(",s1:").append(alarmConfig.getServerAlarmSwitch1());
            DeviceUtils.init();
            try {
                AlarmConfigInfo info1 = DeviceAlarmSetting.setAlarmConfig(deviceInfo, alarmConfig, loginHandle);
                if (info1 != null && info1.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
                    builder = new StringBuilder();
                    builder.append("info1_result:")
                            .append(info1.getServerAlarmSwitch1());
                    DeviceUtils.init();
                    result = true;
                }
            } catch (Exception e) {
                builder = new StringBuilder();
                builder.append("error:")
                        .append(e.getMessage());
                DeviceUtils.init();
            }

        }
        return result;
    }

    /**
     * Builds a new configuration from selectedMode alone, never from the loaded one, so anything
     * not set here or in saveAlarmConfig keeps the AlarmConfigInfo defaults. Mode 0 sets no period
     * and no switch. Modes 1 and 2 put their fixed window in slot 1, turn on switch 1 and set a
     * count of 1.
     */
    final Observable buildSaveObservable() {
        AlarmConfigInfo alarmInfo = null;
        switch (selectedMode) {
            case 0:
                alarmInfo = new AlarmConfigInfo();
                break;
            case 1:
                alarmInfo = new AlarmConfigInfo();
                alarmInfo.setStarthour1(8);
                alarmInfo.setEndhour1(20);
                alarmInfo.setStartmin1(0);
                alarmInfo.setEndmin1(0);
                alarmInfo.setCustomAlarmTimeNumber(1);
                DeviceUtils.init();
                alarmInfo.setServerAlarmSwitch1(1);
                break;
            case 2:
                alarmInfo = new AlarmConfigInfo();
                alarmInfo.setStarthour1(20);
                alarmInfo.setEndhour1(8);
                alarmInfo.setStartmin1(0);
                alarmInfo.setEndmin1(0);
                alarmInfo.setCustomAlarmTimeNumber(1);
                alarmInfo.setServerAlarmSwitch1(1);
                break;
            case 3:
                alarmInfo = new AlarmConfigInfo();
                // the used custom periods are packed into the first free device slots
                int total = 0;
                if (startHour1 >= 0) {
                    total++;
                    // Start seconds are 0 and end seconds are 59, so the whole end minute is
                    // covered: an end of 20:00 means up to 20:00:59.
                    alarmInfo.setCustomAlarmStartTime1(startHour1, startMin1, 0);
                    alarmInfo.setCustomAlarmEndTime1(endHour1, endMin1, 59);
                    alarmInfo.setServerAlarmSwitch1(1);
                }
                if (startHour2 >= 0) {
                    total++;
                    alarmInfo.setCustomAlarmStartTime2(startHour2, startMin2, 0);
                    alarmInfo.setCustomAlarmEndTime2(endHour2, endMin2, 59);
                    alarmInfo.setServerAlarmSwitch2(1);
                }
                if (startHour3 >= 0) {
                    total++;
                    if (total == 1) {
                        alarmInfo.setCustomAlarmStartTime1(startHour3, startMin3, 0);
                        alarmInfo.setCustomAlarmEndTime1(endHour3, endMin3, 59);
                        alarmInfo.setServerAlarmSwitch1(1);
                    } else if (total == 2) {
                        alarmInfo.setCustomAlarmStartTime2(startHour3, startMin3, 0);
                        alarmInfo.setCustomAlarmEndTime2(endHour3, endMin3, 59);
                        alarmInfo.setServerAlarmSwitch2(1);
                    } else {
                        alarmInfo.setCustomAlarmStartTime3(startHour3, startMin3, 0);
                        alarmInfo.setCustomAlarmEndTime3(endHour3, endMin3, 59);
                        alarmInfo.setServerAlarmSwitch3(1);
                    }
                }
                // The count sent is the number of slots whose start hour is 0 or more.
                alarmInfo.setCustomAlarmTimeNumber(total);
                break;
        }
        boolean flag = saveAlarmConfig(alarmInfo);
        return Observable.just(flag);
    }

    final void onSaveClick() {
        // In custom mode with every slot unused, nothing is sent and the user is asked to choose a
        // time.
        if (selectedMode == 3) {
            if (startHour1 == -1 && startHour2 == -1 && startHour3 == -1) {
                showSnackbar("Please choose time", 1);
                return;
            }
        }
        showLoading(1);

        // The save runs on an IO thread and its result is delivered on the main thread to
        // AlarmTimeResultCallback. Like the load, it is bound to DESTROY, so a result arriving
        // after the activity is destroyed is dropped.
        Observable.just(true)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).flatMap(new AlarmTimeSaveFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlarmTimeResultCallback(this));
    }
}
