/*
 * Forwards MQTT trace calls to L.i for debug text and to L.e for errors and exceptions.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.mqtt.MqttTraceHandler;

public class MqttTraceLogger implements MqttTraceHandler {

    @Override
    public void traceDebug(String tag, String message) {
        L.i(tag,message);
    }

    @Override
    public void traceError(String tag, String message) {
        L.e(tag,message);
    }

    @Override
    public void traceException(String tag, String message, Exception e) {
        // Only the exception's message is kept, not its stack trace; a null e would throw a
        // NullPointerException here.
        L.e(tag,message+": "+e.getMessage());
    }
}
