// Stand-in for the Tuya SDK's DpFilter (internal: which LAN dp reports to drop).
package com.tuya.smart.common;

public interface DpFilter {
    boolean filterDp(String devId, int dpId);

    boolean filterDpValue(String devId, int dpId, int value);
}
