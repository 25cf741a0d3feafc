package com.oblator.camera;

import static com.oblator.camera.CameraSteps.CAMERA_ID;
import static com.oblator.camera.CameraSteps.CAMERA_PASS;
import static com.oblator.camera.CameraSteps.cameraInApp;
import static com.oblator.camera.CameraSteps.loggedIn;
import static com.oblator.camera.CameraSteps.waitForText;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import com.oblator.data.SwitchDao;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.ralnoto.sdk.custom.RoundCornerImageView;
import com.ralnoto.sdk.objects.DeviceAsSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;
import standin.camera.Camera;

/** The rules and error paths the camera jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
    private Activity home;

    @Before
    public void loggedInUser() throws Exception {
        home = loggedIn();
    }

    /**
     * Builds an intent for the screen with the camera id as a string under the given key, since
     * screens read the id under different keys, such as "id" or "device_id".
     */
    private Intent forCamera(Class<? extends Activity> screen, String extra) {
        return new Intent(home, screen).putExtra(extra, String.valueOf(CAMERA_ID));
    }

    @Test
    public void aWrongStoredCameraPasswordIsReported() throws Exception {
        cameraInApp();
        SwitchDao.getInstance().updateSwitchName3(String.valueOf(CAMERA_ID), "not-it");
        NetworkSettingActivity network = open(NetworkSettingActivity.class, forCamera(NetworkSettingActivity.class, "id"));
        waitForText(network, text(R.string.notice_Result_PWDError));
    }

    @Test
    public void aCameraThatDoesNotAnswerGivesTheConnectionTip() throws Exception {
        cameraInApp().online = false;
        RecordingSettingActivity settings = open(RecordingSettingActivity.class, forCamera(RecordingSettingActivity.class, "id"));
        waitForText(settings, text(R.string.alert_connect_tips));
    }

    @Test
    public void theNewCameraPasswordMustBeTypedTheSameTwice() throws Exception {
        Camera camera = cameraInApp();
        EditCameraActivity edit = open(EditCameraActivity.class, forCamera(EditCameraActivity.class, "id"));
        type(edit, R.id.ipcamera_edit_pwd_old, CAMERA_PASS);
        type(edit, R.id.ipcamera_edit_pwd_new, "changed-1");
        type(edit, R.id.ipcamera_edit_pwd_twice, "changed-2");
        tap(edit, R.id.ipcamera_confirmpwd);
        waitForText(edit, text(R.string.pass_twice_not_same));
        // The differing passwords must leave the camera's password as it was.
        assertEquals(CAMERA_PASS, camera.password);
    }

    @Test
    public void aCustomAlarmScheduleNeedsATime() throws Exception {
        Camera camera = cameraInApp();
        AlarmTimeActivity schedule = open(AlarmTimeActivity.class, forCamera(AlarmTimeActivity.class, "device_id"));
        // As in the jobs test, the click listener appears only once the camera's schedule has
        // loaded.
        UserSteps.waitFor("the camera's schedule", () -> schedule.findViewById(R.id.custom_alarm_layout).hasOnClickListeners());
        tap(schedule, R.id.custom_alarm_layout);
        tap(schedule, R.id.toolbar_right_view);
        waitForText(schedule, "Please choose time");
        assertEquals(0, StandIns.cameras().received.stream().filter(r -> r.startsWith(0x142 + "@")).count());
    }

    @Test
    public void configuringACameraNeedsTheWifiName() throws Exception {
        NewCameraConfigurationActivity config = open(NewCameraConfigurationActivity.class,
                new Intent(home, NewCameraConfigurationActivity.class));
        // An empty Wi-Fi name must show the empty-name notice and start no screen.
        type(config, R.id.camera_config_wifi_name, "");
        tap(config, R.id.camera_config_next);
        waitForText(config, text(R.string.camera_config_wifi_empty));
        UserSteps.nothingOpened(config);
    }

    @Test
    public void theAlarmLogSaysWhenThePasswordIsWrong() throws Exception {
        cameraInApp();
        SwitchDao.getInstance().updateSwitchName3(String.valueOf(CAMERA_ID), "not-it");
        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class, forCamera(CameraAlarmLogActivity.class, "device_id"));
        waitForText(log, "password error");
    }

    @Test
    public void aFoundCameraIsNotStoredWithAWrongPassword() throws Exception {
        StandIns.cameras().add(7300003, "admin", "lan-pass");
        // A search result for the LAN camera, built by hand with a null password and handed to the
        // pass screen under "info".
        DeviceAsSearch found = new DeviceAsSearch(0, 7300003, 0, "7300003", "127.0.0.1", 8800, "admin", null,
                "00CA006F6403", "7300003.ddns.example", 1012);
        SearchCameraOkSetPassActivity pass = open(SearchCameraOkSetPassActivity.class,
                new Intent(home, SearchCameraOkSetPassActivity.class).putExtra("info", found));
        type(pass, R.id.search_camera_set_pwd, "guess");
        tap(pass, R.id.search_camera_set_confirm);
        waitForText(pass, text(R.string.notice_Result_PWDError));
        // After the wrong password the error shows and no switch is stored under the camera's id.
        assertNull(SwitchDao.getInstance().getSwitchByMac("7300003"));
    }

    @Test
    public void aRoundCornerPictureIsDrawnInsideItsRoundedClip() {
        RoundCornerImageView picture = new RoundCornerImageView(home);
        picture.setImageDrawable(new ColorDrawable(Color.RED));
        picture.layout(0, 0, 100, 100);
        List<String> steps = new ArrayList<>();
        // The canvas subclass records each call in order; the red ColorDrawable paints through
        // drawRect(Rect, Paint), so the picture shows up as "picture".
        picture.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override public boolean clipPath(Path path) { steps.add("round clip"); return super.clipPath(path); }
            @Override public void drawRect(Rect r, Paint paint) { steps.add("picture"); super.drawRect(r, paint); }
        });

        // The exact list means the rounded clip is applied once, before the picture is drawn once.
        assertEquals(Arrays.asList("round clip", "picture"), steps);
    }
}
