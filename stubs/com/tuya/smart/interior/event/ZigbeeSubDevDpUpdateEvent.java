// Stand-in for the Tuya SDK's ZigbeeSubDevDpUpdateEvent (internal: subscriber of sub-device dp events).
package com.tuya.smart.interior.event;

public interface ZigbeeSubDevDpUpdateEvent {
    void onEventMainThread(ZigbeeSubDevDpUpdateEventModel event);
}
