package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.RadarView;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Looks for cameras that are already on the phone's Wi-Fi (a LAN search) and lists them; picking one
 * opens SearchCameraOkSetPassActivity to give its login and store it. The right button searches
 * again. A stored camera ("result" true) is passed back to the caller.
 */
public class SearchCameraShowActivity extends BaseActivity implements DeviceListAdapter.OnDeviceSelectedListener {

    /** Seconds a LAN search waits for answers. */
    private static final int SEARCH_SECONDS = 5;

    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private RadarView radarView;
    private RecyclerView recyclerView;
    /** Written by the search (background thread), read by setupRecyclerView on the UI thread. */
    volatile ArrayList<DeviceInfo> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_configuration_layout);
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        radarView = (RadarView) findViewById(R.id.radar_view);
        recyclerView = (RecyclerView) findViewById(R.id.search_camera_show_recycleview);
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
        titleText.setText(getResources().getString(R.string.search_device));
        rightButton.setText(getResources().getString(R.string.search));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        search();
    }

    /** Shows the radar, searches off the UI thread, then shows what was found. */
    final void search() {
        rightButton.setEnabled(false);
        recyclerView.setVisibility(View.INVISIBLE);
        radarView.setVisibility(View.VISIBLE);
        radarView.start();
        Observable.just(Boolean.TRUE)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new SearchCameraRefreshAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchCameraUpdateAction(this));
    }

    /** Runs the LAN search (blocking). */
    final void scanDevices() {
        devices = DeviceScanner.getDeviceListFromLan(SEARCH_SECONDS);
    }

    /** UI thread: swaps the radar for the list, or says that nothing was found. */
    final void setupRecyclerView() {
        radarView.stop();
        radarView.setVisibility(View.GONE);
        rightButton.setEnabled(true);
        if (devices == null || devices.isEmpty()) {
            showSnackbar(getResources().getString(R.string.search_camera_none), 1);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new DeviceListAdapter(devices, this, this));
    }

    /**
     * A camera whose id is already stored is refused; otherwise its login is asked for.
     */
    @Override
    public final void onDeviceSelected(DeviceInfo info) {
        if (SwitchDao.getInstance().hasSwitch(String.valueOf(info.getnDevID()))) {
            showSnackbar(getResources().getString(R.string.deviceexist), 1);
            return;
        }
        Intent intent = new Intent(this, SearchCameraOkSetPassActivity.class);
        intent.putExtra("configure_new", false);
        intent.putExtra("info", info);
        startActivityForResultSafely(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("result", false)) {
            Intent result = new Intent();
            result.putExtra("result", true);
            setResult(RESULT_OK, result);
            finishWithoutTransition();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (radarView != null) {
            radarView.stop();
        }
        super.onDestroy();
    }
}
