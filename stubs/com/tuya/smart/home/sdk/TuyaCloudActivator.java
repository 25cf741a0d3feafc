// Stand-in for the Tuya SDK's pairing session: pairs devices waiting in pairing mode in the
// in-memory TuyaCloud (TuyaCloud.putInPairingMode) into the home the token belongs to, and tells
// the builder's listener each step and each paired device; without a device before the builder's
// time-out it reports an error.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class TuyaCloudActivator implements ITuyaActivator {
    public static final String STEP_DEVICE_FIND = "device_find";
    public static final String STEP_DEVICE_BIND_SUCCESS = "device_bind_success";

    private final ActivatorBuilder builder;
    private final boolean multi;
    private Long homeId;
    private boolean running;
    private int paired;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    TuyaCloudActivator(ActivatorBuilder builder, boolean multi) {
        this.builder = builder;
        this.multi = multi;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        homeId = TuyaCloud.homeOfToken(builder.getToken());
        if (homeId == null) {
            report(new Runnable() {
                @Override
                public void run() {
                    listener().onError("TOKEN_INVALID", "the pairing token is unknown");
                }
            });
            return;
        }
        running = true;
        TuyaCloud.addActivator(this);
        TuyaCloud.postDelayed(timeout, builder.getTimeOut() * 1000L);
        pairWaiting();
    }

    @Override
    public void stop() {
        running = false;
        TuyaCloud.removeActivator(this);
        TuyaCloud.cancel(timeout);
    }

    @Override
    public void onDestroy() {
        stop();
    }

    /** Pairs what waits in pairing mode: one device for an AP session, all for a multi session. */
    void pairWaiting() {
        if (!running) {
            return;
        }
        List<DeviceBean> devices = TuyaCloud.pairWaiting(homeId, multi ? Integer.MAX_VALUE : 1);
        for (final DeviceBean bean : devices) {
            paired++;
            report(new Runnable() {
                @Override
                public void run() {
                    listener().onStep(STEP_DEVICE_FIND, bean.devId);
                    listener().onStep(STEP_DEVICE_BIND_SUCCESS, bean);
                    listener().onActiveSuccess(bean);
                }
            });
        }
        if (!multi && paired > 0) {
            stop();
        }
    }

    private void onTimeout() {
        boolean none = running && paired == 0;
        stop();
        if (none) {
            listener().onError("TIMEOUT", "no device was found in pairing mode");
        }
    }

    private ITuyaSmartActivatorListener listener() {
        return builder.getListener();
    }

    private void report(Runnable r) {
        if (builder.getListener() != null) {
            TuyaCloud.post(r);
        }
    }
}
