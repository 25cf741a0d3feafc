/*
 * Shows a camera device's alarm messages for one calendar day in a pull-to-refresh list and
 * fetches them in batches of five, going back in time. initData checks the intent's device id,
 * looks up the device record, builds the list and adapter, and then onNetworkAvailable sets the
 * day to today and sends the first request. The previous and next arrows and the date picker
 * dialog change year, month and day, and each change recomputes the day's start and end millis and
 * restarts paging. Requests run on an IO thread, and results come back through onSuccess and
 * onFailure. Each batch is turned into list beans and then either appended to or replaces the
 * adapter's items on the main thread, depending on loadingMore. pageEndTime is the shared paging
 * cursor, and it moves down to one second before the last message of each batch.
 */
package com.oblator.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.LockCommonBean;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.ralnoto.sdk.objects.AlarmMsgLatestRequest;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraAlarmLogActivity extends RxBaseActivity implements IAlarmMessageCallback {

    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    private RecyclerView recyclerView;
    private final String logTag = "CameraAlarmLogPPP";
    private List<LockCommonBean> records;
    private SceneGalleryAdapter adapter;
    private String deviceId;
    private Switch device;

    private boolean pending = false;
    /**
     * Upper time bound for the next batch request. It starts at the day's 23:59:59 and
     * toRecordObservable lowers it after each non-empty batch.
     */
    private long pageEndTime;

    /**
     * Shown day, with month 1-based (1..12), as the date strings and month rules expect.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Year at first load; the picker's year wheel covers baseYear-50 up to baseYear+49.
     */
    private int baseYear;

    private WheelPicker yearPicker;
    private WheelPicker monthPicker;
    private WheelPicker dayPicker;
    @BindView(R.id.lock_recycle)
    WanRecycleView wanRecycleView;
    @BindView(R.id.show_eq_time_select_layout)
    RelativeLayout timeLayout;

    /**
     * Millis of 00:00:00 and 23:59:59 of the shown day, parsed from the strings built by
     * buildDateTime.
     */
    private long startTime = 0;
    private long endTime;

    /**
     * Tapping the empty view clears the end-of-data state and retries the current day. loadingMore
     * is set false, so the result replaces the list instead of being appended.
     */
    @OnClick({R.id.empty_try_again,R.id.empty_content})
    void onClick() {
        reachedEnd = false;
        emptyLoadCount = 0;
        loadingMore = false;
        wanRecycleView.resetNoMoreData();
        loadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("device_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lock_record_layout;
    }

    /**
     * Resets the shown day to today, derives its time bounds, sends a latest request, wires the
     * day arrows and sets the date label.
     */
    @Override
    public final void onNetworkAvailable() {
        timeLayout.setVisibility(View.VISIBLE);
        timeLayout.setBackground(null);
        showLoading(1);
        final Calendar cd = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the 1..12 month the rest of the class
        // uses.
        month = cd.get(Calendar.MONTH) + 1;
        day = cd.get(Calendar.DAY_OF_MONTH);
        year = cd.get(Calendar.YEAR);
        baseYear = year;
        final String startMillis = DeviceUtils
                .parseTimeToMillis(buildDateTime(true), "yyyy-MM-dd HH:mm:ss");
        endTime = Long.parseLong(DeviceUtils
                .parseTimeToMillis(buildDateTime(false), "yyyy-MM-dd HH:mm:ss"));
        startTime = Long.parseLong(startMillis);
        // Paging for this day starts from its last second.
        pageEndTime = endTime;
        final long dif = System.currentTimeMillis() - startTime;
        new StringBuilder("dif").append(dif);
        DeviceUtils.init();

        loadLatest();
        decImg.setOnClickListener(new CameraAlarmLogPreviousDayClickListener(this));
        upImg.setOnClickListener(new CameraAlarmLogNextDayClickListener(this));
        timeTxt.setText(year + "-" + twoDigits(month) + "-" + twoDigits(day));
    }

    /**
     * Steps back one day, rolling over month and year, then reloads. From day 1 of January it goes
     * to 31 December of the year before. From 1 March it goes to 29 or 28 February by the leap
     * rule. Otherwise it goes to 31 or 30 of the previous month, so 1 May becomes month 4, which
     * is not long, giving 30 April.
     */
    final void decreaseDay() {
        if (day == 1) {
            if (month == 1) {
                month = 12;
                year -= 1;
                day = 31;
            } else {
                if (month == 3) {
                    month -= 1;
                    //February
                    if (isLeapYear(year))
                        day = 29;
                    else
                        day = 28;
                } else {
                    month -= 1;
                    if (isLongMonth(month)) {
                        day = 31;
                        //31day
                    } else {
                        day = 30;
                        //30day
                    }
                }
            }
        } else {
            day -= 1;
        }
        applyDateFilter();
    }

    /**
     * Steps forward one day and reloads. A month rolls over once day reaches its last day: 28
     * February in a non-leap year becomes 1 March, and 31 December becomes 1 January of the next
     * year. Nothing here stops the step at today.
     */
    final void increaseDay() {
        if (month == 2) {
            if (isLeapYear(year)) {
                if (day < 29) {
                    day += 1;
                } else {
                    day = 1;
                    month += 1;
                }
            } else {
                if (day < 28) {
                    day += 1;
                } else {
                    day = 1;
                    month += 1;
                }
            }
        } else {
            if (isLongMonth(month)) {
                if (month == 12) {
                    if (day < 31) {
                        day += 1;
                    } else {
                        day = 1;
                        month = 1;
                        year += 1;
                    }
                } else {
                    if (day < 31) {
                        day += 1;
                    } else {
                        day = 1;
                        month += 1;
                    }
                }
            } else {
                if (day < 30) {
                    day += 1;
                } else {
                    day = 1;
                    month += 1;
                }
            }
        }
        applyDateFilter();
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400, so a century year counts
     * only when divisible by 400.
     */
    private static boolean isLeapYear(int year) {
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Pads 1..9 to "01".."09". The char '0' is concatenated with a String, so the result is text
     * and not a sum.
     */
    private static String twoDigits(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else
            return '0' + String.valueOf(value);
    }

    /**
     * Clears loadingMore so the next result replaces the list. The request action runs on an IO
     * thread, and the chain is bound to DESTROY so it stops with the activity.
     */
    final void loadLatest() {
        loadingMore = false;
        Observable.just(Boolean.valueOf(true))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new AlarmLogLatestRequestAction(this))
                .subscribe(new AlarmLogLatestSentAction(this), new AlarmLogLatestErrorAction(this));
    }

    /**
     * Asks for up to 5 messages from startTime, using the device's stored switch name fields as
     * user and password. device must already be set by initData. Exceptions from the fetch are
     * caught here, so they never reach the subscriber's error action.
     */
    final void sendLatestRequest() {
        AlarmMsgLatestRequest alarmMsgLatestRequest = new AlarmMsgLatestRequest();
        alarmMsgLatestRequest.setUsr(device.getSwitchName2());
        alarmMsgLatestRequest.setPwd(device.getSwitchName3());
        alarmMsgLatestRequest.setFtime(startTime);
        // initData shows a snackbar and returns for ids that fail DeviceUtils.isNumeric, so no
        // request is sent for them.
        alarmMsgLatestRequest.setDid(Integer.parseInt(deviceId));
        alarmMsgLatestRequest.setType(0);
        alarmMsgLatestRequest.setKey("");
        alarmMsgLatestRequest.setCount(5);
        try {
            AlarmMessageFetcher.fetchLatestAlarms(alarmMsgLatestRequest, this);
        } catch (Exception s) {
            new StringBuilder("err1:").append(s.getMessage());
            DeviceUtils.init();
        }
    }

    static void logLatestLoaded() {
        DeviceUtils.init();
    }

    static void logLatestError(Throwable throwable) {
        new StringBuilder("error:").append(throwable.getMessage());
        DeviceUtils.init();
    }

    /**
     * Builds the local time string for the start (true) or end (false) of the shown day. Month and
     * day are not zero-padded, so month 3 day 5 gives "<year>-3-5 00:00:00".
     */
    private String buildDateTime(boolean first) {
        final StringBuilder stringBuilder = new StringBuilder();
        if (first) {
            return stringBuilder.append(year).append("-").append(month).append("-").append(day)
                    .append(" ")
                    .append("00:00:00").toString();
        } else {
            return stringBuilder.append(year).append("-").append(month).append("-").append(day)
                    .append(" ")
                    .append("23:59:59").toString();
        }
    }

    /**
     * Fetches the next batch between startTime and pageEndTime. loadingMore is left as the caller
     * set it: pull-up sets it true to append, while date changes and retries set it false to
     * replace.
     */
    final void loadMore() {
        new StringBuilder("getMore:").append(pageEndTime);
        DeviceUtils.init();
        Observable.just(Boolean.valueOf(true))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new AlarmLogMoreRequestAction(this))
                .subscribe(new AlarmLogMoreSentAction(this), new AlarmLogMoreErrorAction(this));
    }

    /**
     * Same credentials as the latest request, bounded by the day start and the current paging
     * cursor, up to 5 messages.
     */
    final void sendMoreRequest() {
        AlarmMsgMoreRequest alarmMsgMoreRequest = new AlarmMsgMoreRequest();
        alarmMsgMoreRequest.setUsr(device.getSwitchName2());
        alarmMsgMoreRequest.setPwd(device.getSwitchName3());
        alarmMsgMoreRequest.setStime(startTime);
        alarmMsgMoreRequest.setEtime(pageEndTime);
        alarmMsgMoreRequest.setDid(Integer.parseInt(deviceId));
        alarmMsgMoreRequest.setType(0);
        alarmMsgMoreRequest.setKey("");
        alarmMsgMoreRequest.setCount(5);
        try {
            AlarmMessageFetcher.fetchMoreAlarms(alarmMsgMoreRequest, this);
        } catch (Exception s) {
            new StringBuilder("err1:").append(s.getMessage());
            DeviceUtils.init();
        }
    }

    static void logMoreLoaded() {
        DeviceUtils.init();
    }

    static void logMoreError(Throwable throwable) {
        new StringBuilder("error:").append(throwable.getMessage());
        DeviceUtils.init();
    }


    /**
     * Top bar gets a back button and a query text button, each with its own click listener.
     */
    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AlarmLogCloseListener(this));
        mTopBar.addRightTextButton(getResources().getString(R.string.query), R.id.toolbar_right_view).setOnClickListener(new CameraAlarmLogDateClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.alarm_message));
    }

    @BindView(R.id.show_eq_select_time_decrease_btn)
    ImageView decImg;
    @BindView(R.id.show_eq_select_time_up_btn)
    ImageView upImg;

    @BindView(R.id.show_eq_time_select)
    TextView timeTxt;

    private Dialog pickerDialog;

    /**
     * Shows tip if it is non-empty, hides the loading indicator, then shows either the empty view
     * or the list by adapter count. With items present, invalid=true ends a pull-down refresh and
     * false ends a load-more. When the adapter is empty it returns before ending either indicator.
     * adapter must be non-null here.
     */
    private void refreshList(final String tip, boolean invalid) {
        if (!TextUtils.isEmpty(tip))
            showSnackbar(tip, 1);
        hideLoading(1);
        if (adapter.getItemCount() <= 0) {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            wanRecycleView.setVisibility(View.GONE);
            return;
        }
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        wanRecycleView.setVisibility(View.VISIBLE);
        if (invalid) {
            if (wanRecycleView != null)
                wanRecycleView.refreshComplete();
        } else {
            if (wanRecycleView != null)
                wanRecycleView.loadMoreComplete();
        }

    }

    /**
     * Values chosen in the picker dialog; they are copied to year, month and day only on confirm.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    final void setPickedDay(final Object o) {
        pickedDay = Integer.parseInt(String.valueOf(o));
    }

    /**
     * Year seen by the previous setPickedYear call, used to decide whether the day list must be
     * rebuilt.
     */
    private int lastPickedYear;

    /**
     * A month change can change the day count; updateDayPicker returns early when the count is
     * unchanged.
     */
    final void setPickedMonth(final Object o) {
        pickedMonth = Integer.parseInt(String.valueOf(o));
        updateDayPicker();
    }

    /**
     * Rebuilds the day list only when the year actually changes and either the leap status differs
     * or the old or new year equals the shown year. Leap status matters because only February's
     * length depends on the year, so moving from a leap to a non-leap year with February picked
     * turns 29 days into 28.
     */
    final void setPickedYear(final Object o) {
        pickedYear = Integer.parseInt(String.valueOf(o));
        final boolean needsNewDayList = pickedYear != lastPickedYear && (
                lastPickedYear == year ||
                        isLeapYear(pickedYear) != isLeapYear(lastPickedYear) ||
                        pickedYear == year);
        if (needsNewDayList) {
            updateDayPicker();
        }
        lastPickedYear = pickedYear;
    }

    final void cancelPicker() {
        if (pickerDialog != null)
            pickerDialog.cancel();
    }

    /**
     * Closes the dialog, commits the picked day and reloads for it.
     */
    final void confirmPicker() {
        if (pickerDialog != null)
            pickerDialog.cancel();
        year = pickedYear;
        day = pickedDay;
        month = pickedMonth;
        applyDateFilter();
    }

    /**
     * Resets paging state, updates the label, recomputes the day bounds with the cursor at the
     * day's end, and loads the first batch with loadingMore false so it replaces the old day's
     * items.
     */
    private void applyDateFilter() {
        emptyLoadCount = 0;
        reachedEnd = false;
        wanRecycleView.resetNoMoreData();
        timeTxt.setText(year + "-" + twoDigits(month) + "-" + twoDigits(day));
        endTime = Long.parseLong(DeviceUtils
                .parseTimeToMillis(buildDateTime(false), "yyyy-MM-dd HH:mm:ss"));
        startTime = Long.parseLong(DeviceUtils
                .parseTimeToMillis(buildDateTime(true), "yyyy-MM-dd HH:mm:ss"));
        pageEndTime = endTime;
        showLoading(1);
        loadingMore = false;
        loadMore();
    }

    /**
     * True only after a pull-up; onSuccess appends when it is set and replaces the list when it is
     * clear.
     */
    boolean loadingMore;

    /**
     * Number of days the day wheel shows now. 0 forces updateDayPicker to rebuild.
     */
    private int dayCount;
    private int dayListSize;

    /**
     * Works out the picked month's length and rebuilds the day wheel with "01".."NN", selecting
     * pickedDay. If pickedDay is past the new length it is clamped to the last day. For example,
     * 31 picked then April chosen gives 30 items, pickedDay 30 and position 29.
     */
    private void updateDayPicker() {
        final int year = pickedYear;
        final int month = pickedMonth;
        int maxCount = 0;
        if (isLongMonth(month))
            maxCount = 31;
        else {
            if (month == 2) {
                if (isLeapYear(year))
                    maxCount = 29;
                else
                    maxCount = 28;
            } else
                maxCount = 30;
        }
        // Same length means the wheel already holds the right entries, so its position is kept.
        if (dayCount == maxCount) {
            return;
        }
        dayCount = maxCount;
        dayListSize = 0;
        final List<String> dayList = new ArrayList<>();
        int pp = 0;
        for (int i = 1; i <= dayCount; ++i) {
            if (i < 10)
                dayList.add("0" + i);
            else
                dayList.add(String.valueOf(i));
            if (i == pickedDay)
                pp = i - 1;
            ++dayListSize;
        }
        new StringBuilder("pp:").append(pp).append(",lst:").append(pickedDay);
        DeviceUtils.init();
        dayPicker.setData(dayList);
        // pp stays 0 when pickedDay is out of range, so the clamp sets the selection explicitly.
        if (pickedDay > dayCount) {
            pickedDay = dayCount;
            dayPicker.setSelectedItemPosition(dayListSize - 1);
        } else {
            dayPicker.setSelectedItemPosition(pp);
        }
    }

    private int monthListSize;

    /**
     * Always fills 12 entries and selects pickedMonth-1.
     */
    private void updateMonthPicker() {
        monthListSize = 0;
        final List<String> monthList = new ArrayList<>();
        int pp = 0;
        for (int i = 1; i <= 12; ++i) {
            if (i < 10)
                monthList.add("0" + i);
            else
                monthList.add(String.valueOf(i));
            if (i == pickedMonth)
                pp = i - 1;
            ++monthListSize;
        }
        new StringBuilder("pp:").append(pp).append(",lst:").append(pickedMonth);
        DeviceUtils.init();
        monthPicker.setData(monthList);
        monthPicker.setSelectedItemPosition(pp);
    }

    boolean dirty = false;
    /**
     * Set once paging finds no more data, so the no-more footer is shown once. Refresh, a date
     * change or a tap on the empty view clears it.
     */
    boolean reachedEnd = false;

    /**
     * refreshList touches views, so the call is posted to the UI thread.
     */
    @Override
    public void onFailure(final String error) {
        runOnUiThread(() -> refreshList(error, true));
    }

    /**
     * Consecutive empty load-more batches. The first empty one only ends the spinner; the second
     * sets reachedEnd and shows the footer. A non-empty batch resets the count to 0.
     */
    int emptyLoadCount = 0;

    /**
     * state 100 carries messages; 0 means nothing more; other codes only show a message and end
     * the indicators.
     */
    @Override
    public void onSuccess(final int state, final List<ObjectAlarmMessage> objectAlarmMessageList) {
        switch (state) {
            case 100: {
                DeviceUtils.init();
                // Conversion runs on an IO thread through AlarmLogListFunc, and the list is
                // updated on the main thread.
                Observable.just(Boolean.valueOf(true))
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .flatMap(new AlarmLogListFunc(this, objectAlarmMessageList))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            if (adapter == null) {
                                refreshList(null, true);
                                return;
                            }
                            // Unchecked cast; toRecordObservable emits null for a null message
                            // list, and that case is handled just below.
                            final List<LockCommonBean> result = (List<LockCommonBean>) o;
                            if (result == null) {
                                refreshList(null, true);
                                return;
                            }

                            if (loadingMore) {
                                if (result.size() <= 0) {
                                    ++emptyLoadCount;
                                    if (emptyLoadCount >= 2 && loadingMore && !reachedEnd) {
                                        reachedEnd = true;
                                        wanRecycleView.showNoMoreData();
                                    }
                                    refreshList(null, true);
                                    return;
                                } else
                                    emptyLoadCount = 0;
                                if (adapter.getItems() != null) {
                                    final int oldSize = adapter.getItemCount();
                                    // Appends to the adapter's own list and notifies only the new
                                    // range. With 5 items shown and 5 new, the range is 5..9 and
                                    // the view scrolls to position 5, the first new item.
                                    adapter.getItems().addAll(result);
                                    adapter.notifyItemRangeInserted(oldSize, result.size());
                                    recyclerView.smoothScrollToPosition(oldSize);
                                } else {
                                    adapter.setItems(result);
                                    adapter.notifyDataSetChanged();
                                }
                                refreshList(null, false);
                                return;
                            }
                            // On a fresh load an empty result clears the list so the previous
                            // day's items don't stay.
                            if (result.size() <= 0) {
                                DeviceUtils.init();
                                if (adapter.getItems() != null) {
                                    adapter.getItems().clear();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (adapter.getItems() != null) {
                                    adapter.getItems().clear();
                                    adapter.getItems().addAll(result);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.setItems(result);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            refreshList(null, true);
                        });
            }
            break;
            // With no more data, a fresh load clears the list, while paging shows the end footer
            // instead.
            case 0: {
                //no more
                runOnUiThread(() -> {
                    showSnackbar("No more record", 1);
                    if (!loadingMore) {
                        if (adapter != null && adapter.getItems() != null) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (loadingMore && !reachedEnd) {
                            reachedEnd = true;
                            wanRecycleView.showNoMoreData();
                        }
                    }
                    refreshList(null, true);
                });
            }
            break;
            // Any state not matched by another case shows a generic message.
            default:
                runOnUiThread(() -> {
                    showSnackbar("unknown error", 1);
                    refreshList(null, true);
                });
                break;
            case -101:
                runOnUiThread(() -> {
                    showSnackbar("user name error", 1);
                    refreshList(null, true);
                });
                break;
            case -102:
                runOnUiThread(() -> {
                    showSnackbar("password error", 1);
                    refreshList(null, true);
                });
                break;
            case -100:
                runOnUiThread(() -> {
                    showSnackbar("connect db error", 1);
                    refreshList(null, true);
                });
                break;
        }
    }

    /**
     * Turns messages into list beans with a fixed title and the alarm time as center text. A null
     * input emits null and an empty one emits an empty list. It also moves pageEndTime to 1000 ms
     * before the last message's time, so if that parses to T the next batch ends at T-1000 and
     * does not repeat it.
     */
    final Observable toRecordObservable(final List<ObjectAlarmMessage> apply) {
        final List<LockCommonBean> recordList = new ArrayList<>();
        if (apply == null) {
            DeviceUtils.init();
            return Observable.just((Object) null);
        }
        final int max = apply.size();
        if (max <= 0) {
            DeviceUtils.init();
            return Observable.just(recordList);
        }
        int i = 0;
        for (final ObjectAlarmMessage record : apply) {
            final String type = record.getStrAlarmMsg();
            final String time = record.getStrAlarmTime();
            LockCommonBean bean = new LockCommonBean();
            bean.setTitle("Motion detection");
            bean.setCenter(time);
            bean.setBotLeft("");
            recordList.add(bean);
            // Only the last entry of the batch sets the cursor, and only when its time text is
            // non-empty.
            if (i == max - 1 && !TextUtils.isEmpty(time)) {
                pageEndTime = Long.parseLong(
                        DeviceUtils.parseTimeToMillis(time, "yyyy-MM-dd HH:mm:ss"))
                        - 1000;
                new StringBuilder("last_time:").append(time).append(",nextStop:").append(pageEndTime);
                DeviceUtils.init();
            }
            ++i;
        }
        return Observable.just(recordList);
    }

    /**
     * Each failed check on the device id or lookup shows a snackbar and returns, leaving the list
     * unset and sending no request. Otherwise it sets up pull in both directions: pull-down resets
     * end state and reloads via loadLatest, and pull-up sets loadingMore and fetches the next
     * batch.
     */
    @Override
    public final void initData(final Bundle savedInstanceState) {
        if (deviceId == null) {
            showSnackbar("DeviceID Null", 1);
            return;
        }
        if (!DeviceUtils.isNumeric(deviceId)) {
            showSnackbar("Invalid device ID", 1);
            return;
        }
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device == null) {
            showSnackbar("Device not exist", 1);
            return;
        }
        new StringBuilder("deviceId:").append(deviceId);
        DeviceUtils.init();
        // Lowercased only after the lookup, which used the id as received.
        deviceId = deviceId.toLowerCase();
        new StringBuilder("deviceId2:").append(deviceId);
        DeviceUtils.init();
        wanRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        wanRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh() {
                reachedEnd = false;
                wanRecycleView.resetNoMoreData();
                emptyLoadCount = 0;
                loadLatest();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                loadMore();
            }
        });
        // Adapter and list setup happen only once, while records is still null.
        if (records == null) {
            records = new ArrayList<>();
            adapter = new SceneGalleryAdapter(this, records,
                    o -> {
                        if (o == null || !(o instanceof LockCommonBean))
                            return;
                        LockCommonBean ol = (LockCommonBean) o;
                        if (ol == null)
                            return;
                        Toaster.showToast("center:" + ol.getCenter());
                    });
            adapter.setViewType(9);
            recyclerView = wanRecycleView.getRefreshableView();
            recyclerView.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(mLayoutManager);
        }
        onNetworkAvailable();
    }

    /**
     * Builds the dialog only when none is showing: a bottom-anchored sheet with year, month and
     * day wheels, with hour and minute hidden. The year wheel holds 100 entries from baseYear-50,
     * so the selected index is year-(baseYear-50), which is 50 when year equals baseYear.
     */
    final void showDatePicker() {
        if (pickerDialog == null || !pickerDialog.isShowing()) {
            pickerDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            pickerDialog.show();
            pickerDialog.setCancelable(true);
            final Window window = pickerDialog.getWindow();
            window.setContentView(R.layout.year_month_day_hour_min_time_select_layout);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setGravity(Gravity.BOTTOM);
            yearPicker = (WheelPicker) window.findViewById(R.id.picker_year);
            monthPicker = (WheelPicker) window.findViewById(R.id.picker_month);
            dayPicker = (WheelPicker) window.findViewById(R.id.picker_day);
            final WheelPicker hourPicker = (WheelPicker) window.findViewById(R.id.picker_hour);
            final WheelPicker minPicker = (WheelPicker) window.findViewById(R.id.picker_min);
            window.findViewById(R.id.picker_year_title);
            window.findViewById(R.id.picker_month_title);
            window.findViewById(R.id.picker_day_title);
            final TextView tvHourTitle = (TextView) window.findViewById(R.id.picker_hour_title);
            final TextView tvMinTitle = (TextView) window.findViewById(R.id.picker_min_title);
            window.findViewById(R.id.picker_view_title_layout);
            TextView tvCenter = (TextView) window.findViewById(R.id.picker_center);
            tvCenter.setVisibility(View.INVISIBLE);
            tvHourTitle.setVisibility(View.GONE);
            tvMinTitle.setVisibility(View.GONE);
            hourPicker.setVisibility(View.GONE);
            minPicker.setVisibility(View.GONE);
            TextView tvBg = (TextView) window.findViewById(R.id.picker_bg_text);
            tvBg.setVisibility(View.GONE);
            TextView btnCancel = (TextView) window.findViewById(R.id.picker_ok);
            TextView btnConfirm = (TextView) window.findViewById(R.id.picker_cancel);
            final List<String> yearList = new ArrayList(100);
            for (int i = baseYear - 50; i < baseYear + 50; ++i) {
                yearList.add(String.valueOf(i));
            }
            yearPicker.setData(yearList);
            // Picks start from the shown day, so cancelling leaves the shown day unchanged.
            pickedYear = year;
            pickedMonth = month;
            pickedDay = day;
            yearPicker.setSelectedItemPosition(year - (baseYear - 50));
            updateMonthPicker();
            // Clearing dayCount makes updateDayPicker fill the new dialog's day wheel even if the
            // length matches the last dialog.
            dayCount = 0;
            updateDayPicker();
            dayPicker.setOnItemSelectedListener(new CameraAlarmLogDayPickerListener(this));
            monthPicker.setOnItemSelectedListener(new CameraAlarmLogMonthPickerListener(this));
            yearPicker.setOnItemSelectedListener(new CameraAlarmLogYearPickerListener(this));
            btnConfirm.setOnClickListener(new AlarmLogPickerConfirmListener(this));
            btnCancel.setOnClickListener(new AlarmLogPickerCancelListener(this));
        }
    }

    /**
     * True for any month not in 2, 4, 6, 9 or 11. February returns false, so callers handle it on
     * its own, and values outside 1..12 count as long.
     */
    private static boolean isLongMonth(int month) {
        return !(month == 4 ||
                month == 6 ||
                month == 9 ||
                month == 11 ||
                month == 2);
    }

}
