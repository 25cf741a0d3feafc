package com.oblator.devicecontrol;

import static com.oblator.testsupport.UserSteps.openFocused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.MainActivity;
import com.oblator.seekbar.DelayMainActivity;
import com.oblator.seekbar.MyNumberPicker;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The delay screen: switch outputs after some minutes (page 0) and the green mode (page 1). */
@RunWith(RobolectricTestRunner.class)
public class DelayTest extends ControlSteps {
    static final String LAMP = "A1A2A3A4A5A6";

    /**
     * Builds the intent the way the device screen does, with the lamp's id, kind 75 and the page
     * index.
     */
    static DelayMainActivity openDelay(MainActivity home, int index) throws Exception {
        // as the device screen's delay and green entries open it
        return openFocused(DelayMainActivity.class, new Intent(home, DelayMainActivity.class)
                .putExtra("devicemac", LAMP).putExtra("devicekind", 75).putExtra("index", index));
    }

    @Test
    public void aDelayTurnsTheChosenGangOnAfterThreeMinutes() throws Exception {
        device(LAMP, 75, "Hall");
        DelayMainActivity screen = openDelay(home(), 0);
        for (int i = 0; i < 3; i++) {
            tap(screen, R.id.delay_ajust_add);
        }
        tap(screen, R.id.delay_switch1);
        tap(screen, R.id.seekbar_save);

        JSONObject delay = StandIns.state().props(LAMP).getJSONObject("delay");
        // Three taps on the add button give 180, so each tap adds 60 seconds.
        assertEquals(180, delay.getIntValue("value"));
        assertEquals(1, delay.getIntValue("state"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGreenModeSwitchesOffAfterTheTimeSet() throws Exception {
        device(LAMP, 75, "Hall");
        DelayMainActivity screen = openDelay(home(), 1);
        ((MyNumberPicker) screen.findViewById(R.id.time_h)).setValue(1);
        ((MyNumberPicker) screen.findViewById(R.id.time_m)).setValue(30);
        tap(screen, R.id.delaytime_switch);
        tap(screen, R.id.seekbar_save);

        // One hour and thirty minutes is 3600 + 1800 = 5400 seconds.
        assertEquals(5400, StandIns.state().props(LAMP).getIntValue("green"));
        assertEquals(1, StandIns.state().device(LAMP).getIntValue("greenMode"));
        assertTrue(screen.isFinishing());
    }
}
