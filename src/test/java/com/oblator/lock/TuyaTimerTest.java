package com.oblator.lock;

import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblator.module.tuya.TuyaTimerActivity;
import com.oblator.swit.oblator.R;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.sdk.bean.Timer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Timers of a Tuya light (kind 21; device settings, "Timer"): add one, then switch it off. */
@RunWith(RobolectricTestRunner.class)
public class TuyaTimerTest extends LockSteps {
    static final String LIGHT = "ebf9f8e7d6c5b4a3";

    @Test
    public void addsATimerThatTurnsTheLightOnThenDisablesIt() throws Exception {
        StandIns.addDevice(uid, LIGHT.toUpperCase(), 21, "Strip");
        Map<String, String> schema = new LinkedHashMap<>();
        schema.put("20", "switch_led");
        schema.put("21", "work_mode");
        // Data point 20 is the switch and starts off, so the timer's value of true for it is the
        // change the test looks for.
        TuyaCloud.addDevice(home, LIGHT, "Strip", "light", schema, Collections.<String, Object>singletonMap("20", false));

        TuyaTimerActivity timers = openFromHome(TuyaTimerActivity.class, "device_id", LIGHT.toUpperCase());
        tap(timers.findViewById(R.id.toolbar_right_view));
        // Confirming the dialog unchanged keeps its defaults, which the checks below expect to be
        // 08:00, once, and turn on.
        tap(dialogView().findViewById(R.id.tuya_timer_ok));
        settle(timers);

        Timer stored = TuyaCloud.getTimers(LIGHT).get(0);
        assertEquals("08:00", stored.getTime());
        assertEquals(Boolean.TRUE, com.alibaba.fastjson.JSON.parseObject(stored.getValue()).getBoolean("20"));
        assertTrue(shows(timers, "08:00"));
        assertTrue(shows(timers, "Once, turn on"));

        tap(timers.findViewById(R.id.timer_enable_layout));
        settle(timers);
        // Status 0 on the stored timer is what tapping the enable row must produce.
        assertEquals(0, TuyaCloud.getTimers(LIGHT).get(0).getStatus());
    }
}
