package com.oblator.lock;

import static com.oblator.testsupport.UserSteps.openFocused;
import static com.oblator.testsupport.UserSteps.settle;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblator.module.common.MainActivity;
import com.oblator.testsupport.UserSteps;
import com.oblator.utils.PasswordEncoder;
import com.tuya.smart.home.sdk.TuyaCloud;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * Shared steps of the lock tests: an account whose device list (cloud stand-in) holds a Tuya Wi-Fi
 * lock (kind 20) that the Tuya stand-in knows, the app started with that login, and the lock's
 * screens opened with the intents the app builds.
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
        MainActivity main = UserSteps.startHome(USER, PASS);
        settle(main);
        return main;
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
        return openFocused(type, intent);
    }

    /** The user pulls the list down from its top and lets go, then the screen has its time to answer. */
    static void pullDown(Activity screen, View list) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 460, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 460, 0));
        settle(screen);
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }
}
