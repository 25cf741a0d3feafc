// Stand-in for the Tuya SDK's MqttTraceHandler (internal: trace output of the SDK's MQTT client).
package com.tuya.smart.mqtt;

public interface MqttTraceHandler {
    void traceDebug(String tag, String message);

    void traceError(String tag, String message);

    void traceException(String tag, String message, Exception e);
}
