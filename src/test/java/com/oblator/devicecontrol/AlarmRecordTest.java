package com.oblator.devicecontrol;

import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.AlarmRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/** The gas alarm log of a gas sensor (device settings, "alarm record"). */
@RunWith(RobolectricTestRunner.class)
public class AlarmRecordTest extends ControlSteps {
    static final String GAS = "D1D2D3D4D5D6";

    static JSONObject row(String message, String time) {
        return new JSONObject().fluentPut("message", message).fluentPut("time", time);
    }

    @Test
    public void theSensorsAlarmsAreListed() throws Exception {
        device(GAS, 110, "Kitchen gas");
        List<JSONObject> log = new ArrayList<>();
        log.add(row("Gas leak", "2026-12-01 08:15:00"));
        log.add(row("Gas leak cleared", "2026-12-01 08:20:00"));
        // Keyed by the sensor's id, which is also the device_id extra the screen is opened with.
        StandIns.state().gasLogs.put(GAS, log);
        Activity home = home();
        // as MenuCenterActivity opens it
        AlarmRecordActivity screen = openFocused(AlarmRecordActivity.class,
                new Intent(home, AlarmRecordActivity.class).putExtra("device_id", GAS));

        assertTrue(shows(screen, "Gas leak"));
        assertTrue(shows(screen, "2026-12-01 08:20:00"));
    }

    @Test
    public void withoutADeviceTheScreenCloses() throws Exception {
        Activity home = home();
        // No device_id extra at all.
        AlarmRecordActivity screen = openFocused(AlarmRecordActivity.class, new Intent(home, AlarmRecordActivity.class));
        assertTrue(screen.isFinishing());
    }
}
