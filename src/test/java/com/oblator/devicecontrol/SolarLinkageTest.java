package com.oblator.devicecontrol;


import android.app.Activity;
import android.content.Intent;
import com.alibaba.fastjson.JSONArray;
import com.oblator.module.common.SolarManagerActivity;
import com.oblator.module.common.SolarManagerSetActivity;
import com.oblator.swit.oblator.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static com.oblator.testsupport.UserSteps.openFocused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.StandIns;

/** The switches a solar controller drops at each stage (device settings, "device linkage"). */
@RunWith(RobolectricTestRunner.class)
public class SolarLinkageTest extends ControlSteps {
    static final String SOLAR = "B1B2B3B4B5B6";
    static final String PUMP = "E1E2E3E4E5E6";
    static final String LIGHT = "F1F2F3F4F5F6";

    @Test
    public void theFirstStageDropsTheSwitchesPicked() throws Exception {
        device(SOLAR, 106, "Solar");
        device(PUMP, 74, "Pump").put("hostId", SOLAR);   // switches in the controller's mesh
        device(LIGHT, 74, "Light").put("hostId", SOLAR);
        Activity home = home();
        // as MenuCenterActivity opens it for firmware 10043 and later
        SolarManagerActivity stages = openFocused(SolarManagerActivity.class,
                new Intent(home, SolarManagerActivity.class).putExtra("device_id", SOLAR));
        tap(stages, stages.getString(R.string.first_stage));
        // The picker is opened from the intent the stage list itself started, so it gets the same
        // extras the app put there.
        Intent intent = shadowOf(stages).getNextStartedActivity();
        SolarManagerSetActivity pick = openFocused(SolarManagerSetActivity.class, intent);

        // Select all takes every switch behind the controller, which here are the two with hostId
        // SOLAR.
        tap(pick, R.id.edit_all_select);
        tap(pick, pick.getString(R.string.save_label));
        // The stage's dropped switches are kept as a JSON array under the key "1" of solarStages;
        // it must hold exactly the two MACs, with no duplicates.
        JSONArray dropped = StandIns.state().props(SOLAR).getJSONObject("solarStages").getJSONArray("1");
        assertEquals(2, dropped.size());
        assertTrue(dropped.contains(PUMP) && dropped.contains(LIGHT));
    }
}
