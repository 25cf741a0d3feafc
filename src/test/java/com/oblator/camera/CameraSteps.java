package com.oblator.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.testsupport.UserPause;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.camera.Camera;

/** What a user does on the camera screens, and the camera the user has added to the app. */
final class CameraSteps {
    static final int CAMERA_ID = 7100001;
    static final String CAMERA_USER = "admin";
    static final String CAMERA_PASS = "cam-pass";

    private CameraSteps() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(int id) {
        return app().getString(id);
    }

    /** A logged-in user (home screen reached) with a fresh set of stand-ins. */
    static Activity loggedIn() throws Exception {
        StandIns.reset();
        Activity home = StartRunner.start("p9user@mail.example", "secret12");
        // a phone with no camera stored yet
        SwitchDao.getInstance().deleteAllSwitches();
        return home;
    }

    /** A camera on the LAN, stored in the app as the add flow stores it ("ip-mac", login in names 2 and 3). */
    static Camera cameraInApp() {
        Camera camera = StandIns.cameras().add(CAMERA_ID, CAMERA_USER, CAMERA_PASS);
        Switch stored = new Switch();
        stored.setSwtichMac(String.valueOf(CAMERA_ID));
        stored.setSwtichKind(12);
        stored.setSwitchName1("127.0.0.1-" + camera.mac);
        stored.setSwitchName2(CAMERA_USER);
        stored.setSwitchName3(CAMERA_PASS);
        stored.setSwtichState(6);
        SwitchDao.getInstance().saveSwitch(stored);
        return camera;
    }

    static Switch stored() {
        return SwitchDao.getInstance().getSwitchByMac(String.valueOf(CAMERA_ID));
    }

    /** The camera's settings menu (long press on it in the device list), then the item with that label. */
    static Intent fromMenu(int label, Class<? extends Activity> screen) throws InterruptedException {
        MenuCenterActivity menu = open(MenuCenterActivity.class,
                new Intent(app(), MenuCenterActivity.class).putExtra("device", stored()));
        View item = find(menu.getWindow().getDecorView(), text(label));
        assertNotNull("no \"" + text(label) + "\" in the camera's menu", item);
        tap(clickable(item));
        return started(menu, screen);
    }

    private static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap; some screens drop taps within 500 ms of the one before, so a pause comes first. */
    static void tap(View view) throws InterruptedException {
        assertNotNull("nothing to tap", view);
        UserPause.pause();
        view.performClick();
        idle(0);
    }

    static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (the camera answers on other threads) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static boolean shows(Activity screen, String text) {
        if (StartRunner.visibleTexts(screen).contains(text)) {
            return true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static void waitForText(Activity screen, String text) throws InterruptedException {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(screen, text));
    }

    /** Waits until the screen starts the next one, checks which, and returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started", () -> (next[0] = nextScreen(from)) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        return open(screen, started(from, screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Hands the result a screen finished with back to the screen that started it with that intent. */
    static void deliverResult(Activity parent, Intent startedWith, Activity child) {
        shadowOf(parent).receiveResult(startedWith, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(0);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle(0);
    }

    /** No screen of the app was opened (the system's permission dialog does not count). */
    static void nothingOpened(Activity from) {
        Intent next = nextScreen(from);
        assertEquals("a screen was opened: " + next, null, next);
    }

    private static Intent nextScreen(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            i = shadowOf(from).getNextStartedActivity();
        }
        return i;
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapText(Activity screen, String label) throws InterruptedException {
        View found = find(screen.getWindow().getDecorView(), label);
        assertNotNull("no \"" + label + "\" on " + screen.getClass().getSimpleName(), found);
        tap(clickable(found));
    }
}
