package com.oblator.devices;

import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

/** The Devices tab: rooms, search, switching a device from its tile, a device's screen, "+". */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest extends DevicesSteps {

    static final int[] GANGS = {R.id.device_item2_layout, R.id.device_item1_layout, R.id.device_item3_layout};

    @Test
    public void browsesDevicesByRoom() throws Exception {
        MainActivity main = startHome();
        assertNotNull(tile(main, "Lamp"));
        assertNotNull(tile(main, "Fan"));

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
    public void longPressOpensTheDeviceScreen() throws Exception {
        MainActivity main = startHome();
        View gang = shownOf(tile(main, "Lamp"), GANGS);
        UserPause.pause();
        gang.performLongClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MenuCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LAMP, ((com.oblator.model.Switch) started.getSerializableExtra("device")).getSwtichMac());
    }

    @Test
    public void plusOpensTheAddGuide() throws Exception {
        MainActivity main = startHome();
        tap(main.findViewById(R.id.home_add_layout));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddDeviceOrMutualGuideActivity.class.getName(), started.getComponent().getClassName());
    }
}
