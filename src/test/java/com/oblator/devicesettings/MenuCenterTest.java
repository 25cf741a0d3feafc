/*
 * Checks a device's settings menu, opened through the inherited menu helper. Most of its rows only
 * start another screen, and opens reads the device id from the started intent. Lock, time zone,
 * notices and delete act from the menu itself; their effects are awaited with until and read from
 * the device record, its properties, SwitchDao or the menu's result intent. One test marks the
 * device offline with StandIns.setOnline before opening the menu, and the push-token test runs the
 * Firebase token service by hand with Robolectric's service controller.
 */
package com.oblator.devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.ChangeL8ServerActivity;
import com.oblator.module.common.L8MangeInfoActivity;
import com.oblator.module.common.NewChangeIconActivity;
import com.oblator.module.common.UpgradeActivity;
import com.oblator.swit.oblator.DeviceSetTimerListActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.MyFirebaseInstanceIDService;
import com.oblator.swit.oblator.NightModeSetting1;
import com.oblator.swit.oblator.PushSetTimeActivity;
import com.oblator.swit.oblator.R;
import com.oblator.start.StartRunner;
import com.oblator.utils.DeviceUtils;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** The settings menu of a device: its rows open the setting screens, and lock, time zone and delete act at once. */
@RunWith(RobolectricTestRunner.class)
public class MenuCenterTest extends SettingsSteps {

    /** What the row opens: the device the started screen is given. */
    private static String opens(MenuCenterActivity menu, String row, Class<? extends android.app.Activity> screen, String extra) throws Exception {
        // started returns the intent the tap launched for that screen class, and the extra named
        // by extra carries the device id.
        tap(menu, row);
        return started(menu, screen).getStringExtra(extra);
    }

    @Test
    public void rowsOpenTheSettingScreens() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        // Each screen takes the device under its own extra name, so every check names the key that
        // screen expects.
        assertEquals(WALL, opens(menu, menu.getString(R.string.settimelabel), DeviceSetTimerListActivity.class, "mac"));
        assertEquals(WALL, opens(menu, menu.getString(R.string.closehintsounder), NightModeSetting1.class, "mac_str"));
        assertEquals(WALL, opens(menu, menu.getString(R.string.changename), NewChangeIconActivity.class, "dev_id"));
        assertEquals(WALL, opens(menu, menu.getString(R.string.firmware_upgrade), UpgradeActivity.class, "dev_id"));
        assertEquals(WALL, opens(menu, menu.getString(R.string.deviceinfo), L8MangeInfoActivity.class, "device_id"));
        assertEquals(WALL, opens(menu, menu.getString(R.string.setNoticelabel), PushSetTimeActivity.class, "mac"));
        // the device's own server: the chooser's second choice
        tap(menu, menu.getString(R.string.change_switch_server));
        // A confirm dialog comes first, and home_assistant is then the choice that starts
        // ChangeL8ServerActivity.
        tap(menu, menu.getString(R.string.confirm));
        tap(menu, menu.getString(R.string.home_assistant));
        assertEquals(WALL, started(menu, ChangeL8ServerActivity.class).getStringExtra("device_id"));
    }

    @Test
    public void lockThisSwitch() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        tap(menu, menu.getString(R.string.addlocklabel));
        // Locking just this switch sets lockFlag to 1, and the menu then shows the on label.
        tap(menu, menu.getString(R.string.this_switch));
        until(menu, () -> device(WALL).getIntValue("lockFlag") == 1);
        assertEquals(1, device(WALL).getIntValue("lockFlag"));
        assertTrue(shows(menu, menu.getString(R.string.on)));
    }

    @Test
    public void anOfflineDeviceStaysUnlocked() throws Exception {
        // With the device offline, the lock attempt ends in operation_failed, waited for with an
        // explicit limit of 20000, and lockFlag stays 0 in both the record and SwitchDao.
        StandIns.setOnline(WALL, false);
        MenuCenterActivity menu = menu(WALL);
        tap(menu, menu.getString(R.string.addlocklabel));
        tap(menu, menu.getString(R.string.this_switch));
        String failed = menu.getString(R.string.operation_failed);
        until(menu, () -> StartRunner.visibleTexts(menu).contains(failed), 20000);
        assertTrue(StartRunner.visibleTexts(menu).contains(failed));
        assertEquals(0, device(WALL).getIntValue("lockFlag"));
        assertEquals(0, SwitchDao.getInstance().getSwitchByMac(WALL).isLockFlag());
    }

    @Test
    public void timeZoneGoesToTheDevice() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        tap(menu, menu.getString(R.string.timezone));
        tap(menu, menu.getString(R.string.confirm));
        // The zone is sent as a cmdTimeZone property, and its tzHour must equal the first element
        // of DeviceUtils.getTimeZoneBytes.
        until(menu, () -> props(WALL).containsKey("cmdTimeZone"));
        // the phone's own zone
        assertEquals(DeviceUtils.getTimeZoneBytes()[0], props(WALL).getJSONObject("cmdTimeZone").getIntValue("tzHour"));
    }

    @Test
    public void theNewPushTokenGoesToTheTuyaPushService() throws Exception {
        MenuCenterActivity menu = menu(WALL);
        tap(menu, menu.getString(R.string.alert_title_1)); // notices on: the app asks Firebase for its token
        // Started services come off a queue one at a time; the loop drains it until it meets
        // MyFirebaseInstanceIDService, leaving null when none was started.
        Intent refresh = shadowOf(menu.getApplication()).getNextStartedService();
        while (refresh != null && !MyFirebaseInstanceIDService.class.getName().equals(refresh.getComponent().getClassName())) {
            refresh = shadowOf(menu.getApplication()).getNextStartedService();
        }
        assertNotNull("Firebase did not start the app's token service", refresh);
        // Creating and starting the service by hand runs its token handling; afterwards the token
        // Firebase reports must be the push token stored for the USER account's uid.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TuyaCloud.getPushToken(StandIns.state().findAccount(USER, null).uid));
    }

    @Test
    public void deleteDevice() throws Exception {
        MenuCenterActivity menu = menu(CLOUD);
        // Delete and OK finish the menu. The device record is gone, and the result intent carries
        // delete as true together with the device id.
        tap(menu, menu.getString(R.string.delete_d));
        tap(menu, menu.getString(R.string.softkey_ok));
        until(menu, menu::isFinishing);
        assertNull(device(CLOUD));
        Intent result = shadowOf(menu).getResultIntent();
        assertTrue(result.getBooleanExtra("delete", false));
        assertEquals(CLOUD, result.getStringExtra("device_id"));
    }
}
