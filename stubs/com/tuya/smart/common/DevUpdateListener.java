// Stand-in for the Tuya SDK's DevUpdateListener (internal: a LAN device's details changed).
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface DevUpdateListener {
    void onDevUpdate(HgwBean bean, boolean success);
}
