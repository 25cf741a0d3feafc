// Stand-in for the Tuya SDK's UserInfoProvider (internal: user details the MQTT client needs).
package com.tuya.smart.common;

public interface UserInfoProvider {
    String getUserPath();

    String getSid();

    String getEcodeHash();
}
