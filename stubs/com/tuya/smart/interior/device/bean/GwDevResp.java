// Stand-in for the Tuya SDK's GwDevResp (internal: a device the cloud reports for a pairing token).
package com.tuya.smart.interior.device.bean;

public class GwDevResp {
    public String id;
    public boolean isOnline;

    public String getId() {
        return id;
    }
}
