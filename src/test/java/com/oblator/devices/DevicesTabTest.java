package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.find;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.camera.PlayVideoFragment;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.AddDeviceOrMutualGuideActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserPause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.camera.Camera;

/** The Devices tab: rooms, search, switching a device from its tile, a device's screen, "+". */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest extends DevicesSteps {

    /**
     * shownOf tries these ids in this order and returns the first one shown, so the item2 layout
     * is tried before item1 and item3.
     */
    static final int[] GANGS = {R.id.device_item2_layout, R.id.device_item1_layout, R.id.device_item3_layout};

    @Test
    public void browsesDevicesByRoom() throws Exception {
        MainActivity main = startHome();
        assertNotNull(tile(main, "Lamp"));
        assertNotNull(tile(main, "Fan"));

        // Only the lamp has its room set to Hall, so choosing that tab keeps Lamp and drops Fan.
        tap(withText(main.findViewById(R.id.sliding_tabs), "Hall"));
        settle(main);
        assertNotNull(tile(main, "Lamp"));
        assertNull(tile(main, "Fan"));
    }

    @Test
    public void searchShowsTheDevicesWhoseNameHoldsTheText() throws Exception {
        MainActivity main = startHome();
        ViewGroup search = main.findViewById(R.id.search_view);
        ((EditText) search.getChildAt(0)).setText("lam");
        settle(main);
        assertNotNull(tile(main, "Lamp"));
        assertNull(tile(main, "Fan"));
    }

    @Test
    public void tileSwitchesTheDevice() throws Exception {
        MainActivity main = startHome();
        tap(shownOf(tile(main, "Lamp"), GANGS));
        settle(main);
        assertEquals(1, StandIns.deviceValue(LAMP));
        assertEquals(1, SwitchDao.getInstance().getSwitchByMac(LAMP).getSwitchValue());
        assertEquals(0, StandIns.deviceValue(FAN));
    }

    @Test
    public void aHeaterTileShowsTheHeaterOnWhileItsLampsAreOff() throws Exception {
        // kind 105: the heater is bit 0 of the switch value, its two lamps bits 0 and 1 of custom1
        StandIns.addDevice(uid, "F1F2F3F4F5F6", 105, "Heater").put("switchValue", 1);
        MainActivity main = startHome();
        View tile = tile(main, "Heater");
        // With switchValue 1 and custom1 not set, the first name shows white and the second black.
        assertEquals(Color.WHITE, ((TextView) tile.findViewById(R.id.device_name1)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) tile.findViewById(R.id.device_name2)).getCurrentTextColor());
    }

    @Test
    public void longPressOpensTheDeviceScreen() throws Exception {
        MainActivity main = startHome();
        View gang = shownOf(tile(main, "Lamp"), GANGS);
        UserPause.pause();
        gang.performLongClick();
        // The long press starts the device screen for a result, carrying the Switch as the
        // serialized "device" extra.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MenuCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LAMP, ((com.oblator.model.Switch) started.getSerializableExtra("device")).getSwtichMac());
    }

    @Test
    public void cameraTilePlaysItsVideoUnderTheCameraId() throws Exception {
        Camera camera = StandIns.cameras().add(7100001, "admin", "cam-pass");
        // as the camera's add flow stores it: "ip-mac", then its login (user, password)
        StandIns.addDevice(uid, "7100001", 12, "127.0.0.1-" + camera.mac)
                .fluentPut("switchName2", "admin").put("switchName3", "cam-pass");
        MainActivity main = startHome();
        View tile = shownOf(tile(main, "admin"), GANGS);
        // the video runs on to the camera maker's native player
        assertThrows(UnsatisfiedLinkError.class, () -> {
            tap(tile);
            settle(main);
        });
        // The video fragment was already added before the native player failed, so its arguments
        // can be read.
        PlayVideoFragment video = find(main.getSupportFragmentManager(), PlayVideoFragment.class);
        // snapshots and pan/tilt positions are kept under this name; the camera's picture list looks for its id
        assertEquals("7100001", video.getArguments().getString("name"));
    }

    @Test
    public void plusOpensTheAddGuide() throws Exception {
        MainActivity main = startHome();
        tap(main.findViewById(R.id.home_add_layout));
        // "+" starts the add guide for a result.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddDeviceOrMutualGuideActivity.class.getName(), started.getComponent().getClassName());
    }
}
