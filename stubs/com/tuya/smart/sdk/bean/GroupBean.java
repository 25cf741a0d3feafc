// Stand-in for the Tuya SDK's GroupBean (a device group).
package com.tuya.smart.sdk.bean;

public class GroupBean {
    public long id;
    public String name;
}
