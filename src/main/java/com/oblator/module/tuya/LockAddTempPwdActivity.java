/*
 * Collects a name, seven digits and a validity window, then asks the Tuya Wi-Fi lock SDK to create
 * a temporary password. onCreate reads the device id before calling super.onCreate. initViews
 * wires the top bar and builds one single-digit EditText per password position. initData
 * lower-cases the id, sets a default one-day window and gets the lock through onNetworkAvailable.
 * Small listener classes route clicks back into the package-private methods here, and one time
 * dialog serves both bounds, with pickingEnd deciding which field confirmTime writes.
 */
package com.oblator.module.tuya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Adds a temporary password to the Tuya lock whose id arrives in "device_id": a name, the digits
 * (typed box by box or drawn at random) and the time from which and until which it opens the lock.
 * On success it returns RESULT_OK with "add" = true, and LockTempListActivity reloads its list.
 */
public class LockAddTempPwdActivity extends RxBaseActivity {
    /** Digits of a temporary password. */
    static final int PASSWORD_LENGTH = 7;

    /**
     * Package-visible view fields read by initViews and the handlers; nothing in this class
     * assigns them.
     */
    MyTopBar mTopBar;
    LinearLayout pwdLayout;
    Button radomBtn;
    LinearLayout nameLayout;
    LinearLayout effectLayout;
    LinearLayout failureLayout;
    TextView nameText;
    TextView startText;
    TextView endText;

    /**
     * Lock id from the intent, lower-cased in initData before onNetworkAvailable hands it to the
     * SDK.
     */
    private String deviceId;
    /**
     * Set in onNetworkAvailable, where a null lock ends the screen; released in onDestroy.
     */
    private ITuyaWifiLock wifiLock;
    /**
     * Null until the name dialog accepts a non-empty trimmed value; saveTempPwd refuses to save
     * while it is empty.
     */
    private String name;
    /**
     * Window bounds in epoch milliseconds, always on whole minutes; saveTempPwd requires endTime
     * strictly greater than startTime.
     */
    long startTime;
    long endTime;
    /** 0 while the time dialog picks the start time, 1 for the end time. */
    private int pickingEnd;
    /**
     * Kept so a second tap opens no second dialog, and so confirmTime and cancelTime can reach the
     * pickers of the one shown.
     */
    private AlertDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set when any base-class step runs.
        deviceId = getIntent().getStringExtra("device_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.lock_add_temp_pwd_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Close and save are handled by small listener classes that call back into this activity.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new LockAddTempPwdCloseListener(this));
        mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(new LockAddTempPwdSaveListener(this));
        mTopBar.setTitle("Temporary password");
        // Each box gets its index as tag; afterTextChanged and handleKeyCode use it to find the
        // neighbouring box, so the boxes must be pwdLayout's only children, added in order 0 to 6.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            final EditText box = new EditText(this);
            box.setTag(i);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box, so the joined password is at most seven digits long.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setOnFocusChangeListener(new LockAddTempPwdFocusListener(this));
            box.setOnKeyListener(new LockAddTempPwdKeyListener(this));
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A typed digit moves on to the next box.
                    int next = (int) box.getTag() + 1;
                    // The last box (tag 6) has no next box, so focus stays there; clearing a box
                    // gives length 0 and does not move focus.
                    if (s.length() > 0 && next < pwdLayout.getChildCount()) {
                        pwdLayout.getChildAt(next).requestFocus();
                    }
                }
            });
            // Zero width with weight 1 shares the row equally among the seven boxes.
            pwdLayout.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        radomBtn.setOnClickListener(new LockAddTempPwdRandomListener(this));
        nameLayout.setOnClickListener(new LockAddTempPwdNameListener(this));
        effectLayout.setOnClickListener(new LockAddTempPwdStartTimeListener(this));
        failureLayout.setOnClickListener(new LockAddTempPwdEndTimeListener(this));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Without an id there is no lock to address, so the screen closes at once.
        if (deviceId == null) {
            showSnackbar("DeviceID Null", 1);
            finish();
            return;
        }
        deviceId = deviceId.toLowerCase();
        // Valid from now for one day unless the user picks other times.
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are zeroed to match the minute precision of the pickers: a
        // clock of 10:15:42.3 gives a start of 10:15:00.000 and an end of 10:15 the next day.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = calendar.getTimeInMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
        endTime = startTime + 24 * 60 * 60 * 1000L;
        startText.setText(DeviceUtils.formatTimestamp(startTime, false));
        endText.setText(DeviceUtils.formatTimestamp(endTime, false));
        onNetworkAvailable();
    }

    @Override
    public final void onNetworkAvailable() {
        ITuyaLockManager lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
        wifiLock = lockManager.getWifiLock(deviceId);
        if (wifiLock == null) {
            showSnackbar("Get device info failed, please check network and retry", 1);
            finish();
        }
    }

    /** Fills the boxes with random digits. */
    final void fillRandomPassword() {
        // Each box gets a digit from 0 to 9; every setText fires that box's watcher, so focus ends
        // on the last box.
        Random random = new Random();
        for (int i = 0; i < pwdLayout.getChildCount(); i++) {
            ((EditText) pwdLayout.getChildAt(i)).setText(String.valueOf(random.nextInt(10)));
        }
    }

    /** Asks for the name the password is listed under. */
    final void editName() {
        View view = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        EditText edit = (EditText) view.findViewById(R.id.input_name_edit);
        ((TextView) view.findViewById(R.id.input_dialog_titile)).setText("Input name");
        view.findViewById(R.id.input_dialog_tip).setVisibility(View.GONE);
        // Names are capped at 30 characters; a previous name is pre-filled so reopening the dialog
        // edits it.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        if (name != null) {
            edit.setText(name);
        }
        openKeyBoard(edit);
        // OK goes to saveInput through the confirm listener; cancel only closes the dialog.
        view.findViewById(R.id.input_name_ok).setOnClickListener(new LockAddTempPwdConfirmListener(this, edit, dialog));
        view.findViewById(R.id.input_name_cancel).setOnClickListener(new LockAddTempPwdDialogListener(dialog));
        dialog.setOnDismissListener(new LockAddTempPwdDismissListener(this, edit));
    }

    /** OK of the name dialog: an empty name leaves the dialog open. */
    final void saveInput(EditText editText, Dialog dialog) {
        // Trimming makes a name of only spaces count as empty.
        String value = editText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            showSnackbar("cannot be empty", 1);
            return;
        }
        name = value;
        nameText.setText(value);
        dialog.cancel();
    }

    static final void cancelDialog(Dialog dialog) {
        dialog.cancel();
    }

    final void pickStartTime() {
        // Set before the dialog opens so confirmTime knows which bound to write.
        pickingEnd = 0;
        showTimeDialog(startTime);
    }

    final void pickEndTime() {
        pickingEnd = 1;
        showTimeDialog(endTime);
    }

    private void showTimeDialog(long millis) {
        // While a time dialog is showing, a further tap builds no new one.
        if (timeDialog != null && timeDialog.isShowing()) {
            return;
        }
        timeDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        // show() comes first: AlertDialog installs its own content when first shown.
        timeDialog.show();
        Window window = timeDialog.getWindow();
        // The alert's content is replaced with the picker layout; all later lookups go through
        // this window.
        window.setContentView(R.layout.year_month_day_hour_min_time_select_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        Calendar calendar = Calendar.getInstance();
        // The year wheel spans this year to five years on, taken from the clock rather than from
        // millis; its position is the offset from this year, so millis two years ahead selects
        // position 2.
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        fill(window, R.id.picker_year, thisYear, thisYear + 5, calendar.get(Calendar.YEAR) - thisYear);
        // Calendar.MONTH is zero-based, so it is directly the position in the 01 to 12 list: the
        // third month gives 2, shown as "03".
        fill(window, R.id.picker_month, 1, 12, calendar.get(Calendar.MONTH));
        // Days run from 1, so day 15 is position 14; hours and minutes start at 0, so their value
        // is their position.
        fill(window, R.id.picker_day, 1, 31, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        fill(window, R.id.picker_hour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        fill(window, R.id.picker_min, 0, 59, calendar.get(Calendar.MINUTE));
        window.findViewById(R.id.picker_center).setVisibility(View.GONE);
        window.findViewById(R.id.picker_bg_text).setVisibility(View.GONE);
        window.findViewById(R.id.picker_ok).setOnClickListener(new LockAddTempPwdTimeOkListener(this));
        window.findViewById(R.id.picker_cancel).setOnClickListener(new LockAddTempPwdTimeCancelListener(this));
    }

    /**
     * Builds two-digit labels for from..to inclusive, such as "01" to "12"; picked parses them
     * back, so the labels must stay numeric.
     */
    private static void fill(Window window, int id, int from, int to, int selected) {
        List<String> data = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            data.add(String.format("%02d", i));
        }
        WheelPicker picker = (WheelPicker) window.findViewById(id);
        picker.setData(data);
        picker.setSelectedItemPosition(selected);
    }

    private static int picked(Window window, int id) {
        WheelPicker picker = (WheelPicker) window.findViewById(id);
        // The label at the wheel's current position is parsed back to its number, such as "07" to
        // 7.
        return Integer.parseInt(String.valueOf(picker.getData().get(picker.getCurrentItemPosition())));
    }

    /** OK of the time dialog: takes the picked date and time (a day past the month's end rolls over). */
    final void confirmTime() {
        Window window = timeDialog.getWindow();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the milliseconds that getInstance carries, so the result is a whole minute
        // like initData's default.
        calendar.clear();
        // The month label minus one restores Calendar's zero-based month. A day past the month's
        // end rolls over: day 31 of a 30-day month becomes day 1 of the next.
        calendar.set(picked(window, R.id.picker_year), picked(window, R.id.picker_month) - 1, picked(window, R.id.picker_day),
                picked(window, R.id.picker_hour), picked(window, R.id.picker_min), 0);
        // Only the bound chosen when the dialog opened changes; the order of start and end is
        // checked only in saveTempPwd.
        if (pickingEnd == 1) {
            endTime = calendar.getTimeInMillis();
            endText.setText(DeviceUtils.formatTimestamp(endTime, false));
        } else {
            startTime = calendar.getTimeInMillis();
            startText.setText(DeviceUtils.formatTimestamp(startTime, false));
        }
        timeDialog.dismiss();
    }

    /** Cancel of the time dialog: the time stays as it was. */
    final void cancelTime() {
        timeDialog.dismiss();
    }

    /** Delete in an empty box moves back to the box before it (a second delete clears that one). */
    final boolean handleKeyCode(int keyCode) {
        // Returning false lets every other key, and delete in a non-empty box, reach the EditText
        // as usual.
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            return false;
        }
        View focused = pwdLayout.findFocus();
        if (!(focused instanceof EditText)) {
            return false;
        }
        int tag = (int) focused.getTag();
        // A box holding a digit deletes it itself; box 0 has no box before it.
        if (((EditText) focused).getText().length() > 0 || tag == 0) {
            return false;
        }
        // Returning true consumes the key, so this delete only moves focus; a second delete in the
        // newly focused box clears its digit.
        pwdLayout.getChildAt(tag - 1).requestFocus();
        return true;
    }

    final void saveTempPwd() {
        if (TextUtils.isEmpty(name)) {
            showSnackbar("Please input the name", 1);
            return;
        }
        StringBuilder password = new StringBuilder();
        // Digits are joined in box order, so box 0 gives the first digit.
        for (int i = 0; i < pwdLayout.getChildCount(); i++) {
            password.append(((EditText) pwdLayout.getChildAt(i)).getText().toString());
        }
        // Any empty box makes the string shorter: six filled boxes give length 6, and the save
        // stops here.
        if (password.length() < PASSWORD_LENGTH) {
            showSnackbar("Please input all " + PASSWORD_LENGTH + " digits of the password", 1);
            return;
        }
        // Equal times are rejected as well as an end before the start.
        if (endTime <= startTime) {
            showSnackbar("The end time must be after the start time", 1);
            return;
        }
        // The loader stays up until one of the two callbacks hides it.
        showLoading(1);
        wifiLock.createTempPassword(password.toString(), name, startTime, endTime, new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hideLoading(1);
                // On a false result the loader goes away and the screen stays open with no
                // message.
                if (result) {
                    Intent intent = new Intent();
                    intent.putExtra("add", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading(1);
                showSnackbar(msg, 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when no lock was found; otherwise the SDK object is released together with the
        // screen.
        if (wifiLock != null) {
            wifiLock.onDestroy();
        }
        super.onDestroy();
    }
}
