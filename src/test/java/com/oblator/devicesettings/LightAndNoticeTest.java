/*
 * Drives a cloud switch's backlight and running-light screens and a device's notice-hours list and
 * editor, checking the values that reach the device's properties or SwitchPushDao. The light tests
 * tap a control, save, and wait with until for the property to change. The notice tests move from
 * list to editor and back by hand. The editor's start intent is captured with startedForResult and
 * used to open it, and after saving its result code and intent are fed to the list with
 * receiveResult, so the list updates as it would on return.
 */
package com.oblator.devicesettings;

import static com.oblator.testsupport.UserSteps.openSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oblator.data.SwitchPushDao;
import com.oblator.swit.oblator.BgHorseRunningActivity;
import com.oblator.swit.oblator.BgLightActivity;
import com.oblator.swit.oblator.PushSetTimeActivity;
import com.oblator.swit.oblator.PushTimeItemEditActivity;
import com.oblator.swit.oblator.R;
import com.oblator.swit.oblator.WheelView;
import com.oblator.utils.views.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The backlight colours and running light of a cloud switch, and the hours its notices may come. */
@RunWith(RobolectricTestRunner.class)
public class LightAndNoticeTest extends SettingsSteps {

    @Test
    public void backlightColours() throws Exception {
        BgLightActivity screen = openSettled(BgLightActivity.class, new Intent(home, BgLightActivity.class).putExtra("id", CLOUD));
        tap(screen, R.id.bg_view2); // the "off" colour
        ((ViewGroup) screen.findViewById(R.id.bg_horse_color_layout1)).getChildAt(3).performClick();
        tap(screen, screen.getString(R.string.save_label));
        until(screen, () -> props(CLOUD).getIntValue("bgClose") == 3);
        assertEquals(3, props(CLOUD).getIntValue("bgClose"));
    }

    @Test
    public void aBacklightCircleTakesAnEmptySizingString() throws Exception {
        BgLightActivity screen = openSettled(BgLightActivity.class, new Intent(home, BgLightActivity.class).putExtra("id", CLOUD));
        CircleView circle = screen.findViewById(R.id.bg_view1);
        // An empty sizing string must not break updateSizeText; the test passes as long as no
        // exception is thrown.
        circle.setSetSizeStr("");
        circle.updateSizeText(); // threw ArithmeticException
    }

    @Test
    public void runningLightOn() throws Exception {
        BgHorseRunningActivity screen = openSettled(BgHorseRunningActivity.class, new Intent(home, BgHorseRunningActivity.class).putExtra("id", CLOUD));
        // Toggling the running-light switch sets the horse property to 1.
        tap(screen, R.id.bg_horse_switch);
        until(screen, () -> props(CLOUD).getIntValue("horse") == 1);
        assertEquals(1, props(CLOUD).getIntValue("horse"));
    }

    @Test
    public void noticeHoursOfADevice() throws Exception {
        PushSetTimeActivity list = openSettled(PushSetTimeActivity.class, new Intent(home, PushSetTimeActivity.class)
                .putExtra("mac", WALL).putExtra("date", "20240101"));
        // The first notice window starts out spanning the whole day.
        assertTrue(shows(list, "00:00 - 23:59"));
        ((RecyclerView) list.findViewById(R.id.notice_recycleview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the first row starts the editor for a result; the captured intent both opens
        // the editor and identifies the request in receiveResult.
        ShadowActivity.IntentForResult edit = startedForResult(list, PushTimeItemEditActivity.class);
        PushTimeItemEditActivity editor = openSettled(PushTimeItemEditActivity.class, edit.intent);
        ((WheelView) editor.findViewById(R.id.clockadd_hour_start)).setCurrentItem(8);
        ((WheelView) editor.findViewById(R.id.clockadd_hour_end)).setCurrentItem(18);
        ((WheelView) editor.findViewById(R.id.clockadd_minutes_end)).setCurrentItem(30);
        // The wheels select start hour 8, end hour 18 and end minute 30, so the list shows 08:00 -
        // 18:30 once it has the result, and the stored start reads 08:00.
        tap(editor, R.id.save);
        shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(shows(list, "08:00 - 18:30"));
        assertEquals("08:00", SwitchPushDao.getInstance().getPushesByMac(WALL).get(0).getStartTime());
    }

    /** A repeat day unticked and then cancelled stays among the saved days of the notice window. */
    @Test
    public void aCancelledRepeatDayStaysSaved() throws Exception {
        PushSetTimeActivity list = openSettled(PushSetTimeActivity.class, new Intent(home, PushSetTimeActivity.class)
                .putExtra("mac", WALL).putExtra("date", "20240101"));
        ((RecyclerView) list.findViewById(R.id.notice_recycleview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult edit = startedForResult(list, PushTimeItemEditActivity.class);
        PushTimeItemEditActivity editor = openSettled(PushTimeItemEditActivity.class, edit.intent);
        // Monday is unticked in the repeat dialog and then cancelled. Reopening the dialog and
        // confirming with OK saves the days as they stood before.
        tap(editor, R.id.main_week_repeat_item);
        tap(editor, editor.getString(R.string.monday)); // Monday off
        tap(editor, editor.getString(R.string.softkey_cancel));
        tap(editor, R.id.main_week_repeat_item);
        tap(editor, editor.getString(R.string.softkey_ok));
        tap(editor, R.id.save);
        shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // All seven positions of the saved week string still read 1, so the cancelled untick never
        // reached the save.
        assertEquals("1111111", SwitchPushDao.getInstance().getPushesByMac(WALL).get(0).getWeeksStr());
    }
}
