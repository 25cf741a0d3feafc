package com.oblator.rgb;

import static com.oblator.testsupport.UserSteps.openFocused;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.oblator.module.common.MainActivity;
import com.oblator.module.tuya.RGBColorFragment;
import com.oblator.module.tuya.RGBControlFragment;
import com.oblator.module.tuya.RGBLightActivity;
import com.oblator.swit.oblator.R;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;

/** A Tuya RGB light (data point set 21) through its data points; nothing in the app starts the screen. */
@RunWith(RobolectricTestRunner.class)
public class RgbTuyaLightTest extends RgbSteps {
    static final String BULB = "bf12ab34cd56ef7890";

    @Test
    public void showsTheLightsModeAndSetsAnother() throws Exception {
        TuyaCloud.reset();
        // the account's device list keeps it as a lamp (kind 108) under its Tuya id; the screen is told kind 21
        StandIns.addDevice(uid, BULB.toUpperCase(), 108, "Bulb");
        // Data point ids map to their codes; 21 (work_mode) is the point the mode tap changes and
        // the one read back below.
        Map<String, String> schema = new LinkedHashMap<>();
        schema.put("20", "switch_led");
        schema.put("21", "work_mode");
        schema.put("22", "bright_value_v2");
        schema.put("24", "colour_data_v2");
        Map<String, Object> dps = new LinkedHashMap<>();
        dps.put("20", true);
        dps.put("21", "colour");
        dps.put("22", 500);
        dps.put("24", "007803e803e8");
        TuyaCloud.addDevice(TuyaCloud.homeOf(uid), BULB, "Bulb", "rgbw", schema, dps);

        MainActivity main = home();
        RGBLightActivity light = openFocused(RGBLightActivity.class, new Intent(main, RGBLightActivity.class)
                .putExtra("device_id", BULB.toUpperCase()).putExtra("kind", 21));
        // Data point 21 starts as "colour", and the colour page is what must show before any tap.
        shown(light, RGBColorFragment.class);
        tap(light, light.findViewById(R.id.rgb_control_flag));
        assertEquals("white", TuyaCloud.getDevice(BULB).getDps().get("21"));
        shown(light, RGBControlFragment.class);
    }
}
