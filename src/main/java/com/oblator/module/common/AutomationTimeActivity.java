/*
 * Lets the user choose between an all-day window and a custom start–stop time range, and the
 * weekdays it repeats on. Start, stop and a weekday bit mask arrive as intent extras, are
 * normalised in onCreate, shown as row labels in initData, and edited through a wheel-picker
 * dialog and a multi-choice day dialog. Saving sends them back through finishWithResult. The
 * fields time, timeType and repeat are the shared state that every editor writes and the result
 * reads. The custom range label also serves as the source the picker dialog parses each time it
 * opens.
 */
package com.oblator.module.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.List;

public class AutomationTimeActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.all_day_layout)
    LinearLayout allDayLayout;
    @BindView(R.id.custom_layout)
    LinearLayout customLayout;
    @BindView(R.id.repeat_layout)
    LinearLayout repeatLayout;

    @BindView(R.id.custom_right_text)
    TextView cusTimeText;
    @BindView(R.id.repeat_right_text)
    TextView repeatText;
    @BindView(R.id.all_day_check)
    ImageView allDayCheck;
    @BindView(R.id.custom_check)
    ImageView customCheck;

    /**
     * Both hold "HH:MM" text; after onCreate neither is null, stopTime falling back to "23:59" and
     * startTime to "00:00".
     */
    private String startTime,stopTime;
    //timeType:0表示全天，1表示自定义
    private int timeType = 0;
    /**
     * Kept so showTimePicker can ignore a second open while this dialog is showing, and so
     * dismissTimeDialog can cancel it.
     */
    private Dialog timeDialog = null;
    /**
     * The "HH:MM-HH:MM" range returned as the "time" extra; it is set in onCreate and replaced
     * only by applyCustomTime, so choosing all day leaves the last range in place.
     */
    private String time = null;
    String repeatSummary = null;

    /**
     * Views inside the time dialog, looked up again each time showTimePicker builds it.
     */
    WheelPicker startHourPicker,startMinutePicker,endHourPicker,endMinutePicker;
    TextView startTimeText,endTimeText;
    /**
     * Working copy of the range being picked; because each wheel item's position equals its value
     * (item 0 is "00"), these serve both as picker positions and as the numbers formatted back
     * into text.
     */
    int startHour,endHour,startMinute,endMinute;
    /**
     * Weekday bit mask: bit 0 (0x01) is Monday up to bit 6 (0x40) Sunday, so 127 sets all seven
     * days. repeatDaysText rebuilds it from a list of day indexes.
     */
    private int repeat = 0;


    @Override
    public int getLayoutId() {
        return R.layout.auto_time_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Custom mode needs a stop time that is present, does not begin with "24" and is all
        // digits once colons are removed: "18:30" gives custom, while "24:00" or a missing extra
        // gives all day with stop forced to "23:59". The start time is checked separately and
        // never changes the mode.
        stopTime = getIntent().getStringExtra("stop_t");
        startTime = getIntent().getStringExtra("start_t");
        if (stopTime != null && !stopTime.startsWith("24") && DeviceUtils.isNumeric(stopTime.replace(":",""))) {
            timeType = 1;
        }else{
            timeType = 0;
            stopTime = "23:59";
        }
        if (startTime == null || !DeviceUtils.isNumeric(startTime.replace(":",""))) {
            startTime = "00:00";
        }
        // Without a "repeat" extra the mask is 127, every day.
        repeat = getIntent().getIntExtra("repeat", 127);
        time = startTime + "-" + stopTime;
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Back just finishes, so no result is set here.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.addRightTextButton(getResources().getString(R.string.save_label), R.id.toolbar_right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        mTopBar.setTitle(getResources().getString(R.string.custom));
    }

    /**
     * Hands back the range text, the mode and the weekday mask with RESULT_OK; timeType and repeat
     * reflect the last all-day/custom choice and the last confirmed repeat dialog.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("time", time);
        intent.putExtra("time_type", timeType);
        intent.putExtra("repeat", repeat);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The range is shown even in all-day mode, e.g. "00:00-23:59"; showTimePicker parses this
        // label back into picker positions.
        cusTimeText.setText(startTime+"-"+stopTime);
        // Round trip from mask to day list to label; repeatDaysText also rebuilds repeat from the
        // list, so a 0x80 bit is dropped from the mask here. With 127 the days are 0–6 and the
        // label is the every-day text.
        String repeatLabel = repeatDaysText(repeatMaskToDays(repeat));

        repeatText.setText(repeatLabel);

        if (timeType == 0) {
            allDayCheck.setVisibility(View.VISIBLE);
            customCheck.setVisibility(View.GONE);
        }else{
            allDayCheck.setVisibility(View.GONE);
            customCheck.setVisibility(View.VISIBLE);
        }

        allDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllDay();
            }
        });

        customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRepeatDialog();
            }
        });
    }

    /**
     * Changes only the mode and check marks; the range label and time stay as they were.
     */
    final void setAllDay(){
        allDayCheck.setVisibility(View.VISIBLE);
        customCheck.setVisibility(View.GONE);
        timeType = 0;
    }
    final void showRepeatDialog() {
        // Item index equals the day number used by repeat and repeatDaysText, 0 for Monday up to 6
        // for Sunday.
        String[] repeatItems = new String[7];
        repeatItems[0] = getResources().getString(R.string.monday);
        repeatItems[1] = getResources().getString(R.string.tuesday);
        repeatItems[2] = getResources().getString(R.string.wednesday);
        repeatItems[3] = getResources().getString(R.string.thursday);
        repeatItems[4] = getResources().getString(R.string.friday);
        repeatItems[5] = getResources().getString(R.string.saturday);
        repeatItems[6] = getResources().getString(R.string.sunday);

        final QMUIDialog.MultiCheckableDialogBuilder dialog = new QMUIDialog.MultiCheckableDialogBuilder(this);
        int repeatSilentStatus = 0;
        int[] repeatArrays;
        int[] repeatConvertArrays = null;

        repeatArrays = repeatMaskToDays(repeat);

        // Checked state is passed as one int holding 2 << day for each set day, one bit above the
        // repeat layout: Monday (0) adds 2, Sunday (6) adds 128, and all seven days give 254.
        if( repeatArrays != null && repeatArrays.length > 0){
            repeatConvertArrays = new int[repeatArrays.length];
            for(int i=0;i<repeatConvertArrays.length;i++){
                repeatConvertArrays[i] = 2 << repeatArrays[i] ;
            }
            int _repeatSilentStatus = 0;
            for(int i=0;i<repeatConvertArrays.length;i++){
                _repeatSilentStatus+= repeatConvertArrays[i];
            }
            repeatSilentStatus = _repeatSilentStatus;
        }

        dialog.setCheckedItems(repeatSilentStatus).addItems(repeatItems, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(final DialogInterface dialogInterface, int which) {
                // checked items are read when OK is pressed
            }

        });

        // Cancel dismisses without touching repeat or the label.
        dialog.addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(final QMUIDialog qmuiDialog, int index) {
                    qmuiDialog.dismiss();
                }
            });

        dialog.addAction(getResources().getString(R.string.dialog_ok), new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(final QMUIDialog qmuiDialog, int index) {

                    // repeatDaysText rebuilds repeat from the checked indexes; with nothing
                    // checked repeat becomes 0 and the label reads never.
                    repeatSummary = repeatDaysText(dialog.getCheckedItemIndexes());
                    repeatText.setText(repeatSummary);

                    qmuiDialog.dismiss();

                }
            });
        // The dialog is rebuilt from repeat on every open, so an earlier cancelled selection is
        // not shown.
        dialog.create(R.style.QMUI_Dialog).show();
    }

    final void showTimePicker() {
        // A tap while the picker is already open is ignored.
        if (timeDialog != null && timeDialog.isShowing()) {
            return;
        }
        timeDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        // show() comes before setContentView so that the custom layout set on the window replaces
        // the alert's own content.
        timeDialog.show();
        timeDialog.setCancelable(true);
        Window win = timeDialog.getWindow();
        win.setContentView(R.layout.select_start_stop_time_layout);

        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.AnimBottom);
        win.setGravity(Gravity.CENTER);

        startHourPicker = (WheelPicker)win.findViewById(R.id.start_picker_hour);
        startMinutePicker = (WheelPicker)win.findViewById(R.id.start_picker_min);

        endHourPicker = (WheelPicker)win.findViewById(R.id.end_picker_hour);
        endMinutePicker = (WheelPicker)win.findViewById(R.id.end_picker_min);

        startTimeText = (TextView)win.findViewById(R.id.start_time);
        endTimeText = (TextView)win.findViewById(R.id.end_time);

        TextView okBtn = (TextView)win.findViewById(R.id.ok_btn);
        TextView cancelBtn = (TextView)win.findViewById(R.id.cancel_btn);

        List<String> hourStringList = new ArrayList<>();
        List<String> minuteStringList = new ArrayList<>();

        // Picker positions come from the current label, not from the fields, so wheel moves from a
        // cancelled dialog do not carry over; "08:30-17:45" gives 8, 30, 17 and 45. A side that
        // fails to parse keeps its pair at the previous value, 0 on first open.
        String _cValue = cusTimeText.getText().toString().trim();

        if( _cValue.contains("-") ){
            String[] _cArray = _cValue.split("-");
            if( _cArray != null && _cArray.length == 2 ){
                String _startTime = _cArray[0];
                String _endTime = _cArray[1];

                if( _startTime != null && _startTime.contains(":") && DeviceUtils.isNumeric(_startTime.replace(":",""))  ){
                    String[] _startTimeArray = _startTime.split(":");
                    if( _startTimeArray != null &&  _startTimeArray.length == 2){
                        startHour = Integer.parseInt(_startTimeArray[0]);
                        startMinute = Integer.parseInt(_startTimeArray[1]);
                    }
                }

                if( _endTime != null && _endTime.contains(":") && DeviceUtils.isNumeric(_endTime.replace(":",""))  ){
                    String[] _endTimeArray = _endTime.split(":");
                    if( _endTimeArray != null &&  _endTimeArray.length == 2){
                        endHour = Integer.parseInt(_endTimeArray[0]);
                        endMinute = Integer.parseInt(_endTimeArray[1]);
                    }
                }
            }
        }

        // One pass builds zero-padded lists: 0–9 as "00"–"09" go to both, 10–23 to hours as well,
        // and all 60 to minutes, giving 24 hours and 60 minutes where each item's position equals
        // its value.
        for( int i=0;i<60;i++){
            if( i<10 ){
                String _min = "0"+i+"";
                minuteStringList.add(_min);
                hourStringList.add(_min);
            }else{
                String _min = i+"";
                if( i<24){
                    hourStringList.add(_min);
                }
                minuteStringList.add(_min);
            }
        }

        startHourPicker.setData(hourStringList);
        endHourPicker.setData(hourStringList);

        startMinutePicker.setData(minuteStringList);
        endMinutePicker.setData(minuteStringList);

        // Works because position equals value; a parsed hour above 23 or minute above 59 has no
        // matching item.
        startHourPicker.setSelectedItemPosition(startHour);
        startMinutePicker.setSelectedItemPosition(startMinute);
        endHourPicker.setSelectedItemPosition(endHour);
        endMinutePicker.setSelectedItemPosition(endMinute);

        startTimeText.setText(formatTwoDigits(startHour)+":"+formatTwoDigits(startMinute) );
        endTimeText.setText(formatTwoDigits(endHour)+":"+formatTwoDigits(endMinute) );

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyCustomTime();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissTimeDialog();
            }
        });

        // Each wheel updates only its own field and the matching preview text; nothing is
        // committed until OK.
        startHourPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                setStartHour(data);
            }
        });

        startMinutePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                setStartMinute(data);
            }
        });

        endMinutePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                setEndMinute(data);
            }
        });

        endHourPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                setEndHour(data);
            }
        });


    }

    /**
     * Parses the zero-padded wheel item, e.g. "07" gives 7, and refreshes the end preview with the
     * other end field unchanged.
     */
    final void setEndHour(Object data) {
        endHour = Integer.parseInt(String.valueOf(data));
        endTimeText.setText(formatTwoDigits(endHour)+":"+formatTwoDigits(endMinute) );

    }
    final void setEndMinute(Object data) {
        endMinute =  Integer.parseInt(String.valueOf(data));
        endTimeText.setText(formatTwoDigits(endHour)+":"+formatTwoDigits(endMinute) );

    }

    /**
     * Same pattern as setEndHour, for the start preview.
     */
    final void setStartMinute(Object data) {
        startMinute =  Integer.parseInt(String.valueOf(data));
        startTimeText.setText(formatTwoDigits(startHour)+":"+formatTwoDigits(startMinute) );

    }

    final void setStartHour(Object data) {
        startHour = Integer.parseInt(String.valueOf(data));
        startTimeText.setText(formatTwoDigits(startHour)+":"+formatTwoDigits(startMinute) );

    }

    /**
     * Commits the wheel values: closes the dialog, marks custom mode and writes the range, e.g. 8,
     * 5, 17, 0 becomes "08:05-17:00", to both the label and time.
     */
    final void applyCustomTime() {

        dismissTimeDialog();
        allDayCheck.setVisibility(View.GONE);
        customCheck.setVisibility(View.VISIBLE);
        cusTimeText.setText(formatTwoDigits(startHour)+":"+formatTwoDigits(startMinute)+"-"+formatTwoDigits(endHour)+":"+formatTwoDigits(endMinute));
        time = cusTimeText.getText().toString().trim();
        timeType = 1;
    }

    /**
     * The fields keep any wheel changes after cancel, but the next open re-reads them from the
     * label.
     */
    final void dismissTimeDialog() {
        timeDialog.cancel();
    }

    /**
     * Pads to two digits: 7 becomes "07", 45 stays "45". The char '0' joined to a String is string
     * concatenation, not arithmetic.
     */
    private static String formatTwoDigits(int value) {
        String _r = value + "";
        if (value < 10) {
            _r = '0' + _r;
        }
        return _r;
    }

    /**
     * Turns day indexes into a comma-separated label and, as a side effect, rebuilds repeat from
     * them, starting at 0. Null or empty input gives the never label with repeat left at 0.
     */
    private String repeatDaysText(int[] repeatArrays) {

        repeat = 0;
        if (repeatArrays == null) {
            return getResources().getString(R.string.never);
        }
        int len = repeatArrays.length;

        if (len <= 0) {
            return getResources().getString(R.string.never);
        }

        StringBuilder builder = new StringBuilder();
        // 0表示星期一
        // 6表示星期天
        int count = 0;

        // For [0, 2, 4] the label is Monday,Wednesday,Friday and repeat ends as 0x15. An index
        // outside 0–6 adds no bit and no name but still gets a separator.
        for (int i = 0; i < len; i++) {
            switch (repeatArrays[i]) {
                case 0: {
                    count++;
                    repeat= repeat | 0x01;
                    builder.append(getResources().getString(R.string.monday));
                    break;
                }
                case 1: {
                    count++;
                    repeat= repeat | 0x02;
                    builder.append(getResources().getString(R.string.tuesday));
                    break;
                }
                case 2: {
                    count++;
                    repeat= repeat | 0x04;
                    builder.append(getResources().getString(R.string.wednesday));
                    break;
                }
                case 3: {
                    count++;
                    repeat= repeat | 0x08;
                    builder.append(getResources().getString(R.string.thursday));
                    break;
                }
                case 4: {
                    count++;
                    repeat= repeat | 0x10;
                    builder.append(getResources().getString(R.string.friday));
                    break;
                }
                case 5: {
                    count++;
                    repeat= repeat | 0x20;
                    builder.append(getResources().getString(R.string.saturday));
                    break;
                }
                case 6: {
                    count++;
                    repeat= repeat | 0x40;
                    builder.append(getResources().getString(R.string.sunday));
                    break;
                }
                default:
                    break;
            }

            if( i != len-1 ){
                builder.append(",");
            }

            // Checked after each item, so the every-day label is returned as soon as seven days
            // are counted, with repeat already at 0x7F.
            if (count == 7) {
                return getResources().getString(R.string.every_day);
            }
        }

        return builder.toString();
    }

    /**
     * Lists the set bits of the mask as ascending day indexes, bit 0 giving 0 up to bit 7 giving
     * 7; e.g. 0x15 gives [0, 2, 4]. It never returns null: a mask of 0 gives an empty array.
     */
    private static int[] repeatMaskToDays(int repeatMask)
    {
        List<Integer> arrayList = new ArrayList<>();
        if ((repeatMask & 0x01) > 0) {
            arrayList.add(0);
        }
        if ((repeatMask & 0x02) > 0) {
            arrayList.add(1);
        }
        if ((repeatMask & 0x04) > 0) {
            arrayList.add(2);
        }
        if ((repeatMask & 0x08) > 0) {
            arrayList.add(3);
        }
        if ((repeatMask & 0x10) > 0) {
            arrayList.add(4);
        }
        if ((repeatMask & 0x20) > 0) {
            arrayList.add(5);
        }
        if ((repeatMask & 0x40) > 0) {
            arrayList.add(6);
        }
        if ((repeatMask & 0x80) > 0) {
            arrayList.add(7);
        }

        int[] repeatDays = null;

        // Both branches yield the same array; streams need API 24 (N), so older devices copy by
        // hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            repeatDays = arrayList.stream().mapToInt(Integer::valueOf).toArray();
        }else{
            repeatDays = new int[arrayList.size()];
            int index = 0;
            for (int item :
                 arrayList) {
                repeatDays[index] = item;
                index++;
            }
        }

        return repeatDays;
    }
}
