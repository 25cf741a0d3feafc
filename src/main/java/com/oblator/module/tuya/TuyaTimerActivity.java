/*
 * initData resolves the device and its kind, then loadTimers fills two lists at matching indexes:
 * timers, from the SDK, and items, shown by TimerListAdapter. A row tap or the add button calls
 * openTimePicker, whose wheels and checkbox feed pickedHour, pickedMinute and turnOnBox. confirm
 * turns these into pendingTimer, saveTimer sends it, and the reload that follows scrolls to the
 * saved row through selectAfterLoad. A row's switch goes through onTimerEnableChanged to
 * applyTimer. Follow-up steps are posted with Observable.just to the main thread, and each
 * subscription is bound to the activity's DESTROY event.
 */
package com.oblator.module.tuya;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.adater.TimerListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.model.TimerItemInfo;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.mysnackbar.Prompt;
import com.oblator.utils.views.mysnackbar.TSnackbar;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.Timer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Timers of a Tuya light (kinds 21 and 22), kept by the Tuya cloud: lists them, switches one on or
 * off, adds a timer or changes a timer's time and action (turn the light on or off).
 */
public class TuyaTimerActivity extends RxBaseActivity implements TimerListAdapter.OnTimerActionListener {
    /**
     * Indexed by a flag's position in a loops string, with Sunday at 0, as repeatText reads it.
     */
    static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    MyTopBar mTopBar;
    RecyclerView recyclerView;

    /** Hour and minute picked on the time dialog's wheels. */
    int pickedHour = 0;
    int pickedMinute = 0;

    private String deviceId;
    private String tuyaId;
    /**
     * Kept when SwitchDao has no record for the device; powerDp reads it to choose the data point
     * key.
     */
    private int kind = 21;
    /**
     * Row i of the adapter shows items[i], built from timers[i]; loadTimers refills both lists
     * together so the indexes stay matched.
     */
    private final List<Timer> timers = new ArrayList<>();
    private final ArrayList<TimerItemInfo> items = new ArrayList<>();
    private TimerListAdapter adapter;
    /**
     * Both are replaced on every openTimePicker call, so confirm always reads the most recently
     * opened dialog.
     */
    private Dialog timeDialog;
    private CheckBox turnOnBox;
    /** Row being edited, -1 while adding a timer. */
    private int editPosition = -1;
    /** Timer to save once the dialog is confirmed. */
    private Timer pendingTimer;
    /** Row to bring into view after the next load, -1 for none. */
    private int selectAfterLoad = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs; initData reads it and finishes the screen when the extra
        // is missing.
        deviceId = getIntent().getStringExtra("device_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.timer_list_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new TuyaTimerBackClickListener(this));
        // Position -1 makes openTimePicker start a new timer instead of editing a row.
        mTopBar.addRightImageButton(R.drawable.black_add, R.id.toolbar_right_view).setOnClickListener(new TuyaTimerSetClickListener(this, -1));
        mTopBar.setTitle(getResources().getString(R.string.settimelabel)).setOnClickListener(new TuyaTimerRefreshClickListener(this));
        // The adapter reads this same items list, so every change to items needs a notify call
        // before it shows on screen.
        adapter = new TimerListAdapter(this, items, 0, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        if (deviceId == null) {
            Toaster.showToast("DeviceID Null");
            finish();
            return;
        }
        // The device list keeps the id upper case, the Tuya SDK lower case.
        tuyaId = deviceId.toLowerCase();
        // The lookup uses the id as received, not the lower-cased tuyaId.
        Switch device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device != null) {
            kind = device.getSwtichKind();
        }
        reloadTimers();
    }

    /** Reloads the list with the loading indicator (title tap, first load). */
    final void reloadTimers() {
        showLoading(1);
        loadTimers();
    }

    /** Retry from the error bar. */
    final void retryLoad() {
        reloadTimers();
    }

    /**
     * This method shows no loading indicator itself; both callbacks hide the one that callers such
     * as reloadTimers show.
     */
    final void loadTimers() {
        TuyaHomeSdk.getTimerInstance().getTimerList(tuyaId, new ITuyaResultCallback<List<Timer>>() {
            @Override
            public void onSuccess(List<Timer> result) {
                hideLoading(1);
                // Both lists are cleared only on success, so after an error the rows from the
                // previous load stay listed.
                timers.clear();
                items.clear();
                if (result != null) {
                    for (Timer timer : result) {
                        // A null entry is skipped in both lists at once, so the indexes of timers
                        // and items stay matched.
                        if (timer == null) continue;
                        timers.add(timer);
                        items.add(toItem(timer));
                    }
                }
                adapter.notifyDataSetChanged();
                // saveTimer sets this; it is reset after one use so that later plain reloads do
                // not scroll.
                if (selectAfterLoad >= 0) {
                    Observable.just(true)
                            .compose(TuyaTimerActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TuyaTimerSelectAction(TuyaTimerActivity.this, selectAfterLoad));
                    selectAfterLoad = -1;
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading(1);
                // The snackbar stays up until it is dismissed, and its Retry action hands control
                // to TuyaTimerRetryClickListener.
                TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), msg, TSnackbar.LENGTH_INDEFINITE, 0);
                snackbar.setPrompt(Prompt.ERROR);
                snackbar.setAction("Retry", new TuyaTimerRetryClickListener(TuyaTimerActivity.this));
                snackbar.show();
            }
        });
    }

    private TimerItemInfo toItem(Timer timer) {
        // Example: loops "0100010" with value {"20":true} on kind 21 gives "Mon Fri, turn on";
        // only status 1 counts as enabled.
        return new TimerItemInfo(timer.getTime(), null, repeatText(timer.getLoops()) + ", " + (isTurnOn(timer) ? "turn on" : "turn off"), timer.getStatus() == 1);
    }

    /** "Once", "Every day" or the days picked, from seven flags Sunday first. */
    static String repeatText(String loops) {
        // Examples: null or "0000000" gives "Once", "1111111" gives "Every day", and "1000001"
        // gives "Sun Sat".
        if (loops == null || !loops.contains("1")) return "Once";
        if (!loops.contains("0")) return "Every day";
        StringBuilder sb = new StringBuilder();
        // At most the first seven flags are read, so characters past the seventh are ignored.
        for (int i = 0; i < loops.length() && i < 7; i++) {
            if (loops.charAt(i) == '1') {
                if (sb.length() > 0) sb.append(' ');
                sb.append(DAYS[i]);
            }
        }
        return sb.toString();
    }

    /** The light's power data point: 20 on kind 21 (work mode on 21), 1 on kind 22 (work mode on 2). */
    private String powerDp() {
        return kind == 22 ? "1" : "20";
    }

    private boolean isTurnOn(Timer timer) {
        // A null value, a missing key or anything but true under the power key counts as turn off.
        JSONObject dps = timer.getValue() == null ? null : JSONObject.parseObject(timer.getValue());
        return dps != null && Boolean.TRUE.equals(dps.getBoolean(powerDp()));
    }

    /** Time dialog for the row at position, or for a new timer when position is -1. */
    final void openTimePicker(int position) {
        // When DeviceUtils.isIntervalElapsed() returns false, no dialog opens and no state
        // changes.
        if (!DeviceUtils.isIntervalElapsed()) return;
        // Any out-of-range position is treated as adding a new timer.
        editPosition = position >= 0 && position < timers.size() ? position : -1;
        // A new timer starts at 08:00 with turn on checked.
        pickedHour = 8;
        pickedMinute = 0;
        boolean on = true;
        if (editPosition >= 0) {
            Timer timer = timers.get(editPosition);
            // getTime is split as "HH:mm", and the numbers are used directly as wheel positions,
            // which works because numbers(n) puts value i at position i.
            String[] hm = timer.getTime().split(":");
            pickedHour = Integer.parseInt(hm[0]);
            pickedMinute = Integer.parseInt(hm[1]);
            on = isTurnOn(timer);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.tuya_timer_time_select_layout, null);
        WheelPicker hourPicker = (WheelPicker) view.findViewById(R.id.tuya_timer_hour);
        WheelPicker minutePicker = (WheelPicker) view.findViewById(R.id.tuya_timer_minute);
        turnOnBox = (CheckBox) view.findViewById(R.id.tuya_timer_turn_on);
        hourPicker.setData(numbers(24));
        hourPicker.setCyclic(true);
        hourPicker.setSelectedItemPosition(pickedHour);
        hourPicker.setOnItemSelectedListener(new TuyaTimerHourListener(this));
        minutePicker.setData(numbers(60));
        minutePicker.setCyclic(true);
        minutePicker.setSelectedItemPosition(pickedMinute);
        minutePicker.setOnItemSelectedListener(new TuyaTimerMinuteListener(this));
        turnOnBox.setChecked(on);
        view.findViewById(R.id.tuya_timer_ok).setOnClickListener(new TuyaTimerConfirmClickListener(this));
        timeDialog = new Dialog(this, R.style.MyDialogStyle);
        timeDialog.setContentView(view);
        // Closing the dialog by touching outside it saves nothing, and editPosition stays set
        // until the next openTimePicker.
        timeDialog.setCanceledOnTouchOutside(true);
        timeDialog.show();
    }

    /**
     * Returns "00" up to count-1, zero-padded, so the wheel listeners' parseInt turns the text
     * back into its position.
     */
    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    /** OK on the time dialog: builds the timer and saves it. */
    final void confirm() {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        JSONObject dps = new JSONObject();
        dps.put(powerDp(), turnOnBox.isChecked());
        // Example: kind 22 with the box unchecked and 8:05 picked gives value {"1":false} and time
        // "08:05".
        String time = String.format("%02d:%02d", pickedHour, pickedMinute);
        if (editPosition >= 0) {
            // Editing works on a copy with a new time and value, so the listed timer keeps its old
            // data until the reload.
            pendingTimer = timers.get(editPosition).copy();
            pendingTimer.setTime(time);
            pendingTimer.setValue(dps.toJSONString());
        } else {
            // "0000000" has no repeat day, so the new row shows as "Once".
            pendingTimer = new Timer(time, "0000000", dps.toJSONString());
        }
        showLoading(1);
        // The save runs through TuyaTimerSaveAction; saveTimer relies on pendingTimer and
        // editPosition being set above first.
        Observable.just(true)
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TuyaTimerSaveAction(this));
    }

    final void saveTimer() {
        // Both are copied into locals so that opening another dialog before the callback returns
        // cannot change which row is targeted.
        final Timer timer = pendingTimer;
        final int position = editPosition;
        IResultCallback callback = new IResultCallback() {
            @Override
            public void onSuccess() {
                // Reloads, then brings the saved row into view.
                selectAfterLoad = position >= 0 ? position : timers.size();
                // Example: adding while 3 rows are listed sets selectAfterLoad to 3, the index a
                // timer appended at the end gets; hideLoading is not called on this path.
                Observable.just(true)
                        .compose(TuyaTimerActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TuyaTimerReloadAction(TuyaTimerActivity.this));
            }

            @Override
            public void onError(String code, String msg) {
                // A failed save leaves both lists and the listed timer unchanged.
                hideLoading(1);
                showSnackbar(msg, 1);
            }
        };
        // editPosition decides whether the call is an update or an add.
        if (position >= 0) {
            TuyaHomeSdk.getTimerInstance().updateTimer(tuyaId, timer, callback);
        } else {
            TuyaHomeSdk.getTimerInstance().addTimer(tuyaId, timer, callback);
        }
    }

    final void selectTimer(int position) {
        // Out-of-range positions are ignored, for example when the reloaded list is shorter than
        // expected.
        if (position >= 0 && position < adapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onTimerEnableChanged(boolean enabled, int position) {
        // The range is checked against timers because the item, timer and index handed on below
        // must refer to the same row.
        if (position < 0 || position >= timers.size()) return;
        showLoading(1);
        Observable.just(true)
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TuyaTimerApplyAction(this, items.get(position), enabled, timers.get(position), position));
    }

    @Override
    public void onTimerClick(TimerItemInfo info, int position) {
        openTimePicker(position);
    }

    final void applyTimer(final TimerItemInfo itemInfo, final boolean enabled, final Timer timer, final int index) {
        // Only the enabled flag is sent, keyed by the timer id; time and value are left as they
        // are.
        TuyaHomeSdk.getTimerInstance().updateTimerStatus(tuyaId, timer.getTimerId(), enabled, new IResultCallback() {
            @Override
            public void onSuccess() {
                hideLoading(1);
                // The local timer and item change only after the cloud accepts, and only the one
                // row is redrawn.
                timer.setStatus(enabled ? 1 : 0);
                itemInfo.setEnable(enabled);
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onError(String code, String msg) {
                // On failure, the timer's status and the item's enable flag keep their old values.
                hideLoading(1);
                showSnackbar(msg, 1);
            }
        });
    }
}
