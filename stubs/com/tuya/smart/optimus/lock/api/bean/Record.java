// Stand-in for the Tuya lock SDK's Record: one page of a lock's unlock/alarm records, newest first.
package com.tuya.smart.optimus.lock.api.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Record {
    public int totalCount;
    public boolean hasNext;
    public List<DataBean> datas = new ArrayList<>();

    public static class DataBean {
        public String userId;
        public String userName;
        public long createTime;
        /** The dp the lock reported: its id and the value (unlock number as text). */
        public String dpId;
        public HashMap<String, Object> dpData = new HashMap<>();
        /** Filled from dpData through the device's schema. */
        public HashMap<String, Object> dpCodeMap;
        public String unlockType;
        public String unlockName;
        public UnlockRelation unlockRelation;
    }
}
