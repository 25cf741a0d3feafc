/*
 * Defines the client operations: connect, disconnect, subscribe to one or several topics,
 * unsubscribe, publish, and a connection check; MqttClientBuilder.build() returns this type.
 */
package com.tuya.smart.common;

import com.tuya.smart.mqttclient.mqttv3.IMqttDeliveryToken;

public interface MqttConnection {

	void connect();

	void disconnect();

	void subscribe(String topic, int qos, MqttOperationCallback callback);

	void unsubscribe(String topic, MqttOperationCallback callback);

	void subscribe(String[] topic, int[] qos, MqttOperationCallback callback);

	IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retain, MqttOperationCallback callback);

	boolean isConnected();

}
