// Stand-in for the Tuya SDK's MqttClientImpl (internal: the SDK's MQTT connection; no broker is reachable here, so it never connects).
package com.tuya.smart.common;

import com.tuya.smart.mqttclient.mqttv3.IMqttDeliveryToken;

public class MqttClientImpl implements MqttConnection {
    private final MqttClientBuilder builder;

    public MqttClientImpl(MqttClientBuilder builder) {
        this.builder = builder;
    }

    /** There is no Tuya broker to reach: the connect fails and is reported to the token callback. */
    @Override
    public void connect() {
        if (builder.getTokenCallback() != null) {
            builder.getTokenCallback().onFailure(null, MqttConstants.CODE_F001, "no Tuya MQTT broker in this build");
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void subscribe(String topic, int qos, MqttOperationCallback callback) {
        notConnected(callback);
    }

    @Override
    public void unsubscribe(String topic, MqttOperationCallback callback) {
        notConnected(callback);
    }

    @Override
    public void subscribe(String[] topic, int[] qos, MqttOperationCallback callback) {
        notConnected(callback);
    }

    @Override
    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retain, MqttOperationCallback callback) {
        notConnected(callback);
        return null;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    private static void notConnected(MqttOperationCallback callback) {
        if (callback != null) {
            callback.onFailure(MqttConstants.CODE_F002, "not connected");
        }
    }
}
