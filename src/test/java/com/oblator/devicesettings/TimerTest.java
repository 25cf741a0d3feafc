package com.oblator.devicesettings;

import static com.oblator.testsupport.UserSteps.openSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.CompoundButton;

import com.oblator.swit.oblator.DeviceSetTimerActivity;
import com.oblator.swit.oblator.DeviceSetTimerListActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's timers: the list read from the device, a timer edited and sent back to it. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest extends SettingsSteps {

    @Test
    public void editATimerOfTheDeviceThenSwitchItOff() throws Exception {
        // timer 1 of the wall switch: on, Mondays, 08:15
        props(WALL).put("timers", "81080F" + new String(new char[42]).replace('\0', '0'));
        // Built through a controller rather than openSettled, so the test can pause and resume the
        // list itself around the editor.
        ActivityController<DeviceSetTimerListActivity> screen = Robolectric.buildActivity(DeviceSetTimerListActivity.class,
                new Intent(home, DeviceSetTimerListActivity.class).putExtra("mac", WALL)).setup();
        DeviceSetTimerListActivity list = screen.get();
        assertTrue(shows(list, "08:15"));

        tap(list, "08:15");
        screen.pause(); // the editor covers the list
        // Keeping the start-for-result record lets the test deliver the editor's result to the
        // list itself later, since Robolectric does not pass results between activities on its
        // own.
        ShadowActivity.IntentForResult forResult = startedForResult(list, DeviceSetTimerActivity.class);
        DeviceSetTimerActivity editor = openSettled(DeviceSetTimerActivity.class, forResult.intent);
        // a new time in the picker
        tap(editor, R.id.timer_start_time);
        // The time picker is a dialog; its hour and minute wheels are set directly instead of
        // scrolled.
        Window picker = ShadowDialog.getLatestDialog().getWindow();
        ((NumberPickerView) picker.findViewById(R.id.select_end_hour)).setValue(7);
        ((NumberPickerView) picker.findViewById(R.id.select_end_min)).setValue(30);
        picker.findViewById(R.id.select_devie_save_btn).performClick();
        // Tuesday added to the repeat days
        tap(editor, R.id.timer_repeat_layout);
        Dialog days = ShadowDialog.getLatestDialog();
        // The second week row adds Tuesday next to the seeded Monday, then the positive button
        // confirms the days.
        days.findViewById(R.id.sence_week_relativelayout2).performClick();
        ((AlertDialog) days).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(editor, R.id.timer_save_btn);
        // Saving sends the timer to the device and the editor finishes afterwards; until waits up
        // to ten seconds for that.
        until(editor, editor::isFinishing);

        // Worked example: the seeded prefix 81 08 0F held 08:15, so 07:30 becomes 07 and 1E (hex
        // for 30), and the first byte goes from 81 to 83 with the added day.
        assertTrue(props(WALL).getString("timers").startsWith("83071E"));
        // Hands the editor's result code and intent to the list's onActivityResult, as the system
        // would when the editor closes.
        shadowOf(list).receiveResult(forResult.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screen.resume(); // back on the list, which takes the device's answers again
        assertTrue(shows(list, "07:30"));

        RecyclerView timers = list.findViewById(R.id.timer_list_recycle_view);
        CompoundButton on = timers.getChildAt(0).findViewById(R.id.timer_enable_btn);
        // The click goes to the row's enable layout rather than the switch, and the test then
        // waits until the switch shows off.
        timers.getChildAt(0).findViewById(R.id.timer_enable_layout).performClick();
        until(list, () -> !on.isChecked());
        // Only the first byte changes, from 83 to 03: switching off clears its top bit, while the
        // time and days stay.
        assertTrue(props(WALL).getString("timers").startsWith("03071E"));
        assertFalse(on.isChecked());
    }

    @Test
    public void aCloudSwitchThatNeverHadATimerListsItsEmptyTimers() throws Exception {
        DeviceSetTimerListActivity list = openSettled(DeviceSetTimerListActivity.class,
                new Intent(home, DeviceSetTimerListActivity.class).putExtra("mac", CLOUD));
        // A cloud switch with no stored timers; the list is judged only by the toast it shows
        // after its query.
        until(list, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("query timer info success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartStopTimerSpansNoMoreThanFourHours() throws Exception {
        // Opened straight with the extras the editor reads: timer index 0, 24 empty bytes of timer
        // data, the sprinkler's mac and an hour text from 08:00 to 13:00, a five-hour span.
        DeviceSetTimerActivity editor = openSettled(DeviceSetTimerActivity.class, new Intent(home, DeviceSetTimerActivity.class)
                .putExtra("id", 0).putExtra("data", new byte[24]).putExtra("mac", SPRINKLER)
                .putExtra("disable_time", false).putExtra("is_l8", false)
                .putExtra("hour_text", "08:00 ~13:00").putExtra("pentou_data", new byte[8]));
        // press settles only briefly, because the span check happens on the screen without asking
        // the device.
        press(editor, R.id.timer_save_btn);
        assertTrue(shows(editor, editor.getString(R.string.no_more_than_four)));
        // The editor stays open, so nothing was saved.
        assertFalse(editor.isFinishing());
    }
}
