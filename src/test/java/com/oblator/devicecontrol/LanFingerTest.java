package com.oblator.devicecontrol;

import static com.oblator.devicecontrol.LanSettingsTest.menu;
import static com.oblator.testsupport.UserSteps.app;
import static com.oblator.testsupport.UserSteps.idle;
import static com.oblator.testsupport.UserSteps.openSettled;
import static com.oblator.testsupport.UserSteps.row;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.started;
import static com.oblator.testsupport.UserSteps.tapText;
import static com.oblator.testsupport.UserSteps.text;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.FingerPrintAdapter;
import com.oblator.swit.oblator.DeviceSetTimerActivity;
import com.oblator.swit.oblator.DeviceSetTimerListActivity;
import com.oblator.swit.oblator.FingerLearningStep1;
import com.oblator.swit.oblator.FingerPrintMainActivity;
import com.oblator.swit.oblator.FingerShowLogsActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.NumberPickerView;
import com.oblator.utils.recycleview.WanRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The fingerprint switch (kind 32) on the LAN: its fingerprints listed, enrolled and deleted, its disabled hours. */
@RunWith(RobolectricTestRunner.class)
public class LanFingerTest extends ControlSteps {
    static final String FINGER = "6A6B6C6D6E";

    /** The fingerprints the switch has learned (its LAN side keeps them). */
    JSONArray fingers(int... learned) {
        // Builds the array of learned slot numbers, so fingers(0, 9) gives [0, 9]. The caller
        // keeps this same object to read later adds and deletes.
        JSONArray a = new JSONArray();
        for (int f : learned) a.add(f);
        StandIns.state().props(FINGER).put("fingers", a);
        return a;
    }

    /** The fingerprint screen from the switch's settings ("finger set"), once it listed the switch's fingerprints. */
    ActivityController<FingerPrintMainActivity> openFingerprints() throws Exception {
        // menu, shared with LanSettingsTest, gives the switch's settings screen.
        MenuCenterActivity menu = menu(home(), FINGER);
        tap(menu, "Learn fingerprints,check fingerprint logs."); // the row under the "finger set" header
        // The tap only records that the list was started; the list screen is then built from that
        // intent and set up through its lifecycle.
        ActivityController<FingerPrintMainActivity> c = Robolectric.buildActivity(FingerPrintMainActivity.class,
                started(menu, FingerPrintMainActivity.class)).setup();
        // The list counts as ready once it is visible and slot 0 reads as learned. Every test here
        // seeds slot 0, so this waits for the switch's list to arrive.
        waitFor("the list", () -> c.get().findViewById(R.id.finger_print_recycle_view).getVisibility() == View.VISIBLE
                && learned(c.get(), 0));
        return c;
    }

    static RecyclerView list(FingerPrintMainActivity screen) {
        // The list sits inside a refreshable wrapper; the inner RecyclerView holds the adapter.
        return ((WanRecycleView) screen.findViewById(R.id.finger_print_recycle_view)).getRefreshableView();
    }

    static boolean learned(FingerPrintMainActivity screen, int position) {
        // Rows are indexed by slot number: with slots 0 and 9 learned, positions 0 and 9 read true
        // and position 1 reads false.
        return ((FingerPrintAdapter) list(screen).getAdapter()).getFingerInfos().get(position).isLeanred();
    }

    @Test
    public void fingerprintsAreListedAndOneIsDeletedAndTheLogIsSearched() throws Exception {
        device(FINGER, 32, "Door");
        JSONArray learned = fingers(0, 9);
        FingerPrintMainActivity screen = openFingerprints().get();
        assertTrue(learned(screen, 9));
        assertFalse(learned(screen, 1));

        // A long press on a row's image opens its menu.
        row(list(screen), 0).findViewById(R.id.finger_print_item_img).performLongClick();
        idle(100); // the menu shows over the row
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        // A non-zero size shows the popup was measured and laid out over the row.
        assertTrue(menu.getWidth() > 0 && menu.getHeight() > 0);
        tapText(menu.getContentView(), text(R.string.delete));
        // Delete asks for confirmation before anything is sent.
        tap(screen, screen.getString(R.string.sure));
        waitFor("the fingerprint deleted", () -> !learned(screen, 0));
        // The switch dropped slot 0, leaving only 9 in the shared array.
        assertEquals(1, learned.size());
        assertEquals(9, learned.getIntValue(0));

        tap(screen, R.id.toolbar_right_view);
        // The logs screen receives the switch's id as finger_mac.
        assertEquals(FINGER, started(screen, FingerShowLogsActivity.class).getStringExtra("finger_mac"));
    }

    @Test
    public void aFingerprintIsEnrolled() throws Exception {
        device(FINGER, 32, "Door");
        JSONArray learned = fingers(0);
        ActivityController<FingerPrintMainActivity> c = openFingerprints();
        FingerPrintMainActivity screen = c.get();

        // Clicking row 1, an unlearned slot, starts enrolment for a result.
        row(list(screen), 1).findViewById(R.id.finger_print_item_img).performClick();
        c.pause(); // the enrolment covers the list
        // The enrolment screen is built from the intent the list started for a result.
        Intent enrol = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<FingerLearningStep1> lc = Robolectric.buildActivity(FingerLearningStep1.class, enrol).setup();
        // Window focus is given as a screen on display would receive it.
        lc.windowFocusChanged(true);
        FingerLearningStep1 learning = lc.get();
        waitFor("the switch to learn it", () -> "Success".equals(text(learning, R.id.finger_put_text_title)));
        // After Success the screen waits for a name; 3.5 s later it has still not closed on its
        // own.
        settle(learning, 3500); // the user thinks of a name
        assertFalse(learning.isFinishing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_name_edit)).setText("Thumb");
        ShadowDialog.getLatestDialog().findViewById(R.id.input_name_ok).performClick();
        assertTrue(learning.isFinishing());
        // Slot 1 is now in the switch's array.
        assertTrue(learned.contains(1));

        // as Android ends an activity: the list is back before the enrolment screen is destroyed
        lc.pause();
        // The result code and intent that the enrolment set are handed to the list, as Android
        // does on return.
        shadowOf(screen).receiveResult(enrol, shadowOf(learning).getResultCode(), shadowOf(learning).getResultIntent());
        c.resume();
        lc.stop().destroy();
        // Once the result is back, row 1 reads as learned.
        assertTrue(learned(screen, 1));

        row(list(screen), 0).findViewById(R.id.finger_print_item_img).performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        tap(screen, screen.getString(R.string.sure));
        waitFor("the fingerprint deleted", () -> !learned(screen, 0));
        // Slot 0 is gone from the switch.
        assertFalse(learned.contains(0));

        // saved on leaving: the list opened again names the finger
        tap(screen, R.id.toolbar_left_view);
        // The first back asks for confirmation. Confirming saves and leaves the list open, so a
        // second back is needed to leave.
        tap(screen, screen.getString(R.string.sure));
        tap(screen, R.id.toolbar_left_view); // saved: back leaves at once
        assertTrue(screen.isFinishing());
        // A new list built from the same intent must show the name, so the name was kept beyond
        // the first screen.
        FingerPrintMainActivity again = Robolectric.buildActivity(FingerPrintMainActivity.class, screen.getIntent()).setup().get();
        waitFor("the finger's name", () -> shows(again, "Thumb"));
    }

    @Test
    public void aBlankNameKeepsTheNamingDialogOpen() throws Exception {
        device(FINGER, 32, "Door");
        JSONArray learned = fingers(0);
        ActivityController<FingerPrintMainActivity> c = openFingerprints();
        FingerPrintMainActivity screen = c.get();

        row(list(screen), 1).findViewById(R.id.finger_print_item_img).performClick();
        c.pause(); // the enrolment covers the list
        Intent enrol = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<FingerLearningStep1> lc = Robolectric.buildActivity(FingerLearningStep1.class, enrol).setup();
        lc.windowFocusChanged(true);
        FingerLearningStep1 learning = lc.get();
        waitFor("the switch to learn it", () -> "Success".equals(text(learning, R.id.finger_put_text_title)));
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.input_name_edit)).setText("  "); // the preset name cleared
        naming.findViewById(R.id.input_name_ok).performClick();
        // A blank name is refused: the dialog stays showing and the enrolment screen stays open.
        assertTrue("the naming dialog closed with no name", naming.isShowing());
        assertFalse(learning.isFinishing());

        ((EditText) naming.findViewById(R.id.input_name_edit)).setText("Thumb");
        naming.findViewById(R.id.input_name_ok).performClick();
        assertTrue(learning.isFinishing());
        // The name goes back to the list in the result extra finger_name.
        assertEquals("Thumb", shadowOf(learning).getResultIntent().getStringExtra("finger_name"));
        assertTrue(learned.contains(1));
    }

    @Test
    public void aDisabledWindowLongerThanADurationByteHoldsIsNotSent() throws Exception {
        device(FINGER, 32, "Door");
        JSONObject props = StandIns.state().props(FINGER);
        // new String(new char[42]) is 42 NUL characters, each replaced by '0', which pads the
        // timers to 48 characters.
        props.put("disableTimers", "810800" + new String(new char[42]).replace('\0', '0')); // on, Mondays, from 08:00
        props.put("disableDurations", "3C000000"); // for 60 minutes
        MenuCenterActivity menu = menu(home(), FINGER);
        tap(menu, "Set disabled operation time"); // the row under the "finger set" header
        ActivityController<DeviceSetTimerListActivity> screen = Robolectric.buildActivity(DeviceSetTimerListActivity.class,
                started(menu, DeviceSetTimerListActivity.class)).setup();
        DeviceSetTimerListActivity list = screen.get();
        // 08:00 plus the 60 minutes of the duration gives the window shown.
        waitFor("the switch's window", () -> shows(list, "08:00 ~ 09:00"));

        tap(list, "08:00 ~ 09:00");
        // The list is paused while the editor is built from the intent it started for a result.
        screen.pause(); // the editor covers the list
        DeviceSetTimerActivity editor = openSettled(DeviceSetTimerActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        // the start moved to 04:00: 04:00 ~ 09:00 is 300 minutes, more than one duration byte holds
        tap(editor, R.id.timer_start_time);
        // The picker is set to 04:00 and saved with its own button.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.select_end_hour)).setValue(4);
        ((NumberPickerView) picker.findViewById(R.id.select_end_min)).setValue(0);
        picker.findViewById(R.id.select_devie_save_btn).performClick();
        editor.findViewById(R.id.timer_save_btn).performClick(); // the refusal shows at once, for a moment
        // operation_failed is expected to show straight after the save click, before any settle.
        assertTrue("the window was not refused", shows(editor, editor.getString(R.string.operation_failed)));
        settle(editor, 1500); // time for a window sent to reach the switch
        // After the refusal the editor stays open.
        assertFalse(editor.isFinishing());
        // A duration byte holds 0 to 255. 300 - 256 = 44, which is 0x2C, so a window sent anyway
        // would have been cut to 44 minutes.
        assertEquals("3C000000", props.getString("disableDurations")); // sent, 300 minutes would go out as 2C (44)
        // The start is unchanged, so nothing of the edit reached the switch.
        assertTrue(props.getString("disableTimers").startsWith("810800"));
    }
}
