package com.oblator.devicesettings;

import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.shownWithText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.testsupport.UserPause;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Shared steps of the device settings tests: an account with its devices in the cloud stand-in,
 * the app started to its home screen with that login (which loads the devices), the settings
 * screens opened with the intents the app builds, taps on what the user sees.
 */
abstract class SettingsSteps {
    static final String USER = "sam";
    static final String PASS = "secret9";
    /** A two-gang MQTT wall switch (kind 75) answering through the device stand-in. */
    static final String WALL = "A0A1A2A3A4A5";
    /** A cloud switch (kind 161) the app sets through the cloud's command relay. */
    static final String CLOUD = "B0B1B2B3B4B5";
    /** A sprinkler (kind 31) on the LAN: its timers run from a start to a stop time. */
    static final String SPRINKLER = "C0C1C2C3C4C5";

    Activity home;

    @Before
    public void startHome() throws Exception {
        UserPause.pause();
        StandIns.reset();
        String uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        StandIns.addDevice(uid, WALL, 75, "Hall").fluentPut("switchName1", "Left").fluentPut("switchName3", "Right")
                .put("version", 10202);
        StandIns.addDevice(uid, CLOUD, 161, "Porch");
        StandIns.addDevice(uid, SPRINKLER, 31, "Garden");
        home = StartRunner.start(USER, PASS);
        long end = System.currentTimeMillis() + 8000;
        while (SwitchDao.getInstance().getSwitchByMac(CLOUD) == null && System.currentTimeMillis() < end) {
            StartRunner.settle(home, 200);
        }
        assertNotNull("the home screen did not load the devices", SwitchDao.getInstance().getSwitchByMac(CLOUD));
    }

    static JSONObject device(String mac) {
        return StandIns.state().device(mac);
    }

    static JSONObject props(String mac) {
        return StandIns.state().props(mac);
    }

    /** The settings menu of a device, opened as the device list opens it (long press / more). */
    MenuCenterActivity menu(String mac) throws Exception {
        Switch sw = SwitchDao.getInstance().getSwitchByMac(mac);
        return openSettled(MenuCenterActivity.class, new Intent(home, MenuCenterActivity.class).putExtra("type", 1).putExtra("device", sw));
    }

    /** The screen the last tap started, opened with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return openSettled(screen, started(from, screen));
    }

    /** The start for a result of that screen (the record of starts also holds earlier ones and permission requests). */
    static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        while (next != null && (next.intent.getComponent() == null || !screen.getName().equals(next.intent.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivityForResult();
        }
        assertNotNull(from.getClass().getSimpleName() + " did not start " + screen.getSimpleName(), next);
        return next;
    }

    /** The start of that screen (the record of starts also holds earlier ones and permission requests). */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " did not start " + screen.getSimpleName(), intent);
        return intent;
    }

    /** Taps what shows the text (in the dialog on top, else the screen), after a user's pause. */
    static void tap(Activity activity, String text) throws Exception {
        View view = UserSteps.clickableShowing(activity, text);
        UserPause.pause();
        view.performClick();
        StartRunner.settle(activity, 1500);
    }

    /** A tap whose answer shows at once (a check of the screen itself), looked at right after. */
    static void press(Activity activity, String text) throws Exception {
        View view = shownWithText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        UserPause.pause();
        view.performClick();
        StartRunner.settle(activity, 100);
    }

    /** Types into the input dialog a row opens, then confirms it. */
    static void enter(Activity activity, int row, int edit, int ok, String text) throws Exception {
        tap(activity, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(edit)).setText(text);
        dialog.findViewById(ok).performClick();
        StartRunner.settle(activity, 300);
    }

    /** A tap on a view whose answer shows at once, looked at right after. */
    static void press(Activity activity, int id) throws Exception {
        UserPause.pause();
        activity.findViewById(id).performClick();
        StartRunner.settle(activity, 100);
    }

    static void tap(Activity activity, int id) throws Exception {
        UserPause.pause();
        activity.findViewById(id).performClick();
        StartRunner.settle(activity, 1500);
    }

    /** Whether the screen (or the dialog on it) shows the text within a few seconds. */
    static boolean shows(Activity activity, String text) throws Exception {
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (StartRunner.visibleTexts(activity).contains(text)
                    || dialog != null && dialog.isShowing() && shownWithText(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
            StartRunner.settle(activity, 100);
        }
        return false;
    }

    /** Lets the screen run until the condition holds (a device's answer, a poll) or time is up. */
    static void until(Activity activity, java.util.concurrent.Callable<Boolean> done) throws Exception {
        until(activity, done, 10000);
    }

    static void until(Activity activity, java.util.concurrent.Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            StartRunner.settle(activity, 100);
        }
    }
}
