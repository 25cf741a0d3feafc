/*
 * Edits one three-byte timer slot of a device and sends the whole timer set back to it. onCreate
 * copies the timer bytes and durations from the intent, decodes the chosen slot into fields
 * (flags, start and end times, button actions, repeat days) and wires the listeners. Dialogs and
 * toggles change only those fields, and refreshView redraws the screen from them. Saving packs the
 * fields into timerFlags, hourData and minuteData, writes them into the array with fillTimerData
 * and passes the array to sendTimerData, which uses MQTT, the cloud client or the LAN controller.
 * An accepted reply stores the bytes and finishes with them as the result, while a background
 * thread refreshes the clock and the time bytes sent with LAN timers once a second.
 */
package com.oblator.swit.oblator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchTimerDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.irswitch.scene.IrSceneActivity;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.NumberPickerView;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.MyToggleButton;
import com.oblator.utils.views.MyTopBar;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Edits one timer of a device, opened from DeviceSetTimerListActivity with the timer's index
 * ("id"), all the timer bytes ("data"), the device ("mac"), "disable_time" (the disabled-operation
 * windows of a fingerprint switch), "is_l8" (MQTT device) and, for start~stop timers, "hour_text"
 * and "pentou_data" (one duration byte per timer, in minutes).
 *
 * <p>A timer is three bytes: repeat days in bits 0-6 of the first (Monday first) and the enable
 * flag in bit 7; the hour in bits 0-4 of the second, with what the buttons do in bits 5-7 (bit 5
 * the first button); the minute in the third. A 32-byte set also holds, from byte 24, the IR scene
 * each timer runs. The edited bytes are sent to the device by the route of its kind (MQTT, the
 * cloud for sensor kinds, the LAN for L6 kinds); once the device takes them the screen returns
 * them to the list as "data" and "pentou_data".
 */
public class DeviceSetTimerActivity extends BaseActivity implements MqttUtils.MqttStateListener {
    /**
     * MAC text of the device: looked up in SwitchDao, hex-decoded for LAN sends and compared,
     * ignoring case, with MQTT acks.
     */
    String mac;
    Switch device;
    /**
     * The whole timer set. onCreate replaces it with a copy of the "data" extra, so its real
     * length (24, 32 or other) comes from the caller; edits are written here, and this array is
     * what gets sent and returned.
     */
    byte[] timerData = new byte[24];
    /**
     * One duration byte per timer. onCreate grows it to at least timerIndex + 1 entries so the
     * slot can always be read and written; 0xFF (-1 as a signed byte) marks an all-day disabled
     * window.
     */
    byte[] timerDurations = new byte[8];
    /**
     * Slot number: its bytes sit at timerIndex * 3 to timerIndex * 3 + 2, and its scene byte, in a
     * 32-byte set, at timerIndex + 24.
     */
    int timerIndex;
    /**
     * True routes sends through MQTT, with replies arriving in onAck, onFailure and onTimeout.
     */
    boolean isL8;
    /** The disabled-operation windows of a fingerprint switch: start~stop, "all day" allowed. */
    boolean isRelativeMode;
    /** start~stop timers (kind 31 and the disabled-operation windows). */
    boolean isRangeMode;
    /** In relative mode: the window covers the whole day. */
    boolean timerEnabled;

    /**
     * Working copy of the slot's first byte: repeat days in bits 0-6, enable flag in bit 7. The
     * state row and the days dialog edit it, and fillTimerData writes it back.
     */
    byte timerFlags;
    /**
     * Built only when saving, from the shown time and toggleStates, then written by fillTimerData
     * as the slot's second byte.
     */
    byte hourData;
    /**
     * Built only when saving; written by fillTimerData as the slot's third byte.
     */
    byte minuteData;
    /**
     * Button actions for bits 5, 6 and 7 of the hour byte. Which toggle row feeds which entry
     * depends on the button count (see setUpActionToggles).
     */
    final boolean[] toggleStates = new boolean[3];
    /** The repeat days being picked in the days dialog, Monday first. */
    final boolean[] dayChecked = new boolean[7];

    /**
     * Times used by the checks. onCreate sets them from the slot; showEndPicker and
     * RangeSaveListener read them again from the shown text, and RangeSaveListener first sets them
     * to -1.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    /**
     * Times the pickers open with and the views show; the picker OK listeners write them.
     */
    int startPickHour;
    int startPickMinute;
    int endPickHour;
    int endPickMinute;

    /**
     * Loop condition of ClockRunnable. It is written on the main thread in onResume and onPause
     * and read by the clock thread, so it is volatile.
     */
    volatile boolean isRunning;
    /**
     * Reused by ClockUpdateRunnable on every tick instead of allocating a new Time.
     */
    final Time time = new Time();
    /**
     * Set from SystemInfoUtils.getCurrentTimeBytes in onCreate. Each clock tick overwrites index 3
     * with the hour and index 4 with the minute, so a LAN send carries the phone's time as of the
     * last tick.
     */
    byte[] currentTime = new byte[6];
    /**
     * Seconds of the last clock tick, passed along to sendTimerData.
     */
    byte currentSecond;
    String hourText;
    String minuteText;
    String secondText;
    /**
     * Short time-zone name added to the clock text; set once in onCreate.
     */
    String zoneSuffix = "";

    TextView currentTimeView;
    TextView startTimeView;
    TextView endTimeView;
    TextView repeatText;
    TextView irSceneText;
    View pickerLayout;
    View repeatLayout;
    View stateLayout;
    MyToggleButton timerToggle;
    /**
     * The time picker currently open. Each showPicker call replaces it, and the OK and cancel
     * listeners cancel it.
     */
    Dialog pickerDialog;
    private AlertDialog daysDialog;
    /**
     * Check marks of the open days dialog, Monday first; null until the dialog is first built.
     */
    private ImageView[] dayImages;

    private MqttUtils mqttManager;
    /**
     * LAN client. Only connectController sets it, on an io thread after onResume; while it is
     * null, sendTimerData gives up with a snackbar.
     */
    private L6Client controller;
    /**
     * Port of the last LAN send, chosen in sendTimerData from the device state.
     */
    private int port;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_set_timer_layout);
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        timerIndex = intent.getIntExtra("id", 0);
        isRelativeMode = intent.getBooleanExtra("disable_time", false);
        isL8 = intent.getBooleanExtra("is_l8", false);
        byte[] data = intent.getByteArrayExtra("data");
        // A missing mac skips the lookup. A null device, missing data, or a slot whose third byte
        // lies past the array ends the screen, so later code can index timerIndex * 3 to + 2
        // without checks. For example, index 7 needs a length of at least 24.
        device = mac == null ? null : SwitchDao.getInstance().getSwitchByMac(mac);
        if (device == null || data == null || timerIndex * 3 + 2 >= data.length) {
            showSnackbar("some thing went wrong", 1);
            finish();
            return;
        }
        // The screen edits its own copy, so the intent's array keeps the original bytes.
        timerData = Arrays.copyOf(data, data.length);
        // Full time bytes of the phone; the clock later refreshes only the hour and minute
        // entries.
        currentTime = SystemInfoUtils.getCurrentTimeBytes();
        byte[] durations = intent.getByteArrayExtra("pentou_data");
        if (durations != null) {
            // Copies the durations and pads them with zeros up to timerIndex + 1 entries; a longer
            // array keeps its length. Without the padding a high index would run past a short
            // durations array.
            timerDurations = Arrays.copyOf(durations, Math.max(durations.length, timerIndex + 1));
        } else {
            // No durations were passed: starts from zeros, with at least eight entries.
            timerDurations = new byte[Math.max(8, timerIndex + 1)];
        }
        // Kind 31 devices and disabled-operation windows share the start~stop pickers and the
        // range save rules.
        isRangeMode = isRelativeMode || device.getSwtichKind() == 31;

        MyTopBar topBar = (MyTopBar) findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
                .setOnClickListener(new DeviceSetTimerCloseListener(this));
        topBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view)
                .setOnClickListener(new DeviceSetTimerSaveListener(this));
        topBar.setTitle(getResources().getString(isRelativeMode ? R.string.finger_diable_setting : R.string.settimelabel));

        currentTimeView = (TextView) findViewById(R.id.timer_current_time);
        stateLayout = findViewById(R.id.timer_state_layout);
        timerToggle = (MyToggleButton) findViewById(R.id.timer_state_toggle);
        // the row takes the taps, the toggle only shows the state
        timerToggle.setClickable(false);
        pickerLayout = findViewById(R.id.timer_picker_layout);
        startTimeView = (TextView) findViewById(R.id.timer_start_time);
        endTimeView = (TextView) findViewById(R.id.timer_end_time);
        repeatLayout = findViewById(R.id.timer_repeat_layout);
        repeatText = (TextView) findViewById(R.id.timer_repeat_text);
        irSceneText = (TextView) findViewById(R.id.timer_ir_scene_text);
        TimeZone zone = TimeZone.getDefault();
        // Short name in the US locale, using the daylight-saving form when daylight time is in
        // effect now.
        zoneSuffix = zone.getDisplayName(zone.inDaylightTime(new java.util.Date()), TimeZone.SHORT, Locale.US);

        // what the timer holds now
        int base = timerIndex * 3;
        // base is the slot's first byte in the array.
        timerFlags = timerData[base];
        int hourByte = timerData[base + 1];
        // Bits 0-4 can hold up to 31, so the hour is capped at 23; bits 5-7 are the button actions
        // read next.
        startHour = Math.min(23, hourByte & 0x1f);
        // Six bits allow up to 63, so the minute is capped at 59.
        startMinute = Math.min(59, timerData[base + 2] & 0x3f);
        toggleStates[0] = (hourByte & 0x20) != 0;
        toggleStates[1] = (hourByte & 0x40) != 0;
        toggleStates[2] = (hourByte & 0x80) != 0;
        // Unsigned duration in minutes. 255 adds nothing, so an all-day window starts and ends at
        // the slot time. Example: 22:30 with 120 gives 1470 minutes, which is 00:30 after the % 24
        // wrap.
        int duration = timerDurations[timerIndex] & 0xff;
        // Comparing the signed byte with -1 is the same test as duration == 0xFF above.
        timerEnabled = isRelativeMode && timerDurations[timerIndex] == -1;
        int endTotal = startHour * 60 + startMinute + (duration == 0xff ? 0 : duration);
        endHour = (endTotal / 60) % 24;
        endMinute = endTotal % 60;
        // When the list passes a "start~end" text and both halves parse, that text replaces the
        // times worked out from the bytes; otherwise the byte times stay.
        String hourTextExtra = intent.getStringExtra("hour_text");
        if (hourTextExtra != null && hourTextExtra.contains("~")) {
            String[] range = hourTextExtra.split("~");
            int[] start = parseTime(range[0]);
            int[] end = parseTime(range[1]);
            if (start != null && end != null) {
                startHour = start[0];
                startMinute = start[1];
                endHour = end[0];
                endMinute = end[1];
            }
        }
        // The pickers and views start from the times decoded above.
        startPickHour = startHour;
        startPickMinute = startMinute;
        endPickHour = endHour;
        endPickMinute = endMinute;
        // Bit i is day i, Monday first; bit 7 (enable) is not a day.
        for (int i = 0; i < 7; i++) {
            dayChecked[i] = (timerFlags & (1 << i)) != 0;
        }

        // In relative mode the state row switches "all day"; otherwise it switches bit 7 through
        // onStateClick.
        if (isRelativeMode) {
            // the state row is the "all day" switch of a disabled-operation window
            ((TextView) findViewById(R.id.timer_state_text)).setText(R.string.all_day);
            stateLayout.setOnClickListener(new AllDayClickListener(this));
        } else {
            stateLayout.setOnClickListener(new DeviceSetTimerStateListener(this));
        }
        // Start~stop timers get both pickers and the range save rules; plain timers get only the
        // start picker, and the end view is hidden.
        if (isRangeMode) {
            startTimeView.setOnClickListener(v -> showStartPicker());
            endTimeView.setOnClickListener(v -> showEndPicker());
            findViewById(R.id.timer_save_btn).setOnClickListener(new RangeSaveListener(this));
        } else {
            startTimeView.setOnClickListener(v -> showStartPicker());
            endTimeView.setVisibility(View.GONE);
            findViewById(R.id.timer_save_btn).setOnClickListener(new SaveButtonListener(this));
        }
        findViewById(R.id.timer_delete_btn).setOnClickListener(new DeleteClickListener(this));
        repeatLayout.setOnClickListener(new DeviceSetTimerRepeatListener(this));
        findViewById(R.id.timer_ir_scene_layout).setOnClickListener(new IrSceneClickListener(this));
        // The scene row is shown only for a 32-byte set, because its byte is read at timerIndex +
        // 24.
        findViewById(R.id.timer_ir_scene_layout).setVisibility(timerData.length >= 32 ? View.VISIBLE : View.GONE);
        setUpActionToggles();

        // MQTT devices connect at once; sendTimerData connects again if this is still null.
        if (isL8) {
            mqttManager = connectMqtt(this);
        }
        // Queued to the main thread, so it runs after onCreate has returned.
        currentTimeView.post(new DeviceSetTimerDelayedRunnable(this));
    }

    /** "HH:mm" (spaces allowed) as {hour, minute}, or null. */
    private static int[] parseTime(String text) {
        // Trims the whole text and each half, so " 09 : 05 " gives {9, 5}. Anything other than two
        // numeric parts gives null, and the values are not range-checked.
        String[] parts = text.trim().split(":");
        if (parts.length != 2 || !SystemInfoUtils.isNumeric(parts[0].trim()) || !SystemInfoUtils.isNumeric(parts[1].trim())) {
            return null;
        }
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }

    private static String twoDigits(int value) {
        // Pads to two digits: 7 gives "07", 12 gives "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * The rows for what each button does: three for three-button and mode (air, 65, 79) devices,
     * the outer two for two-button devices, the middle one for a single button. None for the
     * disabled-operation windows.
     */
    private void setUpActionToggles() {
        TextView name1 = (TextView) findViewById(R.id.timer_action_name1);
        TextView name2 = (TextView) findViewById(R.id.timer_action_name2);
        TextView name3 = (TextView) findViewById(R.id.timer_action_name3);
        MyToggleButton toggle1 = (MyToggleButton) findViewById(R.id.timer_action_toggle1);
        MyToggleButton toggle2 = (MyToggleButton) findViewById(R.id.timer_action_toggle2);
        MyToggleButton toggle3 = (MyToggleButton) findViewById(R.id.timer_action_toggle3);
        int kind = device.getSwtichKind();
        // Mode devices (air kinds, 65, 79) show three rows that act as a one-of-three choice in
        // the toggle listeners.
        boolean modes = DeviceUtils2.isAirKind(kind) || kind == 65 || kind == 79;
        View row1 = findViewById(R.id.timer_action_layout1);
        View row2 = findViewById(R.id.timer_action_layout2);
        View row3 = findViewById(R.id.timer_action_layout3);
        // Disabled-operation windows have no button actions, so all three rows are hidden.
        if (isRelativeMode) {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
        } else if (modes || CommonUtils.isGroupThreeCode(kind)) {
            setToggle(toggle1, toggleStates[0]);
            setToggle(toggle2, toggleStates[1]);
            setToggle(toggle3, toggleStates[2]);
        } else if (CommonUtils.isGroupTwoCode(kind)) {
            row2.setVisibility(View.GONE);
            setToggle(toggle1, toggleStates[0]);
            setToggle(toggle3, toggleStates[1]);
        } else {
            // One button: only the middle row shows, and it feeds entry 0 (bit 5).
            row1.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            setToggle(toggle2, toggleStates[0]);
        }
        // Labels are built for all three rows, hidden ones included, as "name on" or "name off".
        name1.setText(device.getSwitchName1() + " " + getToggleLabel(toggle1));
        name2.setText(device.getSwitchName2() + " " + getToggleLabel(toggle2));
        name3.setText(device.getSwitchName3() + " " + getToggleLabel(toggle3));
        // Each listener gets the other rows' toggles and labels so that, on mode devices, turning
        // one action on can switch the other two off.
        toggle1.setOnToggleListener(new FirstActionToggleListener(this, name1, toggle1, kind, toggle2, toggle3, name2, name3));
        toggle2.setOnToggleListener(new SecondActionToggleListener(this, name2, toggle2, toggle1, toggle3, name1, name3));
        toggle3.setOnToggleListener(new ThirdActionToggleListener(this, name3, toggle3, toggle1, toggle2, name1, name2));
    }

    private static void setToggle(MyToggleButton toggle, boolean on) {
        if (on) {
            toggle.setToggleOn(false);
        } else {
            toggle.setToggleOff(false);
        }
    }

    final String getToggleLabel(MyToggleButton toggle) {
        return getResources().getString(toggle.isToggleOn() ? R.string.on : R.string.off);
    }

    /** Shows the state held by the fields; what 1 = everything. */
    final void refreshView(int what) {
        // Codes other than 1 are ignored, and so is a call made before the views exist.
        if (what != 1 || startTimeView == null) {
            return;
        }
        // Shows the picker times, not startHour and the other check fields.
        startTimeView.setText(twoDigits(startPickHour) + ":" + twoDigits(startPickMinute));
        endTimeView.setText(twoDigits(endPickHour) + ":" + twoDigits(endPickMinute));
        StringBuilder days = new StringBuilder();
        int[] names = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
                R.string.friday, R.string.saturday, R.string.sunday};
        // Reads the days from timerFlags, not dayChecked, so days picked in a dialog that was not
        // confirmed never show. Example: flags 0x91 (bits 0, 4, 7) show Monday and Friday.
        for (int i = 0; i < 7; i++) {
            if ((timerFlags & (1 << i)) != 0) {
                days.append(' ').append(getString(names[i]));
            }
        }
        // With no day bits set, the text shows "no repeat".
        repeatText.setText(days.length() == 0 ? getString(R.string.repeatno) : days.toString().trim());
        // In relative mode the toggle shows "all day", and the time and repeat rows are hidden
        // while it is on.
        if (isRelativeMode) {
            setToggle(timerToggle, timerEnabled);
            pickerLayout.setVisibility(timerEnabled ? View.GONE : View.VISIBLE);
            repeatLayout.setVisibility(timerEnabled ? View.GONE : View.VISIBLE);
        } else {
            // For other timers the toggle mirrors the enable bit 7.
            setToggle(timerToggle, (timerFlags & 0x80) != 0);
        }
        if (timerData.length >= 32) {
            // The scene byte is shown unsigned, so a stored -1 reads as 255.
            irSceneText.setText(String.valueOf(timerData[timerIndex + 24] & 0xff));
        }
    }

    /** The state row of a plain timer: switches the timer on or off. */
    final void onStateClick() {
        // XOR flips only bit 7, so 0x91 becomes 0x11 with the days kept. timerData changes only
        // when the timer is saved.
        timerFlags = (byte) (timerFlags ^ 0x80);
        refreshView(1);
    }

    // ------------------------------------------------------------------ time pickers

    private NumberPickerView[] showPicker(int hour, int minute) {
        // show() comes before setContentView on the window, because AlertDialog installs its own
        // content the first time it is shown and would replace a layout set earlier.
        pickerDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        pickerDialog.show();
        pickerDialog.setCancelable(true);
        Window window = pickerDialog.getWindow();
        window.setContentView(R.layout.pentou_start_time_select);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        NumberPickerView hourPicker = (NumberPickerView) window.findViewById(R.id.select_end_hour);
        NumberPickerView minutePicker = (NumberPickerView) window.findViewById(R.id.select_end_min);
        // Hours run 0-23 and minutes 0-59; the end picker may narrow the minutes later.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hour);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        window.findViewById(R.id.timer_cancel_btn).setOnClickListener(new PickerCancelListener(this));
        // Returns the hour and minute pickers; each caller sets the OK button's listener.
        return new NumberPickerView[]{hourPicker, minutePicker};
    }

    final void showStartPicker() {
        NumberPickerView[] pickers = showPicker(startPickHour, startPickMinute);
        View ok = pickerDialog.getWindow().findViewById(R.id.select_devie_save_btn);
        // Range timers confirm with StartTimeConfirmListener; plain timers with
        // DeviceSetTimerPickerListener.
        if (isRangeMode) {
            ok.setOnClickListener(new StartTimeConfirmListener(this, pickers[0], pickers[1]));
        } else {
            ok.setOnClickListener(new DeviceSetTimerPickerListener(this, pickers[0], pickers[1]));
        }
    }

    final void showEndPicker() {
        // the end is kept within four hours of the start shown now
        int[] start = parseTime(startTimeView.getText().toString());
        if (start != null) {
            startHour = start[0];
            startMinute = start[1];
        }
        NumberPickerView[] pickers = showPicker(endPickHour, endPickMinute);
        // Only hour changes narrow the minute range; the minute picker opens with the full 0-59.
        pickers[0].setOnValueChangedListener(new EndHourChangeListener(this, pickers[1]));
        pickerDialog.getWindow().findViewById(R.id.select_devie_save_btn)
                .setOnClickListener(new EndTimeConfirmListener(this, pickers[0], pickers[1]));
    }

    /** OK of the picker of a plain timer's time. */
    final void applyPickedTime(NumberPickerView hourPicker, NumberPickerView minutePicker) {
        // Writes only the pick fields and the text; saveTimer reads the time back from that text.
        startPickHour = hourPicker.getValue();
        startPickMinute = minutePicker.getValue();
        pickerDialog.cancel();
        startTimeView.setText(twoDigits(startPickHour) + ":" + twoDigits(startPickMinute));
    }

    // ------------------------------------------------------------------ repeat days

    final void onRepeatClick() {
        // Reloads the checks from timerFlags, so changes left in a cancelled dialog do not come
        // back.
        for (int i = 0; i < 7; i++) {
            dayChecked[i] = (timerFlags & (1 << i)) != 0;
        }
        View days = LayoutInflater.from(this).inflate(R.layout.sence_dialog_week, null);
        int[] rows = {R.id.sence_week_relativelayout1, R.id.sence_week_relativelayout2, R.id.sence_week_relativelayout3,
                R.id.sence_week_relativelayout4, R.id.sence_week_relativelayout5, R.id.sence_week_relativelayout6,
                R.id.sence_week_relativelayout7};
        int[] images = {R.id.sence_week_enable1, R.id.sence_week_enable2, R.id.sence_week_enable3, R.id.sence_week_enable4,
                R.id.sence_week_enable5, R.id.sence_week_enable6, R.id.sence_week_enable7};
        int[] labels = {R.id.sence_week_light_textview1, R.id.sence_week_light_textview2, R.id.sence_week_light_textview3,
                R.id.sence_week_light_textview4, R.id.sence_week_light_textview5, R.id.sence_week_light_textview6,
                R.id.sence_week_light_textview7};
        int[] names = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
                R.string.friday, R.string.saturday, R.string.sunday};
        dayImages = new ImageView[7];
        for (int i = 0; i < 7; i++) {
            ((TextView) days.findViewById(labels[i])).setText(names[i]);
            dayImages[i] = (ImageView) days.findViewById(images[i]);
            // Each row toggles its own day index, 0 being Monday.
            days.findViewById(rows[i]).setOnClickListener(new DeviceSetTimerValueListener(this, i));
            showDay(i);
        }
        // Both buttons are created with null listeners; the real listeners are attached after
        // show().
        daysDialog = new AlertDialog.Builder(this).setTitle(R.string.repeatset).setView(days)
                .setPositiveButton(R.string.softkey_ok, null).setNegativeButton(R.string.softkey_cancel, null).create();
        daysDialog.show();
        // getButton returns the buttons only after show(). A listener set on the button replaces
        // the dialog's close-on-click, so onNextClick and onBackClick dismiss the dialog
        // themselves.
        daysDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DeviceSetTimerNextListener(this));
        daysDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DeviceSetTimerBackListener(this));
    }

    private void showDay(int day) {
        dayImages[day].setImageResource(dayChecked[day] ? R.drawable.btn_check_on_pressed_holo_dark
                : R.drawable.btn_check_off_pressed_holo_dark);
    }

    /** A day row of the days dialog: picks or drops that day (0 = Monday). */
    final void onValueClick(int day) {
        dayChecked[day] = !dayChecked[day];
        // dayImages is null if no dialog was built yet; the check is then kept without drawing.
        if (dayImages != null) {
            showDay(day);
        }
    }

    /** OK of the days dialog: the picked days become the timer's repeat days. */
    final void onNextClick() {
        // Keeps only the enable bit and replaces every day bit. Example: an enabled timer with
        // Monday and Friday picked gives 0x80 | 0x01 | 0x10 = 0x91.
        int flags = timerFlags & 0x80;
        for (int i = 0; i < 7; i++) {
            if (dayChecked[i]) {
                flags |= 1 << i;
            }
        }
        timerFlags = (byte) flags;
        if (daysDialog != null) {
            daysDialog.dismiss();
        }
        refreshView(1);
    }

    /** Cancel of the days dialog: the days picked there are dropped. */
    final void onBackClick() {
        // Restores the checks from timerFlags, which never changed while the dialog was open.
        for (int i = 0; i < 7; i++) {
            dayChecked[i] = (timerFlags & (1 << i)) != 0;
        }
        if (daysDialog != null) {
            daysDialog.dismiss();
        }
    }

    // ------------------------------------------------------------------ saving

    /** Clears the time fields; a field left at -1 stops a save. */
    final void resetInput() {
        startHour = -1;
        startMinute = -1;
        endHour = -1;
        endMinute = -1;
    }

    /**
     * Static entry point used by SaveButtonListener.
     */
    static void saveTimer(DeviceSetTimerActivity activity) {
        activity.saveTimer();
    }

    /** Saves the timer: a start~stop timer by its own rules, a plain one at the time shown. */
    final void saveTimer() {
        // Start~stop timers use the range rules. The view argument is null, which
        // RangeSaveListener.onClick does not use.
        if (isRangeMode) {
            new RangeSaveListener(this).onClick(null);
            return;
        }
        int[] start = parseTime(startTimeView.getText().toString());
        // If the start text does not parse, nothing is sent and no message is shown.
        if (start == null) {
            return;
        }
        // Example: 07:30 with the first and third actions gives hour byte 0x07 | 0x20 | 0x80 =
        // 0xA7 and minute 30. timerFlags is sent as edited, so a disabled timer is saved disabled.
        hourData = (byte) (start[0] & 0x1f);
        minuteData = (byte) (start[1] & 0x3f);
        if (toggleStates[0]) {
            hourData = (byte) (hourData | 0x20);
        }
        if (toggleStates[1]) {
            hourData = (byte) (hourData | 0x40);
        }
        if (toggleStates[2]) {
            hourData = (byte) (hourData | 0x80);
        }
        // Plain timers leave timerDurations unchanged.
        fillTimerData(this, timerIndex, timerData);
        sendTimerData(currentTime, timerData, currentSecond);
    }

    /** Empties the timer's slot and sends the timers without it. */
    static void deleteTimer(DeviceSetTimerActivity activity) {
        int base = activity.timerIndex * 3;
        // Clears days, enable flag, hour, actions and minute. The scene byte at timerIndex + 24
        // stays, and the cleared set is sent at once without asking.
        activity.timerData[base] = 0;
        activity.timerData[base + 1] = 0;
        activity.timerData[base + 2] = 0;
        activity.timerDurations[activity.timerIndex] = 0;
        activity.sendTimerData(activity.currentTime, activity.timerData, activity.currentSecond);
    }

    static void fillTimerData(DeviceSetTimerActivity activity, int index, byte[] data) {
        // Copies only the three working fields, so callers must build hourData and minuteData
        // before calling.
        data[index * 3] = activity.timerFlags;
        data[index * 3 + 1] = activity.hourData;
        data[index * 3 + 2] = activity.minuteData;
    }

    /** Sends the timers by the device's route; the answer finishes the screen with them. */
    final void sendTimerData(byte[] now, byte[] data, byte second) {
        // Loading is shown before the route is chosen; each route later ends in finishWithTimers
        // or an error path that hides it.
        showLoading(1);
        if (isL8) {
            if (mqttManager == null) {
                mqttManager = connectMqtt(this);
            }
            // The reply comes through onAck, onFailure or onTimeout.
            mqttManager.setTimer(device, data);
            return;
        }
        if (DeviceUtils2.isSensorKind(device.getSwtichKind())) {
            // The cloud client gets the handler so it can report back.
            DeviceCommandClient.getInstance().setTimer(this, mac, data, handler);
            return;
        }
        // controller is set only after onResume's background connect, so a save made before that,
        // or without a LAN link, stops here.
        if (controller == null) {
            hideLoading(1);
            showSnackbar(getResources().getString(R.string.connectnetandcheck), 1);
            return;
        }
        byte mode;
        // Switch state 5 uses port 8866 and mode 5; every other state uses port 80 and mode 6.
        if (device.getSwtichState() == 5) {
            port = 8866;
            mode = 5;
        } else {
            port = 80;
            mode = 6;
        }
        // the phone's time as the timer list sends it (SystemInfoUtils.getCurrentTimeBytes)
        byte[] timeBytes = now;
        byte[] macBytes = DeviceUtils.hexToBytes(mac);
        // Kind 31 is tested first, so a kind-31 device sends its durations through sendPentouTimer
        // even in relative mode. Plain timers send the kind as a byte instead of durations.
        if (device.getSwtichKind() == 31) {
            controller.sendPentouTimer(macBytes, port, timerDurations, timeBytes, data, DeviceUtils.macBytes, mode);
        } else if (isRelativeMode) {
            controller.sendDisableTimer(macBytes, port, timerDurations, timeBytes, data, DeviceUtils.macBytes, mode);
        } else {
            controller.sendTimer(macBytes, port, (byte) device.getSwtichKind(), timeBytes, data, DeviceUtils.macBytes, mode);
        }
    }

    /** The device took the timers: back to the list with them. */
    private void finishWithTimers() {
        // Stores the bytes locally first, then returns both arrays to the caller as "data" and
        // "pentou_data".
        hideLoading(1);
        SwitchTimerDao.getInstance().saveTimerBytes(mac, timerData);
        Intent intent = new Intent();
        intent.putExtra("data", timerData);
        intent.putExtra("pentou_data", timerDurations);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onAck(Object result) {
        // Acks for other devices reach the same listener; only one naming this mac, in any letter
        // case, finishes the screen.
        if (result instanceof String && ((String) result).equalsIgnoreCase(mac)) {
            finishWithTimers();
        }
    }

    @Override
    public final void onFailure(Object result) {
        // The screen stays open with the edits kept, so the user can save again.
        hideLoading(1);
        showSnackbar(getResources().getString(R.string.operation_failed), 2);
    }

    @Override
    public final void onTimeout(String mac) {
        hideLoading(1);
        // The screen stays open with the edits kept, so the user can save again.
        showSnackbar(getResources().getString(R.string.dotimeout), 1);
    }

    @Override
    public final void onMessageReceived(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            case 3: {
                byte[] frame = message.getData().getByteArray("msg");
                // At least 16 bytes are required because the second frame layout reads index 15.
                if (frame == null || frame.length < 16) {
                    return;
                }
                int code = -1;
                // A frame starting with byte 170 has its reply code at index 3 when index 2 is 10;
                // a frame starting with 204 has it at index 15 when index 14 is 10. Any other
                // frame leaves code at -1.
                if (frame[0] == (byte) 170 && frame[2] == 10) {
                    code = frame[3];
                } else if (frame[0] == (byte) 204 && frame[14] == 10) {
                    code = frame[15];
                }
                // Codes 20 and 49 count as accepted: the LAN link is closed, then the screen
                // finishes. Any other code changes nothing.
                if (code == 20 || code == 49) {
                    if (controller != null) {
                        controller.closeConnection();
                    }
                    finishWithTimers();
                }
                return;
            }
            // LAN timeout: loading off, edits kept.
            case 6:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.dotimeout), 1);
                return;
            // Only arg1 5 finishes the screen; any other arg1 is ignored.
            case 119:
                // the cloud took the timers for the sensor device
                if (message.arg1 == 5) {
                    finishWithTimers();
                }
                return;
            // Failed reply: loading off and a failure message, edits kept.
            case 120:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.operation_failed), 2);
                return;
            // Server connection failure: loading off and a message, edits kept.
            case 153:
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.connect_server_failed), 2);
                return;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the scene pick from IrSceneClickListener. It needs a 32-byte set, and the
        // stored byte stays when "ir_timer" is missing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && timerData.length >= 32) {
            // The scene is stored only in timerData and reaches the device with the next save.
            timerData[timerIndex + 24] = (byte) data.getIntExtra("ir_timer", timerData[timerIndex + 24]);
            currentTimeView.post(new DeviceSetTimerDelayedRunnable(this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ------------------------------------------------------------------ clock and LAN

    static void refreshCurrentTime(DeviceSetTimerActivity activity) {
        // The clock thread must not touch views, so each tick runs on the main thread.
        activity.runOnUiThread(new ClockUpdateRunnable(activity));
    }

    final void connectController(boolean needed) {
        // Runs on an io scheduler from onResume, whose Observable always passes true.
        if (needed) {
            controller = L6Client.getInstance();
            controller.connect(handler, 22, DeviceUtils.macBytes);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device == null) {
            return;
        }
        // A new clock thread starts on every resume; the one from before exits once onPause clears
        // the flag.
        isRunning = true;
        new Thread(new ClockRunnable(this), "timer-clock").start();
        // Only LAN devices connect here. bindUntilEvent(DESTROY) drops the chain when the screen
        // is destroyed, the connect runs off the main thread, and DeviceUtils.init then runs on
        // the main thread, with errors going to DeviceSetTimerErrorAction.
        if (!isL8 && !DeviceUtils2.isSensorKind(device.getSwtichKind())) {
            Observable.just(true).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                    .doOnNext((Action1<Boolean>) this::connectController).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ready -> DeviceUtils.init(), new DeviceSetTimerErrorAction(this));
        }
    }

    @Override
    protected void onPause() {
        // Stops the clock loop within about one tick and stops the LAN client while the screen is
        // hidden.
        isRunning = false;
        if (controller != null) {
            controller.stop();
        }
        super.onPause();
    }

    // ------------------------------------------------------------------ listeners

    /** Opens the IR keys of the repeater to pick the scene this timer runs. */
    static final class IrSceneClickListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;

        IrSceneClickListener(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            Intent sceneIntent = new Intent(this.activity, IrSceneActivity.class);
            sceneIntent.putExtra("type", 1);
            sceneIntent.putExtra("mac", this.activity.mac);
            // Passes the current scene byte, signed, along with the mac; request code 1 matches
            // onActivityResult.
            sceneIntent.putExtra("data", this.activity.timerData[this.activity.timerIndex + 24]);
            this.activity.startActivityForResultSafely(sceneIntent, 1);
        }
    }

    /**
     * Background loop that asks for a clock refresh about once a second while the screen is
     * resumed.
     */
    static final class ClockRunnable implements Runnable {
        final DeviceSetTimerActivity activity;

        ClockRunnable(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            while (this.activity.isRunning) {
                DeviceSetTimerActivity.refreshCurrentTime(this.activity);
                try {
                    // An interrupt is only printed; the loop goes on for as long as isRunning
                    // stays true.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the main thread: reads the phone clock, refreshes the time bytes sent with LAN
     * timers, and redraws the clock text.
     */
    static final class ClockUpdateRunnable implements Runnable {
        final DeviceSetTimerActivity activity;

        ClockUpdateRunnable(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.time.setToNow();
            // Hour and minute go into currentTime[3] and [4], the bytes the LAN send uses; the
            // other entries keep their onCreate values.
            this.activity.currentTime[3] = (byte) this.activity.time.hour;
            this.activity.currentTime[4] = (byte) this.activity.time.minute;
            this.activity.currentSecond = (byte) this.activity.time.second;
            // Each part is padded to two digits; for example 9:05:03 is shown as "09:05:03"
            // followed by the zone name.
            if (this.activity.currentTime[3] < 10) {
                this.activity.hourText = String.format(Locale.US, "0%d", new Object[]{Byte.valueOf(this.activity.currentTime[3])});
            } else {
                this.activity.hourText = String.format(Locale.US, "%d", new Object[]{Byte.valueOf(this.activity.currentTime[3])});
            }
            if (this.activity.currentTime[4] < 10) {
                this.activity.minuteText = String.format(Locale.US, "0%d", new Object[]{Byte.valueOf(this.activity.currentTime[4])});
            } else {
                this.activity.minuteText = String.format(Locale.US, "%d", new Object[]{Byte.valueOf(this.activity.currentTime[4])});
            }
            if (this.activity.currentSecond < 10) {
                this.activity.secondText = String.format(Locale.US, "0%d", new Object[]{Byte.valueOf(this.activity.currentSecond)});
            } else {
                this.activity.secondText = String.format(Locale.US, "%d", new Object[]{Byte.valueOf(this.activity.currentSecond)});
            }
            this.activity.currentTimeView.setText(String.format(Locale.US, this.activity.getString(R.string.currenttime) + " ：%s:%s:%s %s",
                    new Object[]{this.activity.hourText, this.activity.minuteText, this.activity.secondText, this.activity.zoneSuffix}));
        }
    }

    /**
     * Narrows the end minute picker as its hour changes, so that the end falls at most four hours
     * after the start and wraps past midnight only when the start is after 19:00.
     */
    static final class EndHourChangeListener implements NumberPickerView.OnValueChangeListener {
        final DeviceSetTimerActivity activity;
        final NumberPickerView minutePicker;

        EndHourChangeListener(DeviceSetTimerActivity activity, NumberPickerView minutePicker) {
            this.activity = activity;
            this.minutePicker = minutePicker;
        }

        @Override
        public final void onValueChange(int hourValue) {
            new StringBuilder("onValueChange:").append(hourValue);
            DeviceUtils.log();
            // End hour before the start hour: only a start after 19:00 may wrap to the next day.
            // Example with start 21:30: hour 1 is four hours on, so minutes 0-30; hour 0 is three
            // on, so 0-59; hour 2 is five on, also 0-30, and the OK listener then pulls it back.
            if (hourValue < this.activity.startHour) {
                if (this.activity.startHour > 19) {
                    if (24 - this.activity.startHour + hourValue > 4) {
                        this.minutePicker.setMinValue(0);
                        this.minutePicker.setMaxValue(this.activity.startMinute);
                    } else if (24 - this.activity.startHour + hourValue == 4) {
                        this.minutePicker.setMinValue(0);
                        this.minutePicker.setMaxValue(this.activity.startMinute);
                    } else {
                        this.minutePicker.setMinValue(0);
                        this.minutePicker.setMaxValue(59);
                    }
                } else {
                    // Start at 19:00 or earlier: no wrap, full minutes; the OK listener moves the
                    // end to the start hour.
                    this.minutePicker.setMinValue(0);
                    this.minutePicker.setMaxValue(59);
                }
                return;
            }
            // More than four hours later: minutes up to the start minute, and OK then caps the
            // hour at start + 4. Example: start 10:20 and hour 16 allow 0-20, saved as 14:00 to
            // 14:20.
            if (hourValue - this.activity.startHour > 4) {
                this.minutePicker.setMinValue(0);
                this.minutePicker.setMaxValue(this.activity.startMinute);
                return;
            }
            if (hourValue - this.activity.startHour == 4) {
                this.minutePicker.setMinValue(0);
                this.minutePicker.setMaxValue(this.activity.startMinute);
            } else if (hourValue == this.activity.startHour) {
                this.minutePicker.setMinValue(this.activity.startMinute);
                this.minutePicker.setMaxValue(59);
            } else {
                this.minutePicker.setMinValue(0);
                this.minutePicker.setMaxValue(59);
            }
        }
    }

    /**
     * OK of the end picker for start~stop timers: keeps the end within four hours after the start.
     */
    static final class EndTimeConfirmListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;
        final NumberPickerView hourPicker;
        final NumberPickerView minutePicker;

        EndTimeConfirmListener(DeviceSetTimerActivity activity, NumberPickerView hourPicker, NumberPickerView minutePicker) {
            this.activity = activity;
            this.hourPicker = hourPicker;
            this.minutePicker = minutePicker;
        }

        @Override
        public final void onClick(View v) {
            this.activity.endPickHour = this.hourPicker.getValue();
            this.activity.endPickMinute = this.minutePicker.getValue();
            // Start after 19:00 and end more than four hours on across midnight: the hour becomes
            // start + 4 - 24, so start 22 and picked 5 give 2. The minutes stay as picked.
            if (this.activity.endPickHour < this.activity.startHour) {
                if (this.activity.startHour > 19) {
                    if (24 - this.activity.startHour + this.activity.endPickHour > 4) {
                        this.activity.endPickHour = this.activity.startHour - 24 + 4;
                    }
                } else {
                    // Start at 19:00 or earlier with an earlier end hour: the end moves to the
                    // start hour, and to the start minute if the picked minute is earlier.
                    this.activity.endPickHour = this.activity.startHour;
                    if (this.minutePicker.getValue() < this.activity.startMinute) {
                        this.activity.endPickMinute = this.activity.startMinute;
                    }
                }
            } else if (this.activity.endPickHour - this.activity.startHour > 4) {
                // More than four hours later: capped at start + 4, so start 10 and picked 16 give
                // 14.
                this.activity.endPickHour = this.activity.startHour + 4;
            } else if (this.activity.endPickHour == this.activity.startHour
                    && this.minutePicker.getValue() < this.activity.startMinute) {
                this.activity.endPickMinute = this.activity.startMinute;
            }
            // Writes only the endPick fields and the text; RangeSaveListener reads the time back
            // from the text.
            this.activity.pickerDialog.cancel();
            String hourText = "";
            String minuteText = "";
            if (this.activity.endPickHour < 10) {
                hourText = "0" + this.activity.endPickHour;
            } else {
                hourText = "" + this.activity.endPickHour;
            }
            if (this.activity.endPickMinute < 10) {
                minuteText = "0" + this.activity.endPickMinute;
            } else {
                minuteText = "" + this.activity.endPickMinute;
            }
            this.activity.endTimeView.setText(hourText + ":" + minuteText);
        }
    }

    static final class PickerCancelListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;

        PickerCancelListener(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.pickerDialog.cancel();
        }
    }

    /**
     * OK of the start picker for start~stop timers.
     */
    static final class StartTimeConfirmListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;
        final NumberPickerView hourPicker;
        final NumberPickerView minutePicker;

        StartTimeConfirmListener(DeviceSetTimerActivity activity, NumberPickerView hourPicker, NumberPickerView minutePicker) {
            this.activity = activity;
            this.hourPicker = hourPicker;
            this.minutePicker = minutePicker;
        }

        @Override
        public final void onClick(View v) {
            this.activity.startPickHour = this.hourPicker.getValue();
            this.activity.startPickMinute = this.minutePicker.getValue();
            this.activity.pickerDialog.cancel();
            // Zero-pads by four cases, so hour 7 and minute 5 show "07:05". The end is not checked
            // against the new start here; RangeSaveListener does that on save.
            if (this.activity.startPickHour < 10 && this.activity.startPickMinute < 10) {
                this.activity.startTimeView.setText("0" + this.activity.startPickHour + ":0" + this.activity.startPickMinute);
            } else if (this.activity.startPickHour < 10) {
                this.activity.startTimeView.setText("0" + this.activity.startPickHour + ":" + this.activity.startPickMinute);
            } else if (this.activity.startPickMinute < 10) {
                this.activity.startTimeView.setText(this.activity.startPickHour + ":0" + this.activity.startPickMinute);
            } else {
                this.activity.startTimeView.setText(this.activity.startPickHour + ":" + this.activity.startPickMinute);
            }
        }
    }

    static final class SaveButtonListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;

        SaveButtonListener(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            DeviceSetTimerActivity.saveTimer(this.activity);
        }
    }

    static final class DeleteClickListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;

        DeleteClickListener(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Deletes and sends at once, without asking first.
            DeviceSetTimerActivity.deleteTimer(this.activity);
        }
    }

    static final class AllDayClickListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;

        AllDayClickListener(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Flips timerEnabled and the toggle, and hides the time and repeat rows while "all
            // day" is on. RangeSaveListener saves that state as time 0:00 with duration byte 0xFF.
            if (this.activity.timerEnabled) {
                this.activity.timerToggle.setToggleOff(true);
                this.activity.timerEnabled = false;
                this.activity.pickerLayout.setVisibility(View.VISIBLE);
                this.activity.repeatLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.activity.timerToggle.setToggleOn(true);
            this.activity.timerEnabled = true;
            this.activity.pickerLayout.setVisibility(View.GONE);
            this.activity.repeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks and sends a start~stop timer from the texts shown in the start and end views.
     */
    static final class RangeSaveListener implements View.OnClickListener {
        final DeviceSetTimerActivity activity;

        RangeSaveListener(DeviceSetTimerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Any side whose text does not parse stays at -1, and that stops the send below.
            this.activity.resetInput();
            String[] startParts = this.activity.startTimeView.getText().toString().trim().split(":");
            String[] endParts = this.activity.endTimeView.getText().toString().trim().split(":");
            new SystemInfoUtils();
            boolean valid = true;
            if (startParts != null && startParts.length == 2 && SystemInfoUtils.isNumeric(startParts[0])
                    && SystemInfoUtils.isNumeric(startParts[1])) {
                this.activity.startHour = Integer.valueOf(startParts[0]);
                this.activity.startMinute = Integer.valueOf(startParts[1]);
            }
            if (endParts != null && endParts.length == 2 && SystemInfoUtils.isNumeric(endParts[0])
                    && SystemInfoUtils.isNumeric(endParts[1])) {
                this.activity.endHour = Integer.valueOf(endParts[0]);
                this.activity.endMinute = Integer.valueOf(endParts[1]);
            }
            // Outside relative mode a timer may span at most four hours, also across midnight.
            if (!this.activity.isRelativeMode && (this.activity.endHour > this.activity.startHour
                    ? this.activity.endHour - this.activity.startHour > 4
                            || this.activity.endHour - this.activity.startHour == 4
                            && this.activity.endMinute > this.activity.startMinute
                    : this.activity.endHour == this.activity.startHour
                            ? this.activity.endMinute < this.activity.startMinute
                    : this.activity.endHour < this.activity.startHour
                            && (this.activity.endHour >= 4 || this.activity.startHour <= 19
                            || 24 - this.activity.startHour + this.activity.endHour > 4
                            || 24 - this.activity.startHour + this.activity.endHour == 4
                            && this.activity.endMinute > this.activity.startMinute))) {
                // Examples: 10:00~14:30 is rejected (four hours and more); 22:00~01:00 passes
                // (three hours across midnight); 22:00~02:30 is rejected; 18:00~01:00 is rejected
                // because only starts after 19:00 may wrap; 10:30~10:15 is rejected.
                this.activity.showSnackbar(this.activity.getResources().getString(R.string.no_more_than_four), 2);
                valid = false;
            }
            if (valid) {
                // Stays -1 only for an all-day window. It is stored as byte 0xFF, which onCreate
                // reads back as "all day".
                int duration = -1;
                if (this.activity.startHour != -1 && this.activity.startMinute != -1
                        && this.activity.endMinute != -1 && this.activity.endHour != -1) {
                    this.activity.hourData = (byte) this.activity.startHour;
                    this.activity.minuteData = (byte) this.activity.startMinute;
                    // All day: the slot time is 0:00.
                    if (this.activity.isRelativeMode && this.activity.timerEnabled) {
                        this.activity.hourData = 0;
                        this.activity.minuteData = 0;
                    } else if (this.activity.endHour > this.activity.startHour
                            || this.activity.endHour == this.activity.startHour
                            && this.activity.endMinute >= this.activity.startMinute) {
                        // Duration in minutes
                        int hourMinutes = (this.activity.endHour - this.activity.startHour) * 60;
                        // Example: 10:15 to 12:45 gives 120 + 30 = 150 minutes.
                        duration = this.activity.endMinute - this.activity.startMinute + hourMinutes;
                    } else {
                        // Disabled-operation windows may not cross midnight; the user gets a
                        // message and nothing is sent.
                        if (this.activity.isRelativeMode) {
                            this.activity.showSnackbar(
                                    this.activity.getResources().getString(R.string.start_time_not_than_end), 2);
                            return;
                        }
                        // End time lies on the next day
                        int hourMinutes = (24 - this.activity.startHour + this.activity.endHour) * 60;
                        // Example: 22:00 to 01:30 gives (24 - 22 + 1) * 60 + 30 = 210 minutes.
                        duration = this.activity.endMinute - this.activity.startMinute + hourMinutes;
                    }
                    new StringBuilder("--:").append(duration);
                    DeviceUtils.log();
                    // One byte holds the duration and 0xFF means all day, so longer windows are not sent.
                    if (duration > 254) {
                        // Relative mode skips the four-hour check, so for example 06:00~11:00
                        // gives 300 and stops here.
                        this.activity.showSnackbar(this.activity.getResources().getString(R.string.operation_failed), 2);
                        return;
                    }
                    // The byte cast keeps only the low eight bits. For example, 240 is stored as -16.
                    this.activity.timerDurations[this.activity.timerIndex] = (byte) duration;
                    // Keep the low six bits of the hour byte, then set or clear bit 5
                    this.activity.hourData = (byte) (this.activity.hourData & 0x3f);
                    // Relative mode always sets bit 5; other range timers take it from the first
                    // action.
                    if (this.activity.isRelativeMode) {
                        this.activity.hourData = (byte) (this.activity.hourData | 0x20);
                    } else if (this.activity.toggleStates[0]) {
                        this.activity.hourData = (byte) (this.activity.hourData | 0x20);
                    } else {
                        this.activity.hourData = (byte) (this.activity.hourData & 0xdf);
                    }
                    // Saving always enables the timer. Example: start 22:00 with the first action
                    // gives hour byte 22 | 0x20 = 0x36; masking with 0x3f loses nothing because
                    // the hour is at most 23.
                    this.activity.timerFlags = (byte) (this.activity.timerFlags | 0x80);
                    new StringBuilder("-").append(Arrays.toString(this.activity.currentTime));
                    DeviceUtils.log();
                    // Writes the slot into timerData; the duration was stored above.
                    DeviceSetTimerActivity.fillTimerData(this.activity, this.activity.timerIndex, this.activity.timerData);
                    new StringBuilder("-").append(Arrays.toString(this.activity.timerData));
                    DeviceUtils.log();
                    this.activity.sendTimerData(this.activity.currentTime, this.activity.timerData,
                            this.activity.currentSecond);
                }
            }
        }
    }

    /**
     * First action row: on mode devices it makes the choice exclusive; otherwise it sets entry 0
     * (bit 5).
     */
    static final class FirstActionToggleListener implements MyToggleButton.OnToggleListener {
        final DeviceSetTimerActivity activity;
        final TextView nameView;
        final MyToggleButton toggle;
        final int switchKind;
        final MyToggleButton secondToggle;
        final MyToggleButton thirdToggle;
        final TextView secondNameView;
        final TextView thirdNameView;

        FirstActionToggleListener(DeviceSetTimerActivity activity, TextView nameView, MyToggleButton toggle,
                int switchKind, MyToggleButton secondToggle, MyToggleButton thirdToggle, TextView secondNameView,
                TextView thirdNameView) {
            this.activity = activity;
            this.nameView = nameView;
            this.toggle = toggle;
            this.switchKind = switchKind;
            this.secondToggle = secondToggle;
            this.thirdToggle = thirdToggle;
            this.secondNameView = secondNameView;
            this.thirdNameView = thirdNameView;
        }

        @Override
        public final void onToggle(boolean isChecked) {
            this.nameView.setText(this.activity.device.getSwitchName1() + " " + this.activity.getToggleLabel(this.toggle));
            // Mode devices (air kinds, 65, 79) allow one action at a time. Turning this one on
            // turns the other two off and clears their entries; turning it off clears only its
            // own.
            if (DeviceUtils2.isAirKind(this.switchKind) || this.switchKind == 65 || this.switchKind == 79) {
                if (isChecked) {
                    this.secondToggle.setToggleOff(true);
                    this.thirdToggle.setToggleOff(true);
                    this.secondNameView.setText(this.activity.device.getSwitchName2() + " "
                            + this.activity.getToggleLabel(this.secondToggle));
                    this.thirdNameView.setText(this.activity.device.getSwitchName3() + " "
                            + this.activity.getToggleLabel(this.thirdToggle));
                    this.activity.toggleStates[0] = true;
                    this.activity.toggleStates[1] = false;
                    this.activity.toggleStates[2] = false;
                } else {
                    this.activity.toggleStates[0] = false;
                }
            } else {
                // Other kinds: entry 0 follows this toggle.
                if (isChecked) {
                    this.activity.toggleStates[0] = true;
                } else {
                    this.activity.toggleStates[0] = false;
                }
            }
        }
    }

    /**
     * Middle action row: which entry it drives depends on the device's button count.
     */
    static final class SecondActionToggleListener implements MyToggleButton.OnToggleListener {
        final DeviceSetTimerActivity activity;
        final TextView nameView;
        final MyToggleButton toggle;
        final MyToggleButton firstToggle;
        final MyToggleButton thirdToggle;
        final TextView firstNameView;
        final TextView thirdNameView;

        SecondActionToggleListener(DeviceSetTimerActivity activity, TextView nameView, MyToggleButton toggle,
                MyToggleButton firstToggle, MyToggleButton thirdToggle, TextView firstNameView, TextView thirdNameView) {
            this.activity = activity;
            this.nameView = nameView;
            this.toggle = toggle;
            this.firstToggle = firstToggle;
            this.thirdToggle = thirdToggle;
            this.firstNameView = firstNameView;
            this.thirdNameView = thirdNameView;
        }

        @Override
        public final void onToggle(boolean newActive) {
            int switchKind = this.activity.device.getSwtichKind();
            this.nameView.setText(this.activity.device.getSwitchName2() + " " + this.activity.getToggleLabel(this.toggle));
            // Not a mode device: for two buttons nothing happens, since this row is hidden; for
            // three buttons it drives entry 1; for one button it drives entry 0, being the only
            // row shown.
            if (!(DeviceUtils2.isAirKind(switchKind) || switchKind == 65 || switchKind == 79)) {
                if (!CommonUtils.isGroupTwoCode(switchKind)) {
                    if (CommonUtils.isGroupThreeCode(switchKind)) {
                        if (newActive) {
                            this.activity.toggleStates[1] = true;
                        } else {
                            this.activity.toggleStates[1] = false;
                        }
                    } else {
                        if (newActive) {
                            this.activity.toggleStates[0] = true;
                        } else {
                            this.activity.toggleStates[0] = false;
                        }
                    }
                }
                return;
            }
            // Mode device: turning this one on makes it the only action; turning it off clears
            // entry 1 only.
            if (newActive) {
                this.firstToggle.setToggleOff(true);
                this.thirdToggle.setToggleOff(true);
                this.firstNameView.setText(this.activity.device.getSwitchName1() + " "
                        + this.activity.getToggleLabel(this.firstToggle));
                this.thirdNameView.setText(this.activity.device.getSwitchName3() + " "
                        + this.activity.getToggleLabel(this.thirdToggle));
                this.activity.toggleStates[1] = true;
                this.activity.toggleStates[0] = false;
                this.activity.toggleStates[2] = false;
                return;
            }
            this.activity.toggleStates[1] = false;
        }
    }

    /**
     * Third action row: for two-button devices it is the second button.
     */
    static final class ThirdActionToggleListener implements MyToggleButton.OnToggleListener {
        final DeviceSetTimerActivity activity;
        final TextView nameView;
        final MyToggleButton toggle;
        final MyToggleButton firstToggle;
        final MyToggleButton secondToggle;
        final TextView firstNameView;
        final TextView secondNameView;

        ThirdActionToggleListener(DeviceSetTimerActivity activity, TextView nameView, MyToggleButton toggle,
                MyToggleButton firstToggle, MyToggleButton secondToggle, TextView firstNameView, TextView secondNameView) {
            this.activity = activity;
            this.nameView = nameView;
            this.toggle = toggle;
            this.firstToggle = firstToggle;
            this.secondToggle = secondToggle;
            this.firstNameView = firstNameView;
            this.secondNameView = secondNameView;
        }

        @Override
        public final void onToggle(boolean active) {
            int switchKind = this.activity.device.getSwtichKind();
            this.nameView.setText(this.activity.device.getSwitchName3() + " " + this.activity.getToggleLabel(this.toggle));
            // Two-button devices are tested first: this row drives entry 1 (bit 6).
            if (CommonUtils.isGroupTwoCode(switchKind)) {
                if (active) {
                    this.activity.toggleStates[1] = true;
                } else {
                    this.activity.toggleStates[1] = false;
                }
            } else {
                // Three-button devices: this row drives entry 2 (bit 7).
                if (!(DeviceUtils2.isAirKind(switchKind) || switchKind == 65 || switchKind == 79)) {
                    if (active) {
                        this.activity.toggleStates[2] = true;
                    } else {
                        this.activity.toggleStates[2] = false;
                    }
                } else {
                    // Mode device: turning this one on makes it the only action; turning it off
                    // clears entry 2 only.
                    if (active) {
                        this.firstToggle.setToggleOff(true);
                        this.secondToggle.setToggleOff(true);
                        this.firstNameView.setText(this.activity.device.getSwitchName1() + " "
                                + this.activity.getToggleLabel(this.firstToggle));
                        this.secondNameView.setText(this.activity.device.getSwitchName2() + " "
                                + this.activity.getToggleLabel(this.secondToggle));
                        this.activity.toggleStates[1] = false;
                        this.activity.toggleStates[0] = false;
                        this.activity.toggleStates[2] = true;
                    } else {
                        this.activity.toggleStates[2] = false;
                    }
                }
            }
        }
    }
}
