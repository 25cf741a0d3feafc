package com.oblator.module.common;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.L8SyncData;
import com.oblator.model.RSSwitchInfo;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.RollTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DeviceMenuNewActivity extends RxBaseActivity implements MqttUtils.MqttStateListener, ControlSender {

    private Switch device;
    private SeekBar brightValue;
    private LinearLayout menuLayout;
    private CheckBox checkBox1;
    int hours;
    int minutes;
    int seconds;
    private int modeValue;
    int remainingTime;
    private MqttUtils mqttClient;
    private WheelPicker wheelPicker;
    private ImageView acFanImage;
    private int timerFlag;
    private int greenMode;
    private int nightMode;
    private int switchState;
    private float powerValue;
    private float tempValue;
    private float lastX;
    private float lastY;
    private Dialog dialog;
    private List<String> hourList;
    private List<String> minuteList;
    private int customValue1;
    private int pendingCustomValue1;
    private int acHeaterMode;
    private int dialogValue;
    private View bottomView;
    private List<String> secondList;
    L8SyncData syncData;
    @BindView(R.id.device_online_text)
    TextView deviceOnlineText;
    RollTextView rollText;
    RelativeLayout deviceLayout;
    @BindView(R.id.offline_layout)
    LinearLayout offlineLayout;
    @BindView(R.id.device_online_src)
    ImageView onLineImg;
    RadioButton modeButton;
    private String deviceId;
    private int deviceType;
    private int customTime;
    private boolean meshIdRequested;
    private boolean controlling;
    private float[] floatArray;

    @Override
    public final void onTopicResult(String topic, Object result) {
        if (isFinishing()) return;
        // Results for other topics are ignored, and a null result does nothing else.
        if (topic != null && topic.equals(device.getSwtichMac())) {
            if (result == null) {
                DeviceUtils.init();
                return;
            }
            if (result instanceof byte[]) {
                byte[] temp = (byte[]) result;
                // A frame shorter than 18 bytes is dropped before any index is read. Bytes 0 to 5
                // carry the MAC, and byte 16 carries the switch state.
                if (temp == null || temp.length < 18) {
                    return;
                }
                // Only firmware 10043 and above is read from a byte frame. Older devices report
                // their flags through RSSwitchInfo instead.
                if (device.getVersion() >= 10043) {
                    if (floatArray == null) {
                        floatArray = new float[3];
                    }
                    String mac = DeviceUtils.bytesToHex(Arrays.copyOfRange(temp, 0, 6), 6);
                    if (mac == null) {
                        return;
                    }
                    if (!mac.equals(device.getSwtichMac())) {
                        return;
                    }
                    // From here on each value is a whole part plus a hundredths byte, so bytes 3
                    // and 25 give 3.25. lastY is later saved as the night mode, lastX as the timer
                    // flag and floatArray[0] as the green mode once the device confirms a write.
                    lastY = temp[6] + temp[7] / 100.0F;
                    lastX = temp[8] + temp[9] / 100.0F;
                    floatArray[0] = temp[10] + temp[11] / 100.0F;
                    floatArray[1] = temp[12] + temp[13] / 100.0F;
                    floatArray[2] = temp[14] + temp[15] / 100.0F;
                    switchState = temp[16];
                    hideLoading(1);
                    updateDeviceState(device.getSwitchValue(), false);
                }


                return;

            }
            if (!(result instanceof RSSwitchInfo)) {
                return;
            }
            RSSwitchInfo switchInfo = (RSSwitchInfo) result;
            if (switchInfo == null) {
                DeviceUtils.init();
                return;
            }
            device.setSwtichKind(switchInfo.getSwitchKind());
            device.setLockFlag(switchInfo.getLockFlag());
            // On type 106 with firmware 10043 or newer, the timer, night and green flags come from
            // the byte frame. Copying them from RSSwitchInfo here would overwrite those values.
            if (deviceType != 106 || device.getVersion() < 10043) {
                device.setTimerFlag(switchInfo.getTimerFlag());
                device.setNightMode(switchInfo.getNightMode());
                device.setGreenMode(switchInfo.getGreenMode());
            }

            device.setSwitchValue(switchInfo.getSwitchValue());
            device.setTemp(switchInfo.getTemp());
            device.setPower(switchInfo.getPower());
            // State 6 is the value that the status block below shows as remote online. It is also
            // written to the database so the device list shows the same state.
            device.setSwtichState(6);
            if (offlineLayout != null) offlineLayout.setVisibility(View.GONE);
            SwitchDao.getInstance().updateSwitchState(device.getSwtichMac(), 6);

            int switchValueK = switchInfo.getSwitchValue();
            if (deviceType == 104) {
                customTime = switchInfo.getCustom1();
                // Switch value 0 or 1 means no countdown, 2 means 1800 s, 3 means 3600 s and 4
                // means the custom time. Any other value leaves modeValue as it was.
                switch (switchValueK) {
                    case 0:
                        modeValue = 0;
                        break;
                    case 1:
                        modeValue = 0;
                        break;
                    case 2:
                        modeValue = 1800;
                        break;
                    case 3:
                        modeValue = 3600;
                        break;
                    case 4:
                        modeValue = customTime;
                        break;
                    default:
                        break;
                }
                new StringBuilder("timeCount:").append(modeValue);
                DeviceUtils.init();
                // custom2 is the time already elapsed, so mode 3 with custom2 600 leaves 3000 s.
                // If custom2 exceeds the mode time, remainingTime keeps its previous value.
                if (modeValue >= switchInfo.getCustom2()) {
                    remainingTime = modeValue - switchInfo.getCustom2();
                    new StringBuilder("get_remain:").append(remainingTime);
                    DeviceUtils.init();

                }
                new StringBuilder("remianTime:").append(remainingTime);
                DeviceUtils.init();
            } else if (deviceType == 105) {
                customValue1 = switchInfo.getCustom1();
                device.setCustom1(switchInfo.getCustom1());
            } else if (deviceType == 114) {
                acHeaterMode = switchInfo.getCustom1();
                new StringBuilder("acHeaterModeValue:").append(acHeaterMode);
                DeviceUtils.init();
                device.setCustom1(switchInfo.getCustom2());

            } else if (deviceType == 106) {

                if (device.getVersion() < 10043) {
                    timerFlag = device.isTimerFlag();
                    greenMode = device.getGreenMode();
                    nightMode = device.getNightMode();
                }
            }
            updateDeviceState(switchInfo.getSwitchValue(), false);
            refreshFlags();
            int swtichState = device.getSwtichState();
            if (swtichState == 5) {
                onLineImg.setImageResource(R.drawable.local_online_status);
                deviceOnlineText.setText(getResources().getString(R.string.online));
            } else if (swtichState == 6) {
                onLineImg.setImageResource(R.drawable.remote_online_status);
                deviceOnlineText.setText(getResources().getString(R.string.online));
            } else {
                onLineImg.setImageResource(R.drawable.offline_status);
                deviceOnlineText.setText(getResources().getString(R.string.offline));
            }
            hideLoading(1);
        } else {
            DeviceUtils.init();
        }
    }

    @Override
    public final void onAck(Object result) {
        if (isFinishing()) return;
        if (result == null) return;
        if (result instanceof L8SyncData) {
            L8SyncData syncData = (L8SyncData) result;
            int switchV = syncData.getValue();
            // Syncs for other devices on the same connection are ignored.
            if (!deviceId.equals(syncData.getDevId())) {
                return;
            }
            new StringBuilder("isControl:").append(controlling);
            DeviceUtils.init();
            // While a control command is in flight, the sync is stored in syncData and the screen
            // is left alone, so a stale report cannot overwrite the value being sent.
            if (controlling) {
                this.syncData = syncData;
                return;
            }
            if (deviceType == 104) {
                switch (switchV) {
                    case 0:
                        modeValue = 0;
                        break;
                    case 1:
                        modeValue = 0;
                        break;
                    case 2:
                        modeValue = 1800;
                        break;
                    case 3:
                        modeValue = 3600;
                        break;
                    case 4:
                        modeValue = customTime;
                        break;
                    default:
                        break;
                }
                remainingTime = modeValue;
            } else if (deviceType == 105) {
                customValue1 = syncData.getData0();
                device.setCustom1(customValue1);
                SwitchDao.getInstance().updateCustom1(device.getSwtichMac(), customValue1);
            } else if (deviceType == 114) {
                acHeaterMode = syncData.getData0();
                device.setCustom1(syncData.getData1());
            } else if (deviceType == 106) {
                if (syncData.getData0() == 0) {
                    // The & 0x7F masks keep the fraction byte within 0 to 127, so data1 24 with
                    // data2 50 gives a temperature of 24.5. The power value takes its whole part
                    // from the low seven bits of switchV in the same way.
                    tempValue = (float) syncData.getData1() + (syncData.getData2() & 0x7F) / 100f;
                    powerValue = (float) (switchV & 0x7F) + (syncData.getData3() & 0x7F) / 100f;
                    if (device != null) {
                        String power = String.valueOf(powerValue);
                        String temp = String.valueOf(tempValue);
                        SwitchDao.getInstance().updateValuePowerTemp(deviceId, switchV, power, temp);
                        device.setSwitchValue(switchV);
                        device.setPower(power);
                        device.setTemp(temp);
                        updateDeviceState(switchV, false);
                        return;
                    }
                } else {
                    if (device.getVersion() < 10043) {
                        greenMode = syncData.getData1();
                        timerFlag = syncData.getData2();
                        nightMode = syncData.getData3();
                        if (device != null) {
                            SwitchDao.getInstance().updateTimerGreenNight(deviceId, timerFlag, greenMode, nightMode);
                            device.setTimerFlag(timerFlag);
                            device.setGreenMode(greenMode);
                            device.setNightMode(nightMode);
                            updateDeviceState(switchV, false);
                        }
                    }
                }
                return;
            }
            if (offlineLayout != null) offlineLayout.setVisibility(View.GONE);
            // All other types apply the synced value directly and clear the offline banner.
            applySwitchValue((byte) switchV);
        } else if (result instanceof Message) {
            String swtichMac = device.getSwtichMac();
            Message message = (Message) result;
            if (!(swtichMac.equals(message.obj))) {
                return;
            }
            // arg1 10 or 16 carries a switch value in arg2. Only arg1 10 also carries the type 105
            // custom value, in message.what.
            if (message.arg1 == 10 || message.arg1 == 16) {
                if (deviceType == 104) {
                    switch (message.arg2) {
                        case 0:
                            modeValue = 0;
                            break;
                        case 1:
                            modeValue = 0;
                            break;
                        case 2:
                            modeValue = 1800;
                            break;
                        case 3:
                            modeValue = 3600;
                            break;
                        case 4:
                            modeValue = customTime;
                            break;
                        default:
                            break;
                    }
                    remainingTime = modeValue;
                } else if (deviceType == 105 && message.arg1 == 10) {
                    customValue1 = message.what;
                    device.setCustom1(customValue1);
                    SwitchDao.getInstance().updateCustom1(device.getSwtichMac(), customValue1);
                }
                applySwitchValue((byte) message.arg2);
            } else if (message.arg1 == 20) {
                if (deviceType == 106) {
                    hideLoading(1);
                    showQTMSSnackbar(getResources().getString(R.string.operationsuccessful), 0);
                    if (device.getVersion() < 10043) {
                        device.setTimerFlag(timerFlag);
                        device.setGreenMode(greenMode);
                        device.setNightMode(nightMode);
                        SwitchDao.getInstance().updateTimerGreenNightFlags(deviceId, timerFlag, greenMode, nightMode);
                    }
                    updateDeviceState(device.getSwitchValue(), false);
                    return;
                }
                modeValue = message.arg2;
                remainingTime = modeValue;
                customTime = modeValue;
                applySwitchValue((byte) 4);
            } else if (message.arg1 == 11 && deviceType == 105) {
                hideLoading(1);
                customValue1 = pendingCustomValue1;
                device.setCustom1(customValue1);
                SwitchDao.getInstance().updateCustom1(device.getSwtichMac(), customValue1);
                updateDeviceState(device.getSwitchValue(), false);

            } else if (deviceType == 114) {
                hideLoading(1);
                if (wheelPicker != null) {
                    new StringBuilder("set_success:acModeV:").append(wheelPicker.getCurrentItemPosition()).append("fan:")
                            .append(dialogValue);
                    DeviceUtils.init();
                    acHeaterMode = wheelPicker.getCurrentItemPosition();
                    if (device != null) {
                        device.setCustom1(dialogValue);
                    }
                    updateDeviceState(device.getSwitchValue(), false);
                }
            }
        } else if (result != null) {
            // A bare device id acknowledges a type 106 flag write on newer firmware. The green
            // mode is stored only while checkBox1 is checked and is 0 otherwise.
            if ((result instanceof String) && (result.equals(deviceId))) {
                if (deviceType == 106) {
                    showQTMSSnackbar(getResources().getString(R.string.operationsuccessful), 0);
                    if (device.getVersion() >= 10043) {
                        device.setTimerFlag((int) lastX);
                        if (checkBox1.isChecked()) {
                            device.setGreenMode(floatArray == null ? 0 : (int) floatArray[0]);
                            SwitchDao.getInstance().updateTimerGreenNightFlags(deviceId, (int) lastX, floatArray == null ? 0 : ((int) floatArray[0]), (int) lastY);
                        } else {
                            device.setGreenMode(0);
                            SwitchDao.getInstance().updateTimerGreenNightFlags(deviceId, (int) lastX, 0, (int) lastY);
                        }
                        device.setNightMode((int) lastY);
                        new StringBuilder("setSuccess:").append(lastX).append(",")
                                .append(floatArray == null ? "0" : (Object) floatArray[0]).append(",").append(lastY);
                        DeviceUtils.init();
                    }
                }
                hideLoading(1);
            }
        }
    }

    final void retryOffline() {
        showOffline();

    }

    @Override
    public final void onTimeout(String mac) {
        if (mac == null || !mac.equals(device.getSwtichMac())) {
            return;
        } else {
            if (DeviceUtils2.isControllableKind(deviceType)) {
                // The first timeout for a controllable kind asks the server for a fresh mesh id.
                // The flag is set before the request, so the next timeout goes straight to
                // offline.
                if (meshIdRequested) {
                    showOffline();
                    return;
                } else {
                    meshIdRequested = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("method", "get_l8_mesh_id");
                    jsonObject.put("device_id", device.getSwtichMac());
                    String jsonStr = jsonObject.toJSONString();
                    RequestBody requestBody = RequestBody.create(MediaType.b("application/json"), jsonStr);
                    RetrofitFactory.createService(DeviceService.class)
                            .httpRequestForJsonStr(requestBody)
                            .a(bindToLifecycle())
                            .b(rx.f.a_2.b())
                            .a(rx.a.b.a_2.a())
                            .a(response -> {
                                if (response == null) {
                                    showOffline();
                                    return;
                                }
                                String value = null;
                                try {
                                    value = response.string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Only a body wrapped in braces is parsed as JSON. An empty or
                                // failed read counts as offline.
                                if (TextUtils.isEmpty(value) || !(value.startsWith("{") && value.endsWith("}"))) {
                                    showOffline();
                                    return;
                                }
                                JSONObject data = JSONObject.parseObject(value);
                                if (data != null && data.containsKey("mesh_id")) {
                                    String meshId = data.getString("mesh_id");
                                    if (TextUtils.isEmpty(meshId)) {
                                        showOffline();
                                        return;
                                    }
                                    int panId = device.getPanId();
                                    String oldMeshId = device.getHostId();
                                    // The server index from the reply replaces the stored pan id.
                                    // Only 0 and 1 are accepted, and the device must already have
                                    // a host id.
                                    if (data.containsKey("server")) {
                                        panId = data.getInteger("server");
                                    }
                                    if (oldMeshId == null || panId < 0 || panId > 1) {
                                        showOffline();
                                        return;
                                    }
                                    // The new mesh id and pan id are saved before subscribing, so
                                    // the subscription and syncDevice use the updated values.
                                    device.setHostId(meshId);
                                    device.setPanId(panId);
                                    SwitchDao.getInstance().updateHostAndPanId(device.getSwtichMac(), meshId, panId);
                                    if (mqttClient == null) {
                                        mqttClient = createMqttClient(this);
                                    }
                                    mqttClient.subscribeTopicOnServer(device.getPanId(), meshId);
                                    syncDevice();
                                    return;

                                } else {
                                    showOffline();
                                }
                            }, new MeshIdRequestErrorAction(this));
                    return;
                }
            }
            // Kinds outside the mesh lookup only get a hint to check the network.
            hideLoading(1);
            showQTMSSnackbar(getResources().getString(R.string.connectnetandcheck), 2);
        }
    }

    private void showOffline() {
        hideLoading(1);
        if (offlineLayout != null) offlineLayout.setVisibility(View.VISIBLE);
        // State 7 marks the device offline in the database.
        SwitchDao.getInstance().updateSwitchState(device.getSwtichMac(), 7);
    }

    @Override
    public final void onFailure2(Object result) {
        if (device == null) return;
        // A failure counts only when it names this device's MAC, either in Message.obj or as a
        // plain string.
        if (result != null && result instanceof Message) {
            if (!device.getSwtichMac().equals(((Message) result).obj)) {
                return;
            }
            showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        } else if (result != null && (result instanceof String) && result.equals(device.getSwtichMac())) {
            showErrorAndRefresh(getResources().getString(R.string.connectnetandcheck));
        }
    }

    final void showTimePicker() {
        this.dialog = new AlertDialog.Builder(this).create();
        this.dialog.show();
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        // The content view is set after show(), once the dialog window exists.
        window.setContentView(R.layout.boiler_on_time_select_layout);
        // The width is MATCH_PARENT and the height WRAP_CONTENT, so the dialog sits as a
        // full-width sheet at the bottom.
        window.setLayout(-1, -2);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        WheelPicker left = (WheelPicker) window.findViewById(R.id.main_wheel_left);
        WheelPicker center = (WheelPicker) window.findViewById(R.id.main_wheel_middle);
        WheelPicker right = (WheelPicker) window.findViewById(R.id.main_wheel_right);
        TextView save = (TextView) window.findViewById(R.id.pick_time_save);
        TextView cancel = (TextView) window.findViewById(R.id.pick_time_cancel);
        if (this.hourList == null) {
            this.hourList = new ArrayList<>();
            // The hour wheel offers 00 to 17. The lists are built once and reused each time the
            // dialog opens.
            for (int i = 0; i < 18; i++) {
                if (i < 10) {
                    this.hourList.add("0" + i);
                } else {
                    this.hourList.add("" + i);
                }
            }
        }
        if (this.minuteList == null) {
            this.minuteList = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    this.minuteList.add("0" + i);
                } else {
                    this.minuteList.add("" + i);
                }
            }
        }
        if (this.secondList == null) {
            this.secondList = new ArrayList<>();
            // The seconds wheel holds only 10 to 59, so position p shows the value p + 10.
            for (int i = 10; i < 60; i++) {
                this.secondList.add("" + i);
            }
        }
        left.setData(this.hourList);
        center.setData(this.minuteList);
        right.setData(this.secondList);
        left.setCyclic(true);
        center.setCyclic(true);
        right.setCyclic(true);
        // The wheels open on the current custom time, split into hour, minute and second
        // positions.
        int[] secondsToHms = secondsToHms(this.customTime);
        left.setSelectedItemPosition(secondsToHms[0]);
        center.setSelectedItemPosition(secondsToHms[1]);
        right.setSelectedItemPosition(secondsToHms[2]);
        save.setOnClickListener(new TimePickSaveClickListener(this, left, center, right));
        cancel.setOnClickListener(new TimePickCancelClickListener(this));
    }

    // Moves the remaining time one second up or down and splits it into hours, minutes and seconds.
    static void stepRemainingTime(DeviceMenuNewActivity activity, boolean countUp) {
        // Counting down stops at 0, while counting up has no limit until the day rollover below.
        if (countUp) {
            activity.remainingTime++;
        } else if (activity.remainingTime > 0) {
            activity.remainingTime--;
        }
        // 3725 s splits into 1 h 2 min 5 s. Anything under 60 s clears the hours and minutes.
        if (activity.remainingTime >= 60) {
            activity.minutes = activity.remainingTime / 60;
            if (activity.minutes >= 60) {
                activity.hours = activity.minutes / 60;
                activity.minutes %= 60;
                // Reaching 24 hours, for example 86400 s, resets the whole count to zero.
                if (activity.hours >= 24) {
                    activity.remainingTime = 0;
                    activity.hours = 0;
                    activity.minutes = 0;
                    activity.seconds = 0;
                }
            } else {
                activity.hours = 0;
            }
        } else {
            activity.hours = 0;
            activity.minutes = 0;
        }
        activity.seconds = activity.remainingTime % 60;
        new StringBuilder("sec:").append(activity.seconds);
        DeviceUtils.init();
    }

    @Override
    public final void initData(Bundle bundle) {

    }

    @Override
    public final void onRequestError(String errorInfo) {

    }

    @Override
    public final void onRequestFailed(String failMsg) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.new_device_menu_layout;
    }
}
