// Stand-in for the Tuya SDK's WifiControl (internal: a BLE+Wi-Fi device link (names as the tree's WifiV2Controller gives them)).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.Map;

public interface WifiControl {
    void addConnectListener(BleConnectListener listener);

    void addDpListener(BleDpListener listener);

    void removeDpListener(BleDpListener listener);

    void forwardEvent(boolean noConfig, boolean noFastDpAndMore, String uuid, int deviceType, String devId, String devName,
                      String address, String password, String loginKey, Map<String, Object> params);

    String connectToGatt();

    int enableNotify();

    void getServerAuthSecretKey();

    boolean getDeviceAuthSecretKey();

    boolean getEmptySecretKey();

    long getLoginKeyRandSecretKey();

    String fetchAuthKey();

    BLEDpResponseBean getDpResponse();

    int readRssi(BleRssiListener listener);

    void startOtaUpgrade(String uuid, int deviceType, String address, OnBleUpgradeListener listener);

    void unbindDevice(IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void sendDps(String devId, String dps, IResultCallback callback);

    void openDataChannel(DataChannelListener listener);

    void onPause();

    void notifyConnectSuccess();

    void onRelease();
}
