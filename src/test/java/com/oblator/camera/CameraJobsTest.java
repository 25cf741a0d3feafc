package com.oblator.camera;

import static com.oblator.camera.CameraSteps.CAMERA_ID;
import static com.oblator.camera.CameraSteps.CAMERA_PASS;
import static com.oblator.camera.CameraSteps.cameraInApp;
import static com.oblator.camera.CameraSteps.deliverResult;
import static com.oblator.camera.CameraSteps.fromMenu;
import static com.oblator.camera.CameraSteps.loggedIn;
import static com.oblator.camera.CameraSteps.shows;
import static com.oblator.camera.CameraSteps.stored;
import static com.oblator.camera.CameraSteps.waitForText;
import static com.oblator.testsupport.UserSteps.awaitNext;
import static com.oblator.testsupport.UserSteps.nothingOpened;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.tapText;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.type;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.module.common.AddDeviceOrMutualGuideActivity;
import com.oblator.swit.oblator.R;
import com.oblator.testsupport.UserSteps;
import com.ralnoto.sdk.media.LibContext;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.tools.Functions;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import standin.StandIns;
import standin.camera.Camera;

/** One test per thing a user does with cameras, from the home screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    /**
     * The home activity from loggedIn, used as the context for intents that open camera screens
     * directly.
     */
    private Activity home;

    @Before
    public void loggedInUser() throws Exception {
        home = loggedIn();
    }

    @Test
    public void newCameraIsConfiguredBySmartLinkAndStored() throws Exception {
        // addWaiting registers a camera that is not yet on a network; later asserts check that the
        // smart-link step gave it the Wi-Fi name and the pass step gave it its password.
        Camera waiting = StandIns.cameras().addWaiting(7200002);
        AddDeviceOrMutualGuideActivity guide = open(AddDeviceOrMutualGuideActivity.class,
                new Intent(home, AddDeviceOrMutualGuideActivity.class));
        tap(guide, R.id.camera_system);
        // Tapping camera_system shows a dialog, and the new-device option is found by its label
        // text inside the latest dialog's window.
        tap(UserSteps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(R.string.new_device_configure)));
        NewCameraConfigurationActivity config = awaitNext(guide, NewCameraConfigurationActivity.class);
        type(config, R.id.camera_config_wifi_name, "HomeNet");
        type(config, R.id.camera_config_wifi_pwd, "wifi-pass");
        tap(config, R.id.camera_config_next);
        // started returns the intent config launched instead of opening it, because that intent is
        // needed later to deliver the animation screen's result back to config.
        Intent toAnimation = started(config, ConfigureAnimationActivity.class);
        ConfigureAnimationActivity animation = open(ConfigureAnimationActivity.class, toAnimation);

        waitForText(animation, "7200002");
        assertEquals("HomeNet", waiting.wifiName);
        tapText(animation, "7200002");
        Intent toPass = started(animation, SearchCameraOkSetPassActivity.class);
        SearchCameraOkSetPassActivity pass = open(SearchCameraOkSetPassActivity.class, toPass);
        type(pass, R.id.search_camera_set_pwd, "new-pass");
        type(pass, R.id.search_camera_set_pwd_twice, "new-pass");
        tap(pass, R.id.search_camera_set_confirm);

        waitFor("the camera stored", () -> SwitchDao.getInstance().getSwitchByMac("7200002") != null);
        assertEquals("new-pass", waiting.password);
        Switch camera = SwitchDao.getInstance().getSwitchByMac("7200002");
        assertEquals(12, camera.getSwtichKind());
        assertEquals("127.0.0.1-" + waiting.mac, camera.getSwitchName1());
        assertEquals("new-pass", camera.getSwitchName3());
        // Results go back innermost first: the pass screen's result to the animation screen, then
        // the animation screen's result to config, which must then finish with exit=true.
        deliverResult(animation, toPass, pass);
        deliverResult(config, toAnimation, animation);
        assertTrue(shadowOf(config).getResultIntent().getBooleanExtra("exit", false));
    }

    @Test
    public void cameraAlreadyOnTheWifiIsFoundAndStored() throws Exception {
        // add puts a camera already on the LAN with a known login, so the LAN search finds it, and
        // the typed password must match "lan-pass" for it to be stored.
        StandIns.cameras().add(7300003, "admin", "lan-pass");
        NewCameraConfigurationActivity config = open(NewCameraConfigurationActivity.class,
                new Intent(home, NewCameraConfigurationActivity.class));
        tap(config, R.id.camera_config_search_lan);
        SearchCameraShowActivity search = awaitNext(config, SearchCameraShowActivity.class);
        waitForText(search, "7300003");
        tapText(search, "7300003");
        SearchCameraOkSetPassActivity pass = awaitNext(search, SearchCameraOkSetPassActivity.class);
        type(pass, R.id.search_camera_set_pwd, "lan-pass");
        tap(pass, R.id.search_camera_set_confirm);

        waitFor("the camera stored", () -> SwitchDao.getInstance().getSwitchByMac("7300003") != null);
        assertEquals("lan-pass", SwitchDao.getInstance().getSwitchByMac("7300003").getSwitchName3());
        // The pass screen finishes with result=true once the found camera is stored.
        assertTrue(shadowOf(pass).getResultIntent().getBooleanExtra("result", false));
    }

    /** The login the device list does before it shows the camera's live video. */
    private static LoginHandle login() {
        // Builds the login for the fixed camera at the loopback address and port 8800 with its
        // stored user and password; the handle it returns is what the video fragment, service and
        // playback screen take as "device_param".
        DeviceInfo info = new DeviceInfo();
        info.setnDevID(CAMERA_ID);
        info.setStrIP("127.0.0.1");
        info.setnPort(8800);
        info.setStrUsername("admin");
        info.setStrPassword(CAMERA_PASS);
        return LoginHelperEX.getDeviceParamEX(info, 0);
    }

    @Test
    public void liveVideoLogsInAndRunsToTheNativePlayer() throws Exception {
        cameraInApp();
        LoginHandle handle = login();
        // The handle's result must be 256, so a failed login stops the test before any video is
        // tried.
        assertEquals(256, handle.getnResult());
        Bundle args = new Bundle();
        args.putParcelable("device_param", handle);
        args.putString("name", String.valueOf(CAMERA_ID));
        // A bare FragmentActivity hosts the fragment, so only PlayVideoFragment's own start-up
        // runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Clearing the record first makes the assert below prove that this fragment made the call,
        // not an earlier test.
        LibContext.lastNativeCall = null;
        // commitNow runs the fragment up to its view at once; the native play call throws, and
        // LibContext has by then recorded the call's name and arguments.
        assertThrows(UnsatisfiedLinkError.class, () -> host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PlayVideoFragment.newInstance(args, null)).commitNow());
        assertEquals("StartPlayEX", LibContext.lastNativeCall);
        // containsAll checks that the camera id, address and port reached the call without
        // depending on their order among the arguments.
        assertTrue(Arrays.asList(LibContext.lastNativeArgs).containsAll(Arrays.asList(CAMERA_ID, "127.0.0.1", 8800)));
    }

    @Test
    public void closingThePreviewStopsTheLiveVideo() throws Exception {
        cameraInApp();
        Bundle args = new Bundle();
        args.putParcelable("device_param", login());
        args.putString("name", String.valueOf(CAMERA_ID));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayVideoFragment video = PlayVideoFragment.newInstance(args, null);
        // The same native throw happens here, but the fragment's view already exists, so its
        // cancel button can still be tapped.
        assertThrows(UnsatisfiedLinkError.class, () -> host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, video).commitNow());
        tap(video.getView().findViewById(R.id.ip_camera_cancel_btn));
        // The first child of the camera container is the shown video area; being GONE after cancel
        // is this test's sign that the preview closed.
        View shown = ((ViewGroup) video.getView().findViewById(R.id.ip_camera_container)).getChildAt(0);
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void floatWindowRunsToTheNativePlayer() throws Exception {
        cameraInApp();
        Intent intent = new Intent(home, PlayVideoService.class).putExtra("device_param", login()).putExtra("name", "cam");
        LibContext.lastNativeCall = null;
        // startCommand(0, 1) passes no flags and start id 1; the service starts playback while
        // handling the command, so the throw comes from there.
        assertThrows(UnsatisfiedLinkError.class,
                () -> Robolectric.buildService(PlayVideoService.class, intent).create().startCommand(0, 1));
        assertEquals("StartPlayEX", LibContext.lastNativeCall);
    }

    @Test
    public void sdRecordingsOfTheDayAreFoundByTypeAndOpened() throws Exception {
        Camera camera = cameraInApp();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to get the month number addRecording
        // takes.
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        // Two recordings today, at 09:00:00 and at 10:30:05, with last arguments 1 and 3; only the
        // second must match the alarm-video type picked below, so exactly one file with start hour
        // 10 reaches the play screen.
        camera.addRecording(y, m, d, 9, 0, 0, 120, 1);
        camera.addRecording(y, m, d, 10, 30, 5, 60, 3);
        PlayRecodVideoTimeSelectActivity search = open(PlayRecodVideoTimeSelectActivity.class,
                fromMenu(R.string.main_phone, PlayRecodVideoTimeSelectActivity.class));
        ((RadioButton) search.findViewById(R.id.selct_type_alarmvideo)).setChecked(true);
        tap(search, R.id.ipcamera_recodevideo_searchbtn);

        Intent toPlay = started(search, PlayRecodVideoActivity.class);
        ArrayList<RecordFileInfo> files = toPlay.getParcelableArrayListExtra("file_info");
        assertEquals(1, files.size());
        assertEquals(10, files.get(0).getuStartHour());
        PlayRecodVideoActivity play = open(PlayRecodVideoActivity.class, toPlay);
        // The play screen lists each file by its start time; tapping it starts native playback,
        // which throws and leaves StartPlayBack recorded.
        waitForText(play, "10:30:05");
        assertThrows(UnsatisfiedLinkError.class, () -> tapText(play, "10:30:05"));
        assertEquals("StartPlayBack", LibContext.lastNativeCall);
    }

    @Test
    public void sdPlaybackTurnedToLandscapeHidesTheTitleBarAndShowsItBackInPortrait() throws Exception {
        cameraInApp();
        PlayRecodVideoActivity play = open(PlayRecodVideoActivity.class,
                new Intent(home, PlayRecodVideoActivity.class).putExtra("device_param", login()));
        // The first rotate tap hides the action bar while still in portrait; the qualifiers are
        // then set to landscape, so the second tap sees landscape and must show the bar again.
        tap(play, R.id.ipcamera_recode_video_xuanzhuan);
        assertFalse(play.getSupportActionBar().isShowing());
        RuntimeEnvironment.setQualifiers("+land");
        tap(play, R.id.ipcamera_recode_video_xuanzhuan);
        assertTrue(play.getSupportActionBar().isShowing());
    }

    @Test
    public void backInLandscapeSdPlaybackReturnsToPortraitWithTheTitleBar() throws Exception {
        cameraInApp();
        PlayRecodVideoActivity play = open(PlayRecodVideoActivity.class,
                new Intent(home, PlayRecodVideoActivity.class).putExtra("device_param", login()));
        tap(play, R.id.ipcamera_recode_video_xuanzhuan);
        RuntimeEnvironment.setQualifiers("+land");
        // Back while in landscape must not close the screen but return it to portrait with the
        // title bar shown.
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(play.isFinishing());
        assertTrue(play.getSupportActionBar().isShowing());
    }

    @Test
    public void sdSearchOnAnEmptyCardSaysSoAndOpensNoPlayback() throws Exception {
        cameraInApp();
        PlayRecodVideoTimeSelectActivity search = open(PlayRecodVideoTimeSelectActivity.class,
                fromMenu(R.string.main_phone, PlayRecodVideoTimeSelectActivity.class));
        // On an empty card the search shows the no-files notice; settle runs any pending work so
        // that nothingOpened also catches a late launch.
        tap(search, R.id.ipcamera_recodevideo_searchbtn);
        waitForText(search, text(R.string.noticRecOKNOFiles));
        UserSteps.settle(search);
        nothingOpened(search);
    }

    @Test
    public void recordingSettingsAreReadChangedAndTheCardFormatted() throws Exception {
        Camera camera = cameraInApp();
        // One recording gives the card some content, so the format step below has something to
        // empty.
        camera.addRecording(2024, 1, 2, 8, 0, 0, 60, 1);
        RecordingSettingActivity settings = open(RecordingSettingActivity.class,
                fromMenu(R.string.sdcard_schedule, RecordingSettingActivity.class));
        // Waiting for the card size text makes sure the settings were read from the camera before
        // the alarm toggle is changed and saved.
        waitForText(settings, "30.00G");
        tap(settings.findViewById(R.id.camera_record_set_alarm));
        tap(settings, R.id.right_btn);
        waitFor("the save", settings::isFinishing);
        assertTrue(camera.alarmRecord);
        assertTrue(camera.autoRecord);

        RecordingSettingActivity again = open(RecordingSettingActivity.class,
                new Intent(home, RecordingSettingActivity.class).putExtra("id", String.valueOf(CAMERA_ID)));
        waitForText(again, "30.00G");
        tap(again, R.id.camera_record_set_formatsd);
        waitFor("the format", again::isFinishing);
        assertTrue(camera.recordings.isEmpty());
        assertEquals(1, camera.formatCount);
    }

    @Test
    public void aCardBelowOneGigabyteIsShownInMegabytes() throws Exception {
        Camera camera = cameraInApp();
        // 512 MB is below one gigabyte, so the size is shown in megabytes; the screen must show
        // both the "512.00M" and the "512.00 M" forms.
        camera.diskSizeMb = 512;
        RecordingSettingActivity settings = open(RecordingSettingActivity.class,
                fromMenu(R.string.sdcard_schedule, RecordingSettingActivity.class));
        waitForText(settings, "512.00M");
        assertTrue(shows(settings, "512.00 M"));
    }

    @Test
    public void cameraJoinsTheWifiPickedFromWhatItSees() throws Exception {
        Camera camera = cameraInApp();
        NetworkSettingActivity network = open(NetworkSettingActivity.class,
                fromMenu(R.string.wifisetting, NetworkSettingActivity.class));
        ListView list = (ListView) network.findViewById(R.id.camera_network_setting_recycleview);
        waitFor("the camera's Wi-Fi list", () -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        type(network, R.id.camera_network_wifipass, "other-pass");
        tap(network, R.id.right_btn);
        waitFor("the save", network::isFinishing);
        assertEquals("Neighbour-5G", camera.wifiName);
        assertEquals("other-pass", camera.wifiPassword);
        // After joining a picked network with station mode kept, networkMode must end as 1002.
        assertEquals(1002, camera.networkMode);
    }

    @Test
    public void afterAFailedSaveInApModeTheCameraStillJoinsThePickedWifi() throws Exception {
        Camera camera = cameraInApp();
        NetworkSettingActivity network = open(NetworkSettingActivity.class,
                fromMenu(R.string.wifisetting, NetworkSettingActivity.class));
        ListView list = (ListView) network.findViewById(R.id.camera_network_setting_recycleview);
        waitFor("the camera's Wi-Fi list", () -> list.getAdapter().getCount() == 2);
        // Saving AP mode while the camera is offline makes the save fail; the camera then comes
        // back online to check that the screen can still save a picked network afterwards.
        tap(network, R.id.camera_apmode_layout);
        camera.online = false;
        tap(network, R.id.right_btn);
        waitForText(network, text(R.string.operation_failed));
        camera.online = true;
        tap(network, R.id.camera_stationmode_layout);
        // Going back to station mode loads the list again, so the test waits for two entries again
        // before picking.
        waitFor("the camera's Wi-Fi list", () -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        type(network, R.id.camera_network_wifipass, "other-pass");
        tap(network, R.id.right_btn);
        waitFor("the save", network::isFinishing);
        assertEquals(1002, camera.networkMode);
        assertEquals("Neighbour-5G", camera.wifiName);
    }

    @Test
    public void storedCameraLoginIsEdited() throws Exception {
        cameraInApp();
        EditCameraLocalPassActivity local = open(EditCameraLocalPassActivity.class,
                fromMenu(R.string.changecamerapwd, EditCameraLocalPassActivity.class));
        type(local, R.id.edit_camera_username_input, "viewer");
        type(local, R.id.edit_camera_pass_input, "view-pass");
        tap(local, R.id.edit_camera_pass_confirm);
        // Editing only the local login finishes at once without asking the camera; the stored
        // switch must then hold the new user and password and have needUpdate set to 2.
        assertTrue(local.isFinishing());
        assertEquals("viewer", stored().getSwitchName2());
        assertEquals("view-pass", stored().getSwitchName3());
        assertEquals(2, stored().getNeedUpdate());
    }

    @Test
    public void cameraPasswordIsChangedOnTheCameraAndKept() throws Exception {
        Camera camera = cameraInApp();
        EditCameraLocalPassActivity local = open(EditCameraLocalPassActivity.class,
                fromMenu(R.string.changecamerapwd, EditCameraLocalPassActivity.class));
        // The modify-password button opens EditCameraActivity; its intent is kept so the edit
        // screen's result can be delivered back to local.
        tap(local, R.id.edit_camera_modifypass_confirm);
        Intent toEdit = started(local, EditCameraActivity.class);
        EditCameraActivity edit = open(EditCameraActivity.class, toEdit);
        type(edit, R.id.ipcamera_edit_pwd_old, CAMERA_PASS);
        type(edit, R.id.ipcamera_edit_pwd_new, "changed-1");
        type(edit, R.id.ipcamera_edit_pwd_twice, "changed-1");
        tap(edit, R.id.ipcamera_confirmpwd);

        waitFor("the change", edit::isFinishing);
        assertEquals("changed-1", camera.password);
        assertEquals("changed-1", stored().getSwitchName3());
        deliverResult(local, toEdit, edit);
        // Delivering the edit screen's result must make the local login screen finish as well.
        assertTrue(local.isFinishing());
    }

    @Test
    public void alarmScheduleIsReadAndSetToDayTime() throws Exception {
        Camera camera = cameraInApp();
        AlarmTimeActivity schedule = open(AlarmTimeActivity.class,
                new Intent(home, AlarmTimeActivity.class).putExtra("device_id", String.valueOf(CAMERA_ID)));
        // The day-time layout gets its click listener only after the camera's schedule has
        // arrived, so the wait uses that as its sign of load; the all-day marker is visible for
        // the schedule read.
        waitFor("the camera's schedule", () -> schedule.findViewById(R.id.day_time_alarm_layout).hasOnClickListeners());
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.all_day_img).getVisibility());
        tap(schedule, R.id.day_time_alarm_layout);
        tap(schedule, R.id.toolbar_right_view);
        waitFor("the save", schedule::isFinishing);
        // After saving day time, the camera's first period must hold exactly these seven values
        // and the second period's first value must be 0.
        assertArrayEquals(new int[]{1, 8, 0, 0, 20, 0, 0}, camera.periods[0]);
        assertEquals(0, camera.periods[1][0]);
    }

    @Test
    public void alarmLogShowsTodaysAlarmsNewestFirst() throws Exception {
        Camera camera = cameraInApp();
        long now = System.currentTimeMillis();
        // Two motion alarms, one hour and one minute ago; the newer one's time is formatted as the
        // log shows it, yyyy-MM-dd HH:mm:ss, so the screen text can be waited for.
        camera.addAlarm(now - 3600_000L, 1, "motion");
        camera.addAlarm(now - 60_000L, 1, "motion");
        CameraAlarmLogActivity log = open(CameraAlarmLogActivity.class,
                new Intent(home, CameraAlarmLogActivity.class).putExtra("device_id", String.valueOf(CAMERA_ID)));
        String newest = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now - 60_000L));
        waitForText(log, newest);
        assertTrue(shows(log, "Motion detection"));
    }

    @Test
    public void snapshotsAreShownByDayAndOpened() throws Exception {
        cameraInApp();
        // Snapshot files are named by a 14-digit timestamp followed by a camera id in brackets;
        // the second file carries id 999 and must not be offered for this camera.
        File dir = new File(Functions.GetSDPath(), com.oblator.camera.config.CameraConfig.PICTURE_DIR);
        dir.mkdirs();
        File picture = new File(dir, "20240105093000(" + CAMERA_ID + ").jpg");
        assertTrue(picture.createNewFile());
        new File(dir, "20240105100000(999).jpg").createNewFile();
        ShowPicActivity pictures = open(ShowPicActivity.class, fromMenu(R.string.main_pic, ShowPicActivity.class));
        // The list groups pictures by day as yyyy/MM/dd; tapping the thumbnail must open the
        // browser with only this camera's file.
        waitForText(pictures, "2024/01/05");
        tap(pictures.findViewById(R.id.adapter_camera_item_img));
        Intent browse = started(pictures, PicBrowseActivity.class);
        assertEquals(Arrays.asList(picture.getAbsolutePath()), browse.getStringArrayListExtra("data"));
        PicBrowseActivity shown = open(PicBrowseActivity.class, browse);
        // The browser shows the time taken from the file name: 20240105093000 is shown as
        // 2024-01-05 09:30:00.
        assertTrue(shows(shown, "2024-01-05 09:30:00"));
    }
}
