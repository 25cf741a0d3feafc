/*
 * Walks the automation jobs a user does through the real screens: switching one off from the list,
 * building one with a sunrise condition and a task, picking an alarm device as a condition,
 * setting a time window and repeat days, and deleting one. It also covers handing stored tasks
 * over from a background thread. Each test seeds or builds its state through AutomationTestBase
 * and StandIns, opens screens with startHome and next, and passes results back with deliver. The
 * tests then check the screens and, where relevant, the cloud automations and the host's scripts
 * and props. The helpers below hold background work, set a location fix and drag wheel pickers.
 */
package com.oblator.automation;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.find;
import static com.oblator.testsupport.UserSteps.inDialog;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aigestudio.wheelpicker.WheelPicker;
import com.oblator.module.common.AutomationAddTaskActivity;
import com.oblator.module.common.AutomationConDAddActivity;
import com.oblator.module.common.AutomationCondEditActivity;
import com.oblator.module.common.AutomationEitActivity;
import com.oblator.module.common.AutomationTimeActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.home.AutomationFragment;
import com.oblator.module.home.MainSceneAtuoFragment;
import com.oblator.swit.oblator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import standin.StandIns;

/** One test per thing a user does with automations, from the home screen through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AutomationJobsTest extends AutomationTestBase {

    @Test
    public void listShowsAutomationsAndItsSwitchTurnsOneOff() throws Exception {
        // Cloud record 1, named Morning and switched on, becomes row 0 of the list.
        seedAutomation(1, "Morning", true);
        MainActivity main = startHome();
        AutomationFragment auto = openAutomationTab(main);
        RecyclerView list = auto.getView().findViewById(R.id.auto_home_recycle);
        View first = row(list, 0);
        assertEquals("Morning", ((TextView) first.findViewById(R.id.auto_condition_text)).getText().toString());
        Switch enable = first.findViewById(R.id.auto_condition_enable_btn);
        assertTrue(enable.isChecked());

        // Toggling has to send cmdAutomation to the devices, store on=false in cloud record 1, and
        // leave the row's switch unchecked once the list is read again.
        enable.performClick();
        settle(main);

        assertTrue(StandIns.devices().received.toString().contains("cmdAutomation"));
        assertFalse(cloudAutomations().get(1).getBooleanValue("on"));
        assertFalse(((Switch) row(list, 0).findViewById(R.id.auto_condition_enable_btn)).isChecked());
    }

    @Test
    public void addAutomationWithSunriseAndATaskFromTheAutomationTab() throws Exception {
        // The save later writes this fix to the host rounded: 113.123456 becomes 113.12346, the
        // value checked near the end.
        locationAt(113.123456, 22.5);
        MainActivity main = startHome();
        AutomationFragment auto = openAutomationTab(main);
        // The add button belongs to MainSceneAtuoFragment's view, found through the activity's
        // fragment manager, not to the automation tab's own view.
        tap(find(main.getSupportFragmentManager(), MainSceneAtuoFragment.class).getView().findViewById(R.id.right_img));
        AutomationEitActivity eit = next(main, AutomationEitActivity.class).get();

        tap(eit.findViewById(R.id.name_layout));
        // The name is entered in the newest dialog and confirmed before the condition is chosen.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.input_name_edit)).setText("Morning");
        nameDialog.findViewById(R.id.input_name_ok).performClick();

        tap(eit.findViewById(R.id.condition_layout));
        AutomationConDAddActivity kinds = next(eit, AutomationConDAddActivity.class).get();
        // Row 3 is the kind that the assertion below expects to read sun_rise. Choosing it
        // finishes the kinds screen at once, and deliver hands its result to the editor.
        tap(row((RecyclerView) kinds.findViewById(R.id.auto_recycle_view), 3));
        assertTrue(kinds.isFinishing());
        deliver(kinds, eit);
        assertEquals(eit.getString(R.string.sun_rise), text(eit, R.id.con_left_text));

        RecyclerView tasks = eit.findViewById(R.id.auto_edit_recycle);
        // Row 0 of the task list opens the device picker. There the first unadded device is added,
        // then its item in the added list is tapped before confirming.
        tap(row(tasks, 0));
        settle(eit);
        AutomationAddTaskActivity picker = next(eit, AutomationAddTaskActivity.class).get();
        tap(row((RecyclerView) picker.findViewById(R.id.no_add_recycle_view), 0).findViewById(R.id.add_btn));
        settle(picker);
        tap(row((RecyclerView) picker.findViewById(R.id.added_recycle_view), 0).findViewById(R.id.device_light_item_linearlayout1));
        tap(picker.findViewById(R.id.toolbar_right_view));
        deliver(picker, eit);
        // The task row now shows the on text; the saved task checked below has value 1.
        assertEquals(eit.getString(R.string.on), ((TextView) row(tasks, 0).findViewById(R.id.right_text)).getText().toString());

        // Saving is settled twice before the editor is expected to have finished.
        tap(eit.findViewById(R.id.toolbar_right_view2));
        settle(eit);
        settle(eit);

        assertTrue(eit.isFinishing());
        JSONObject saved = cloudAutomations().get(1);
        assertEquals("Morning", saved.getString("name"));
        // The cloud keeps the tasks as a JSON array string in the task field, parsed here to read
        // the first task's mac and value.
        JSONObject task = com.alibaba.fastjson.JSONArray.parseArray(saved.getString("task")).getJSONObject(0);
        assertEquals(HOST, task.getString("mac"));
        assertEquals(1, task.getIntValue("value"));
        // The host's scripts gain key "1", the cid of the saved automation.
        assertTrue(hostScripts().containsKey("1"));
        assertEquals(113.12346, StandIns.state().props(HOST).getJSONObject("cmdSunScaleLocation").getDoubleValue("longitude"), 1e-9);
        // The tab's list shows the new automation only once the editor's result has been
        // delivered.
        deliver(eit, main);
        assertEquals("Morning", text(row((RecyclerView) auto.getView().findViewById(R.id.auto_home_recycle), 0), R.id.auto_condition_text));
    }

    @Test
    public void alarmConditionIsPickedFromTheAlarmDevices() throws Exception {
        String gas = "B1B2C3D4E5F6";
        // The gas sensor is tied to HOST through hostId and carries switchName2 "Gas", the label
        // the condition must end up with.
        JSONObject sensor = StandIns.addDevice(uid, gas, 110, "Gas");
        sensor.put("switchName2", "Gas");
        sensor.put("hostId", HOST);
        MainActivity main = startHome();
        AutomationEitActivity eit = newAutomation(main);

        tap(eit.findViewById(R.id.condition_layout));
        AutomationConDAddActivity kinds = next(eit, AutomationConDAddActivity.class).get();
        // Row 0 of the kinds opens a device list for the condition, unlike the sunrise row, which
        // finishes at once.
        tap(row((RecyclerView) kinds.findViewById(R.id.auto_recycle_view), 0));
        AutomationCondEditActivity devices = next(kinds, AutomationCondEditActivity.class).get();
        tap(row((RecyclerView) devices.findViewById(R.id.no_add_recycle_view), 0).findViewById(R.id.add_btn));
        settle(devices);
        tap(devices.findViewById(R.id.toolbar_right_view));
        // Results go back one screen at a time: from the device list to the kinds screen, which
        // has then finished, and from the kinds screen to the editor.
        deliver(devices, kinds);
        assertTrue(kinds.isFinishing());
        deliver(kinds, eit);

        assertEquals("Gas", text(eit, R.id.con_left_text));
    }

    @Test
    public void timeWindowAndRepeatDaysComeBackToTheEditor() throws Exception {
        MainActivity main = startHome();
        AutomationEitActivity eit = newAutomation(main);
        tap(eit.findViewById(R.id.auto_time_layout));
        AutomationTimeActivity time = next(eit, AutomationTimeActivity.class).get();

        tap(time.findViewById(R.id.custom_layout));
        Dialog wheels = ShadowDialog.getLatestDialog();
        // spin works from the wheel's height, so the dialog is settled before the wheel is
        // dragged.
        settle(time);
        // Moving the start hour to 8 gives 08:00-23:59, with the end left as it was.
        spin((WheelPicker) wheels.findViewById(R.id.start_picker_hour), 8);
        wheels.findViewById(R.id.ok_btn).performClick();
        assertEquals("08:00-23:59", text(time, R.id.custom_right_text));

        tap(time.findViewById(R.id.repeat_layout));
        // Clicking Sunday in the repeat dialog unticks it, so the days shown afterwards no longer
        // include it.
        inDialog(time.getString(R.string.sunday)).performClick();
        inDialog(time.getString(R.string.dialog_ok)).performClick();
        assertFalse(text(time, R.id.repeat_right_text).contains(time.getString(R.string.sunday)));

        tap(time.findViewById(R.id.toolbar_right_view));
        deliver(time, eit);
        assertEquals("08:00-23:59", text(eit, R.id.time_right_text));
        // The result also carries repeat 63 for the days left once Sunday was removed.
        assertEquals(63, shadowOf(time).getResultIntent().getIntExtra("repeat", -1));
    }

    @Test
    public void deleteRemovesTheAutomationFromHostCloudAndList() throws Exception {
        seedAutomation(1, "Morning", true);
        // The host holds script "1" for the seeded automation, so the delete has something to
        // remove there.
        StandIns.state().props(HOST).put("automations", new JSONObject().fluentPut("1", "01"));
        MainActivity main = startHome();
        AutomationFragment auto = openAutomationTab(main);
        RecyclerView list = auto.getView().findViewById(R.id.auto_home_recycle);
        tap(row(list, 0));
        AutomationEitActivity eit = next(main, AutomationEitActivity.class).get();
        assertEquals("Morning", text(eit, R.id.right_text));

        tap(eit.findViewById(R.id.delete_btn));
        // The delete is confirmed in a dialog. After that, the editor finishes, cloud record 1 is
        // gone and the host's scripts lose key "1".
        inDialog(eit.getString(R.string.softkey_ok)).performClick();
        settle(eit);
        settle(eit);

        assertTrue(eit.isFinishing());
        assertNull(cloudAutomations().get(1));
        assertFalse(hostScripts().containsKey("1"));
        deliver(eit, main);
        // Once the editor's result reaches main, the list has no rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void storedTasksReachTheShownListOnlyOnTheMainThread() throws Exception {
        seedAutomation(1, "Morning", true);
        MainActivity main = startHome();
        AutomationFragment auto = openAutomationTab(main);
        // a slower phone: the editor's background work runs after the screen shows, on a thread of its own
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // Every io task is parked in held instead of running, until runHeld starts it.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(held::add));
        try {
            tap(row((RecyclerView) auto.getView().findViewById(R.id.auto_home_recycle), 0));
            AutomationEitActivity eit = next(main, AutomationEitActivity.class).get();
            // The held work runs both before and after the first settle, so the task rows are
            // built off the main thread.
            runHeld(held);
            settle(eit);
            RecyclerView tasks = eit.findViewById(R.id.auto_edit_recycle);
            runHeld(held);
            // the rows are built; the list shown must not change until the main thread hands them over
            assertEquals(0, tasks.getAdapter().getItemCount());
            settle(eit);
            assertEquals(eit.getString(R.string.on), ((TextView) row(tasks, 0).findViewById(R.id.right_text)).getText().toString());
        } finally {
            // Resetting the hook to null in finally restores the default io scheduler for later
            // tests, even after a failed assertion.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the background work held so far on another thread, as the io threads would. */
    static void runHeld(List<Runnable> held) throws InterruptedException {
        // A snapshot is taken and removed first, so work queued while it runs waits for the next
        // call.
        List<Runnable> now = new ArrayList<>(held);
        held.removeAll(now);
        Thread t = new Thread(() -> now.forEach(Runnable::run));
        t.start();
        // join waits at most 5000 ms. A thread still running after that keeps going while the test
        // carries on.
        t.join(5000);
    }

    /** The editor for a new automation, opened with the automation tab's intent. */
    AutomationEitActivity newAutomation(MainActivity main) throws Exception {
        // Request code 13 is the one the editor is also started with in AutomationRulesTest.edit.
        main.startActivityForResult(new android.content.Intent(main, AutomationEitActivity.class), 13);
        return next(main, AutomationEitActivity.class).get();
    }

    /** The phone knows where it is: location on, permission given, a recent network fix. */
    static void locationAt(double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and the network provider is enabled, so the app
        // can read the last known fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setAccuracy(20f);
        // The fix is stamped with the current time and has an accuracy of 20 m.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Drags a wheel up by that many rows, as a finger does. */
    static void spin(WheelPicker wheel, int rows) {
        // A row is taken as a seventh of the wheel's height, in whole pixels and at least 1. For
        // example, a height of 350 gives 50, so 8 rows drag 400 px up from the middle.
        float rowHeight = Math.max(1, wheel.getHeight() / 7);
        float y = wheel.getHeight() / 2f;
        // DOWN, MOVE and UP at x 10 and at times 0, 10 and 20 ms make up one drag gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - rows * rowHeight, 0));
    }
}
