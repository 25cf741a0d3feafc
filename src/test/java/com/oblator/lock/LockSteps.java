package com.oblator.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblator.module.common.MainActivity;
import com.oblator.start.StartRunner;
import com.oblator.testsupport.UserPause;
import com.oblator.utils.PasswordEncoder;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Shared steps of the lock tests: an account whose device list (cloud stand-in) holds a Tuya Wi-Fi
 * lock (kind 20) that the Tuya stand-in knows, the app started with that login, and the hand-over
 * of screens as Android does it.
 */
abstract class LockSteps {
    static final String USER = "lena";
    static final String PASS = "secret5";
    /** The Tuya id of the lock; the device list keeps it upper case. */
    static final String LOCK = "ebf1a2b3c4d5e6f7a8b9c0";
    static final String LOCK_MAC = LOCK.toUpperCase();

    String uid;
    long home;

    @Before
    public void freshClouds() throws Exception {
        StandIns.reset();
        TuyaCloud.reset();
        uid = StandIns.addAccount(USER, PasswordEncoder.encode(PASS));
        StandIns.addDevice(uid, LOCK_MAC, 20, "Door").put("switchName2", "Door");
        home = TuyaCloud.homeOf(uid);
        TuyaCloud.addLock(home, LOCK, "Door");
    }

    MainActivity startHome() throws Exception {
        Activity screen = StartRunner.start(USER, PASS);
        assertEquals(MainActivity.class, screen.getClass());
        settle(screen);
        return (MainActivity) screen;
    }

    /** Starts the app, then opens a screen with the intent the app's own caller builds. */
    <T extends Activity> T openFromHome(Class<T> type, String extra, Object value) throws Exception {
        MainActivity main = startHome();
        Intent intent = new Intent(main, type);
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.windowFocusChanged(true);
        settle(c.get());
        return c.get();
    }

    /** The screen the last tap started, built and shown as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void deliver(Activity child, Activity parent) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(parent);
    }

    static void settle(Activity a) throws Exception {
        StartRunner.settle(a, 1500);
    }

    /** A tap a user makes after a short pause (the app drops taps closer than 500 ms). */
    static void tap(View v) throws Exception {
        UserPause.pause();
        assertNotNull(v);
        v.performClick();
    }

    /** Taps the text where a user would: the nearest view around it that takes clicks. */
    static void tapText(View root, String text) throws Exception {
        View v = withText(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    static boolean shows(Activity a, String text) {
        return StartRunner.visibleTexts(a).contains(text);
    }

    /** Whether the screen shows the text within a few seconds (a snackbar shows for 1.5 s). */
    static boolean showsSoon(Activity a, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (shows(a, text)) {
                return true;
            }
            StartRunner.settle(a, 60);
        }
        return false;
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
