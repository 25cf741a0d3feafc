// Stand-in for the Tuya SDK's BleController (internal: one BLE device link; each protocol version implements what it supports).
package com.tuya.smart.common;

import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

public interface BleController {
    default byte[] getKeyBytes(int auth) {
        return new byte[0];
    }

    default byte[] getSecretKey(int command) {
        return new byte[0];
    }

    default void startUpgrade(String devId, int type, String version, OnBleUpgradeListener listener) {
        listener.onFail("NOT_SUPPORTED", "this device can't be upgraded over BLE");
    }

    default void queryStatus(IResultCallback callback) {
        callback.onError("NOT_SUPPORTED", "not supported by this device");
    }

    default void sendStatusQuery(IResultCallback callback) {
        callback.onError("NOT_SUPPORTED", "not supported by this device");
    }

    default void publishDps(String devId, String dps, IResultCallback callback) {
        callback.onError("NOT_SUPPORTED", "not supported by this device");
    }

    default void sendDps(String devId, String dps, IResultCallback callback) {
        callback.onError("NOT_SUPPORTED", "not supported by this device");
    }

    default void unbind(IResultCallback callback) {
        callback.onError("NOT_SUPPORTED", "not supported by this device");
    }

    default void resetFactory(IResultCallback callback) {
        callback.onError("NOT_SUPPORTED", "not supported by this device");
    }

    default void setDataChannelListener(DataChannelListener listener) {
        listener.onFail(-1, "not supported by this device");
    }

    default void stopDataChannel() {
    }

    default void onStop() {
    }
}
