package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.oblator.data.SwitchDao;
import com.oblator.module.common.DeviceMenuNewActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserPause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSeekBar;

import standin.StandIns;

/** Switching the LAN ("core") kinds from their tiles: the device stand-in's LAN side answers. */
@RunWith(RobolectricTestRunner.class)
public class LanSwitchTest extends DevicesSteps {
    static final String RELAY = "0A0B0C0D0E";
    static final String CURTAIN = "0F0E0D0C0B";

    @Test
    public void tileSwitchesAGangOfALanRelay() throws Exception {
        // The tiles show the gang names from switchName2 and switchName3, so "Porch" finds the
        // tile and item3 is its right gang.
        StandIns.addDevice(uid, RELAY, 3, "Stairs").fluentPut("switchName2", "Hall").put("switchName3", "Porch");
        MainActivity main = startHome();
        tap(tile(main, "Porch").findViewById(R.id.device_item3_layout));
        waitFor("the relay's right gang on", () -> StandIns.deviceValue(RELAY) == 4
                && SwitchDao.getInstance().getSwitchByMac(RELAY).getSwitchValue() == 4);

        // the relay's screen (a long press), which takes the LAN socket, and back on the tab
        UserPause.pause();
        tile(main, "Porch").findViewById(R.id.device_item3_layout).performLongClick();
        // The lifecycle is driven by hand, in the order a device would use: home paused, the
        // screen closed and paused, home resumed; after that the next tap must still switch the
        // relay back to 0.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        DeviceMenuNewActivity screen = next(main, DeviceMenuNewActivity.class);
        screen.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        tap(tile(main, "Porch").findViewById(R.id.device_item3_layout));
        waitFor("the relay's right gang off", () -> StandIns.deviceValue(RELAY) == 0
                && SwitchDao.getInstance().getSwitchByMac(RELAY).getSwitchValue() == 0);
    }

    @Test
    public void tileSliderSetsALanCurtain() throws Exception {
        StandIns.addDevice(uid, CURTAIN, 16, "Blind").put("switchName2", "Blind");
        MainActivity main = startHome();
        SeekBar bar = tile(main, "Blind").findViewById(R.id.device_newcurtain_seekbar);
        // The finger's drag is replayed through the listener the tile set: start tracking, move to
        // 60, stop tracking.
        SeekBar.OnSeekBarChangeListener finger = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        finger.onStartTrackingTouch(bar);
        bar.setProgress(60);
        finger.onProgressChanged(bar, 60, true);
        finger.onStopTrackingTouch(bar);
        waitFor("the curtain at 60", () -> StandIns.deviceValue(CURTAIN) == 60
                && SwitchDao.getInstance().getSwitchByMac(CURTAIN).getSwitchValue() == 60);
    }
}
