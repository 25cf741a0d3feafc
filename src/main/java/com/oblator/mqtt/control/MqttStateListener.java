package com.oblator.mqtt.control;

/**
 * Other name of MqttUtils.MqttStateListener (as the device menu imports it).
 */
public interface MqttStateListener extends MqttUtils.MqttStateListener {
}
