/*
 * Opens single device-setting screens directly, passing the device id in the extra each one reads,
 * acts on them as a user would, and waits with until for the effect to reach the device record,
 * its properties or SwitchDao. The inherited helpers supply home, the WALL and CLOUD ids, the
 * device and props readers, and tap, enter, press, shows and menu; openSettled starts a screen and
 * lets it settle before the first action. Some tests seed properties first, such as the newest
 * firmware version, to steer which branch a screen takes. editText finds a dialog's text field
 * when it has no id to look up.
 */
package com.oblator.devicesettings;

import static com.oblator.testsupport.UserSteps.openSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.oblator.data.SwitchDao;
import com.oblator.module.common.ChangeL8ServerActivity;
import com.oblator.module.common.L8MangeInfoActivity;
import com.oblator.module.common.UpgradeActivity;
import com.oblator.swit.oblator.MenuBaseInfoActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.NightModeSetting1;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The setting screens the menu opens: night mode, firmware upgrade, own server, device info (a host's PAN id over the LAN). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingScreensTest extends SettingsSteps {

    @Test
    public void nightModeOn() throws Exception {
        NightModeSetting1 screen = openSettled(NightModeSetting1.class, new Intent(home, NightModeSetting1.class).putExtra("mac_str", WALL));
        // Before anything is switched, the screen shows the device's night-mode window.
        assertTrue(shows(screen, "20:00~08:00"));
        tap(screen, R.id.night_mode_onoff_layout);
        // The tap's effect is awaited through SwitchDao instead of being asserted at once, and
        // then both the device record and SwitchDao must read 1.
        until(screen, () -> SwitchDao.getInstance().getSwitchByMac(WALL).getNightMode() == 1);
        assertEquals(1, device(WALL).getIntValue("nightMode"));
        assertEquals(1, SwitchDao.getInstance().getSwitchByMac(WALL).getNightMode());
    }

    @Test
    public void upgradeToTheNewFirmware() throws Exception {
        // A latestVersion of 10301, above the 10202 the device reports, together with release
        // notes, makes the screen offer an upgrade; after the tap the device record carries the
        // new version.
        props(WALL).put("latestVersion", 10301);
        props(WALL).put("versionFeatures", "Faster scenes");
        UpgradeActivity screen = openSettled(UpgradeActivity.class, new Intent(home, UpgradeActivity.class).putExtra("dev_id", WALL));
        assertTrue(shows(screen, "Faster scenes"));
        tap(screen, screen.getString(R.string.upgrade));
        assertTrue(shows(screen, screen.getString(R.string.upgrade_success)));
        assertEquals(10301, device(WALL).getIntValue("version"));
    }

    @Test
    public void noNewerFirmwareNoUpgrade() throws Exception {
        // Without a seeded latestVersion, the screen shows no_upgrade_found and no upgrade button.
        UpgradeActivity screen = openSettled(UpgradeActivity.class, new Intent(home, UpgradeActivity.class).putExtra("dev_id", WALL));
        assertTrue(shows(screen, screen.getString(R.string.no_upgrade_found)));
        assertFalse(shows(screen, screen.getString(R.string.upgrade)));
    }

    @Test
    public void deviceOnTheUsersOwnServer() throws Exception {
        ChangeL8ServerActivity screen = openSettled(ChangeL8ServerActivity.class, new Intent(home, ChangeL8ServerActivity.class).putExtra("device_id", WALL));
        // Each enter call taps a row, types into the shared input dialog and confirms it, so the
        // fields are filled one dialog at a time.
        enter(screen, R.id.ip_layout, R.id.input_name_edit, R.id.input_name_ok, "192.0.2.7");
        enter(screen, R.id.port_layout, R.id.input_name_edit, R.id.input_name_ok, "1883");
        enter(screen, R.id.user_name_layout, R.id.input_name_edit, R.id.input_name_ok, "home");
        tap(screen, screen.getString(R.string.save_label));
        // Saving writes a cmdHaMqtt object into the device's properties, with the host as a string
        // and the port as a number; the wait is for that key to appear.
        until(screen, () -> props(WALL).containsKey("cmdHaMqtt"));
        assertEquals("192.0.2.7", props(WALL).getJSONObject("cmdHaMqtt").getString("host"));
        assertEquals(1883, props(WALL).getJSONObject("cmdHaMqtt").getIntValue("port"));
        assertTrue(shows(screen, "Tip"));
    }

    @Test
    public void ownServerNeedsAHost() throws Exception {
        ChangeL8ServerActivity screen = openSettled(ChangeL8ServerActivity.class, new Intent(home, ChangeL8ServerActivity.class).putExtra("device_id", WALL));
        // With no host entered, saving shows the host message and writes no cmdHaMqtt at all.
        press(screen, screen.getString(R.string.save_label));
        assertTrue(shows(screen, "Host should not be empty"));
        assertFalse(props(WALL).containsKey("cmdHaMqtt"));
    }

    @Test
    public void meshDeviceInfo() throws Exception {
        L8MangeInfoActivity screen = openSettled(L8MangeInfoActivity.class, new Intent(home, L8MangeInfoActivity.class).putExtra("device_id", WALL));
        // The info screen shows the device id and its version with a "v " prefix.
        assertTrue(shows(screen, WALL));
        assertTrue(shows(screen, "v 1.2.2"));
    }

    @Test
    public void cloudDeviceTimeZone() throws Exception {
        // The seeded zone is shown first. Setting the time zone then replaces the stored zone with
        // a different one, and the wait holds until the screen also shows that new value.
        props(CLOUD).put("timeZone", "GMT+3:00");
        MenuCenterActivity menu = menu(CLOUD);
        tap(menu, menu.getString(R.string.deviceinfo));
        MenuBaseInfoActivity info = next(menu, MenuBaseInfoActivity.class);
        assertTrue(shows(info, "GMT+3:00"));
        // calibrated to the phone's zone: the device then reports it
        tap(info, info.getString(R.string.timezone_set));
        until(info, () -> !"GMT+3:00".equals(props(CLOUD).getString("timeZone"))
                && shows(info, props(CLOUD).getString("timeZone")));
        assertTrue(shows(info, props(CLOUD).getString("timeZone")));
    }

    @Test
    public void hostPanIdIsSetOverTheLan() throws Exception {
        MenuCenterActivity menu = menu(CLOUD);
        tap(menu, menu.getString(R.string.deviceinfo));
        MenuBaseInfoActivity info = next(menu, MenuBaseInfoActivity.class);
        // Setting a PAN id goes through a chain of dialogs: a confirmation, a choice among known
        // ids with a custom entry, the typed id, and a code whose digit boxes are each filled with
        // 1.
        tap(info, info.getString(R.string.set_pan_id_title));
        tap(info, info.getString(R.string.softkey_ok));
        // the ids of the hosts the phone knows are offered; a new one is typed
        tap(info, info.getString(R.string.custom));
        // The custom-id dialog's field is looked up without an id, so editText returns the first
        // EditText in the dialog's view tree.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("4660");
        tap(info, info.getString(R.string.confirm));
        ViewGroup code = ShadowDialog.getLatestDialog().findViewById(R.id.code_input_view);
        for (int i = 0; i < code.getChildCount(); i++) {
            ((EditText) code.getChildAt(i)).setText("1");
        }
        // The typed id must reach both the device record and SwitchDao, and the success message
        // must show.
        until(info, () -> device(CLOUD).getIntValue("panId") == 4660 && shows(info, info.getString(R.string.pan_id_set_success)));
        assertEquals(4660, device(CLOUD).getIntValue("panId"));
        assertEquals(4660, SwitchDao.getInstance().getSwitchByMac(CLOUD).getPanId());
    }

    /**
     * Depth-first search that returns the first EditText at or under v, or null when there is
     * none; for a view that is not a ViewGroup the loop condition fails at once.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
