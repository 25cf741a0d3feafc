// Stand-in for the Tuya SDK's ConfigDevResp (internal: devices the cloud reports for a pairing token).
package com.tuya.smart.interior.config.bean;

import com.tuya.smart.interior.device.bean.GwDevResp;
import java.util.ArrayList;
import java.util.List;

public class ConfigDevResp {
    private List<GwDevResp> successDevices = new ArrayList<>();

    public List<GwDevResp> getSuccessDevices() {
        return successDevices;
    }
}
