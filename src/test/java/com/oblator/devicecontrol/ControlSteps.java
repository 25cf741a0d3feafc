package com.oblator.devicecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.oblator.module.common.MainActivity;
import com.oblator.start.StartRunner;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;

import org.junit.Before;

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
        return UserSteps.startHome(USER, PASS);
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
        UserSteps.clickableShowing(activity, text).performClick();
        settle(activity, 1000);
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
