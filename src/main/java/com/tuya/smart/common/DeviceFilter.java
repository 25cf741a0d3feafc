/*
 * Declares checks that accept or reject a DeviceBean; two of them also take a nullable Boolean
 * flag.
 */
package com.tuya.smart.common;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * desc: 设备过滤
 */
public interface DeviceFilter {
    boolean accept(DeviceBean deviceBean);
    boolean acceptWithFlag(DeviceBean deviceBean, Boolean onlyShowHidden);
    Boolean filterWithFlag(DeviceBean deviceBean, Boolean onlyShowHidden);
}
