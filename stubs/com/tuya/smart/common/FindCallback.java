// Stand-in for the Tuya SDK's FindCallback (internal: devices found on the LAN).
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;
import java.util.List;

public interface FindCallback {
    void onFind(List<HgwBean> beans);
}
