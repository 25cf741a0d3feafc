/*
 * Receives MQTT token success or failure, with error details on failure, and notice of a lost
 * connection.
 */
package com.tuya.smart.common;

import com.tuya.smart.mqttclient.mqttv3.IMqttToken;

public interface MqttTokenCallback {
    void onSuccess(IMqttToken token);
    void onFailure(IMqttToken token,String errorCode,String errorMessage);
    void onConnectionLost();
}
