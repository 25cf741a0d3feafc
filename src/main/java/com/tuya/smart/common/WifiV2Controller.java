/*
 * Drives a Bluetooth LE link to a Wi-Fi capable device. It covers pairing and, when the pair bean
 * is marked no-config, handing the device Wi-Fi credentials and then polling the cloud until the
 * device shows up online; it also handles DP control, unbind, factory reset and time sync
 * afterwards. onResponseParsed and the timers post numeric message codes to handler, and
 * handleMessage maps those same codes to the next step. configStatus is the shared state: each
 * step checks or moves it, and the two end states (config success and failed) make
 * isConfigFinished drop late server callbacks. Results reach the registered connect listeners,
 * while reported DP data goes through dpReporter and the DP listeners.
 */
package com.tuya.smart.common;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.analysis.BleWifiStatHelper;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * API level 18 is where the platform's Bluetooth LE GATT support starts. The class is both the
 * message callback for its own numeric codes and the control object callers drive.
 */
@TargetApi(18)
public class WifiV2Controller extends BleWifiBaseConnect implements Handler.Callback, WifiControl {

    private static final String TAG = "tyble_" + WifiV2Controller.class.getSimpleName();

    /**
     * Connect listeners receive config success, config failure and disconnect events.
     * Copy-on-write lists let add and remove run while a notify loop is walking a snapshot.
     */
    private final List<BleConnectListener> connectListenerList = new CopyOnWriteArrayList<>();
    private final List<BleDpListener> mDpListenerList = new CopyOnWriteArrayList<>();

    /**
     * Config states. A plain pairing goes idle, connecting, config success. A no-config run goes
     * idle, connecting, device ready (on message 407), token wait (once Wi-Fi info is accepted),
     * config success (on message 405). Failed can be set from any step.
     */
    private static final int STATE_IDLE = 10;
    private static final int STATE_CONNECTING = STATE_IDLE + 1;
    private static final int STATE_CONFIG_SUCCESS = STATE_IDLE + 2;
    private static final int STATE_FAILED = STATE_IDLE + 3;
    private static final int STATE_TOKEN_WAIT = STATE_IDLE + 4;
    private static final int STATE_DEVICE_READY = STATE_IDLE + 5;


    /**
     * Wi-Fi credentials copied from the pair params in startConfig. They stay empty strings until
     * a no-config run starts, and mac can become null when the params lack it.
     */
    private String token = "";
    private String password = "";
    private String mac = "";
    private String ssid = "";

    private int configStatus = STATE_IDLE;

    /**
     * Overall limit of 100 s for a run, armed as message 111. notifyConfigSuccess and
     * notifyConfigError cancel it because they clear every pending message.
     */
    private static final long CONNECT_TIMEOUT_MS = 100000;

    /**
     * Delay before the next cloud token query (message 403) after a miss, an offline device or a
     * failed request.
     */
    private static final long RETRY_DELAY_MS = 2000;

    /**
     * Pause between entering token wait and the first cloud token query.
     */
    private static final long CONFIG_WAIT_MS = 4 * 1000;

    /**
     * Set when the device sends a code 34 result. onDeviceReady reconnects during token wait only
     * while this is still false.
     */
    private boolean configReplied = false;

    /**
     * True only from the start of a no-config run until its first success or error, so the stat
     * record is ended exactly once. configStartTime holds the start used for the elapsed time.
     */
    private boolean configRecording = false;
    private long configStartTime = 0;

    /**
     * Receives reported DP data through report(). It is bound to the device address and id on
     * config success, and getDpResponse reads its current response.
     */
    private DpResponseReporter dpReporter = new DpResponseReporter(handler);

    public WifiV2Controller() {

    }

    @Override
    void onResponseParsed(Ret ret) {
        L.w(TAG, "handlerBusinessRet: parse = " + ret);
        // Code 33 answers sendWifiInfo. Status true posts 401, which restarts token wait; status
        // false or a parse error posts 402, which disconnects and ends the run with an error.
        if (ret.code == 33) {
            if (ret.reps.success()) {
                if (ret.reps instanceof SendWiFiInfoRep) {
                    boolean sendStatus = ((SendWiFiInfoRep) ret.reps).status;
                    L.d(TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO, sendStatus = " + sendStatus);
                    if (!sendStatus) {
                        handler.sendEmptyMessage(402);
                    } else {
                        handler.sendEmptyMessage(401);
                    }
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO parse error " + ret);
                handler.sendEmptyMessage(402);
            }
        } else if (ret.code == 34) {
            // Set before the success check, so even an unparseable result counts as a reply and
            // stops onDeviceReady from reconnecting.
            configReplied = true;
            if (ret.reps.success()) {
                if (ret.reps instanceof WiFiConfigResultRep) {
                    int type = ((WiFiConfigResultRep) ret.reps).type;
                    log("dealWithResponse: FUN_RECEIVE_CONFIG_RESULT type = " + type);
                    // Sends a code 34 request back before mapping the type. Types 1 to 6 post
                    // messages 409 to 414, and every one of those ends in onConnectError; any
                    // other type posts nothing.
                    requestConfigResult();
                    switch (type) {
                        case 1:
                            handler.sendEmptyMessage(409);
                            break;
                        case 2:
                            handler.sendEmptyMessage(410);
                            break;
                        case 3:
                            handler.sendEmptyMessage(411);
                            break;
                        case 4:
                            handler.sendEmptyMessage(412);
                            break;
                        case 5:
                            handler.sendEmptyMessage(413);
                            break;
                        case 6:
                            handler.sendEmptyMessage(414);
                            break;
                    }
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_CONFIG_RESULT parse error " + ret);
            }
        } else if (ret.code == 5) {
            if (ret.reps.success()) {
                if (ret.reps instanceof UnbindRep) {
                    boolean unbindRet = ((UnbindRep) ret.reps).status;
                    L.d(TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + unbindRet);
                    // For code 5, message 112 is posted whatever the status, and it leads to
                    // onConnectError (disconnect plus a config failure to listeners). The status
                    // only changes what reportResult logs.
                    handler.sendEmptyMessage(112);

                    if (!unbindRet) {
                        reportResult(false, "unbindRet = " + unbindRet);
                    } else {
                        reportResult(true, "");
                    }
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_SENDER_UNBIND parse error " + ret);

            }
        } else if (ret.code == 6) {
            if (ret.reps.success()) {
                if (ret.reps instanceof ResetRep) {
                    boolean resetRet = ((ResetRep) ret.reps).status;
                    L.d(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + resetRet);
                    // Same as code 5: message 112 follows any parsed reset reply, and resetRet
                    // only decides the logged outcome.
                    handler.sendEmptyMessage(112);

                    if (!resetRet) {
                        reportResult(false, "resetRet = " + resetRet);
                    } else {
                        reportResult(true, "");
                    }
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET parse error " + ret);
            }
        } else if (ret.code == 2) {
            // Replies to sendDps (code 2) and to sendDeviceStatusQuery (code 3) are only logged;
            // no state changes.
            if (ret.reps.success()) {
                if (ret.reps instanceof DpsSendRep) {
                    L.d(TAG, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + ((DpsSendRep) ret.reps).status);
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DPS parse error " + ret);
            }
        } else if (ret.code == 3) {
            if (ret.reps.success()) {
                if (ret.reps instanceof DeviceStatusSendRep) {
                    L.d(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + ((DeviceStatusSendRep) ret.reps).status);
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS parse error " + ret);
            }
        } else if (ret.code == 32769) {
            if (ret.reps.success()) {
                if (ret.reps instanceof DpsReportRep) {
                    // The acknowledgement echoes the device's sn and code before the data goes to
                    // dpReporter. Untimed reports pass 0 as the DP time.
                    sendReportAck(32769, ret.sn, true);
                    dpReporter.report(0, ((DpsReportRep) ret.reps).bleDpResponseBean);
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_DP parse error " + ret);
                sendReportAck(32769, ret.sn, false);
            }
        } else if (ret.code == 32771) {
            if (ret.reps.success()) {
                if (ret.reps instanceof TimeDpsReportRep) {
                    // The timed variant forwards the device-supplied dpTime instead of 0.
                    sendReportAck(32771, ret.sn, true);
                    dpReporter.report(((TimeDpsReportRep) ret.reps).dpTime, ((TimeDpsReportRep) ret.reps).bleDpResponseBean);
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME_DP parse error " + ret);
                sendReportAck(32771, ret.sn, false);
            }
        } else if (ret.code == 32785) {
            if (ret.reps.success()) {
                if (ret.reps instanceof Time1ReqRep) {
                    // Both time requests first fetch server time in requestTimeSync, which answers
                    // with this same sn and code.
                    requestTimeSync(ret.sn, ret.code);
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME1_REQ parse error " + ret);
            }
        } else if (ret.code == 32786) {
            if (ret.reps.success()) {
                if (ret.reps instanceof Time2ReqRep) {
                    requestTimeSync(ret.sn, ret.code);
                }
            } else {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME2_REQ parse error " + ret);
            }
        }
    }


    /**
     * Passes devId as the first argument of MeshLogReporter.logDeleteResult; desc is empty on
     * success.
     */
    private void reportResult(boolean result, String desc) {
        String url = pairBean.devId;
        MeshLogReporter.logDeleteResult(url, result, desc);
    }

    @Override
    public void addConnectListener(BleConnectListener listener) {
        // Null is ignored and contains() rejects an equal listener, so registering the same
        // listener twice still yields one callback per event.
        if (listener == null) return;
        if (!connectListenerList.contains(listener)) {
            connectListenerList.add(listener);
        }
    }

    @Override
    public void addDpListener(BleDpListener listener) {
        if (listener == null) return;
        if (!mDpListenerList.contains(listener)) {
            mDpListenerList.add(listener);
        }
    }

    @Override
    public void removeDpListener(BleDpListener listener) {
        if (listener != null) {
            mDpListenerList.remove(listener);
        }
    }

    @Override
    public void forwardEvent(boolean noConfig, boolean noFastDpAndMore, String uuid, int deviceType, String devId, String devName, String address, String password, String loginKey, Map<String, Object> params) {
        // Hands the device identity, keys and params to the base class's setDeviceInfo.
        super.setDeviceInfo(
                uuid,
                deviceType,
                devId,
                devName,
                address,
                password,
                loginKey,
                params);

    }

    @Override
    public String connectToGatt() {
        return pairBean.devId;
    }

    @Override
    public int enableNotify() {
        return pairBean.deviceType;
    }


    @Override
    public void getServerAuthSecretKey() {
        // Starts a connect/config run. While connecting or in token wait, a second call returns at
        // once so the run in progress isn't restarted; any other state, including success and
        // failed, starts fresh.
        log("connectDevice() called " + this + ",address = " + pairBean.address);
        if (configStatus == STATE_CONNECTING
                || configStatus == STATE_TOKEN_WAIT) {
            L.w(TAG, "connectOrRegisterDevice: already in connecting mConfigStatus = "
                    + configStatus);
            return;
        }
        // Clearing all messages first drops retries (403) and timeouts left from an earlier run
        // before arming the new 100 s timeout.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(111, CONNECT_TIMEOUT_MS);

        startConfig();

    }

    private void startConfig() {
        // Marks the run as connecting before anything else, so a repeated getServerAuthSecretKey
        // is rejected from here on.
        configStatus = STATE_CONNECTING;
        clearCallbacks();

        configRecording = false;
        // Only no-config runs read credentials and record stats. A plain pairing skips to
        // connectDevice2 with configRecording false.
        if (pairBean.isNoConfig()) {
            configRecording = true;
            Map<String, Object> param = pairBean.params;
            String ssid = "";
            String password = "";
            String token = "";
            String mac = "";
            if (param != null) {
                ssid = (String) param.get("ssid");
                password = (String) param.get("password");
                token = (String) param.get("token");
                mac = (String) param.get("mac");
            }
            // Both ssid and token are required, password isn't. For example, params with ssid
            // "home" and no token post 400, no connection is attempted, and notifyConfigError
            // later clears the 111 timeout.
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(token)) {
                handler.sendEmptyMessage(400);
                return;
            }
            if (password == null) {
                password = "";
            }

            this.token = token;
            this.ssid = ssid;
            this.password = password;
            this.mac = mac;

            // The stat record begins with the token so the matching success or failure call can
            // close it.
            configStartTime = System.currentTimeMillis();
            BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord(token, true);
            BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
            BleWifiStatHelper.INSTANCE.onConfigStatEventStart(token, true);

        }
        // Reset before every connect so a code 34 from an earlier run can't block onDeviceReady's
        // reconnect.
        configReplied = false;
        connectDevice2(new BleWifiBaseConnect.ConnectCallback() {
            @Override
            public void onConnectSuccess() {
                L.d(TAG, "onConnectSuccess() called");
                // In a no-config run the link only opens the way: 407 leads to sendWifiInfo on the
                // handler. In a plain pairing, connecting is itself the success, followed by a
                // device status query.
                if (pairBean.isNoConfig()) {
                    handler.sendEmptyMessage(407);
                } else {
                    notifyConfigSuccess();
                    sendDeviceStatusQuery();
                }
            }

            @Override
            public void onConnectFailed(String msg, String action) {
                L.d(TAG, "onConnectFail() called with: msg = [" + action + "]");
                notifyConfigError(msg, action);
            }
        });

    }

    @Override
    void onDeviceReady() {
        //连接完成后是否断开连接
        log("disconnectAfterConnected() called mConfigStatus = " + configStatus);
        if (!pairBean.isNoConfig()) {
            notifyDisconnect();
            return;
        }

        if (configStatus == STATE_TOKEN_WAIT && !configReplied) {

            // reconnect if needs.
            connectDevice2(new BleWifiBaseConnect.ConnectCallback() {
                @Override
                public void onConnectSuccess() {
                    L.d(TAG, "onConnectSuccess:  mConfigStatus =  " + configStatus);
                    // wait for config result or configError
                    if (configStatus != STATE_TOKEN_WAIT) {
                        // By the time the reconnect succeeded, the state had left token wait
                        // (finished or failed), so the link is dropped again.
                        BleGattManager.getInstance().getBleClient().disconnect(pairBean.address);
                    }
                }

                @Override
                public void onConnectFailed(String msg, String action) {
                    L.d(TAG, "onConnectFail() called with: msg = [" + action + "]");
                }
            });

        }
    }


    @Override
    public boolean getDeviceAuthSecretKey() {
        // Reports configured-and-connected. A lost link turns success into failed for good, so
        // later calls also return false and isConfigFinished stays true.
        if (configStatus == STATE_CONFIG_SUCCESS && !isConnected()) {
            configStatus = STATE_FAILED;
        }
        return configStatus == STATE_CONFIG_SUCCESS;
    }

    @Override
    public boolean getEmptySecretKey() {
        // True only in the connecting state, so it turns false in device ready and token wait even
        // though a no-config run is still going.
        return configStatus == STATE_CONNECTING;
    }

    @Override
    public long getLoginKeyRandSecretKey() {
        // connectTime is refreshed at config success and on each sendDps call.
        return connectTime;
    }

    @Override
    public String fetchAuthKey() {
        return pairBean.devName;
    }

    @Override
    public void resetConnection() {
        // After the base reset, listeners always get a code 113 config failure, even when config
        // had already succeeded.
        super.resetConnection();
        notifyConfigError(BleResultCode.toCodeString(113), BleResultCode.describeWithHint(113));
    }


    @Override
    public void close() {
        // Reports a code 1 failure after the base close. The unbind and reset success paths reach
        // this one second later.
        super.close();
        notifyConfigError(BleResultCode.toCodeString(1), BleResultCode.describeWithHint(1));
    }


    private void notifyConfigSuccess() {
        // Clears every pending message, including the 111 timeout and any 403 poll. Success is set
        // before listeners run, so a listener asking getDeviceAuthSecretKey sees true while the
        // link is up.
        log("notifyConfigSuccess , listener size = " + connectListenerList.size());
        connectTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        configStatus = STATE_CONFIG_SUCCESS;
        dpReporter.bindDevice(pairBean.address, pairBean.devId);

        if (configRecording) {
            configRecording = false;
            // A no-config run drops the link once configured. The stat time is the elapsed
            // milliseconds divided by 1000, so a start 12500 ms earlier records 12.
            BleGattManager.getInstance().getBleClient().disconnect(pairBean.address);
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true, "");
            int time = (int) (System.currentTimeMillis() - configStartTime) / 1000;
            BleWifiStatHelper.INSTANCE.onConfigStatEventSuccess(token, time, true);
        }

        synchronized (connectListenerList) {
            List<BleConnectListener> listenerList1 = new ArrayList<>(connectListenerList);
            for (BleConnectListener listener : listenerList1) {
                // In a no-config run, devId here is the cloud id that updateDevice stored, so the
                // device bean is looked up under that id.
                listener.onConfigSuccess(pairBean.uuid, ModuleBusiness.INSTANCE.getDeviceBean(pairBean.devId));
            }
            listenerList1.clear();
        }

    }

    private void notifyConfigError(String eventCode, String eventMsg) {
        // Clearing all messages also stops token polling. Setting failed makes isConfigFinished
        // drop late server callbacks, and configError from the base class is passed to listeners
        // once, then cleared.
        log("notifyConfigError() called with: code = [" + eventCode + "], disconnect address = " + pairBean.address);
        handler.removeCallbacksAndMessages(null);
        configStatus = STATE_FAILED;

        if (configRecording) {
            configRecording = false;
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, eventCode);
            BleWifiStatHelper.INSTANCE.onConfigStatEventFailure(token, eventCode, true);
        }

        synchronized (connectListenerList) {
            List<BleConnectListener> listenerList1 = new ArrayList<>(connectListenerList);
            for (BleConnectListener listener : listenerList1) {
                listener.onConfigFailed(pairBean.devId, pairBean.uuid, pairBean.devName, pairBean.isForce, eventCode, eventMsg, configError);
            }
            listenerList1.clear();
        }
        configError = null;
    }


    private void notifyDisconnect() {
        // Unlike the config notifiers, only the 111 timeout is removed here; other pending
        // messages stay queued.
        L.d(TAG, "notifyDisconnect() called size = " + connectListenerList.size());
        log("notifyDisconnect() called size = " + connectListenerList.size());
        handler.removeMessages(111);


        configStatus = STATE_FAILED;
        synchronized (connectListenerList) {
            List<BleConnectListener> listenerList1 = new ArrayList<>(connectListenerList);
            for (BleConnectListener listener : listenerList1) {
                listener.onDisconnected(pairBean.devId, pairBean.uuid, pairBean.devName, false);
            }
            listenerList1.clear();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        log("handleMessage: msg.what = " + msg.what + ", codeMsg = " + BleResultCode.describe(msg.what));
        switch (msg.what) {
            case 112:
            case 111:
                onConnectError(msg.what);
                break;
            case 400:
                onConnectError(msg.what);
                break;
            case 401:
                startTokenWait();
                break;
            case 402:
                onConnectError(msg.what);
                break;
            case 405:
                notifyConfigSuccess();
                break;
            case 407:
                // State is set before sending, so getEmptySecretKey turns false while the Wi-Fi
                // info is on its way.
                configStatus = STATE_DEVICE_READY;
                sendWifiInfo();
                break;
            case 403:
                checkToken();
                break;
            case 406:
                onConnectError(msg.what);
                break;
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
                onConnectError(msg.what);
                break;

            case 300:
                // Message 300 carries a Result whose obj is turned into a string and passed to the
                // DP listeners.
                Result result = (Result) msg.obj;
                /*解析具体上报的dp*/
                notifyDpStatus(String.valueOf(result.getObj()));
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    private void onConnectError(int errorCode) {
        // Shared end point for every failure message: drop the link, then report failed with the
        // code's text.
        L.d(TAG, "onErrorPrint() called with: code = [" + errorCode + "], disconnect address = " + pairBean.address);
        BleGattManager.getInstance().getBleClient().disconnect(pairBean.address);
        notifyConfigError(BleResultCode.toCodeString(errorCode), BleResultCode.describeWithHint(errorCode));
    }

    @Override
    public BLEDpResponseBean getDpResponse() {
        return dpReporter.getResponse();
    }

    @Override
    public int readRssi(final BleRssiListener listener) {
        BleGattManager.getInstance().getBleClient().readRssi(pairBean.address, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Object data) {
                handleRssi(code, (Integer) data);
            }

            private void handleRssi(int code, Integer data) {
                if (listener != null) {
                    listener.onResult(code == 0, data);
                }
            }
        });
        return 0;
    }

    @Override
    public void startOtaUpgrade(String uuid, int deviceType, String address, OnBleUpgradeListener listener) {
        // OTA isn't offered here: the listener always gets "-1" and "not support", so it must be
        // non-null.
        listener.onFail("-1", "not support");
    }

    @Override
    public void unbindDevice(final IResultCallback callback) {
        sendRequest(new BleCommand.Builder()
                .setSn(0)
                .setCode(5)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        callback.onError("error", e.getMessage());
                        close();
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        callback.onSuccess();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        }, 1000);
                    }
                }).build());
    }


    @Override
    public void resetFactory(final IResultCallback callback) {
        // Same flow as unbindDevice, with command code 6.
        L.d(TAG, "resetFactory() called with: iControlCallback = [" + callback + "]");
        sendRequest(new BleCommand.Builder()
                .setSn(0)
                .setCode(6)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        callback.onError("error", e.getMessage());
                        close();
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        callback.onSuccess();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        }, 1000);
                    }
                }).build());
    }

    @Override
    public void sendDps(String devId, String dps, final IResultCallback callback) {
        // DpPublisher builds the payload (type 2). A null dps, devId or key, or an empty DP list,
        // gives the callback an error and nothing is sent.
        L.d(TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + callback + "]");
        log("[publish] dps = " + dps);
        DpPublisher.Payload payload = DpPublisher.build(2, devId, dps);

        if (payload.dps == null || payload.devId == null || payload.secKey == null || payload.dps.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            log("[publish]no dps or dps is invalid");
            callback.onError("error", "no dps or dps is invalid");
            return;
        }

        // BleRequestEncoder turns the checked DP list, device id and key into the command body.
        byte[] data = BleRequestEncoder.encode(payload.dps, payload.devId, payload.secKey);

        sendRequest(new BleCommand.Builder()
                .setSn(0)
                .setCode(2)
                .setData(data)
                .setDataLength(data.length)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        L.e(TAG, "onError: " + exception.getMessage());
                        log("[publish] error " + exception.getMessage());
                        callback.onError("error", exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        log("[publish] onCommandSuccess ");
                        callback.onSuccess();
                    }
                }).build());
        // connectTime is refreshed right after the command is queued, before its result is known.
        connectTime = System.currentTimeMillis();
    }


    @Override
    public void openDataChannel(DataChannelListener listener) {
        // Data channels aren't offered here: the listener always gets -1 and "not support".
        listener.onFail(-1, "not support");
    }

    @Override
    public void onPause() {
        // Message 207 isn't in this class's switch, so it reaches super.handleMessage.
        handler.sendEmptyMessage(207);
    }


    private void sendWifiInfo() {
        // Builds a JSON object with ssid, pwd and token, plus mac only when non-empty. For
        // example, {"ssid":"home","pwd":"","token":"t"} is encoded and one zero byte is appended.
        Map<String, String> data = new HashMap<>();
        data.put("ssid", ssid);
        data.put("pwd", password);
        data.put("token", token);
        if (!TextUtils.isEmpty(mac)) {
            data.put("mac", mac);
        }


        byte[] cmdBody = StringBytes.toBytes(JSON.toJSONString(data));
        byte[] infoData = {0};
        cmdBody = ByteUtils.concat(cmdBody, infoData);


        // Uses getSecretKey(2) with 2 retries. A send failure is only logged, leaving the run to
        // the 111 timeout or a device reply. Both this success and a code 33 status of true call
        // startTokenWait.
        sendRequest(new BleCommand.Builder()
                .setSn(0)
                .setCode(33)
                .setData(cmdBody)
                .setDataLength(cmdBody.length)
                .setKey(getSecretKey(2))
                .setRetryCount(2)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        L.e(TAG, "onError: " + exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        startTokenWait();
                    }
                }).build());
    }

    private void requestConfigResult() {
        // Sends a one-byte zero body under code 34 with getSecretKey(2); the outcome is only
        // logged.
        byte[] infoData = {0};

        sendRequest(new BleCommand.Builder()
                .setSn(0)
                .setCode(34)
                .setData(infoData)
                .setDataLength(infoData.length)
                .setKey(getSecretKey(2))
                .setRetryCount(2)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        L.e(TAG, "onError: " + exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build());
    }


    private void startTokenWait() {
        // Removing any pending 403 first keeps a single poll chain even when startTokenWait runs
        // twice (send success and code 33 reply).
        configStatus = STATE_TOKEN_WAIT;
        handler.removeMessages(403);
        handler.sendEmptyMessageDelayed(403, CONFIG_WAIT_MS);
    }

    private void checkToken() {
        // The cloud query uses characters 2 to 9 when the token has at least 10 characters, so
        // "AB12345678CD" becomes "12345678". A shorter token is used whole.
        String realToken = "";
        if (token.length() >= 10) {
            realToken = token.substring(2, 10);
        } else {
            realToken = token;
        }
        business.queryDevicesByToken(realToken, new Business.ResultListener<ConfigDevResp>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ConfigDevResp configDevResp, String s) {
                // Callbacks arriving after success or failure are dropped, so a late reply can't
                // restart polling.
                if (isConfigFinished()) return;
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token_failure");
                // Any error code except "EXPIRE" retries after 2 s. "EXPIRE" posts 406, which ends
                // the run.
                if (!TextUtils.equals(businessResponse.getErrorCode(), "EXPIRE")) {
                    handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
                } else {
                    handler.sendEmptyMessage(406);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ConfigDevResp configDevResp, String s) {
                if (isConfigFinished()) return;
                List<GwDevResp> devResps = configDevResp.getSuccessDevices();
                if (devResps == null) {
                    devResps = new ArrayList<>();
                }
                log("onSuccess: devResps size= " + devResps.size());
                // Only the first returned device is checked. Online goes to updateDevice; offline
                // or an empty list retries after 2 s. Polling continues until success, "EXPIRE" or
                // the 111 timeout.
                if (devResps.size() > 0) {
                    if (devResps.get(0).isOnline) {
                        log("onSuccess: isOnline = true");
                        updateDevice(devResps.get(0).getId());
                    } else {
                        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("online");
                        handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
                }
            }
        });
    }

    private void updateDevice(String devId) {
        // Copies the cloud id and name into pairBean and keeps only the first 6 characters of
        // localKey as loginKey ("abcdef12" becomes "abcdef"; shorter or null is kept as is). Then
        // it binds the device to the current home and posts 405.
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device");
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                if (isConfigFinished()) return;
                pairBean.devId = deviceBean.devId;
                pairBean.devName = deviceBean.name;
                String key = deviceBean.localKey;
                if (key != null && key.length() >= 6) {
                    key = key.substring(0, 6);
                }
                pairBean.loginKey = key;
                HomeBinder.bind(TuyaBleManager.INSTANCE.getHomeId(), pairBean.devId);
                handler.sendEmptyMessage(405);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On error the whole token query is retried after 2 s, not just the device lookup.
                if (isConfigFinished()) return;
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device_failure");
                handler.sendEmptyMessageDelayed(403, RETRY_DELAY_MS);
            }
        });
    }

    private boolean isConfigFinished() {
        // The two end states; server callbacks check this so nothing runs after the run has ended.
        return configStatus == STATE_CONFIG_SUCCESS
                || configStatus == STATE_FAILED;
    }


    private void sendDeviceStatusQuery() {
        // Command 3 with an empty body, sent after a plain pairing succeeds. The device's code 3
        // reply is only logged.
        sendRequest(new BleCommand.Builder()
                .setSn(0)
                .setCode(3)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build());
    }


    private void sendReportAck(int code, int sn, boolean isSuccess) {
        // Acknowledges a device report with one byte, 0 for success and 1 for failure, reusing the
        // report's sn and code.
        byte[] data = {
                (byte) (isSuccess ? 0 : 1)
        };

        sendRequest(new BleCommand.Builder()
                .setSn(sn)
                .setCode(code)
                .setData(data)
                .setDataLength(data.length)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build());
    }


    private void requestTimeSync(final int sn, final int code) {
        // A server failure is only logged, and the device gets no reply. The server value is
        // multiplied by 1000 and used as milliseconds; code 32785 gets sendTimeSync and 32786 gets
        // sendTimeZoneSync.
        business.getTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                L.e(TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                log("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + aLong + "], s = [" + s + "]");
                log("update Time = " + aLong);
                if (code == 32785) {
                    sendTimeSync(aLong * 1000, sn);
                } else if (code == 32786) {
                    sendTimeZoneSync(aLong * 1000, sn);
                }
            }
        });
    }


    private void sendTimeSync(long newTime, int sn) {
        // Left-pads the decimal milliseconds with zeros to 13 digits, so 1234567890 becomes
        // "0001234567890". A value already 13 or more digits long is left unchanged. Zone bytes
        // from CryptoKeyProvider.getZone follow, and the request reuses the device's sn.
        String value = String.valueOf(newTime);
        StringBuilder builder = new StringBuilder(value);
        int len = value.length();
        for (int i = len; i < 13; i++) {
            builder.insert(0, "0");
        }
        byte[] time = StringBytesCodec.toBytes(builder.toString());

        byte[] zone = ByteConverter.toBytes(CryptoKeyProvider.getZone());
        log("update Time = " + builder.toString() + ",zone=  " + CryptoKeyProvider.getZone());
        byte[] body = ByteUtils.concat(time, zone);
        sendRequest(new BleCommand.Builder()
                .setSn(sn)
                .setCode(32785)
                .setData(body)
                .setDataLength(body.length)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build());
    }


    private void sendTimeZoneSync(long newTime, int sn) {
        // Subtracts the default zone offset at that instant, so the calendar fields read as UTC
        // wall-clock time; with an offset of +2 h, local 14:00 becomes 12:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newTime);
        calendar.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(newTime));

        // Packs seven single bytes: year minus 2000, month 1 to 12, day, hour, minute, second, and
        // weekday from Sunday 0 to Saturday 6.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        log("update2 Time " +
                " year = " + year
                + ",month = " + month
                + ",day = " + day
                + ",hour = " + hour
                + ",min = " + min
                + ",sec = " + sec
                + ",week= " + week
                + ", zone = " + CryptoKeyProvider.getZone()
        );

        byte[] data = {
                (byte) year,
                (byte) month,
                (byte) day,
                (byte) hour,
                (byte) min,
                (byte) sec,
                (byte) week
        };

        // Zone bytes follow the seven time bytes; the reply reuses the device's sn and code 32786.
        byte[] zone = ByteConverter.toBytes(CryptoKeyProvider.getZone());
        byte[] body = ByteUtils.concat(data, zone);
        sendRequest(new BleCommand.Builder()
                .setSn(sn)
                .setCode(32786)
                .setData(body)
                .setDataLength(body.length)
                .setKey(getCurrentSecretKey())
                .setRetryCount(5)
                .setCallback(new BleResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build());
    }


    @Override
    public void notifyConnectSuccess() {

    }

    @Override
    public void onRelease() {

    }

    /**
     * An empty status is only logged. Otherwise each DP listener is called from a snapshot, so
     * changes to the list during callbacks apply from the next report.
     */
    private void notifyDpStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            synchronized (mDpListenerList) {
                List<BleDpListener> listenerList1 = new ArrayList<>(mDpListenerList);
                for (BleDpListener listener : listenerList1) {
                    listener.onNotifyDpStatus(status);
                }
            }
        } else {
            L.e(TAG, "notifyDpStatusReport parse fault or listener is null." + status);
        }
    }

}
