// Stand-in for the Tuya SDK's DeviceUpdateEvent (internal: subscriber of device update events).
package com.tuya.smart.interior.event;

public interface DeviceUpdateEvent {
    void onEventMainThread(DeviceUpdateEventModel event);
}
