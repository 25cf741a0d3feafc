package com.oblator.mqtt.control;

import com.oblator.mqtt.http.DbManagerProvider;

import libs.espressif.net.EspHttpHeader;
import libs.espressif.net.EspHttpParams;
import libs.espressif.net.EspHttpResponse;

/**
 * Other name of the mesh request used by the add-device screen: posts through DbManagerProvider.
 */
public final class MqttRequest {

    private MqttRequest() {
    }

    public static EspHttpResponse postRequest(String protocol, String host, int port, byte[] content,
                                              EspHttpParams params, int nodeCount, EspHttpHeader... headers) {
        return DbManagerProvider.sendRequest(protocol, host, port, content, params, nodeCount, headers);
    }
}
