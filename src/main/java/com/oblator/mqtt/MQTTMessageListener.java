/*
 * Callback that receives each MQTT message as its topic and raw payload bytes.
 */
package com.oblator.mqtt;

public interface MQTTMessageListener {
    public void messageArrived(String topic, byte[] message);
}
