package com.oblator.devicecontrol;

import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.DeviceMenuNewActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** Controlling one device from its screen (DeviceMenuNewActivity), opened from the Devices tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuTest extends ControlSteps {
    static final String LAMP = "A1A2A3A4A5A6";     // two-gang wall switch (kind 75)
    static final String CURTAIN = "C1C2C3C4C5C6";  // motor curtain (kind 86)
    static final String SOLAR = "B1B2B3B4B5B6";    // solar panel controller (kind 106)
    static final String HEATER = "E1E2E3E4E5E6";   // heater with two lights (kind 105)
    static final String LAN_CURTAIN = "D1D2D3D4D5"; // LAN curtain motor (kind 16)
    static final String BOILER = "F1F2F3F4F5F6";   // boiler (kind 104)
    static final String FAN = "5A5B5C5D5E";        // LAN three-speed fan (kind 5: 30, 60, 100)

    static DeviceMenuNewActivity openDevice(MainActivity home, String mac, int kind) throws Exception {
        // as MainDeviceFragment opens a device
        return openFocused(DeviceMenuNewActivity.class, new Intent(home, DeviceMenuNewActivity.class)
                .putExtra("device_id", mac).putExtra("kind", kind));
    }

    @Test
    public void tappingAGangSwitchesItAndTheScreenShowsItOn() throws Exception {
        device(LAMP, 75, "Hall").put("switchName3", "Porch");
        DeviceMenuNewActivity screen = openDevice(home(), LAMP, 75);
        // Before the tap, the third gang's mask is hidden; it shows once that gang is on.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.mask_view3).getVisibility());

        tap(screen, R.id.device_item3);
        settle(screen, 6500); // the screen holds the device's answer back 5 s after a command
        // Starting from all off, tapping the third item leaves the device with value 2, and the
        // local store agrees once the answer is accepted.
        assertEquals(2, StandIns.deviceValue(LAMP));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mask_view3).getVisibility());
        assertEquals(2, SwitchDao.getInstance().getSwitchByMac(LAMP).getSwitchValue());
    }

    @Test
    public void aCurtainGoesToThePositionTapped() throws Exception {
        device(CURTAIN, 86, "Window");
        DeviceMenuNewActivity screen = openDevice(home(), CURTAIN, 86);

        tap(screen, R.id.percent60);
        settle(screen, 6500);
        // 0x80 | 60 is 188: the tapped 60 percent in the low bits, with the top bit of the byte
        // set.
        assertEquals(0x80 | 60, StandIns.deviceValue(CURTAIN));
        // The chosen percentage is marked by its text colour.
        assertEquals(ContextCompat.getColor(screen, R.color.bg_color_new),
                ((TextView) screen.findViewById(R.id.percent60)).getCurrentTextColor());
    }

    @Test
    public void aLanCurtainOpensFullyFromItsOpenButton() throws Exception {
        device(LAN_CURTAIN, 16, "Patio");
        DeviceMenuNewActivity screen = openDevice(home(), LAN_CURTAIN, 16);

        tap(screen, R.id.all_on_text);
        settle(screen, 6500);
        // The open button sends the full position of 100, and the local copy follows.
        assertEquals(100, StandIns.deviceValue(LAN_CURTAIN));
        assertEquals(100, SwitchDao.getInstance().getSwitchByMac(LAN_CURTAIN).getSwitchValue());
    }

    @Test
    public void aFanRunningAtASpeedStopsWhenThatSpeedIsTapped() throws Exception {
        // The fan starts at 60, the middle of its three speeds, so tapping the middle button turns
        // it off rather than changing speed.
        device(FAN, 5, "Fan").put("switchValue", 60);
        DeviceMenuNewActivity screen = openDevice(home(), FAN, 5);

        tap(screen, R.id.fan_two_btn);
        settle(screen, 6500);
        assertEquals(0, StandIns.deviceValue(FAN));
    }

    @Test
    public void aHeaterOpensAndIsSwitchedOnAndEachLampTogglesOnlyItself() throws Exception {
        device(HEATER, 105, "Heater");
        DeviceMenuNewActivity screen = openDevice(home(), HEATER, 105);

        tap(screen, R.id.heater_state);
        settle(screen, 6500);
        // Only bit 0, the power bit, is compared, both in the device and in the local copy.
        assertEquals(1, StandIns.deviceValue(HEATER) & 1);
        assertEquals(1, SwitchDao.getInstance().getSwitchByMac(HEATER).getSwitchValue() & 1);
        // power, + and - each go out after a flagged 1, which leaves the lamps as they are
        assertEquals(0, StandIns.state().props(HEATER).getIntValue("data0"));
        // Plus and minus are each checked to leave data0, the lamp bits, at 0.
        for (int button : new int[]{R.id.heater_inc, R.id.heater_dec}) {
            tap(screen, button);
            settle(screen, 6500);
            assertEquals(0, StandIns.state().props(HEATER).getIntValue("data0"));
        }
        // lamp A, then lamp B, then lamp A again: bit 0 is lamp A, bit 1 lamp B; the heater stays as it is
        int heater = StandIns.deviceValue(HEATER);
        int[] lamps = {R.id.heater_light1, R.id.heater_light2, R.id.heater_light1};
        // The lamp bits toggle from 0: lamp A sets bit 0 to give 1, lamp B adds bit 1 to give 3,
        // and lamp A again clears bit 0 to give 2.
        int[] expected = {1, 3, 2};
        for (int i = 0; i < lamps.length; i++) {
            tap(screen, lamps[i]);
            settle(screen, 6500);
            assertEquals(expected[i], StandIns.state().props(HEATER).getIntValue("data0"));
            // custom1 in the local store is expected to match data0 after each answer.
            assertEquals(expected[i], SwitchDao.getInstance().getSwitchByMac(HEATER).getCustom1());
        }
        // The heater's own value, read before the lamp taps, must be unchanged by them.
        assertEquals(heater, StandIns.deviceValue(HEATER));
    }

    @Test
    public void aDeviceThatDoesNotAnswerIsShownOffline() throws Exception {
        device(LAMP, 75, "Hall");
        MainActivity home = home();
        // Marked offline only after the home screen has loaded, so only the device screen's own
        // query goes unanswered.
        StandIns.setOnline(LAMP, false);
        DeviceMenuNewActivity screen = openDevice(home, LAMP, 75);

        waitOut(screen, 9); // no answer to the state query; the cloud has no mesh for it either
        assertEquals(View.VISIBLE, screen.findViewById(R.id.offline_layout).getVisibility());
        // The local store then holds 7 as the device's state.
        assertEquals(7, SwitchDao.getInstance().getSwitchByMac(LAMP).getSwtichState());
    }

    @Test
    public void solarOutputVoltageMustBeAboveAnEnabledCutOff() throws Exception {
        device(SOLAR, 106, "Solar");
        DeviceMenuNewActivity screen = openDevice(home(), SOLAR, 106);

        tap(screen, R.id.solar_vc1_enable); // stage one on, its cut-off and VO both still 0
        // Clicked without the one-second settle of tap, so the check below comes 200 ms after
        // saving, well inside the 1.5 s the warning shows.
        screen.findViewById(R.id.solar_save_btn).performClick();
        settle(screen, 200); // the warning shows for 1.5 s
        assertTrue(shows(screen, screen.getString(R.string.vo_should_more_t_vc)));
        // No parameter command reached the device, so the refusal came before anything was sent.
        assertTrue(received(SOLAR, "cmdParam").isEmpty());
    }

    @Test
    public void aBoilersCustomTimeTakesTheSecondsPicked() throws Exception {
        device(BOILER, 104, "Boiler");
        DeviceMenuNewActivity screen = openDevice(home(), BOILER, 104);

        tap(screen, R.id.boiler_custom_btn);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelPicker) picker.findViewById(R.id.main_wheel_right)).setSelectedItemPosition(5);
        picker.findViewById(R.id.pick_time_save).performClick();
        settle(screen, 6500);
        assertEquals(5, StandIns.state().props(BOILER).getIntValue("countdown"));
    }

    @Test
    public void aTapJustAboveTheBoilersCentreLineOnTheLeftSwitchesItOn() throws Exception {
        device(BOILER, 104, "Boiler");
        DeviceMenuNewActivity screen = openDevice(home(), BOILER, 104);

        View boiler = screen.findViewById(R.id.l8_boiler_view);
        // height / 2 is integer division done before the minus one, so a view 200 pixels high
        // gives y = 99. x is a float quarter of the width.
        float x = boiler.getWidth() / 4f, y = boiler.getHeight() / 2 - 1; // top-left quarter, by the line
        // A down and then an up 50 ms later at the same point make a tap.
        boiler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        boiler.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(screen, 6500);
        // Value 1 is the boiler switched on.
        assertEquals(1, StandIns.deviceValue(BOILER));
    }
}
