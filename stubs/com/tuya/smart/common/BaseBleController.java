// Stand-in for the Tuya SDK's BaseBleController (internal: what the v1 and v2 BLE device links share).
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.exception.BleConnectionException;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import java.util.UUID;

public abstract class BaseBleController implements Handler.Callback {
    private static final String TAG = "tyble_BaseController";

    protected final SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
    protected final PairBean deviceConfig = new PairBean();
    protected final DpResponseReporter dpReporter = new DpResponseReporter(handler);
    protected final BleConfigBusiness business = new BleConfigBusiness();
    protected ConfigErrorBean configError;
    protected long lastSendTime;
    protected long lastCommandTime;
    private boolean otaRunning;
    private boolean configuring;
    private OnBleUpgradeListener upgradeListener;
    private boolean lastCommandOk;
    private String lastCommandMessage;

    // ---- hooks the protocol versions override
    void onCharacteristicChanged(UUID serviceUuid, UUID uuid, byte[] value) {
    }

    void onNotificationReceived(UUID service, UUID character, byte[] value) {
    }

    void onReady() {
    }

    void startHandshake() {
    }

    void sendQueryCommand() {
    }

    void sendDevInfoQuery() {
    }

    void sendPairCommand() {
    }

    void sendStatusQuery() {
    }

    void requestOta() {
    }

    void sendOtaStartRequest() {
    }

    int getOtaPercent() {
        return 0;
    }

    int getOtaProgress() {
        return getOtaPercent();
    }

    // ---- shared work
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 304:
                finishUpgrade(false);
                break;
            case 305:
                finishUpgrade(true);
                break;
            default:
                break;
        }
        return false;
    }

    /** There is no BLE link behind this stand-in: every request fails at once. */
    void sendRequest(XRequest request) {
        request.onFailure(new BleConnectionException("no BLE link to " + deviceConfig.address));
    }

    void send(XRequest request) {
        sendRequest(request);
    }

    void disconnect() {
        configuring = false;
        handler.removeCallbacksAndMessages(null);
    }

    boolean isStillConfiguring() {
        return configuring;
    }

    boolean isOtaRunning() {
        return otaRunning;
    }

    void beginUpgrade(int type, OnBleUpgradeListener listener) {
        upgradeListener = listener;
        otaRunning = true;
        if (deviceConfig.isPaired) {
            if (type == 0 || type == 1) {
                sendOtaStartRequest();
            }
            requestOta();
        } else {
            finishUpgrade(false);
        }
    }

    void startUpgrade(int type, OnBleUpgradeListener listener) {
        beginUpgrade(type, listener);
    }

    private void finishUpgrade(boolean success) {
        otaRunning = false;
        if (!success && upgradeListener != null) {
            upgradeListener.onFail("OTA_FAILED", "firmware upgrade failed");
        }
        upgradeListener = null;
    }

    void setCommandResult(boolean ok, String message) {
        lastCommandOk = ok;
        lastCommandMessage = message;
    }

    void onCommandDone() {
        log("command done: ok = " + lastCommandOk + ", " + lastCommandMessage);
    }

    void notifyResult(boolean ok, String message) {
        setCommandResult(ok, message);
        onCommandDone();
    }

    void log(String message) {
        L.i(TAG, message);
        BleLog.INSTANCE.log(deviceConfig.address, message);
    }

    void logStatus(String message) {
        log("[status] " + message);
    }

    void logOta(String message) {
        log("[ota] " + message);
    }
}
