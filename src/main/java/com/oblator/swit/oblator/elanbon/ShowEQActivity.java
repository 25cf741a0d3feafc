/*
 * Shows electricity use for one device or for a whole account on four chart pages (day, week,
 * month and year), and lets the user step the selected period backward and forward. The radio
 * listener and the arrow listener first change the year, month, day and start fields, then write
 * them into the time-selection text. updateLabels and loadData then parse that text back into axis
 * labels and request ranges, so the text must always be written first. Replies come either through
 * the SessionApi handler into onMessageReceived or, when isTotal is set, through queryElecData. In
 * both cases the list goes to the fragment of whichever tab is checked.
 */
package com.oblator.swit.oblator.elanbon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oblator.data.SwitchDao;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.ElecSwitch;
import com.oblator.model.RSClient;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.EQPriceSetting;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.EQViewPager;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShowEQActivity extends BaseActivity {

    private String tag = "ShowEqActivity";
    private MYApplication app;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private RadioGroup radioGroup;

    /**
     * Device identifier taken from the intent; it is passed to every query and to the
     * price-setting screen.
     */
    private String mac;
    /**
     * Switch looked up by mac; its kind decides isTotal and its permit decides whether the price
     * menu is offered.
     */
    private Switch device;

    private RadioButton dayButton;
    private RadioButton weekButton;
    private RadioButton monthButton;
    private RadioButton yearButton;
    private ImageView upButton;
    private ImageView decreaseButton;
    private TextView timeSelectText;

    /**
     * Selected date with a 1-based month. The shift helpers change it and updateCurrentDate resets
     * it to today.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Start of the shown range for the week and year tabs. buildWeekDates and updateYearRange both
     * write these fields, so each must run just before the text for its own tab is built.
     */
    private int startYear;
    private int startMonth;
    private int startDay;

    private EQViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;

    private ArrayList<String> dates = new ArrayList<>();
    private ArrayList<String> weekDates = new ArrayList<>();
    /**
     * Created once and cleared at the start of each week or year pass of updateLabels.
     */
    private ArrayList<String> xLabels;
    private boolean pendingTimeChange = false;

    /**
     * One chart per page: index 0 day, 1 week, 2 month, 3 year, matching the pager positions and
     * the radio buttons.
     */
    private DayChartFragment[] chartFragments = new DayChartFragment[4];
    /**
     * When true, data is fetched through queryElecData instead of SessionApi. It is set for
     * controllable device kinds, or when only a uid is given.
     */
    private boolean isTotal = false;
    private String uid = null;
    /**
     * Mode and range of the newest queryElecData call; older responses are dropped.
     */
    private String latestElecRequest = null;


    /**
     * Page the pager moves to after a radio change.
     */
    private int pageIndex = 0;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_eq_layout);

        mac = getIntent().getStringExtra("mac");
        uid = getIntent().getStringExtra("uid");
        // Either identifier is enough to query. With neither, the activity closes before any view
        // is set up.
        if ((mac==null || TextUtils.isEmpty(mac)) && (uid==null||TextUtils.isEmpty(uid))){

            showSnackbar("some thing went wrong",1);

            finish();
            return;
        }


        // A given mac takes precedence for the device lookup. An unknown mac also closes the
        // activity.
        if (mac!=null){
            device = SwitchDao.getInstance().getSwitchByMac(mac);
            if (device==null){
                showSnackbar("some thing went wrong",1);
                finish();
                return;
            }
            if (DeviceUtils2.isControllableKind(device.getSwtichKind())){
                isTotal = true;
            }
        }
        else {
            if (!TextUtils.isEmpty(uid)){
                isTotal = true;
            }
        }

        // The fragments are created before the adapter, so getItem can return them. Each receives
        // its page index and the isTotal flag.
        for (int i = 0; i < 4; i++) {

            chartFragments[i] = DayChartFragment.newInstance(i,isTotal);
        }
        app = (MYApplication) (MYApplication.getAppContext()
                .getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(R.string.more));
        // For an account total (uid) the price menu is hidden. For a device it is shown only when
        // isFlagZero holds for the permit and the application has no serverAddress.
        if (!TextUtils.isEmpty(uid)){
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setEnabled(false);

        }
        else {
            if (device!=null){
                if (DeviceUtils.isFlagZero(device.getPermit()) && app.serverAddress==null) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setEnabled(true);

                }else {
                    rightButton.setVisibility(View.INVISIBLE);
                    rightButton.setEnabled(false);
                }
            }

        }

        // Opens an action sheet with a single price-setting entry. Item 0 starts EQPriceSetting
        // with request code 1, which onActivityResult checks before reloading.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertView alert = new AlertView(getResources().getString(R.string.general_setting), null,getResources().getString(R.string.cancel),null,
                        new String[]{getResources().getString(R.string.price_set)},
                        ShowEQActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener(){

                    @Override
                    public void onItemClick(Object o, int i) {
                        if (i==0){
                            Intent intent = new Intent(ShowEQActivity.this,EQPriceSetting.class);
                            intent.putExtra("mac",mac);
                            startActivityForResultSafely(intent,1);
                        }
                    }
                });
                alert.setCancelable(true).show();


            }
        });

        //使用setSupportActionBar来设置toolbar:
        setSupportActionBar(toolbar);
        //获取ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置导航按钮，默认不显示
            actionBar.setDisplayHomeAsUpEnabled(true);
            //不显示标题
            actionBar.setDisplayShowTitleEnabled(false);

        }
        titleText.setText(getResources().getString(R.string.elec_consume));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (EQViewPager) findViewById(R.id.chart_view_pager);
        radioGroup = (RadioGroup) findViewById(R.id.show_eq_radio_group);
        dayButton = (RadioButton) findViewById(R.id.show_day);
        weekButton = (RadioButton) findViewById(R.id.show_week);
        monthButton = (RadioButton) findViewById(R.id.show_month);
        yearButton = (RadioButton) findViewById(R.id.show_year);

        decreaseButton = (ImageView) findViewById(R.id.show_eq_select_time_decrease_btn);
        upButton = (ImageView) findViewById(R.id.show_eq_select_time_up_btn);

        decreaseButton.setOnClickListener(timeButtonListener);
        upButton.setOnClickListener(timeButtonListener);
        timeSelectText = (TextView) findViewById(R.id.show_eq_time_select);
        // Starts from today, so the first text written by the radio listener shows the current
        // day.
        updateCurrentDate();

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With four pages and an offscreen limit of four, selecting one chart page never destroys
        // another.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Swiping checks the matching radio button, which fires the radio listener; that
            // listener resets the date to today and reloads. Checking a button that is already
            // checked raises no change event, so this listener and the radio listener's
            // setCurrentItem do not call each other in a loop.
            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        dayButton.setChecked(true);
                        pageIndex = 0;

                        break;
                    case 1:
                        weekButton.setChecked(true);
                        pageIndex = 1;
                        break;

                    case 2:
                        monthButton.setChecked(true);
                        pageIndex = 2;
                        break;

                    case 3:
                        yearButton.setChecked(true);
                        pageIndex = 3;
                        break;
                }
            }
        });

        // Every tab change resets the date to today and writes the period text in the tab's
        // format: yyyy/MM/dd for day, yyyy/MM/dd~yyyy/MM/dd for week, yyyy/MM for month and
        // yyyy/MM~yyyy/MM for year. It then rebuilds the labels and reloads from that text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                updateCurrentDate();
                switch (i) {
                    case R.id.show_day:
                        DeviceUtils.init();
                        pageIndex = 0;
                        timeSelectText.setText(new StringBuilder().append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day)).toString());
                        break;
                    case R.id.show_week:
                        DeviceUtils.init();
                        pageIndex = 1;
                        // This must run before the text is built, because it sets the start fields
                        // for the seven days ending on the selected day.
                        buildWeekDates();
                        timeSelectText.setText(new StringBuilder().append(startYear).append("/").append(padTwoDigits(startMonth)).append("/").append(padTwoDigits(startDay)).append("~").append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day)).toString());
                        break;
                    case R.id.show_month:
                        pageIndex = 2;
                        timeSelectText.setText(new StringBuilder().append(year).append("/").append(padTwoDigits(month)).toString());
                        break;
                    case R.id.show_year:
                        pageIndex = 3;
                        // Sets the start fields of the twelve-month window before the year text is
                        // built from them.
                        updateYearRange();
                        timeSelectText.setText(new StringBuilder().append(startYear).append("/").append(padTwoDigits(startMonth)).append("~").append(year).append("/").append(padTwoDigits(month)).toString());
                        break;
                    default:
                        break;
                }

                pendingTimeChange = false;
                updateLabels();
                loadData();
                // When this listener was triggered by onPageSelected, the page is already selected
                // and nothing moves.
                viewPager.setCurrentItem(pageIndex);
            }
        });
        // Checking the day button last, after all listeners are registered, runs the day branch
        // above for the first load, provided the button was not already checked.
        dayButton.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from price setting (request code 1) notifies the adapter and
        // reloads the current period.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1){
                if (pagerAdapter!=null) {
                    pagerAdapter.notifyDataSetChanged();
                    loadData();
                }


            }
        }

    }

    /**
     * Sets the start of a twelve-month window that ends at the selected month. Example: month 5
     * gives startMonth 6 of year - 1, so the window runs 6..12 and then 1..5. Month 12 gives 1..12
     * of the same year.
     */
    private void updateYearRange() {

        if (month==12){
            startYear = year;
            startMonth = 1;
        }
        else {
            startYear = year -1;
            startMonth = month+1;
        }

    }

    /**
     * Decrease steps one unit back and up steps one unit forward. The unit is a day on both the
     * day and week tabs, a month on the month tab and a year on the year tab. The new text must be
     * written before updateLabels and loadData, which both parse it.
     */
    private View.OnClickListener timeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StringBuilder builder = new StringBuilder();
            switch (view.getId()) {
                case R.id.show_eq_select_time_decrease_btn:
                    if (dayButton.isChecked()) {
                        shiftDay(true);
                        timeSelectText.setText(builder.append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day)).toString());
                    } else if (weekButton.isChecked()) {
                        // On the week tab the seven-day window slides by a single day, then
                        // buildWeekDates recomputes its start.
                        shiftDay(true);
                        buildWeekDates();
                        timeSelectText.setText(builder.append(startYear).append("/").append(padTwoDigits(startMonth)).append("/").append(padTwoDigits(startDay)).append("~").append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day)).toString());
                    }
                    else if (monthButton.isChecked()) {
                        shiftMonth(true);
                        timeSelectText.setText(builder.append(year).append("/").append(padTwoDigits(month)).toString());
                    } else {
                        shiftYear(true);
                        // updateYearRange reuses the shared start fields, so it runs after the
                        // year shift and before the text is built.
                        updateYearRange();
                        timeSelectText.setText(builder.append(startYear).append("/").append(padTwoDigits(startMonth)).append("~").append(year).append("/").append(padTwoDigits(month)).toString());
                    }
                    // Unlike a tab change, an arrow press keeps the shifted date instead of
                    // resetting to today.
                    pendingTimeChange = true;
                    updateLabels();
                    loadData();
                    break;
                case R.id.show_eq_select_time_up_btn:
                    if (dayButton.isChecked()) {
                        shiftDay(false);
                        timeSelectText.setText(builder.append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day)).toString());
                    }
                    else if (weekButton.isChecked()) {
                        shiftDay(false);
                        buildWeekDates();
                        timeSelectText.setText(builder.append(startYear).append("/").append(padTwoDigits(startMonth)).append("/").append(padTwoDigits(startDay)).append("~").append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day)).toString());
                    } else if (monthButton.isChecked()) {
                        shiftMonth(false);
                        timeSelectText.setText(builder.append(year).append("/").append(padTwoDigits(month)).toString());
                    } else {
                        shiftYear(false);
                        updateYearRange();
                        timeSelectText.setText(builder.append(startYear).append("/").append(padTwoDigits(startMonth)).append("~").append(year).append("/").append(padTwoDigits(month)).toString());
                    }
                    pendingTimeChange = true;
                    updateLabels();
                    loadData();

                    break;
            }
        }
    };

    /**
     * Builds x-axis labels only for the week and year tabs, by parsing the period text. The day
     * and month tabs are left unchanged. If the text holds no "~" range, the fragment receives an
     * empty list.
     */
    public void updateLabels() {

        DeviceUtils.init();
        if (xLabels == null)
            xLabels = new ArrayList<>();
        if (weekButton.isChecked()) {
            xLabels.clear();
            String date = timeSelectText.getText().toString();

            if (date.contains("~")) {
                String[] once = date.split("~");
                if (once != null && once.length == 2) {
                    String[] start = once[0].split("/");
                    String[] end = once[1].split("/");

                    // Day parts of the start and end dates, e.g. 5 and 11 for a week from the 5th
                    // to the 11th.
                    int startDay = Integer.parseInt(start[2]);
                    int endDay = Integer.parseInt(end[2]);
                    int fixedDay = 0;

                    StringBuilder builder;
                    // An end day larger than the start day means the week lies within one month.
                    // For example, start day 5 gives labels MM/05 through MM/11.
                    if (endDay > startDay) {
                        for (int i = 0; i < 7; i++) {
                            builder = new StringBuilder();
                            xLabels.add(builder.append(start[1]).append("/").append(padTwoDigits(startDay)).toString());
                            startDay++;
                        }
                    } else {
                        // the week crosses into the next month: days past the start month's length wrap around
                        int monthS = Integer.parseInt(start[1]);
                        // fixedDay is the length of the start month. Example: start day 27 in
                        // month 02 of a non-leap year gives fixedDay 28, so the labels are 02/27
                        // and 02/28, then days 29..33 minus 28 give 03/01 through 03/05.
                        if (hasThirtyOneDays(monthS)) {
                            fixedDay = 31;
                        } else if (monthS == 2) {
                            int yearS = Integer.parseInt(start[0]);
                            if (isLeapYear(yearS)) {
                                fixedDay = 29;
                            } else {
                                fixedDay = 28;
                            }
                        } else {
                            fixedDay = 30;
                        }
                        for (int i = 0; i < 7; i++) {
                            builder = new StringBuilder();
                            if (startDay <= fixedDay) {
                                xLabels.add(builder.append(start[1]).append("/").append(padTwoDigits(startDay)).toString());
                            } else {
                                xLabels.add(builder.append(end[1]).append("/").append(padTwoDigits(startDay - fixedDay)).toString());
                            }
                            startDay++;

                        }
                    }
                }
            }
            DeviceUtils.init();
            chartFragments[1].setLabels(xLabels);
        } else if (yearButton.isChecked()) {
            xLabels.clear();
            String date = timeSelectText.getText().toString();
            if (date.contains("~")) {
                String[] once = date.split("~");
                if (once != null && once.length == 2) {
                    String[] start = once[0].split("/");
                    String[] end = once[1].split("/");

                    int startMonth = Integer.parseInt(start[1]);
                    int endMonth = Integer.parseInt(end[1]);
                    int startyear = Integer.parseInt(start[0]);
                    int endYear = Integer.parseInt(end[0]);

                    StringBuilder builder;
                    // From updateYearRange, the two years match only when the window starts in
                    // month 1. The labels are then YY/01..YY/12, where YY is the last two digits
                    // of the four-digit year text.
                    if (startyear == endYear) {
                        for (int i = 0; i < 12; i++) {

                            xLabels.add(start[0].substring(2, 4) + "/" + padTwoDigits(i + 1));
                        }
                    } else {

                        // Otherwise months count up from startMonth and wrap past 12 into the end
                        // year. Example: startMonth 6 gives 06..12 of the start year, then 13-12=1
                        // through 17-12=5 of the end year, which makes twelve labels.
                        for (int i = 0; i < 12; i++) {
                            builder = new StringBuilder();
                            if (startMonth <= 12) {
                                xLabels.add(builder.append(start[0].substring(2, 4)).append("/").append(padTwoDigits(startMonth)).toString());
                            } else {
                                xLabels.add(builder.append(end[0].substring(2, 4)).append("/").append(padTwoDigits(startMonth - 12)).toString());
                            }
                            startMonth++;

                        }
                    }

                }

            }

            chartFragments[3].setLabels(xLabels);

        }
    }

    public void loadData() {
        // Every branch below ends in a reply path that calls hideLoading(1): the Rx subscriber or
        // onMessageReceived.
        showLoading(1);
        // Strips the slashes from the period text and appends suffixes to form fixed-width keys.
        // With isTotal, the mode (0 day, 1 week, 2 month, 3 year) and the range go to
        // queryElecData. Otherwise SessionApi is called with the handler and the reply arrives in
        // onMessageReceived.
        if (dayButton.isChecked()) {
            if (isTotal){
                // The text YYYY/MM/DD becomes YYYYMMDD00 to YYYYMMDD23, which covers one day's
                // hours.
                queryElecData(0,mac, timeSelectText.getText().toString().replace("/", "").trim() + "00", timeSelectText.getText().toString().replace("/", "").trim() + "23");
            }
            else {
                SessionApi.getInstance().queryHourElecInfo(this,app.getUserUid(), mac, timeSelectText.getText().toString().replace("/", "").trim() + "00",handler);
            }
        } else if (weekButton.isChecked()) {
            String text = timeSelectText.getText().toString();
            // Splitting at "~" requires the week format; without the second part, times[1] throws
            // an index exception.
            String[] times = text.split("~");
            String start = times[0];
            String end = times[1];
            start = start.replace("/", "");
            start = start.trim();
            end = end.replace("/", "");
            end = end.trim();
            if (isTotal){
                queryElecData(1,mac,start+"00",end+"23");
            }
            else {
                SessionApi.getInstance().queryDayElecInfo(this,app.getUserUid(), mac, start+"00",end+"23",handler);
            }


        } else if (monthButton.isChecked()){

            // Day 01 hour 00 to day 31 hour 23 of the selected month, the same suffixes for every
            // month length.
            String start = timeSelectText.getText().toString().replace("/", "").trim() +"0100";
            String end =  timeSelectText.getText().toString().replace("/", "").trim() +"3123";
            if (isTotal){
                queryElecData(2,mac,start,end);
            }
            else {
                SessionApi.getInstance().queryDayElecInfo(this,app.getUserUid(), mac, start, end, handler);
            }
        }
        else if (yearButton.isChecked()) {
            String text = timeSelectText.getText().toString();
            String[] times = text.split("~");
            String start = times[0];
            String end = times[1];
            start = start.replace("/", "");
            start = start.trim();
            end = end.replace("/", "");
            end = end.trim();
            if (isTotal){
                // The suffix 0000 on the start month and 3123 on the end month span the
                // twelve-month window.
                queryElecData(3,mac,start+"0000",end+"3123");
            }
            else {
                SessionApi.getInstance().queryMonthElecInfo(this, app.getUserUid(), mac, start+"0000", end+"3123", handler);

            }
        }

    }

    /**
     * Records the key before dispatching, so a reply for any earlier call no longer matches
     * latestElecRequest. The key format mode:start:end must stay identical to requestKey in
     * requestElecData. The work is handed to ElecDataAction on the io scheduler, bound to the
     * activity lifecycle.
     */
    private void queryElecData(int mode,String devid,String start,String end){
        latestElecRequest = mode + ":" + start + ":" + end;

        Observable.just(Boolean.valueOf(true)).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).doOnNext(new ElecDataAction(this,mode,devid,start,end)).subscribe();
    }

    /**
     * Builds the JSON request for the mode. A non-empty uid selects the account-total methods
     * keyed by uid; otherwise the per-device methods keyed by device_id are used. Modes 1 and 2
     * share the day method. A mode outside 0–3 keeps get_hour_elec_info and sends no id. The
     * returned Observable.just(true) carries no data; the reply is handled by the subscriber
     * below.
     */
    final Observable requestElecData(int mode, String devid, String start, String end) {
        final String requestKey = mode + ":" + start + ":" + end;
        JSONObject jsonObject = new JSONObject();
        String method = "get_hour_elec_info";
        if (mode==0){
            if (!TextUtils.isEmpty(uid)){
                method = "get_total_hour_elec_info";
                jsonObject.put("uid",uid);
            }
            else {
                method = "get_hour_elec_info";
                jsonObject.put("device_id",devid);
            }

        }
        else if (mode==1||mode==2){
            if (!TextUtils.isEmpty(uid)){
                method = "get_total_day_elec_info";
                jsonObject.put("uid",uid);
            }
            else {
                method = "get_day_elec_info";
                jsonObject.put("device_id",devid);
            }
        }
        else if (mode==3){
            if (!TextUtils.isEmpty(uid)){
                method = "get_total_month_elec_info";
                jsonObject.put("uid",uid);
            }
            else {
                method = "get_month_elec_info";
                jsonObject.put("device_id",devid);
            }
        }

        jsonObject.put("method", method);
        jsonObject.put("start_index", start);
        jsonObject.put("end_index", end);


        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toJSONString());
        DeviceService deviceService = RetrofitFactory.createService(DeviceService.class);

        // The request runs on the io thread and is bound to the lifecycle, so it stops when the
        // activity is destroyed.
        deviceService.getL8Elec(body).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).
                flatMap(new Func1<RSClient<ElecSwitch>,Observable<RSClient<ElecSwitch>>>(){
                    @Override
                    public Observable<RSClient<ElecSwitch>> call(RSClient<ElecSwitch> arrayListRSClient) {
                        if (arrayListRSClient == null) {
                            return Observable.just(arrayListRSClient);
                        }
                        List<ElecSwitch> elecSwitches = arrayListRSClient.getRespBody();
                        if (elecSwitches!=null) {
                            if (elecSwitches != null && elecSwitches.size() > 0) {
                                // Sorts by the string form of elecTime. This matches numeric order
                                // only when all times have the same number of digits; for example,
                                // "9" sorts after "10".
                                Collections.sort(elecSwitches, new Comparator<ElecSwitch>() {
                                    @Override
                                    public int compare(ElecSwitch lhs, ElecSwitch rhs) {

                                        return String.valueOf(lhs.getElecTime()).compareTo(String.valueOf(rhs.getElecTime()));

                                    }
                                });
                            }

                        }

                        return Observable.just(arrayListRSClient);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RSClient<ElecSwitch>>() {
            @Override
            public void call(RSClient<ElecSwitch> arrayListRSClient) {
                // A null reply only hides the loading indicator.
                if (arrayListRSClient == null) {
                    hideLoading(1);
                    return;
                }
                try {
                    // A reply whose key differs from latestElecRequest belongs to a superseded
                    // period or tab. It returns without hiding the loading indicator and leaves
                    // that to the newest reply. Example: after two quick arrow presses, only the
                    // second period's data is shown.
                    if (!requestKey.equals(latestElecRequest)) {
                        return;
                    }

                    hideLoading(1);
                    List<ElecSwitch> elecSwitches = arrayListRSClient.getRespBody();
                    // A null body is replaced by an empty list, so setSwitches never receives
                    // null.
                    if (elecSwitches == null) {
                        elecSwitches = new ArrayList<ElecSwitch>();
                    }
                    // Only the newest request's response reaches here, so the checked tab is the
                    // one that made the request.
                    if (dayButton.isChecked()) {
                        // The cast requires the body to be an ArrayList. Any exception in this
                        // block is printed and nothing else is done.
                        chartFragments[0].setSwitches((ArrayList<ElecSwitch>) elecSwitches);
                    } else if (weekButton.isChecked()) {
                        chartFragments[1].setSwitches((ArrayList<ElecSwitch>) elecSwitches);

                    } else if (monthButton.isChecked()) {
                        chartFragments[2].setSwitches((ArrayList<ElecSwitch>) elecSwitches);

                    } else {
                        chartFragments[3].setSwitches((ArrayList<ElecSwitch>) elecSwitches);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },new ElecErrorAction(this));
        return Observable.just(true);

    }


    /**
     * Four fixed pages backed by chartFragments, so positions 0–3 line up with day, week, month
     * and year. getItem returns the instances stored in the array, which lets the activity call
     * setSwitches and setLabels on them directly.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return chartFragments[position];
        }

        @Override
        public int getCount() {

            return 4;
        }

        /**
         * Fixed titles for positions 0–3, and null for any other position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    DeviceUtils.init();
                    return "LineChart";
                case 1:
                    DeviceUtils.init();
                    return "ColumnChart";
                case 2:
                    DeviceUtils.init();
                    return "BubbleChart";
                case 3:
                    DeviceUtils.init();
                    return "PreviewLineChart";
            }
            return null;
        }
    }


    private void updateCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so adding 1 keeps month in 1..12 like the rest of the class.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        year = calendar.get(Calendar.YEAR);
    }

    private static boolean isLeapYear(int year) {
        // A year is leap when it is divisible by 4 and not by 100, or divisible by 400. A year
        // divisible by 100 but not by 400 is not leap.
        return ((year % 4 == 0) && (year % 100) != 0 || (year % 400) == 0);
    }

    private static boolean hasThirtyOneDays(int month) {
        // Returns false for 2, 4, 6, 9 and 11, and true for every other value, including values
        // outside 1–12. Callers check February separately, because its length also depends on
        // isLeapYear.
        if (month == 4 || month == 6 || month == 9 || month == 11 || month == 2) {
            return false;
        }
        return true;
    }


    private static String padTwoDigits(int number) {
        // Pads to two digits: 7 becomes "07", while 12 stays "12".
        return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
    }

    @Override
    public void onMessageReceived(Message msg) {
        if(msg==null) {
            return;
        }
        hideLoading(1);

        switch (msg.what) {
            case 103:
                ArrayList<ElecSwitch> eleclist = (ArrayList<ElecSwitch>) msg.obj;
                if (dayButton.isChecked()) {
                    chartFragments[0].setSwitches(eleclist);
                } else if (weekButton.isChecked()) {
                    chartFragments[1].setSwitches(eleclist);
                } else if (monthButton.isChecked()){
                    chartFragments[2].setSwitches(eleclist);
                }
                else {
                    chartFragments[3].setSwitches(eleclist);
                }
                break;
            case 153:
                showSnackbar(getResources().getString(R.string.connect_server_failed),1);
                break;
            case 104:
                showSnackbar("query failed",1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // computes the first day of the seven-day range that ends on the selected day
    private void buildWeekDates() {
        // A day below 7 means the seven days reach back into the previous month. Day 7 falls to
        // the else branch and starts on day 1 of the same month.
        if (day < 7) {
            int days = 31;
            if (month == 1) {
                startYear = year - 1;
                startMonth = 12;
                days = 31;
            } else if (month == 3) {
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                startMonth = 2;
                startYear = year;
            } else {
                // For any other month, the previous month lasts 30 days when hasThirtyOneDays is
                // false, otherwise 31. Month 3 was handled above, so month - 1 here is never 2.
                startMonth = month - 1;
                if (!hasThirtyOneDays(startMonth)) {
                    days = 30;
                    startMonth = month - 1;
                    startYear = year;
                }
                startYear = year;
            }
            // Example: day 3 of month 3 in a non-leap year gives days 28, so startDay is
            // 28-(6-3)=25. The window is 02/25..02/28 plus 03/01..03/03, seven days in all.
            startDay = days - (6 - day);
            for (int i = startDay; i <= days; i++) {
                weekDates.add(padTwoDigits(startMonth) + "/" + padTwoDigits(i));
            }
            for (int i = 1; i <= day; i++) {
                weekDates.add(padTwoDigits(month) + "/" + padTwoDigits(i));
            }

        } else {
            startYear = year;
            // Example: day 10 gives startDay 4, so the window runs from 4 to 10 in the same month.
            startDay = day - 6;
            startMonth = month;

            for (int i = startDay; i <= day; i++) {
                weekDates.add(padTwoDigits(i));
            }
        }
    }

    private void shiftYear(boolean next) {
        // Passing true moves to the earlier year; the decrease button passes true. shiftMonth and
        // shiftDay use the same convention.
        if (next) {
            year--;
        } else {
            year++;
        }
    }

    private void shiftMonth(boolean next) {
        // Wraps across years: moving back from month 1 gives month 12 of the previous year, and
        // moving forward from month 12 gives month 1 of the next year.
        if (next) {

            month--;
            if (month <= 0) {
                month = 12;
                year--;
            }
        } else {
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        }
    }

    private void shiftDay(boolean next) {
        // Moving back from day 1 gives day 0, which is replaced by the last day of the previous
        // month. From month 1 this becomes day 31 of month 12 in the previous year.
        if (next) {
            day--;
            if (day == 0) {
                if (month == 1) {
                    month = 12;
                    year = year - 1;
                    day = 31;
                } else if (month == 3) {
                    month = 2;
                    if (isLeapYear(year)) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                } else {
                    month = month - 1;
                    if (hasThirtyOneDays(month)) {
                        day = 31;
                    } else {
                        day = 30;
                    }
                }
            }
        } else {
            // The end of February depends on the leap year. For example, day 28 in a non-leap year
            // advances to day 1 of month 3.
            if (month == 2) {

                if (isLeapYear(year)) {
                    if (day < 29) {
                        day++;
                    } else {
                        day = 1;
                        month++;

                    }

                } else {

                    if (day < 28) {
                        day++;
                    } else {
                        day = 1;
                        month++;
                    }
                }
            } else if (hasThirtyOneDays(month)) {


                // Only month 12 rolls the year: day 31 advances to day 1 of month 1 in year + 1.
                if (month == 12) {
                    if (day < 31) {
                        day++;
                    } else {
                        day = 1;
                        month = 1;
                        year++;
                    }
                } else {
                    if (day < 31) {
                        day++;
                    } else {
                        day = 1;
                        month++;
                    }
                }
            } else {

                // Months 4, 6, 9 and 11 roll over after day 30 into day 1 of the next month.
                if (day < 30) {
                    day++;
                } else {
                    day = 1;
                    month++;
                }
            }
        }
    }

}
