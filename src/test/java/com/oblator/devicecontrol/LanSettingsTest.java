package com.oblator.devicecontrol;

import static com.oblator.testsupport.UserSteps.dialogShows;
import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.module.common.MainActivity;
import com.oblator.seekbar.DelayMainActivity;
import com.oblator.swit.oblator.DeviceSetTimerActivity;
import com.oblator.swit.oblator.DeviceSetTimerListActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.NightModeSetting1;
import com.oblator.swit.oblator.R;
import com.oblator.utils.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The settings screens of LAN devices, which talk to them through AppInitializer / L6Client. */
@RunWith(RobolectricTestRunner.class)
public class LanSettingsTest extends ControlSteps {
    static final String RELAY = "4A4B4C4D4E";   // three-gang LAN relay (kind 3)
    static final String CURTAIN = "5A5B5C5D5E"; // LAN curtain (kind 16)

    /** The device's settings menu, as the device screen opens it. */
    static MenuCenterActivity menu(MainActivity home, String mac) throws Exception {
        // Arguments are evaluated before this body runs, so home() has started the app before the
        // Switch is read from the local store and sent along as the "device" extra.
        return openSettled(MenuCenterActivity.class, new Intent(home, MenuCenterActivity.class)
                .putExtra("type", 1).putExtra("device", SwitchDao.getInstance().getSwitchByMac(mac)));
    }

    /**
     * Tests put values into these props before a screen opens, so the screen reads them from the
     * device; afterward they read the props to see what the screen sent.
     */
    static JSONObject props(String mac) {
        return StandIns.state().props(mac);
    }

    @Test
    public void menuLocksThenResetsALanRelay() throws Exception {
        device(RELAY, 3, "Stairs");
        MenuCenterActivity menu = menu(home(), RELAY);

        tap(menu, menu.getString(R.string.addlocklabel));
        waitFor("the relay locked", () -> SwitchDao.getInstance().getSwitchByMac(RELAY).isLockFlag() == 1);
        assertEquals(1, StandIns.state().device(RELAY).getIntValue("lockFlag"));

        tap(menu, menu.getString(R.string.reset_device));
        tap(menu, menu.getString(R.string.softkey_ok));
        waitFor("the restart notice", () -> dialogShows("the device will be restart,please re-configure the device"));
        assertEquals(0, StandIns.state().device(RELAY).getIntValue("lockFlag"));
    }

    @Test
    public void anOfflineLanRelayStaysUnlocked() throws Exception {
        device(RELAY, 3, "Stairs");
        // The relay is marked offline before the menu opens, so the lock request gets no answer.
        StandIns.setOnline(RELAY, false);
        MenuCenterActivity menu = menu(home(), RELAY);

        tap(menu, menu.getString(R.string.addlocklabel));
        waitFor("the failure", () -> shows(menu, menu.getString(R.string.operation_failed)));
        // A failed lock must leave the local store's flag at 0 rather than setting it ahead of the
        // device.
        assertEquals(0, SwitchDao.getInstance().getSwitchByMac(RELAY).isLockFlag());
    }

    @Test
    public void menuSetsALanCurtainsTrackTime() throws Exception {
        device(CURTAIN, 16, "Blind");
        MenuCenterActivity menu = menu(home(), CURTAIN);

        // The track time entry opens a dialog whose curtain_edit field takes the number of seconds
        // typed here.
        tap(menu, menu.getString(R.string.tracktime));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.curtain_edit)).setText("30");
        tap(menu, menu.getString(R.string.softkey_ok));
        // A countdown view in the newest dialog shows that the value was accepted; then the
        // curtain's trackTime prop must hold the 30 typed.
        waitFor("the track countdown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.reverse_time_text) != null);
        assertEquals(30, props(CURTAIN).getIntValue("trackTime"));
    }

    @Test
    public void delayScreenReadsThenSetsALanRelaysDelay() throws Exception {
        device(RELAY, 3, "Stairs");
        // Seeds a stored delay of 120 with state 1; the screen shows it as "2", so the number
        // shown is the stored value divided by 60.
        props(RELAY).put("delay", new JSONObject().fluentPut("value", 120).fluentPut("state", 1));
        MenuCenterActivity menu = menu(home(), RELAY);
        tap(menu, menu.getString(R.string.delayoperation));
        DelayMainActivity delay = openFocused(DelayMainActivity.class, started(menu, DelayMainActivity.class));
        waitFor("the relay's delay", () -> "2".equals(text(delay, R.id.center_txt)));

        // One tap on add then save stores 180, that is 120 + 60, so one step of the screen adds
        // one shown unit of 60; the state stays 1.
        tap(delay, R.id.delay_ajust_add);
        tap(delay, R.id.seekbar_save);
        waitFor("the screen to close", delay::isFinishing);
        assertEquals(180, props(RELAY).getJSONObject("delay").getIntValue("value"));
        assertEquals(1, props(RELAY).getJSONObject("delay").getIntValue("state"));
    }

    @Test
    public void nightModeScreenShowsTheWindowThenTurnsTheTimerOffAndNightModeOn() throws Exception {
        device(RELAY, 3, "Stairs");
        // Seeds the night mode string that the screen reads; only its fourth character changes
        // when the timer is turned off below.
        props(RELAY).put("nightMode", "00011500071E"); // off, timer on, 21:00 ~ 07:30
        MenuCenterActivity menu = menu(home(), RELAY);
        tap(menu, menu.getString(R.string.closehintsounder));
        NightModeSetting1 night = openFocused(NightModeSetting1.class, started(menu, NightModeSetting1.class));
        waitFor("the relay's window", () -> "21:00~07:30".equals(text(night, R.id.custom_time_text)));

        tap(night, R.id.set_time_btn);
        // The timer button changes "00011500071E" to "00001500071E" and leaves the rest of the
        // string, including the time window, as it was.
        waitFor("the timer off", () -> "00001500071E".equals(props(RELAY).getString("nightMode")));
        tap(night, R.id.night_mode_onoff_layout);
        waitFor("night mode on", () -> SwitchDao.getInstance().getSwitchByMac(RELAY).getNightMode() == 1);
        assertEquals(1, StandIns.state().device(RELAY).getIntValue("nightMode"));
    }

    @Test
    public void timerListReadsALanRelaysTimersThenOneIsEditedAndSwitchedOff() throws Exception {
        device(RELAY, 3, "Stairs");
        // new String(new char[42]).replace('\0', '0') makes 42 '0' characters, so the seeded
        // timers string is the 6-character first entry followed by 42 zeros, 48 characters in all.
        props(RELAY).put("timers", "81080F" + new String(new char[42]).replace('\0', '0')); // on, Mondays, 08:15
        MenuCenterActivity menu = menu(home(), RELAY);
        tap(menu, menu.getString(R.string.settimelabel));
        ActivityController<DeviceSetTimerListActivity> screen = Robolectric.buildActivity(DeviceSetTimerListActivity.class,
                started(menu, DeviceSetTimerListActivity.class)).setup();
        DeviceSetTimerListActivity list = screen.get();
        waitFor("the relay's timer", () -> shows(list, "08:15"));

        tap(list, "08:15");
        // The list is paused by hand before the editor opens, in the order a device would pause a
        // screen that another one covers.
        screen.pause(); // the editor covers the list
        // The intent is kept because it is passed back to the list with the editor's result
        // further down.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        DeviceSetTimerActivity editor = openSettled(DeviceSetTimerActivity.class, edit);
        // The start time opens a picker dialog; setting hour 7 and minute 30 and saving it must
        // change the first entry to begin "81071E".
        tap(editor, R.id.timer_start_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.select_end_hour)).setValue(7);
        ((NumberPickerView) picker.findViewById(R.id.select_end_min)).setValue(30);
        picker.findViewById(R.id.select_devie_save_btn).performClick();
        tap(editor, R.id.timer_save_btn);
        waitFor("the editor to close", editor::isFinishing);
        assertTrue(props(RELAY).getString("timers").startsWith("81071E"));

        // The editor's result code and intent are handed to the list, as the list would get them
        // when the editor it started for a result closes.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screen.resume(); // back on the list, which takes the relay's answers again
        RecyclerView timers = list.findViewById(R.id.timer_list_recycle_view);
        waitFor("the edited timer", () -> shows(list, "07:30"));
        // The first row is the single seeded timer; its enable control turns the leading "81" of
        // the entry into "01" and keeps the 07:30 time.
        timers.getChildAt(0).findViewById(R.id.timer_enable_layout).performClick();
        waitFor("the timer off", () -> props(RELAY).getString("timers").startsWith("01071E"));
    }
}
