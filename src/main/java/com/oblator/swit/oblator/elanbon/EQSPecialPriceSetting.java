/*
 * Screen for setting a device's special price and the hour window it applies in. onCreate reads
 * the device mac and an optional ElecSwitchPriceInfo from the launching intent. It fills two 00–23
 * hour wheels and a price field from that info, and shows or hides the time controls according to
 * the enabled flag. The wheels update startTime and endTime through onItemSelected, and a
 * TextWatcher keeps the price text in a numeric form. The Save button validates the input and
 * calls SessionApi.setElecSpPrice, and onMessageReceived reacts to codes 116, 117 and 153, closing
 * the screen with RESULT_OK on 116.
 */
package com.oblator.swit.oblator.elanbon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.https.SessionApi;
import com.oblator.model.ElecSwitchPriceInfo;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;
import com.velmevan.demo.MYApplication;
import com.zcw.togglebutton.ToggleButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EQSPecialPriceSetting extends BaseActivity implements WheelPicker.OnItemSelectedListener{

    private Toolbar toolbar;
    private TextView titleText, rightButton, timeText;
    private WheelPicker leftWheel, rightWheel;
    /**
     * Wheel items, where each item's position equals its hour, so a two-digit hour string can be
     * parsed and used directly as a wheel index.
     */
    private String[] hours = {"00", "01", "02", "03", "04",
                              "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20",
            "21", "22", "23"};

    private MYApplication app;
    /**
     * Selected hours as two-digit strings taken from hours; the save handler parses them with
     * Integer.parseInt, so they must stay numeric.
     */
    private String startTime,endTime;

    private final String tag = "EQSPecialPriceSetting";
    private String mac;
    private ElecSwitchPriceInfo info;

    /**
     * Today's date as yyyyMMdd, built in onCreate and put in front of each hour when sending, so
     * the window sent is always on today's date.
     */
    private String currentDate;

    private EditText priceEdit;

    private LinearLayout pickLayout,enableLayout,timeValueLayout;

    private ToggleButton enableButton;
    /**
     * Starts from info, is flipped by the enable row, and decides which of the two requests the
     * Save button sends.
     */
    private boolean enabled = false;

    private SystemInfoUtils priceUtils;

    /**
     * afterTextChanged trims the price text to this many characters.
     */
    private int maxLength = 20;//输入最大长度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.show_eq_sptime_layout);

        // Both extras may be absent; a null info falls back to the defaults set further down.
        mac = getIntent().getStringExtra("mac");
        info = (ElecSwitchPriceInfo) getIntent().getSerializableExtra("info");

        new StringBuilder("get_sp_datas:").append((info==null)? "null":info.getSprice());
        DeviceUtils.init();

        priceUtils = new SystemInfoUtils();

        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);

        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(R.string.save_label));

        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置 特价分时
                if(enabled){
                    // Equal hours pass this check; only an end hour before the start hour is
                    // rejected, e.g. 08 to 06.
                    if(Integer.parseInt(endTime)<Integer.parseInt(startTime)){
                        showSnackbar("Start time cannot be greater than end time", Toast.LENGTH_LONG);
                    }else{
                        String string = priceEdit.getText().toString();

                        // Dots are removed before this check, so "12.50" is tested as "1250"; the
                        // watcher below is what keeps a price to one dot.
                        if (!priceUtils.isNumeric(string.replace(".", ""))) {
                            showSnackbar("Incorrect price format", Toast.LENGTH_LONG);
                            return;
                        }
                        // A price made only of zeros, such as "0.00", becomes "000", whose signum
                        // is 0, so it is rejected.
                        if (new BigInteger(string.replace(".", "")).signum() <= 0) {
                            showSnackbar("price should be greater than 0", Toast.LENGTH_LONG);
                            return;
                        }
                        float sprice = Float.parseFloat(string);
                        String spriceStr = priceUtils.formatNumber(sprice);
                        // e.g. a start wheel on "08" appends 08 to the yyyyMMdd date, giving a
                        // ten-digit value.
                        String mcdh = (currentDate + startTime).trim();
                        String mcgb = (currentDate + endTime).trim();
                        if (priceUtils.isNumeric(mcdh) || priceUtils.isNumeric(mcgb)) {
                            showLoading(1);
                            SessionApi.getInstance().setElecSpPrice(EQSPecialPriceSetting.this, app.getUserUid(), mac, spriceStr, mcdh, mcgb, handler);
                        } else {
                            showSnackbar("something went wrong,please re-open this page and try again", Toast.LENGTH_LONG);
                        }
                    }
                }else{
                    showLoading(1);
                    // With the window switched off, the price, start and end are all sent as "0".
                    SessionApi.getInstance().setElecSpPrice(EQSPecialPriceSetting.this, app.getUserUid(), mac, "0","0","0" , handler);
                }
        }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        titleText.setText(getResources().getString(R.string.price_set));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
        }
        });

        leftWheel = (WheelPicker) findViewById(R.id.main_wheel_left);
        rightWheel = (WheelPicker) findViewById(R.id.main_wheel_right);
        leftWheel.setOnItemSelectedListener(this);
        rightWheel.setOnItemSelectedListener(this);

        pickLayout = (LinearLayout) findViewById(R.id.pick_layout);

        enableButton  = (ToggleButton) findViewById(R.id.enable_btn);

        timeText = (TextView) findViewById(R.id.show_eq_sp_time);

        priceEdit = (EditText) findViewById(R.id.show_eq_sp_price);

        timeValueLayout = (LinearLayout) findViewById(R.id.show_eq_time_value_layout);

        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                new StringBuilder("before:i:").append(start).append(",i1:").append(count).append(",i2:").append(after);
                DeviceUtils.init();
            }

            int changedLength = 0;

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                new StringBuilder("on:i:").append(start).append(",i1:").append(before).append(",i2:").append(count);
                DeviceUtils.init();
                changedLength = before+count;
                String string = priceEdit.getText().toString();
                // A leading dot is not allowed, so the field is cleared. Each setText in this
                // method fires this watcher again, so the checks run once more on the new text.
                if(string.startsWith(".")){
                    priceEdit.setText("");
                    string = "";
                }

                // When the edit starts at index 1 and the text begins with "0", anything other
                // than a following dot is dropped: typing 5 after 0 leaves "0", while "0." is
                // kept.
                if(start == 1 && string.startsWith("0")){
                    if(start != 1 || !string.endsWith(".")){
                        priceEdit.setText("0");
                        string = "0";
                    }

                }else if(start == 19 && string.endsWith(".")){
                    // A dot typed at index 19, the last of the 20 allowed characters, is removed,
                    // so the price cannot end with a dot at full length.
                    string = new StringBuilder(string).replace(string.length()-1, string.length(), "").toString();
                    priceEdit.setText(string);
                }

                new StringBuilder("content:").append(charSequence.toString());
                DeviceUtils.init();
                new StringBuilder("editable:").append(string);
                DeviceUtils.init();
                // The raw charSequence is checked, and the dot just typed at the end is cut from
                // the end of the text.
                if(charSequence.toString().endsWith(".") && priceUtils.hasMultipleDots(charSequence.toString())){
                    string = new StringBuilder(string).replace(string.length()-1, string.length(), "").toString();
                    priceEdit.setText(string);//不能输入多个小数点
                }
                // The stripped text replaces the field only when it differs, so the watcher is not
                // fired again for text that is already valid.
                String ss = priceUtils.stripInvalidChars(priceEdit.getText().toString());

                if(!string.equals(ss)){
                    priceEdit.setText(ss);
                }

                // The cursor moves to the end, and changedLength becomes the full text length,
                // which afterTextChanged compares with maxLength.
                priceEdit.setSelection(priceEdit.length());
                changedLength = priceEdit.length();
            }
            private int selectionEnd = 0;
            @Override
            public void afterTextChanged(Editable editable) {
                // The cursor sits at the end, so this deletes from index 20 to the end; e.g. 22
                // characters lose their last 2.
                if (changedLength > maxLength) {
                    selectionEnd = priceEdit.getSelectionEnd();
                    editable.delete(maxLength, selectionEnd);
                }

            }
        });

        //将数据绑定到WheelPicker中
        List<String> list = new ArrayList<>();
        for (String date : hours) {
            list.add(date);
        }
        leftWheel.setData(list);
        rightWheel.setData(list);

        //auto get curr date (yyyyMMdd)
        Calendar calendar = Calendar.getInstance();
        // Calendar months run 0–11, and month and day are zero-padded, e.g. month 3 and day 5 give
        // "0305".
        int month = calendar.get(calendar.MONTH)+1;//0-11
        int day = calendar.get(calendar.DAY_OF_MONTH);
        String monthStr = month < 10 ? "0"+String.valueOf(month) : String.valueOf(month);
        String dayStr = day < 10 ? "0"+String.valueOf(day) : String.valueOf(day);

        currentDate = calendar.get(calendar.YEAR)+monthStr+dayStr;
        new StringBuilder("current_date:").append(currentDate);
        DeviceUtils.init();

        if(info == null){
            startTime = "00";
            endTime = "00";
            priceEdit.setText("0");
            enabled = false;
        }else{
            long start = info.getStartTime();
            long end = info.getEndTime();

            // The window counts as enabled only when both stored times are non-zero.
            if(start != 0 && end != 0){
                enabled = true;
            }else{
                enabled = false;
            }
            priceEdit.setText(""+info.getSprice());


            // Only the last two decimal digits of each stored time are kept as the hour, e.g. a
            // value ending in 18 gives hour 18.
            startTime = priceUtils.formatTwoDigits(info.getStartTime()%100);
            endTime = priceUtils.formatTwoDigits(info.getEndTime()%100);

            if(!priceUtils.isNumeric(startTime) || !priceUtils.isNumeric(endTime)){
                startTime = "00";
                endTime = "00";
            }else{
                // Hours are capped at 23 so they stay valid positions in the 24-item wheels; e.g.
                // 45 becomes 23.
                if(Integer.parseInt(startTime) >= 23){
                    startTime = "23";
                }

                if(Integer.parseInt(endTime) >= 23){
                    endTime = "23";
                }
            }
        }

        //init positions
        leftWheel.setSelectedItemPosition(Integer.valueOf(startTime));
        // Because hours[i] is i written with two digits, the parsed hour is also the wheel
        // position.
        rightWheel.setSelectedItemPosition(Integer.valueOf(endTime));

        timeText.setText(startTime+":00~"+endTime+":00");

        enableLayout = (LinearLayout) findViewById(R.id.enable_layout);
        enableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips enabled and shows or hides the hour wheels and the time text together with
                // the toggle.
                if(enabled){
                    //toggle off
                    timeValueLayout.setVisibility(View.INVISIBLE);
                    enableButton.setToggleOff(true);
                    enabled = false;
                    pickLayout.setVisibility(View.INVISIBLE);
                }else{
                    timeValueLayout.setVisibility(View.VISIBLE);
                    enableButton.setToggleOn(true);
                    enabled = true;
                    pickLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The toggle ignores taps, so the enable row is the only control that changes enabled.
        enableButton.setClickable(false);

        // Brings the controls in line with the enabled value worked out from info.
        if(enabled){
            timeValueLayout.setVisibility(View.VISIBLE);
            enableButton.setToggleOn(true);
            pickLayout.setVisibility(View.VISIBLE);
        }else{
            timeValueLayout.setVisibility(View.INVISIBLE);
            enableButton.setToggleOff(true);
            pickLayout.setVisibility(View.INVISIBLE);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            // After a successful save, the screen returns RESULT_OK with an empty intent and
            // closes.
            case 116:
                //成功
                hideLoading(1);
                showSnackbar("Set success!",0);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 117:
                //失败
                hideLoading(1);
                showSnackbar("Set failed!",1);
                break;
            case 153:
                //网络链接错误
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.connect_server_failed),1);
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Wheel items are the hours strings, so data is always a two-digit hour and timeText shows
        // values such as "08:00~18:00".
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                startTime = String.valueOf(data);
                break;
            case R.id.main_wheel_right:
                endTime = String.valueOf(data);
                break;
        }

        timeText.setText(startTime+":00~"+endTime+":00");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
