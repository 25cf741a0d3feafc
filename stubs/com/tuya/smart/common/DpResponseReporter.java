// Stand-in for the Tuya SDK's DpResponseReporter (internal: hands data points a BLE device reported to its controller).
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Message;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.smart.android.mvp.bean.Result;

public class DpResponseReporter {
    /** Message the owner's handler gets, with a Result holding the reported dps. */
    public static final int MSG_DP_REPORT = 300;

    private final Handler handler;
    private BLEDpResponseBean response;
    private String address;
    private String devId;

    public DpResponseReporter(Handler handler) {
        this.handler = handler;
    }

    public void bindDevice(String address, String devId) {
        this.address = address;
        this.devId = devId;
    }

    public BLEDpResponseBean getResponse() {
        return response;
    }

    /** Keeps the report and hands its dps to the owner's handler. */
    public void report(int dpTime, BLEDpResponseBean bean) {
        response = bean;
        if (bean != null) {
            Message msg = handler.obtainMessage(MSG_DP_REPORT, new Result(bean.getDps()));
            msg.arg1 = dpTime;
            handler.sendMessage(msg);
        }
    }
}
