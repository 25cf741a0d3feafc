package com.oblator.mqtt.client.callback;

import com.oblator.mqtt.control.MqttUtils;

/**
 * Other name of MqttUtils.MqttStateListener (the device menu's MQTT listener).
 */
public interface MqttMessageListener extends MqttUtils.MqttStateListener {
}
