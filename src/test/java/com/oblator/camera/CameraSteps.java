package com.oblator.camera;

import static com.oblator.testsupport.UserSteps.app;
import static com.oblator.testsupport.UserSteps.clickable;
import static com.oblator.testsupport.UserSteps.dialogShows;
import static com.oblator.testsupport.UserSteps.idle;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static com.oblator.testsupport.UserSteps.withText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.start.StartRunner;
import com.oblator.swit.oblator.MenuCenterActivity;

import standin.StandIns;
import standin.camera.Camera;

/** What a user does on the camera screens, and the camera the user has added to the app. */
final class CameraSteps {
    static final int CAMERA_ID = 7100001;
    static final String CAMERA_USER = "admin";
    static final String CAMERA_PASS = "cam-pass";

    private CameraSteps() {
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
        View item = withText(menu.getWindow().getDecorView(), text(label));
        assertNotNull("no \"" + text(label) + "\" in the camera's menu", item);
        tap(clickable(item));
        return started(menu, screen);
    }

    static boolean shows(Activity screen, String text) {
        return StartRunner.visibleTexts(screen).contains(text) || dialogShows(text);
    }

    static void waitForText(Activity screen, String text) throws InterruptedException {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(screen, text));
    }

    /** Hands the result a screen finished with back to the screen that started it with that intent. */
    static void deliverResult(Activity parent, Intent startedWith, Activity child) {
        shadowOf(parent).receiveResult(startedWith, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(0);
    }
}
