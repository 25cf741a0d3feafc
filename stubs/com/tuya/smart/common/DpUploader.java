// Stand-in for the Tuya SDK's DpUploader (internal: upload of data points a BLE device stored while offline).
package com.tuya.smart.common;

import com.tuya.smart.android.network.Business;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DpUploader extends Business {
    private static final Map<String, List<String>> uploaded = new HashMap<>();

    /** Keeps a device's history batch (JSON) in memory and answers true. */
    public void upload(String devId, String gwId, String batchJson, Business.ResultListener<Boolean> listener) {
        synchronized (uploaded) {
            List<String> list = uploaded.get(devId);
            if (list == null) {
                list = new ArrayList<>();
                uploaded.put(devId, list);
            }
            list.add(batchJson);
        }
        succeed(listener, Boolean.TRUE, "tuya.m.device.dp.report.batch");
    }

    public static List<String> getUploaded(String devId) {
        synchronized (uploaded) {
            List<String> list = uploaded.get(devId);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }
}
