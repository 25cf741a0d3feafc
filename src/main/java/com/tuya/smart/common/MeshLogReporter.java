/*
 * Builds device event records for a mesh log and hands them to a LogService found through
 * ServiceLocator; when no service is found, a call does nothing. Each log method fills one
 * MeshLogUploadDataBean with a numeric type, the device id and either a text description or a dp
 * map. sendLog then wraps the bean in a one-element list under the key "data". Pending entries are
 * combined by mergeDataLists, which is passed to the service as the handler.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.smart.android.blemesh.bean.MeshLogUploadDataBean;
import com.tuya.smart.sdk.api.ITemporaryCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeshLogReporter {

    /**
     * The dp map is passed straight through as a tracked event, without building a bean.
     */
    public static void forwardLog(String deviceId, Map<String, Object> dps) {
        LogService logService = ServiceLocator.getService(LogService.class);
        if (logService != null) {
            logService.trackEvent(deviceId, dps);
        }
    }

    public static void logDeviceCreated(String deviceId) {

        MeshLogUploadDataBean bean = new MeshLogUploadDataBean();
        bean.setType(1);
        bean.setDevId(deviceId);
        sendLog(bean);
    }

    public static void logDeleteResult(String devId, boolean result, String message) {
        MeshLogUploadDataBean bean = new MeshLogUploadDataBean();
        bean.setType(4);
        bean.setDevId(devId);
        if (result) {
            bean.setDes("delete success");
        } else {
            bean.setDes("delete failure,error:" + message);
        }

        sendLog(bean);
    }

    public static void logBluetoothState(String devId, boolean isConnected) {
        MeshLogUploadDataBean bean = new MeshLogUploadDataBean();
        // Type 2 marks a connection. Type 3 marks a disconnection and records whether the phone's
        // Bluetooth adapter was on at that moment.
        if (isConnected) {
            bean.setType(2);
        } else {
            bean.setType(3);
            if (BluetoothUtils.isBluetoothEnabled()) {
                bean.setDes("bluetooth open");
            } else {
                bean.setDes("bluetooth close");
            }
        }
        bean.setDevId(devId);
        sendLog(bean);
    }

    public static void logDps(String devId, String dps, boolean isReport) {
        // LinkedHashMap keeps the dp keys in the order they appear in the JSON text, and an empty
        // object produces no log.
        LinkedHashMap<String, Object> map = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        if (map.isEmpty()) {
            return;
        }

        MeshLogUploadDataBean bean = new MeshLogUploadDataBean();
        // Type 5 is used for reported dps, and type 6 otherwise.
        if (isReport) {
            bean.setType(5);
        } else {
            bean.setType(6);
        }
        bean.setDevId(devId);
        bean.setDps(map);

        sendLog(bean);
    }

    private static void sendLog(MeshLogUploadDataBean bean) {
        List<MeshLogUploadDataBean> beans = new ArrayList<>();
        beans.add(bean);
        HashMap<String, Object> data = new HashMap<>();
        data.put("data", beans);
        LogService logService = ServiceLocator.getService(LogService.class);
        if (logService != null) {
            // Every record goes to the same fixed event key, with the value 10 and the merge
            // handler below.
            logService.trackTemporaryEvent("c07fd4cf7b4790aac531f45f3cd7cc6f", "c07fd4cf7b4790aac531f45f3cd7cc6f", data, 10, new ITemporaryCallBack() {
                @Override
                public final List<Map<String, Object>> onHandler(String str, String str2, List<Map<String, Object>> list) {
                    return MeshLogReporter.mergeDataLists(list);
                }
            });
        }
    }

    /**
     * Flattens the "data" lists of all pending maps into one list under a single "data" key. For
     * example, three maps holding one bean each become one map holding three beans. Returns null
     * when no map had data.
     */
    private static List<Map<String, Object>> mergeDataLists(List<Map<String, Object>> list) {
        List<MeshLogUploadDataBean> datas = new ArrayList<>();
        for (Map<String, Object> map : list) {
            try {
                // The cast is unchecked, so only a value that is not a List fails here; that
                // exception is printed and the map is skipped.
                List<MeshLogUploadDataBean> data = (List<MeshLogUploadDataBean>) map.get("data");
                if (data != null) {
                    datas.addAll(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!datas.isEmpty()) {
            Map<String, Object> data = new HashMap<>();
            data.put("data", datas);
            List<Map<String, Object>> merge = new ArrayList<>();
            merge.add(data);
            return merge;
        }
        return null;
    }
}
