package com.oblator.lock;

import static com.oblator.testsupport.UserSteps.deliver;
import static com.oblator.testsupport.UserSteps.next;
import static com.oblator.testsupport.UserSteps.settle;
import static com.oblator.testsupport.UserSteps.shows;
import static com.oblator.testsupport.UserSteps.tap;
import static com.oblator.testsupport.UserSteps.tapText;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.swit.oblator.FingerLogPrintActivity;
import com.oblator.swit.oblator.FingerLogTimeSelectActivity;
import com.oblator.swit.oblator.FingerShowLogsActivity;
import com.oblator.swit.oblator.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** A fingerprint switch's log (its settings, "finger set", then the log): view, pick a period, export. */
@RunWith(RobolectricTestRunner.class)
public class FingerLogTest extends LockSteps {
    static final String FINGER = "F1F2F3F4F5F6";
    /**
     * Formatted once when the class loads, so the seeded entry and the expected export file name
     * use the same day.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * Appends one entry to the switch's log list and creates the list on first use. controlTime is
     * the day's yyyyMMdd digits followed by 101500, which the screen shows as the 10:15:00 the
     * first test checks.
     */
    private void logged(String day, String name) {
        JSONObject log = new JSONObject();
        log.put("fingerId", 1);
        log.put("fingerName", name);
        log.put("controlTime", Long.parseLong(day + "101500"));
        StandIns.state().fingerLogs.computeIfAbsent(FINGER, k -> new JSONArray()).add(log);
    }

    @Test
    public void showsTodaysLogAndExportsItAsXls() throws Exception {
        StandIns.addDevice(uid, FINGER, 32, "Finger");
        logged(TODAY, "Ann");
        FingerShowLogsActivity logs = openFromHome(FingerShowLogsActivity.class, "finger_mac", FINGER);
        assertTrue(shows(logs, "Ann operated"));
        assertTrue(shows(logs, "10:15:00"));

        tap(logs.findViewById(R.id.print_layout));
        FingerLogPrintActivity print = next(logs, FingerLogPrintActivity.class);
        tap(print.findViewById(R.id.finger_file_download));
        settle(print);
        // The export is expected under external storage as AMYPIC/App/, with the switch id in
        // brackets, then today's yyyyMMdd digits, then .xls.
        File xls = new File(Environment.getExternalStorageDirectory(), "AMYPIC/App/(" + FINGER + ")" + TODAY + ".xls");
        assertTrue(xls.exists());
        // The file is read as UTF-8, and finding the name is enough to show the seeded entry
        // reached it.
        assertTrue(new String(Files.readAllBytes(xls.toPath()), StandardCharsets.UTF_8).contains("Ann"));
    }

    /** "Set section": the period picked on its own screen brings that period's log back. */
    @Test
    public void setSectionBringsThePickedPeriod() throws Exception {
        StandIns.addDevice(uid, FINGER, 32, "Finger");
        // This entry is dated long before today, so the final check depends on the picked period
        // bringing it in.
        logged("20200102", "Old");
        FingerShowLogsActivity logs = openFromHome(FingerShowLogsActivity.class, "finger_mac", FINGER);
        tap(logs.findViewById(R.id.toolbar_right_view));
        tapText(dialogView(), "Set section");
        FingerLogTimeSelectActivity select = next(logs, FingerLogTimeSelectActivity.class);
        tap(select.findViewById(R.id.finger_log_select_start));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 is January, and the screen is expected to
        // show 2020-01-01 once the positive button is tapped.
        picker.updateDate(2020, 0, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        settle(select);
        assertTrue(shows(select, "2020-01-01"));
        // The toolbar's right view confirms the period, and deliver then hands this screen's
        // result to the log screen, which must show the old entry afterwards.
        tap(select.findViewById(R.id.toolbar_right_view));
        settle(select);
        deliver(select, logs);
        assertTrue(shows(logs, "Old operated"));
    }
}
