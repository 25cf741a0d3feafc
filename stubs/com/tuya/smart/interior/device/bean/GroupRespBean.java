// Stand-in for the Tuya SDK's GroupRespBean (internal: a group as the cloud answers it).
package com.tuya.smart.interior.device.bean;

public class GroupRespBean {
    public long id;
    public String name;
}
