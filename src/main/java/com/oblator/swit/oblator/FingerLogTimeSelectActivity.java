/*
 * Lets the user choose a first and last day, fetches the fingerprint logs between them and hands
 * them back to the calling screen. Both days are kept as yyyyMMdd strings that start at today and
 * are shown as yyyy-MM-dd. The two text views open date pickers that overwrite those strings and
 * refresh the display. Search checks the day order and the login, shows a loader and sends the
 * request with the shared handler. onMessageReceived then finishes with the result or reports a
 * server failure.
 */
package com.oblator.swit.oblator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.oblator.https.SessionApi;
import com.oblator.model.FingerPrintLog;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks the first and the last day of a fingerprint-log period ("Set section" of
 * FingerShowLogsActivity), fetches the logs of that period for the switch in "finger_mac" (one
 * finger when "finger_id" is given) and returns them with RESULT_OK: "data" (the logs, empty when
 * none), "start_time" and "end_time" (yyyyMMddHHmmss).
 */
public class FingerLogTimeSelectActivity extends BaseActivity {
    private TextView startText;
    private TextView endText;
    private String fingerMac;
    private int fingerId;
    /** yyyyMMdd of the first and the last day. */
    String startDay;
    String endDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resetStatusBarColor(R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finger_log_time_select_layout);
        fingerMac = getIntent().getStringExtra("finger_mac");
        // A missing extra gives 0, and search treats 0 as "query every finger" rather than a
        // single one.
        fingerId = getIntent().getIntExtra("finger_id", 0);
        MyTopBar topBar = (MyTopBar) findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(v -> finish());
        topBar.addRightTextButton("Search", R.id.toolbar_right_view).setOnClickListener(v -> search());
        topBar.setTitle("Set section");
        startText = (TextView) findViewById(R.id.finger_log_select_start);
        endText = (TextView) findViewById(R.id.finger_log_select_end);
        Calendar calendar = Calendar.getInstance();
        // Both ends default to today, so searching without picking covers exactly one day.
        startDay = day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        endDay = startDay;
        showDays();
        startText.setOnClickListener(v -> pickDay(true));
        endText.setOnClickListener(v -> pickDay(false));
    }

    private static String day(int year, int month, int dayOfMonth) {
        // Calendar months are zero based, so month index 0 becomes "01"; the zero padding keeps
        // every string eight characters long.
        return String.format("%04d%02d%02d", year, month + 1, dayOfMonth);
    }

    private void showDays() {
        // The substrings assume the fixed eight-character yyyyMMdd form that day produces.
        startText.setText(startDay.substring(0, 4) + "-" + startDay.substring(4, 6) + "-" + startDay.substring(6));
        endText.setText(endDay.substring(0, 4) + "-" + endDay.substring(4, 6) + "-" + endDay.substring(6));
    }

    private void pickDay(final boolean start) {
        // The picker opens on the day already chosen for that end.
        String current = start ? startDay : endDay;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (start) {
                    startDay = day(year, month, dayOfMonth);
                } else {
                    endDay = day(year, month, dayOfMonth);
                }
                showDays();
            }
        }, Integer.parseInt(current.substring(0, 4)), Integer.parseInt(current.substring(4, 6)) - 1,
                Integer.parseInt(current.substring(6))).show();
    }

    final void search() {
        // Fixed-width yyyyMMdd strings sort the same way as the days they name, so a string
        // compare suffices; equal days pass.
        if (endDay.compareTo(startDay) < 0) {
            showSnackbar("The end date must not be before the start date", 1);
            return;
        }
        String uid = ((MYApplication) MYApplication.getAppContext().getApplicationContext()).getUserUid();
        if (uid == null) {
            showSnackbar(getString(R.string.please_login_first), 1);
            return;
        }
        showLoading(1);
        if (fingerId == 0) {
            // The range spans whole days, from 000000 on the first day to 235959 on the last.
            SessionApi.getInstance().queryFingerPrintLog(this, uid, fingerMac, startDay + "000000", endDay + "235959", handler);
        } else {
            SessionApi.getInstance().queryFingerPrintLogSingle(this, uid, fingerMac, String.valueOf(fingerId), startDay + "000000", endDay + "235959", handler);
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        // A null message is ignored and the loader stays up.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 86:
            case 88: {
                hideLoading(1);
                ArrayList<FingerPrintLog> logs = new ArrayList<>();
                // Both 86 and 88 close the screen with RESULT_OK, but only 86 contributes logs, so
                // 88 returns an empty list. The cast expects msg.obj to be a List of
                // FingerPrintLog.
                if (msg.what == 86 && msg.obj != null) {
                    logs.addAll((List<FingerPrintLog>) msg.obj);
                }
                Intent intent = new Intent();
                intent.putExtra("data", logs);
                intent.putExtra("start_time", startDay + "000000");
                intent.putExtra("end_time", endDay + "235959");
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // On 118 or 153 the screen stays open so the user can search again; other codes are
            // ignored.
            case 118:
            case 153:
                hideLoading(1);
                showSnackbar(getString(R.string.connect_server_failed), 1);
                break;
            default:
        }
    }
}
