// Stand-in for the Tuya lock SDK's TempPassword: a temporary password of a Wi-Fi lock. status:
// 3 working, 5 expired (the in-memory cloud works it out from the validity window).
package com.tuya.smart.optimus.lock.api.bean;

public class TempPassword {
    public static final int STATUS_WORKING = 3;
    public static final int STATUS_EXPIRED = 5;

    public int id;
    public String name;
    public int sequenceNumber;
    public long effectiveTime;
    public long invalidTime;
    public long createTime;
    public int status;
}
