// Stand-in for the Tuya SDK's FrameTypeEnum (internal: kinds of LAN frames).
package com.tuya.sdk.hardware.enums;

public enum FrameTypeEnum {
    HEART_BEAT(0),
    STATUS(1),
    DP_QUERY(2),
    DP_QUERY_NEW(3);

    private final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The frame type with this code, or null. */
    public static FrameTypeEnum to(int type) {
        for (FrameTypeEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
