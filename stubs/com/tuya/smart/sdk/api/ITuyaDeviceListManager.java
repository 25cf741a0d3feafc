// Stand-in for the Tuya SDK's ITuyaDeviceListManager (internal: device messages arriving over the SDK's MQTT link).
package com.tuya.smart.sdk.api;

import com.tuya.smart.common.ResultCallback;

public interface ITuyaDeviceListManager {
    <T> void registerDeviceMqttListener(Class<T> type, ResultCallback<T> callback);

    <T> void unRegisterDeviceMqttListener(Class<T> type, ResultCallback<T> callback);
}
