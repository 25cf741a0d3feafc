/*
 * onResume calls load, which rescans the picture folder each time, so the list follows the files
 * on disk. load builds a new PicGridAdapter from the day list and shows or hides the empty text
 * and the right button for the current mode. The selecting flag decides the mode. setSelecting
 * flips it, resets the static selectedPaths that the adapters fill, and reloads. deleteSelected
 * removes every path in selectedPaths and then leaves selecting mode.
 */
package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblator.camera.config.CameraConfig;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.SystemInfoUtils;
import com.ralnoto.sdk.tools.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

/**
 * The snapshots of one camera ("camera_id"), by day, newest first. Snapshots are the files in the
 * picture folder (CameraConfig.PICTURE_DIR) named "yyyyMMddHHmmss(cameraId)...". Tapping one opens
 * PicBrowseActivity; the right button switches to selecting, and then deletes the selected files.
 */
public class ShowPicActivity extends BaseActivity {

    /** Paths checked while selecting (filled by the adapters). */
    public static ArrayList<String> selectedPaths = new ArrayList<String>();

    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private CheckBox selectAllCheck;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private PicGridAdapter adapter;
    private String cameraId;
    /**
     * False while browsing. When true, the select-all box shows and the right button deletes.
     */
    private boolean selecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pic_layout);
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        selectAllCheck = (CheckBox) findViewById(R.id.show_pic_select_all);
        emptyText = (TextView) findViewById(R.id.show_pic_empty);
        recyclerView = (RecyclerView) findViewById(R.id.show_pic_recycleview);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra leaves this null, and snapshotDays then returns an empty list.
        cameraId = getIntent().getStringExtra("camera_id");
        titleText.setText(getResources().getString(R.string.main_pic));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap enters selecting mode, and the next tap deletes what was checked.
                if (selecting) {
                    deleteSelected();
                } else {
                    setSelecting(true);
                }
            }
        });
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Ignores changes before load has made an adapter.
                if (adapter == null) return;
                adapter.setAllChecked(checked);
                if (selectedPaths == null) selectedPaths = new ArrayList<String>();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added or removed while another screen was on
        // top.
        load();
    }

    /** The days ("yyyyMMdd") that have snapshots of this camera, newest first. */
    final ArrayList<String> snapshotDays() {
        // The TreeSet merges many snapshots from one day into a single entry and keeps the days in
        // ascending order. Reversing the copy below puts the newest day first.
        TreeSet<String> days = new TreeSet<String>();
        File dir = new File(Functions.GetSDPath() + File.separator + CameraConfig.PICTURE_DIR);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder doesn't exist or isn't a directory, and then the
        // list stays empty.
        if (files != null && cameraId != null) {
            for (File file : files) {
                String name = file.getName();
                int at = name.indexOf("(" + cameraId + ")");
                // The first "(id)" must start at index 14, right after the 14-digit timestamp. For
                // id 7, a name of 14 valid timestamp digits followed by "(7).jpg" passes. A name
                // where "(7)" comes first anywhere else fails.
                if (at == 14 && SystemInfoUtils.isValidTime(name.substring(0, 14))) {
                    // The first 8 characters of the timestamp are the day.
                    days.add(name.substring(0, 8));
                }
            }
        }
        ArrayList<String> list = new ArrayList<String>(days);
        Collections.reverse(list);
        return list;
    }

    final void load() {
        ArrayList<String> days = snapshotDays();
        // Each load makes a fresh adapter, so the check marks of the old adapter are dropped.
        // selectedPaths is the only record that survives.
        adapter = new PicGridAdapter(days, this, cameraId);
        adapter.setSelectable(selecting);
        recyclerView.setAdapter(adapter);
        emptyText.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
        // With no snapshots the button is hidden while browsing. While selecting it stays visible
        // as delete, so the user can still leave through it.
        rightButton.setVisibility(days.isEmpty() && !selecting ? View.INVISIBLE : View.VISIBLE);
        rightButton.setText(getResources().getString(selecting ? R.string.delete : R.string.camera_pic_edit));
    }

    final void setSelecting(boolean on) {
        selecting = on;
        // Every change of mode starts with an empty selection, so leaving selecting mode forgets
        // all checks.
        selectedPaths = new ArrayList<String>();
        // If the box was checked, this fires the listener above, which unchecks all items on the
        // adapter that load is about to replace.
        selectAllCheck.setChecked(false);
        selectAllCheck.setVisibility(on ? View.VISIBLE : View.GONE);
        load();
    }

    final void deleteSelected() {
        if (selectedPaths != null) {
            for (String path : selectedPaths) {
                // The return value of delete isn't checked. A file that remains shows up again
                // after the reload in setSelecting.
                new File(path).delete();
            }
        }
        setSelecting(false);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selecting mode and only closes the screen when already browsing.
        if (selecting) {
            setSelecting(false);
            return;
        }
        super.onBackPressed();
    }
}
