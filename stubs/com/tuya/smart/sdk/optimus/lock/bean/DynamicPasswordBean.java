// Stand-in for the Tuya SDK's DynamicPasswordBean (a lock's current dynamic password).
package com.tuya.smart.sdk.optimus.lock.bean;

public class DynamicPasswordBean {
    private final String dynamicPassword;

    public DynamicPasswordBean(String dynamicPassword) {
        this.dynamicPassword = dynamicPassword;
    }

    public String getDynamicPassword() {
        return dynamicPassword;
    }
}
