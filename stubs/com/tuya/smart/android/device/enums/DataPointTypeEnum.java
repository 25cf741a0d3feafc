// Stand-in for the Tuya SDK's DataPointTypeEnum: the period of a dp statistics request.
package com.tuya.smart.android.device.enums;

public enum DataPointTypeEnum {
    DAY,
    WEEK,
    MONTH
}
