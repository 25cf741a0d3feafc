/*
 * Shows a device's timer slots in a list, lets the user switch each slot on or off or open it for
 * editing, and sends each change to the device before showing it. Cached timer bytes from
 * SwitchTimerDao are drawn at once. The device is then queried over one of three routes:
 * DeviceCommandClient for sensor kinds, MQTT for kinds DeviceUtils2.isControllableKind accepts,
 * and otherwise the L6Client socket controller, which is connected on resume for relay kinds. A
 * toggle edits a copy, pendingTimerData. The copy replaces timerData only when an ack, a matching
 * poll result or a device frame arrives through the MQTT callbacks or onMessageReceived. Editing a
 * slot opens DeviceSetTimerActivity, and the edited table returns through onActivityResult.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Time;

import com.oblator.adater.TimerListAdapter;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchTimerDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.model.Switch;
import com.oblator.model.TimerItemInfo;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceSetTimerListActivity extends BaseActivity implements TimerListAdapter.OnTimerActionListener, MqttUtils.MqttStateListener {
    /**
     * Copy of timerData with the requested change; it becomes timerData only after the device
     * confirms it, so an unconfirmed send leaves the list as it was.
     */
    byte[] pendingTimerData;
    private RecyclerView timerRecyclerView;
    private MyTopBar topBar;
    private Switch switchDevice;
    private String deviceMac;
    private MqttUtils mqttManager;
    /**
     * Set in onCreate so that the first onResume or onSwitchReady sends exactly one timer query;
     * cleared once that query has been issued.
     */
    private boolean needsInitialSend = false;
    /**
     * True for kinds DeviceUtils2.isControllableKind accepts; those devices are queried and set
     * through mqttManager, and the controller is bypassed.
     */
    private boolean isL8 = false;

    /**
     * Poller started after a message with what 119 and arg1 5; retryCount stops it after the fifth
     * query.
     */
    private Timer retryTimer;
    private int retryCount;
    /**
     * Shared socket client for relay kinds, assigned in connectController on an IO thread; null
     * until that runs.
     */
    private L6Client controller;
    private MYApplication app;
    /**
     * True for relay kinds; while the controller is still null, sending and querying stop with a
     * snackbar instead.
     */
    private boolean needsController;
    private TimerListAdapter timerAdapter;
    /**
     * Filled as a side effect of getRepeatDaysText, index 0 for Monday through 6 for Sunday, so it
     * holds the days of whichever slot was converted last.
     */
    boolean[] dayChecked = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Four slots of three bytes each until cached or received data replaces it; the length then
     * follows the received table.
     */
    byte[] timerData = new byte[3 * 4];
    /**
     * Slot last toggled or clicked; the poll comparison in onMessageReceived checks only this
     * slot's three bytes.
     */
    int selectedIndex = 0;
    /**
     * Chosen per request from the device state: 8866 when the state is 5, otherwise 80.
     */
    private int port;
    private ArrayList<TimerItemInfo> timerItems;
    /**
     * 0 shows a single start time per slot; 1, used for kind 31 or the disable-time screen, shows
     * a start ~ stop range built from pentouData.
     */
    private int repeatMode;
    /**
     * True while a controller set command waits for its ack; while it is set, onMessageReceived
     * ignores report frames.
     */
    private boolean waitingAck = false;
    private boolean pendingWrite = false;
    /**
     * From the "disable_time" extra; it selects the title, the disable-timer commands and the
     * range display.
     */
    private boolean disableTime = false;
    /**
     * One duration byte per range slot, read as unsigned minutes that are added to the slot's
     * start time; filled from device reports or from the edit screen's result.
     */
    private byte[] pentouData = new byte[4];
    @Override
    public final void onAck(Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof String) {
            String mac = (String) o;
            if (mac.equals(switchDevice.getSwtichMac())) {
                hideLoading(1);
                timerData = pendingTimerData;
                refreshTimerList(timerData);
            }
        }
    }

    @Override
    public final void onTopicResult(String str, Object o) {

        DeviceUtils.init();
        if (!switchDevice.getSwtichMac().equals(str)) {
            return;
        }
        if (o == null) {
            return;
        }

        if (o instanceof Message) {
            Message message = (Message) o;
            if (message.arg1 == 25) {
                if (message.obj instanceof byte[]) {
                    byte[] data = (byte[]) message.obj;
                    new StringBuilder("get_timer:").append(Arrays.toString(data));
                    DeviceUtils.init();
                    if (data == null) {
                        return;
                    }
                    int length = data.length;
                    if (length == 24 || length == 32) {
                        hideLoading(1);
                        timerData = data;
                        refreshTimerList(data);
                        SwitchTimerDao.getInstance().saveTimerBytes(deviceMac, timerData);
                    }
                }
            }
        }
    }

    @Override
    public final void onTimeout(String str) {
        hideLoading(1);
        showSnackbar("query timer info failed", 1);
    }

    @Override
    public final void onFailure(Object o) {
    }

    /**
     * The high bit of a slot's first byte is its on/off flag, so 0x81 is enabled with Monday
     * repeat and 0x01 is disabled with the same day.
     */
    private static boolean isTimerEnabled(byte b) {
        return (b & 0x80) > 0;
    }

    /**
     * The low seven bits of the slot's first byte are Monday through Sunday, and the enable bit is
     * ignored. For example, b = 0x85 yields the Monday and Wednesday names, each with a leading
     * space, and sets dayChecked[0] and dayChecked[2]. With no day bit set, the result is the
     * single repeatno string.
     */
    private String getRepeatDaysText(byte b) {

        StringBuffer buffer = new StringBuffer();
        boolean bl = false;
        if ((b & 1) > 0) {
            buffer.append(" " + getString(R.string.monday));
            dayChecked[0] = true;
            bl = true;
        } else {
            dayChecked[0] = false;
        }
        if ((b & 2) > 0) {
            buffer.append(" " + getString(R.string.tuesday));
            dayChecked[1] = true;
            bl = true;
        } else {
            dayChecked[1] = false;
        }
        if ((b & 4) > 0) {
            buffer.append(" " + getString(R.string.wednesday));
            dayChecked[2] = true;
            bl = true;
        } else {
            dayChecked[2] = false;
        }
        if ((b & 8) > 0) {
            buffer.append(" " + getString(R.string.thursday));
            dayChecked[3] = true;
            bl = true;
        } else {
            dayChecked[3] = false;
        }
        if ((b & 16) > 0) {
            buffer.append(" " + getString(R.string.friday));
            dayChecked[4] = true;
            bl = true;
        } else {
            dayChecked[4] = false;
        }
        if ((b & 32) > 0) {
            buffer.append(" " + getString(R.string.saturday));
            dayChecked[5] = true;
            bl = true;
        } else {
            dayChecked[5] = false;
        }
        if ((b & 64) > 0) {
            buffer.append(" " + getString(R.string.sunday));
            dayChecked[6] = true;
            bl = true;
        } else {
            dayChecked[6] = false;
        }
        if (bl) {
            // Every appended day name already starts with a space, so the returned text has one
            // leading space in both branches.
            return String.format(Locale.US, "%s", buffer.toString());
        } else {
            return " " + getString(R.string.repeatno);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resetStatusBarColor(R.color.white);
        setStateFlag();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_list_layout);
        this.needsInitialSend = true;
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        timerRecyclerView = (RecyclerView) findViewById(R.id.timer_list_recycle_view);
        topBar = (MyTopBar) findViewById(R.id.topbar);
        deviceMac = getIntent().getStringExtra("mac");
        disableTime = getIntent().getBooleanExtra("disable_time", false);
        // A missing mac or an unknown device finishes the activity here, before any other field is
        // set up.
        if (deviceMac == null || TextUtils.isEmpty(deviceMac)) {
            Toaster.showToast("some thing went wrong");
            finish();
            return;
        } else {
            switchDevice = SwitchDao.getInstance().getSwitchByMac(deviceMac);
            if (switchDevice == null) {
                showSnackbar("some thing went wrong", 1);
                finish();
                return;
            }
        }
        String fingerdisableString = getResources().getString(R.string.finger_diable_setting);
        topBar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new DeviceSetTimerListCloseListener(this));
        topBar.setTitle(fingerdisableString);
        if (disableTime) {
            topBar.setTitle(getResources().getString(R.string.finger_diable_setting));
        } else {
            topBar.setTitle(getResources().getString(R.string.settimelabel));
        }
        // refreshTimerList returns on null, so with nothing cached the list stays empty until the
        // device answers.
        timerData = SwitchTimerDao.getInstance().getTimerBytes(deviceMac);
        // repeatMode has to be set before the first refreshTimerList, because the adapter is
        // created only once and receives this value at that point.
        if ((switchDevice != null && switchDevice.getSwtichKind() == 31) || disableTime) {
            repeatMode = 1;
        } else {
            repeatMode = 0;
        }
        refreshTimerList(timerData);
        if (DeviceUtils2.isControllableKind(switchDevice.getSwtichKind())) {
            isL8 = true;
            this.mqttManager = connectMqtt(this);
        } else {
            isL8 = false;
        }
    }


    /**
     * One-button dialog used to reject a toggle; it changes no timer state.
     */
    private void showMessageDialog(String title, String message) {
        LoadingDialog dialog = new LoadingDialog(this, 8);
        dialog.setTitleText(title).setContentText(message).setConfirmText(getResources().getString(R.string.dialog_ok)).setConfirmClickListener(new LoadingDialog.DialogClickListener() {

            @Override
            public void onClick(LoadingDialog dialog1) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public final void onTimerEnableChanged(boolean value, int index) {
        // The copy is taken before validation, so a rejected toggle also leaves timerData
        // untouched.
        pendingTimerData = Arrays.copyOfRange(timerData, 0, timerData.length);
        int byteIndex = index * 3;
        selectedIndex = index;
        // With the default 12-byte table, index 4 gives byteIndex 12, which is not below 12, so a
        // toast is shown and nothing is sent.
        if (byteIndex >= timerData.length) {
            Toaster.showToast("out of range");
            return;
        }
        if (value) {
            // OR with -128 sets bit 0x80 and AND with -129 clears it, leaving the repeat-day bits
            // as they are.
            pendingTimerData[byteIndex] |= -128;
        } else {
            pendingTimerData[byteIndex] &= -129;
        }
        // A slot with no repeat-day bit is a one-shot, and it is refused if its time has already
        // passed today. The hour is masked with 31 and the minute byte is used as is. For example,
        // at 14:30 a slot at 14:10 is refused and one at 15:00 is sent.
        boolean open = (pendingTimerData[byteIndex] & 127) > 0;
        if (!open) {
            Time sharedTime = SystemInfoUtils.getSharedTime();
            sharedTime.setToNow();
            int i = sharedTime.hour;
            int i2 = sharedTime.minute;
            byteIndex++;
            if (i > (pendingTimerData[byteIndex] & 31)) {
                showMessageDialog(getResources().getString(R.string.invalid_time), getResources().getString(R.string.invalid_time_select));
                return;
            } else if (i == (pendingTimerData[byteIndex] & 31) && i2 > pendingTimerData[byteIndex + 1]) {
                showMessageDialog(getResources().getString(R.string.invalid_time), getResources().getString(R.string.invalid_time_select));
                return;
            }
        }
        byte[] data = pendingTimerData;//保存定时数据
        if (switchDevice == null) {
            return;
        }
        byte mode;
        byte[] bArr;
        byte value1 = (byte) switchDevice.getSwtichState();
        bArr = DeviceUtils.hexToBytes(switchDevice.getSwtichMac());
        int kind = switchDevice.getSwtichKind();
        // A relay device whose controller has not connected yet stops here, before loading is
        // shown.
        if (controller == null && needsController) {
            showSnackbar(getResources().getString(R.string.connectnet), 1);
            return;
        }
        // State 5 selects port 8866 and mode 5; any other state selects port 80 and mode 6, the
        // same rule queryTimers applies.
        if (value1 == (byte) 5) {
            this.port = 8866;
            mode = (byte) 5;
        } else {
            this.port = 80;
            mode = (byte) 6;
        }
        showLoading(1);
        // Sensor kinds are set through DeviceCommandClient, with handler as the reply target.
        if (DeviceUtils2.isSensorKind(switchDevice.getSwtichKind())) {
            DeviceCommandClient.getInstance().setTimer(this, this.switchDevice.getSwtichMac(), data, this.handler);
        } else {
            // The MQTT route returns without setting waitingAck; it is confirmed through onAck
            // instead.
            if (isL8) {
                if (mqttManager == null) {
                    mqttManager = connectMqtt(this);
                }
                mqttManager.setTimer(this.switchDevice, data);
                return;
            }
            // Set before sending so that the next matching ack frame in onMessageReceived is
            // applied to this change.
            waitingAck = true;
            // Kind 31 sends the pentou command with the current durations, the disable-time screen
            // sends the disable command, and every other kind sends the plain timer command with
            // its kind byte. The current time bytes are included in each case.
            if (kind == 31) {
                controller.sendPentouTimer(bArr, this.port, this.pentouData, SystemInfoUtils.getCurrentTimeBytes(), data, DeviceUtils.macBytes, mode);
            } else if (disableTime) {
                controller.sendDisableTimer(bArr, this.port, this.pentouData, SystemInfoUtils.getCurrentTimeBytes(), data, DeviceUtils.macBytes, mode);
            } else {
                controller.sendTimer(bArr, this.port, (byte) kind, SystemInfoUtils.getCurrentTimeBytes(), data, DeviceUtils.macBytes, mode);
            }
        }
    }

    @Override
    public final void onMessageReceived(Message message) {

        if (message == null) {
            return;
        }
        int i = message.what;
        int i3;
        byte[] byteArray;
        switch (i) {
            case 3:
                if (message.arg1 > 0) {
                    byteArray = message.getData().getByteArray("msg");//接受主板返回的信息
                    // While a set is pending, only ack frames count. There are two layouts: header
                    // 170 with fields at bytes 2 and 3, and header 204 with the same fields at
                    // bytes 14 and 15. Code 20 or 49 commits the pending table. Any other frame
                    // returns and leaves waitingAck set.
                    if (waitingAck) {
                        if (byteArray[0] == (byte) 170 && byteArray[2] == (byte) 10) {
                            i3 = byteArray[3];
                            if (i3 == 20 || i3 == 49) {
                                DeviceUtils.init();
                                timerData = pendingTimerData;
                                cancelPending();//取消发送的命令
                                refreshTimerList(timerData);
                                waitingAck = false;
                                return;
                            }
                        }
                        if (byteArray[0] == (byte) 204 && byteArray[14] == (byte) 10) {
                            i3 = byteArray[15];
                            if (i3 == 20 || i3 == 49) {
                                DeviceUtils.init();
                                timerData = pendingTimerData;
                                cancelPending();
                                refreshTimerList(timerData);
                                waitingAck = false;
                                return;
                            }
                        }
                        return;
                    } else if (byteArray[0] == (byte) 170 && byteArray[2] == (byte) 10) {
                        i3 = byteArray[3];
                        if (i3 == 25 || i3 == 50) {
                            DeviceUtils.init();
                            parseDeviceReport(byteArray, 14, 4, 10);
                            return;
                        }
                        return;
                    } else if (byteArray[0] == (byte) 204 && byteArray[14] == (byte) 10) {
                        i3 = byteArray[15];
                        if (i3 == 25 || i3 == 50) {
                            DeviceUtils.init();
                            parseDeviceReport(byteArray, 26, 7, 22);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                break;
            case 6:
                // The controller connection is closed and waitingAck is cleared without committing
                // pendingTimerData, so the list keeps showing the old state.
                if (controller != null) {
                    controller.closeConnection();//关闭连接
                    hideLoading(1);
                    showSnackbar(getResources().getString(R.string.dotimeout), 1);
                    if (waitingAck) {
                        waitingAck = false;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                switch (i) {
                    case 119:
                        // arg1 5 starts a poller that first queries after 2 s and then every 4 s.
                        // Any earlier poller is cancelled so only one runs. The arg2 1 branch
                        // below compares returned tables with pendingTimerData.
                        if (message.arg1 == 5) {
                            retryCount = 0;
                            if (retryTimer != null) {
                                retryTimer.cancel();
                            }
                            final Timer pollTimer = new Timer();
                            retryTimer = pollTimer;
                            retryTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public final void run() {

                                    DeviceCommandClient client = DeviceCommandClient.getInstance();
                                    app.getUserUid();
                                    client.queryTimer(DeviceSetTimerListActivity.this, deviceMac, switchDevice.getSwtichKind(), true, handler);
                                    // The task runs on the Timer thread, so the failure message is
                                    // posted to the UI thread. The check retryCount > 4 becomes
                                    // true after the fifth query, which then cancels the poller.
                                    retryCount++;
                                    if (retryCount > 4) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {

                                                hideLoading(1);
                                                Toaster.showToast("Timer set failed");
                                            }
                                        });
                                        pollTimer.cancel();
                                    }
                                }
                            }, 2000L, 4000L);
                        } else if (message.arg2 == 1) {
                            byte[] bs = (byte[]) message.obj;
                            new StringBuilder("com:").append(Arrays.toString(bs));
                            DeviceUtils.init();
                            new StringBuilder("local:").append(Arrays.toString(timerData));
                            DeviceUtils.init();
                            if (bs != null) {
                                int l1 = bs.length;
                                byte[] pendingTimers = pendingTimerData;
                                if (l1 == pendingTimers.length) {
                                    for (int i1 = 0; i1 < 3; i1++) {
                                        if (pendingTimers[selectedIndex * 3 + i1] != bs[selectedIndex * 3 + i1]) {
                                            return;
                                        }
                                    }
                                    retryTimer.cancel();
                                    hideLoading(1);
                                    timerData = pendingTimerData;
                                    refreshTimerList(timerData);
                                }
                            }
                        } else {
                            // Plain query result. Loading is hidden and the success toast is shown
                            // before validation, but only a 24- or 32-byte payload replaces the
                            // table and is cached.
                            hideLoading(1);
                            Toaster.showToast("query timer info success");
                            byte[] bs = (byte[]) message.obj;
                            if (bs == null) {
                                return;
                            }
                            if (bs.length == 3 * 8 || bs.length == 4 * 8) {
                                this.timerData = bs;
                                refreshTimerList(timerData);
                                SwitchTimerDao.getInstance().saveTimerBytes(deviceMac, timerData);
                            }
                        }
                        return;
                    case 120:
                        hideLoading(1);
                        Toaster.showToast("query timer info failed");
                        return;
                    default:
                        switch (i) {
                            case 153:
                                hideLoading(1);
                                Toaster.showToastFromResource(R.string.connect_server_failed);
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    /**
     * Clears the controller's running flag, closes its connection and hides loading; it is called
     * once a set ack or a report for this device arrives.
     */
    private void cancelPending() {
        if (controller != null) {
            controller.running = false;
            controller.closeConnection();
        }
        hideLoading(1);
    }

    /**
     * begin2 is the index just before the five mac bytes, so the short layout with begin2 4 reads
     * bytes 5 to 9. Reports for other macs are ignored. Twelve timer bytes are copied from begin1
     * into the existing timerData array. Four duration bytes are copied from begin3 only in range
     * mode, and the table is then cached under the reported mac.
     */
    private void parseDeviceReport(byte[] bArr, int begin1, int begin2, int begin3) {

        byte[] macBytes = new byte[5];

        for (int i = 0; i < 5; i++) {
            macBytes[i] = bArr[i + begin2 + 1];
        }
        SystemInfoUtils systemInfoUtils = new SystemInfoUtils();
        String hexToString = systemInfoUtils.toHexString(macBytes);
        if (!hexToString.equals(switchDevice.getSwtichMac())) {
            return;
        }
        cancelPending();
        for (int i2 = 0; i2 < 12; i2++) {
            timerData[i2] = bArr[i2 + begin1];
        }

        if (switchDevice.getSwtichKind() == 31 || disableTime) {
            for (int i7 = 0; i7 < 4; i7++) {
                pentouData[i7] = bArr[i7 + begin3];
                new StringBuilder("receive_value1:").append(pentouData[i7]);
                DeviceUtils.init();
            }
        }
        refreshTimerList(timerData);
        SwitchTimerDao.getInstance().saveTimerBytes(hexToString, timerData);
    }

    @Override
    public final void onTimerClick(TimerItemInfo timerItemInfo, int position) {
        Intent intent = new Intent(this, DeviceSetTimerActivity.class);
        selectedIndex = position;
        intent.putExtra("id", position);
        intent.putExtra("data", timerData);
        intent.putExtra("mac", deviceMac);
        intent.putExtra("disable_time", disableTime);
        intent.putExtra("is_l8", isL8);
        if (switchDevice.getSwtichKind() == 31 || disableTime) {
            // In range mode the editor also receives the displayed start and stop joined by "~",
            // together with the current duration bytes.
            String hourText = timerItemInfo.getStartTime() + "~" + timerItemInfo.getStopTime();
            intent.putExtra("hour_text", hourText);
            intent.putExtra("pentou_data", pentouData);
        }
        startActivityForResultSafely(intent, 2);
    }

    /**
     * Sends one timer query over the same route selection as a set. The answer arrives later,
     * through onTopicResult, onMessageReceived case 3, or case 119 for sensor kinds.
     */
    private void queryTimers(Switch switchDevice) {
        if (switchDevice == null) {
            return;
        }
        byte value = (byte) switchDevice.getSwtichState();
        int networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
        // A network code of 0, or a relay device with no controller yet, stops the query with a
        // snackbar and without showing loading.
        if (this.needsController && this.controller == null || networkType == 0) {
            this.showSnackbar(this.getResources().getString(R.string.connectnetandcheck), 1);
        } else {
            byte mode;
            if (value == (byte) 5) {
                this.port = 8866;
                mode = (byte) 5;
            } else {
                this.port = 80;
                mode = (byte) 6;
            }
            this.showLoading(1);
            if (DeviceUtils2.isSensorKind(switchDevice.getSwtichKind())) {
                DeviceCommandClient.getInstance().queryTimer(this, switchDevice.getSwtichMac(), switchDevice.getSwtichKind(), false, this.handler);
            } else {
                if (isL8) {
                    if (mqttManager == null) {
                        mqttManager = connectMqtt(this);
                    }
                    mqttManager.queryTimer(this.switchDevice);
                    return;
                }

                // The disable query and the plain query take the same arguments. A reply comes
                // back as a case 3 report frame and is parsed by parseDeviceReport.
                if (disableTime) {
                    this.controller.queryDisableTimer(DeviceUtils.hexToBytes(switchDevice.getSwtichMac()), this.port, (byte) switchDevice.getSwtichKind(), DeviceUtils.macBytes, mode);
                } else {
                    this.controller.queryTimer(DeviceUtils.hexToBytes(switchDevice.getSwtichMac()), this.port, (byte) switchDevice.getSwtichKind(), DeviceUtils.macBytes, mode);
                }
            }
        }
    }

    /**
     * Rebuilds the visible list from a raw table of three bytes per slot: flag and days, hour,
     * minute. At most 24 bytes, or eight slots, are read, and a trailing partial slot is skipped.
     * A 32-byte table shows eight slots; a 14-byte table shows four, and bytes 12 and 13 are
     * ignored.
     */
    private void refreshTimerList(byte[] bytesReceived) {

        if (bytesReceived == null || bytesReceived.length < 3) {
            return;
        }
        int len = bytesReceived.length;
        timerItems = new ArrayList<>();
        int max = 24;//设备存储时间的最大长度
        if (len > max) {
            len = max;
        }
        int j = 0;
        // each timer takes three bytes: enable flag with repeat days, hour, minute
        for (int i = 0; i < len; i++) {
            if (i % 3 == 0 && i + 2 < len) {
                boolean open = (bytesReceived[i] & 0x80) > 0;//主要判断是否开关打开
                new StringBuilder().append(open ? "1" : "0");
                DeviceUtils.init();
                if (repeatMode == 0) {
                    byte hour = bytesReceived[i + 1];
                    byte minute = bytesReceived[i + 2];

                    // Only the low bits hold the time: the hour is masked to 0-31 and the minute
                    // to 0-63, then both are clamped to 23 and 59 below.
                    hour = (byte) (hour & 31);
                    minute = (byte) (minute & 63);

                    new StringBuilder("---h:").append(hour);
                    DeviceUtils.init();

                    if (hour > 23) {
                        hour = 23;
                    }
                    if (minute > 59) {
                        minute = 59;
                    }
                    String timeInfo;
                    // Each branch zero-pads one or both fields by hand; hour 7 and minute 5 give
                    // "07:05", and hour 12 and minute 30 give "12:30".
                    if (hour < 10 && minute < 10) {
                        timeInfo = String.format(Locale.US, "0%d:0%d", hour, minute);
                    } else if (hour < 10) {
                        timeInfo = String.format(Locale.US, "0%d:%d", hour, minute);
                    } else if (minute < 10) {
                        timeInfo = String.format(Locale.US, "%d:0%d", hour, minute);
                    } else {
                        timeInfo = String.format(Locale.US, "%d:%d", hour, minute);
                    }
                    String repeatInfo = getRepeatDaysText(bytesReceived[i]);

                    TimerItemInfo info = new TimerItemInfo(timeInfo, null, repeatInfo, isTimerEnabled(bytesReceived[i]));
                    timerItems.add(info);
                } else {
                    // Range mode takes one duration byte per slot from pentouData, in slot order.
                    byte hour = bytesReceived[i + 1];
                    byte minute = bytesReceived[i + 2];
                    int pTime = pentouData[j++];
                    String timeInfo;
                    // On the disable-time screen a duration byte of -1 is shown as the whole day,
                    // 00:00 ~ 23:59.
                    if ((pTime == -1) && disableTime) {
                        timeInfo = String.format(Locale.US, "0%d:0%d ~ %d:%d", 0, 0, 23, 59);
                    } else {
                        hour = (byte) (hour & 31);
                        minute = (byte) (minute & 63);
                        new StringBuilder("---h:").append(hour);
                        DeviceUtils.init();

                        if (hour > 23) {
                            hour = 23;
                        }
                        if (minute > 59) {
                            minute = 59;
                        }
                        int stopHour;
                        int stopMinute;
                        new StringBuilder("h:").append(hour);
                        DeviceUtils.init();
                        new StringBuilder("m:").append(minute);
                        DeviceUtils.init();
                        // The signed byte is read as unsigned minutes, so -106 becomes 150.
                        if (pTime < 0) {
                            pTime += 256;
                        }


                        // The stop time is the start time plus pTime minutes. For example, 08:50
                        // with 150 gives (150 + 50) / 60 = 3 hours and 200 % 60 = 20, so 11:20. A
                        // start hour below 10 cannot pass 23, because 9 + (255 + 59) / 60 = 14, so
                        // only the later branches wrap.
                        if (hour < 10 && minute < 10) {
                            stopHour = (pTime + minute) / 60 + hour;
                            stopMinute = (pTime + minute) % 60;
                            if (stopHour < 10 && stopMinute < 10) {
                                timeInfo = String.format(Locale.US, "0%d:0%d ~ 0%d:0%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour < 10) && (stopMinute >= 10)) {
                                timeInfo = String.format(Locale.US, "0%d:0%d ~ 0%d:%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour >= 10) && (stopMinute < 10)) {
                                timeInfo = String.format(Locale.US, "0%d:0%d ~ %d:0%d", hour, minute, stopHour, stopMinute);
                            } else {
                                timeInfo = String.format(Locale.US, "0%d:0%d ~ %d:%d", hour, minute, stopHour, stopMinute);
                            }
                        } else if (hour < 10) {
                            stopHour = (pTime + minute) / 60 + hour;
                            stopMinute = (pTime + minute) % 60;
                            if (stopHour < 10 && stopMinute < 10) {
                                timeInfo = String.format(Locale.US, "0%d:%d ~ 0%d:0%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour < 10) && (stopMinute >= 10)) {
                                timeInfo = String.format(Locale.US, "0%d:%d ~ 0%d:%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour >= 10) && (stopMinute < 10)) {
                                timeInfo = String.format(Locale.US, "0%d:%d ~ %d:0%d", hour, minute, stopHour, stopMinute);
                            } else {
                                timeInfo = String.format(Locale.US, "0%d:%d ~ %d:%d", hour, minute, stopHour, stopMinute);
                            }
                        } else if (minute < 10) {
                            stopHour = (pTime + minute) / 60 + hour;
                            stopMinute = (pTime + minute) % 60;
                            // A stop hour past midnight wraps by 24; 22:30 with 120 minutes gives
                            // 24, shown as "22:30 ~ 00:30".
                            if (stopHour > 23) {
                                stopHour = stopHour - 24;
                                new StringBuilder("--:").append(stopHour);
                                DeviceUtils.init();
                            }

                            if (stopHour < 10 && stopMinute < 10) {
                                timeInfo = String.format(Locale.US, "%d:0%d ~ 0%d:0%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour < 10) && (stopMinute >= 10)) {
                                timeInfo = String.format(Locale.US, "%d:0%d ~ 0%d:%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour >= 10) && (stopMinute < 10)) {
                                timeInfo = String.format(Locale.US, "%d:0%d ~ %d:0%d", hour, minute, stopHour, stopMinute);
                            } else {
                                timeInfo = String.format(Locale.US, "%d:0%d ~ %d:%d", hour, minute, stopHour, stopMinute);
                            }
                        } else {
                            stopHour = (pTime + minute) / 60 + hour;
                            stopMinute = (pTime + minute) % 60;
                            if (stopHour > 23) {
                                stopHour = stopHour - 24;
                            }
                            if (stopHour < 10 && stopMinute < 10) {
                                timeInfo = String.format(Locale.US, "%d:%d ~ 0%d:0%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour < 10) && (stopMinute >= 10)) {
                                timeInfo = String.format(Locale.US, "%d:%d ~ 0%d:%d", hour, minute, stopHour, stopMinute);

                            } else if ((stopHour >= 10) && (stopMinute < 10)) {
                                timeInfo = String.format(Locale.US, "%d:%d ~ %d:0%d", hour, minute, stopHour, stopMinute);
                            } else {
                                timeInfo = String.format(Locale.US, "%d:%d ~ %d:%d", hour, minute, stopHour, stopMinute);
                            }
                        }

                    }
                    // Splitting on "~" leaves the spaces around it, so "08:50 ~ 11:20" gives
                    // "08:50 " and " 11:20".
                    String[] timeArray = timeInfo.split("~");
                    String startTime;
                    String stopTime;
                    startTime = timeArray[0];
                    stopTime = timeArray[1];

                    String repeatInfo = getRepeatDaysText(bytesReceived[i]);
                    TimerItemInfo info = new TimerItemInfo(startTime, stopTime, repeatInfo, isTimerEnabled(bytesReceived[i]));
                    timerItems.add(info);
                }
            }
        }
        // The first call creates the adapter with the current repeatMode and sets up the
        // RecyclerView. Later calls replace the adapter's list in place and notify it, so the
        // adapter keeps the repeatMode it was created with.
        if (timerAdapter == null) {
            timerAdapter = new TimerListAdapter(this, timerItems, repeatMode, this);
            timerRecyclerView.setAdapter(timerAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            timerRecyclerView.setHasFixedSize(true);
            android.support.v7.widget.DividerItemDecoration itemDecoration = new android.support.v7.widget.DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            timerRecyclerView.addItemDecoration(itemDecoration);
            timerRecyclerView.setLayoutManager(linearLayoutManager);
        } else if (timerAdapter.getTimers() != null) {
            timerAdapter.getTimers().clear();
            timerAdapter.getTimers().addAll(timerItems);
            timerAdapter.notifyDataSetChanged();
        }
        // Writes the device's current timer flag back through SwitchDao; this method does not
        // change the flag.
        SwitchDao.getInstance().updateTimerFlag(switchDevice.getSwtichMac(), switchDevice.isTimerFlag());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 2 && resultCode == RESULT_OK) {
            byte[] timerDataRes = data.getByteArrayExtra("data");
            byte[] pentouDtaRes = data.getByteArrayExtra("pentou_data");
            if (timerDataRes == null || timerDataRes.length != timerData.length) {
            } else {
                timerData = timerDataRes;
                pentouData = pentouDtaRes;
                refreshTimerList(timerData);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides loading and sends the initial query if it has not run yet; needsInitialSend makes
     * later calls send nothing.
     */
    final void onSwitchReady() {
        hideLoading(1);
        if (needsInitialSend) {
            queryTimers(this.switchDevice);
            needsInitialSend = false;
        }
    }

    @Override
    protected void onResume() {
        if (isL8 && mqttManager == null) {
            mqttManager = connectMqtt(this);
        }

        if (switchDevice == null || !DeviceUtils2.isRelayKind(switchDevice.getSwtichKind())) {
            needsController = false;
            if (needsInitialSend) {
                queryTimers(this.switchDevice);
                needsInitialSend = false;
            }
        } else {
            needsController = true;
            Observable.just(true).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext((Action1<Boolean>) this::connectController).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeviceSetTimerRefreshAction(this));
        }
        super.onResume();
    }

    /**
     * Uses the shared L6Client instance and connects it with this activity's handler, so its
     * frames and timeouts reach onMessageReceived.
     */
    final void connectController(boolean needsController) {
        if (needsController) {
            this.controller = L6Client.getInstance();
            this.controller.connect(this.handler, 22, DeviceUtils.macBytes);
        }
    }

    @Override
    protected void onPause() {
        if (controller != null) {
            controller.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        super.onDestroy();
    }
}
