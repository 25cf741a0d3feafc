// Stand-in for the Tuya SDK's HardwareApi (internal: the SDK's LAN control service).
package com.tuya.smart.common;

import android.content.Context;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.List;

public interface HardwareApi {
    void init(Context context);

    void sendRequest(RequestParams params, IResultCallback callback);

    void sendDeprecatedRequest(DeprecatedRequestParams params, IResultCallback callback);

    void sendLocalCommand(String devId, int type, byte[] data, IResultCallback callback);

    void removeDevice(String devIdOrMac);

    HgwBean getGateway(String devId);

    List<HgwBean> getGateways();

    void addGateway(HgwBean gwBean);

    void updateGatewayKey(HgwBean gwBean, String key);

    void releaseDevice(String devId);

    void saveGateway(String devId, HgwBean gwBean);

    void removeGatewayCache(String gwId);

    void clearGatewayCache();

    void setDpCallback(DpCallback callback);

    void setDeviceUpdateCallback(DeviceUpdateCallback callback);

    void setRawCallback(RawCallback callback);

    void addFindCallback(FindCallback callback);

    void removeFindCallback(FindCallback callback);

    void addDevCallback(DevStatusCallback callback);

    void removeDevCallback(DevStatusCallback callback);

    void reset();

    void destroy(Context context);

    void release(Context context);

    void pause(Context context);
}
