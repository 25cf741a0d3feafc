// Stand-in for the Tuya SDK's DataParseBean (internal: data points a BLE device handed over its data channel).
package com.tuya.sdk.ble.core.bean;

import java.util.List;

public class DataParseBean {
    public int timeDpId;
    public List<String> dpDesList;
    public List<BatchDps> batchDps;

    public static class BatchDps {
        private String dps;
        private String dpsTime;

        public String getDps() {
            return dps;
        }

        public void setDps(String dps) {
            this.dps = dps;
        }

        public String getDpsTime() {
            return dpsTime;
        }

        public void setDpsTime(String dpsTime) {
            this.dpsTime = dpsTime;
        }
    }
}
