// Stand-in for the Tuya SDK's MqttConfigBean (internal: where the SDK's MQTT client connects; the stand-in connects nowhere).
package com.tuya.sdk.mqttmanager.bean;

public class MqttConfigBean {
    public String host;
    public int port;
}
