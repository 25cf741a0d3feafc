// Stand-in for the Tuya SDK's IMqttDeliveryToken (internal: type of the SDK's bundled MQTT client, only passed along).
package com.tuya.smart.mqttclient.mqttv3;

public interface IMqttDeliveryToken {
}
