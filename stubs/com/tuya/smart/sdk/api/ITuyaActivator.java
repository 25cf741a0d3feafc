// Stand-in for the Tuya SDK's ITuyaActivator: one pairing session started from an ActivatorBuilder.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
