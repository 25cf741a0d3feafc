/*
 * Lets the user fetch a fingerprint log spreadsheet for one device and one range of times.
 * onCreate validates the "mac", "start_time" and "end_time" extras and builds a file name of the
 * form "(mac)range.xls". It shows the file row only once external storage is mounted and write
 * permission is held. Tapping the download view asks SessionApi for the file. Handler messages
 * then drive the flow in onMessageReceived: 84 starts the download, 41 reports progress, 48
 * completes, 85 and 49 report failures, and 69 handles cancellation. The downloading and finished
 * flags block repeated requests, and onDestroy cancels an unfinished download and deletes its
 * partial file.
 */
package com.oblator.swit.oblator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblator.https.SessionApi;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.ZYDownloading;
import com.velmevan.demo.MYApplication;

import java.io.File;

public class FingerLogPrintActivity extends BaseActivity {

    private TextView nameText;
    private LinearLayout fileLayout;
    private Toolbar toolbar;
    private SystemInfoUtils exporter;
    private String endTime;
    private String startTime;
    private String fileName;
    private TextView titleText;
    private String mac;
    private MYApplication app;
    /**
     * Set by progress messages and cleared on failure, cancellation or completion; while it is
     * true the row click refuses, and onDestroy uses it to decide whether to remove a partial
     * file.
     */
    private boolean downloading = false;
    /**
     * Once true, clicks on the download view no longer start a request.
     */
    private boolean finished = false;
    private ZYDownloading downloadView;
    /**
     * Filled in by isFileSaved.
     */
    private String filePath;
    int flag = 0;
    private TextView downloadedText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finger_log_print_layout);

        fileLayout = (LinearLayout) findViewById(R.id.finger_file_layout);

        timeText = (TextView) findViewById(R.id.finger_file_time);
        nameText = (TextView) findViewById(R.id.finger_file_name);
        downloadView = (ZYDownloading) findViewById(R.id.finger_file_download);
        downloadedText = (TextView) findViewById(R.id.finger_file_downloaded);
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FingerLogPrintActivity.this.finish();
            }
        });

        boolean enable = true;
        mac = getIntent().getStringExtra("mac");

        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");


        if (mac == null || TextUtils.isEmpty(mac)) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        // Both times must have at least 9 characters, because their first 8 are cut out below.
        if (startTime == null || startTime.length() < 9) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        if (endTime == null || endTime.length() < 9) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }

        exporter = new SystemInfoUtils();

        // This rejects when either value is not numeric.
        if (!SystemInfoUtils.isNumeric(startTime) || !SystemInfoUtils.isNumeric(endTime)) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        nameText.setText(mac);

        StringBuilder sb = new StringBuilder();

        // The first 8 digits of each time are compared as numbers. If they are equal only the
        // start's digits are shown, otherwise "start~end" is shown. For example "123456789" and
        // "123456780" give "12345678", while "123456789" and "876543219" give "12345678~87654321".
        if (Long.parseLong(startTime.substring(0, 8)) == Long.parseLong(endTime.substring(0, 8))) {
            timeText.setText(sb.append(startTime.substring(0, 8)).toString());
        } else {
            timeText.setText(sb.append(startTime.substring(0, 8)).append("~").append(endTime.substring(0, 8)).toString());
        }
        // The file name is built from the same text, for example "(mac)12345678.xls", so the same
        // device and range always map to the same local file.
        fileName = "(" + mac + ")" + timeText.getText().toString() + ".xls";
        // app supplies the user uid for the download request.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();

        // A file left by an earlier download is marked as downloaded instead of offering the
        // download control.
        if (isFileSaved()) {
            // An existing file is shown as downloaded.
            downloadedText.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
        }
        // The row acts only when the file is already on disk, by showing its path; otherwise the
        // click has no effect.
        fileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (fileName == null || TextUtils.isEmpty(fileName)) {
                    FingerLogPrintActivity.this.showSnackbar("No file log available now", 1);
                    return;
                }
                if (downloading) {
                    FingerLogPrintActivity.this.showSnackbar("Download task already exists", 1);
                    return;
                }
                if (isFileSaved()) {
                    showFilePathDialog(filePath);
                    return;
                }
            }
        });

        // Starts the view's progress display and asks SessionApi for the log file; the replies
        // arrive on handler and are handled in onMessageReceived.
        downloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (!finished && !downloadView.isDownloading()) {
                    downloadView.startDownload();
                    SessionApi.getInstance().getFingerFile(FingerLogPrintActivity.this,
                            app.getUserUid(), mac, "newnew", startTime, endTime, handler);
                }
            }
        });

        // The file row stays hidden when storage is not mounted or write permission is missing; in
        // the second case it appears once the permission is granted.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            showSnackbar("No SDCard", 1);
            enable = false;
        } else {
            new SystemInfoUtils();
            enable = true;
            if (ContextCompat.checkSelfPermission(FingerLogPrintActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") !=
                    PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(FingerLogPrintActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Both branches send the same request with code 1, which
                    // onRequestPermissionsResult matches.
                    ActivityCompat.requestPermissions(FingerLogPrintActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    ActivityCompat.requestPermissions(FingerLogPrintActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
                enable = false;
            }
        }
        if (enable) {
            fileLayout.setVisibility(View.VISIBLE);
        }

        titleText.setText("Download");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denial closes the screen, because the file could not be written.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fileLayout.setVisibility(LinearLayout.VISIBLE);
            } else {
                Toaster.showToast("You denied the permission");
                finish();
            }
        }
    }

    /**
     * Shows the saved path in a dialog whose single action only dismisses it.
     */
    private void showFilePathDialog(String filePath) {

        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this).setTitle("Downloaded file path").setMessage("" + filePath)
                .addAction(0, "yes", 2, new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {

                    @Override
                    public final void onClick(com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * As a side effect this sets filePath, which showFilePathDialog uses afterwards. The path
     * is external storage + "/AMYPIC/App/" + fileName.
     */
    private boolean isFileSaved() {
        if (fileName == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (Environment.getExternalStorageState().equals("mounted")) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onMessageReceived(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            // Progress: obj holds a Float percentage that is truncated for the view, so 37.9
            // becomes 37.
            case 41:
                downloading = true;
                if (!Thread.currentThread().isInterrupted())
                    if (downloadView != null) {
                        float percent = ((Float) message.obj).floatValue();
                        downloadView.setProgress((int) percent);
                    }
                break;

            // Starts the file transfer, using fileName both to look up the URL and as the local
            // name.
            case 84:
                String path = fileName;
                SessionApi.getSharedInstance().download(SessionApi.getFingerImageUrl(path), path, handler);
                break;

            // The request failed, so the view stops and a new download can be started.
            case 85:
                showSnackbar("failed to print the log", 1);
                downloadView.stopDownload();
                downloading = false;
                break;

            // Completion blocks further downloads, passes fileName to deleteFingerFile and shows
            // the path dialog when the file is found on disk.
            case 48:
                finished = true;
                downloading = false;
                SessionApi.getSharedInstance().deleteFingerFile(fileName);
                if (isFileSaved()) {
                    showFilePathDialog(filePath);
                }
                break;

            // The screen closes only when the view was still showing a download.
            case 49:
                showSnackbar("downloading failed", 1);
                if (downloadView.isDownloading()) {
                    downloadView.stopDownload();
                    finish();
                }
                break;

            // When SessionApi reports a cancellation, the busy flag is cleared and the view's
            // download state stops.
            case 69:
                DeviceUtils.init();
                if (SessionApi.getInstance().isCancelled()) {
                    downloading = false;
                    if (downloadView.isDownloading()) {
                        downloadView.stopDownload();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only an unfinished download is cancelled, and the file at the same path that isFileSaved
        // checks is deleted, so a partial file is not later shown as downloaded. Any exception
        // here is ignored, so super.onDestroy still runs.
        if (downloading)
            try {
                MYApplication.getAppContext();
                SessionApi.getInstance().cancelDownload();
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/AMYPIC/App/" + fileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception exception) {
            }
        super.onDestroy();
    }
}
