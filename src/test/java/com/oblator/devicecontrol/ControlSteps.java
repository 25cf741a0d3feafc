package com.oblator.devicecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.MainActivity;
import com.oblator.start.StartRunner;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandIns;

/**
 * Steps of the device control tests: an account with its devices in the cloud stand-in, the app
 * started to its home screen with that login (which loads the devices and subscribes their MQTT
 * topics), and the screens opened with the intents their callers build, as Android would.
 */
abstract class ControlSteps {
    static final String USER = "vera";
    static final String PASS = "secret9";

    String uid;

    @Before
    public void freshCloud() throws Exception {
        StandIns.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
    }

    JSONObject device(String mac, int kind, String name) {
        return StandIns.addDevice(uid, mac, kind, name);
    }

    static MainActivity home() throws Exception {
        Activity screen = StartRunner.start(USER, PASS);
        assertEquals(MainActivity.class, screen.getClass());
        return (MainActivity) screen;
    }

    /** Starts a screen with the caller's intent; the window gets the focus as on a phone. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controller.windowFocusChanged(true);
        StartRunner.settle(controller.get(), 1500);
        return controller.get();
    }

    static void settle(Activity activity, long millis) throws InterruptedException {
        StartRunner.settle(activity, millis);
    }

    /** Lets the app's own waits (MQTT answer time-outs) run out. */
    static void waitOut(Activity activity, long seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle(activity, 1500);
    }

    static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(activity, 1000);
    }

    /** Taps the view showing text, in the dialog on top or else in the screen. */
    static void tap(Activity activity, String text) throws InterruptedException {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in " + StartRunner.visibleTexts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(activity, 1000);
    }

    static boolean shows(Activity activity, String text) {
        return StartRunner.visibleTexts(activity).contains(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The commands of one kind a device took, newest last. */
    static java.util.List<JSONObject> received(String mac, String cmd) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject o : StandIns.devices().received) {
            if (mac.equals(o.getString("mac")) && cmd.equals(o.getString("cmd"))) {
                out.add(o);
            }
        }
        return out;
    }
}
