package com.oblator.devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblator.module.common.ChangeL8ServerActivity;
import com.oblator.module.common.L8MangeInfoActivity;
import com.oblator.module.common.NewChangeIconActivity;
import com.oblator.module.common.UpgradeActivity;
import com.oblator.swit.oblator.DeviceSetTimerListActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.NightModeSetting1;
import com.oblator.swit.oblator.PushSetTimeActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu of a device: its rows open the setting screens, and lock, time zone and delete act at once. */
@RunWith(RobolectricTestRunner.class)
public class MenuCenterTest extends SettingsSteps {

    private static String started(MenuCenterActivity menu, String row, String extra) throws Exception {
        tap(menu, row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(menu).getNextStartedActivity();
        }
        return intent.getComponent().getClassName() + " " + intent.getStringExtra(extra);
    }

    @Test
    public void rowsOpenTheSettingScreens() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        assertEquals(DeviceSetTimerListActivity.class.getName() + " " + WALL, started(menu, menu.getString(R.string.settimelabel), "mac"));
        assertEquals(NightModeSetting1.class.getName() + " " + WALL, started(menu, menu.getString(R.string.closehintsounder), "mac_str"));
        assertEquals(NewChangeIconActivity.class.getName() + " " + WALL, started(menu, menu.getString(R.string.changename), "dev_id"));
        assertEquals(UpgradeActivity.class.getName() + " " + WALL, started(menu, menu.getString(R.string.firmware_upgrade), "dev_id"));
        assertEquals(L8MangeInfoActivity.class.getName() + " " + WALL, started(menu, menu.getString(R.string.deviceinfo), "device_id"));
        assertEquals(PushSetTimeActivity.class.getName() + " " + WALL, started(menu, menu.getString(R.string.setNoticelabel), "mac"));
        // the device's own server: the chooser's second choice
        tap(menu, menu.getString(R.string.change_switch_server));
        tap(menu, menu.getString(R.string.confirm));
        tap(menu, menu.getString(R.string.home_assistant));
        Intent server = shadowOf(menu).getNextStartedActivity();
        while (server.getComponent() == null) {
            server = shadowOf(menu).getNextStartedActivity();
        }
        assertEquals(ChangeL8ServerActivity.class.getName(), server.getComponent().getClassName());
        assertEquals(WALL, server.getStringExtra("device_id"));
    }

    @Test
    public void lockThisSwitch() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        tap(menu, menu.getString(R.string.addlocklabel));
        tap(menu, menu.getString(R.string.this_switch));
        until(menu, () -> device(WALL).getIntValue("lockFlag") == 1);
        assertEquals(1, device(WALL).getIntValue("lockFlag"));
        assertTrue(shows(menu, menu.getString(R.string.on)));
    }

    @Test
    public void timeZoneGoesToTheDevice() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        tap(menu, menu.getString(R.string.timezone));
        tap(menu, menu.getString(R.string.confirm));
        until(menu, () -> props(WALL).containsKey("cmdTimeZone"));
        // the phone's own zone
        assertEquals(DeviceUtils.getTimeZoneBytes()[0], props(WALL).getJSONObject("cmdTimeZone").getIntValue("tzHour"));
    }

    @Test
    public void deleteDevice() throws Exception {
        MenuCenterActivity menu = menu(CLOUD);
        tap(menu, menu.getString(R.string.delete_d));
        tap(menu, menu.getString(R.string.softkey_ok));
        until(menu, menu::isFinishing);
        assertNull(device(CLOUD));
        Intent result = shadowOf(menu).getResultIntent();
        assertTrue(result.getBooleanExtra("delete", false));
        assertEquals(CLOUD, result.getStringExtra("device_id"));
    }
}
