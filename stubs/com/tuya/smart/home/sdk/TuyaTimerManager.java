// Stand-in for the Tuya SDK's timer service (TuyaHomeSdk.getTimerInstance()): keeps timers per
// device in the in-memory TuyaCloud (TuyaCloud.fireTimer runs one).
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.Timer;

import java.util.List;

public class TuyaTimerManager {
    private static int nextTimerId = 1;

    /** Stores a copy of the timer under a new id, which is also set on the given timer. */
    public void addTimer(String devId, Timer timer, IResultCallback callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.Device d = TuyaCloud.device(devId);
            if (d == null) {
                TuyaCloudDevice.fail(callback, "DEVICE_NOT_FOUND", "device not found");
                return;
            }
            String problem = check(timer);
            if (problem != null) {
                TuyaCloudDevice.fail(callback, "PARAM_ERROR", problem);
                return;
            }
            timer.setTimerId(String.valueOf(nextTimerId++));
            d.timers.add(timer.copy());
        }
        TuyaCloudDevice.succeed(callback);
    }

    public void getTimerList(String devId, ITuyaResultCallback<List<Timer>> callback) {
        if (TuyaCloud.device(devId) == null) {
            TuyaCloudLock.fail(callback, "DEVICE_NOT_FOUND", "device not found");
            return;
        }
        TuyaCloudLock.succeed(callback, TuyaCloud.getTimers(devId));
    }

    /** Replaces the stored timer with the same id. */
    public void updateTimer(String devId, Timer timer, IResultCallback callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.Device d = TuyaCloud.device(devId);
            if (d == null) {
                TuyaCloudDevice.fail(callback, "DEVICE_NOT_FOUND", "device not found");
                return;
            }
            String problem = check(timer);
            if (problem != null) {
                TuyaCloudDevice.fail(callback, "PARAM_ERROR", problem);
                return;
            }
            int i = indexOf(d, timer.getTimerId());
            if (i < 0) {
                TuyaCloudDevice.fail(callback, "TIMER_NOT_FOUND", "no timer " + timer.getTimerId());
                return;
            }
            d.timers.set(i, timer.copy());
        }
        TuyaCloudDevice.succeed(callback);
    }

    public void updateTimerStatus(String devId, String timerId, boolean enabled, IResultCallback callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.Device d = TuyaCloud.device(devId);
            int i = d == null ? -1 : indexOf(d, timerId);
            if (i < 0) {
                TuyaCloudDevice.fail(callback, d == null ? "DEVICE_NOT_FOUND" : "TIMER_NOT_FOUND", "no timer " + timerId);
                return;
            }
            d.timers.get(i).setStatus(enabled ? 1 : 0);
        }
        TuyaCloudDevice.succeed(callback);
    }

    public void removeTimer(String devId, String timerId, IResultCallback callback) {
        synchronized (TuyaCloud.class) {
            TuyaCloud.Device d = TuyaCloud.device(devId);
            int i = d == null ? -1 : indexOf(d, timerId);
            if (i < 0) {
                TuyaCloudDevice.fail(callback, d == null ? "DEVICE_NOT_FOUND" : "TIMER_NOT_FOUND", "no timer " + timerId);
                return;
            }
            d.timers.remove(i);
        }
        TuyaCloudDevice.succeed(callback);
    }

    private static int indexOf(TuyaCloud.Device d, String timerId) {
        for (int i = 0; i < d.timers.size(); i++) {
            if (d.timers.get(i).getTimerId().equals(timerId)) {
                return i;
            }
        }
        return -1;
    }

    private static String check(Timer timer) {
        if (timer == null || timer.getTime() == null || !timer.getTime().matches("([01][0-9]|2[0-3]):[0-5][0-9]")) {
            return "time must be HH:mm";
        }
        if (timer.getLoops() == null || !timer.getLoops().matches("[01]{7}")) {
            return "loops must be seven 0/1 flags";
        }
        try {
            if (timer.getValue() == null || JSON.parseObject(timer.getValue()) == null) {
                return "value must be a JSON object of data points";
            }
        } catch (RuntimeException e) {
            return "value must be a JSON object of data points";
        }
        return null;
    }
}
