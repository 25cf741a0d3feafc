/*
 * Shows a Tuya Wi-Fi lock: its name from the local device table, a one-time dynamic password on a
 * ticker, and pending remote-unlock requests. initData resolves the local record and the
 * lower-case SDK id. onNetworkAvailable then gets the lock once and registers a
 * LockRemoteUnlockReceiver for requests; replyRemoteUnlock sends the user's answer. A fetched
 * password is shown for five minutes, until an Rx timer bound to DESTROY calls refreshState
 * through LockRemoteOpenRefreshAction. goBack, the back key and a deletion reported from settings
 * all leave through finishWithResult.
 */
package com.oblator.module.tuya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen of a Tuya Wi-Fi lock (kind 20), opened from the device list with the device's MAC as
 * "device_id", or with "type" 1 from an unlock-request push. It fetches the lock's dynamic
 * password and answers the lock's remote-unlock requests (LockRemoteUnlockReceiver asks the user).
 */
public class LockRemoteOpenActivity extends RxBaseActivity {
    /** How long a dynamic password stays valid. */
    static final long PASSWORD_VALID_MINUTES = 5;
    /**
     * Eight dashes stand in the ticker while no password is valid; refreshState puts them back.
     */
    static final String NO_PASSWORD = "--------";

    /**
     * Package-visible view fields read by initViews and the handlers; nothing in this class
     * assigns them.
     */
    MyTopBar mTopBar;
    TickerView tickerView;
    RelativeLayout parentView;
    TextView dynamicGetText;
    TextView expireText;
    TextView noPushText;

    /** True while the allow/refuse dialog of a remote-unlock request is up. */
    boolean dialogShowing = false;
    /** 0 no request, 1 a remote-unlock request waits for an answer. */
    int state = 0;

    /**
     * Id as received, used for the local table and the result intent; tuyaId is its lower-case
     * form for the SDK.
     */
    private String deviceId;
    private String tuyaId;
    /**
     * May be null; openSettings and the settings result look the record up again.
     */
    private Switch device;
    /**
     * Stays null while the lookup fails, and onNetworkAvailable tries again only in that case.
     */
    private ITuyaWifiLock wifiLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("device_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.lock_remote_open_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.setLeftView(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new LockRemoteOpenBackClickListener(this));
        mTopBar.setRightView(R.drawable.black_add, R.id.toolbar_right_view).setOnClickListener(new LockRemoteOpenSettingsClickListener(this));
        mTopBar.setTitle("Lock");
        // The number list lets digits roll on the ticker; false shows the placeholder without
        // animation.
        tickerView.setCharacterLists(TickerUtils.provideNumberList());
        tickerView.setText(NO_PASSWORD, false);
        expireText.setVisibility(View.INVISIBLE);
        dynamicGetText.setOnClickListener(new LockRemoteOpenPasswordClickListener(this));
        parentView.setOnClickListener(new LockRemoteOpenLockClickListener(this));
        noPushText.setOnClickListener(new LockRemoteOpenAutoStartClickListener(this));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        if (deviceId == null) {
            Toaster.showToast("DeviceID Null");
            finish();
            return;
        }
        // The device list keeps the id upper case, the lock SDK lower case.
        tuyaId = deviceId.toLowerCase();
        // Looked up with the id as received; a missing record keeps the default title.
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device != null) {
            mTopBar.setTitle(device.getSwitchName2());
        }
        onNetworkAvailable();
    }

    @Override
    public final void onNetworkAvailable() {
        // Repeated network-available calls after a success return here, so the listener is
        // registered only once.
        if (wifiLock != null) {
            return;
        }
        ITuyaLockManager lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
        // A null manager and a null lock both end in a message, but the screen stays open so a
        // later call can try again.
        wifiLock = lockManager == null ? null : lockManager.getWifiLock(tuyaId);
        if (wifiLock == null) {
            showSnackbar("Get device info failed, please check network and retry", 1);
            return;
        }
        // Starts with no pending request, before the listener can report one.
        updateState(0);
        // A request that is still open (the one a push announced) arrives right after this.
        wifiLock.setRemoteUnlockListener(new LockRemoteUnlockReceiver(this));
    }

    /** Gets the lock's dynamic password and shows it until it expires. */
    final void fetchDynamicPassword() {
        // isIntervalElapsed throttles repeated taps; without a lock nothing is fetched.
        if (wifiLock == null || !DeviceUtils.isIntervalElapsed()) {
            return;
        }
        showLoading(1);
        wifiLock.getDynamicPassword(new ITuyaResultCallback<String>() {
            @Override
            public void onSuccess(String password) {
                hideLoading(1);
                tickerView.setText(password);
                expireText.setText("Valid for " + PASSWORD_VALID_MINUTES + " minutes");
                expireText.setVisibility(View.VISIBLE);
                // The fetch button stays disabled until refreshState, so only one password is on
                // show at a time.
                dynamicGetText.setEnabled(false);
                // Fires once after five minutes; bindUntilEvent drops it if the screen is
                // destroyed first, and observeOn runs refreshState on the main thread, where views
                // may be changed.
                Observable.timer(PASSWORD_VALID_MINUTES, TimeUnit.MINUTES)
                        .compose(LockRemoteOpenActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LockRemoteOpenRefreshAction(LockRemoteOpenActivity.this));
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading(1);
                showSnackbar(msg, 1);
            }
        });
    }

    /** Back: leaves with the device id, as the device list expects. */
    final void goBack() {
        finishWithResult(false);
    }

    /** Opens the lock's settings (users, records, temporary passwords, share, delete). */
    final void openSettings() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        // Tries the lookup again, since the record may have been missing when the screen opened.
        if (device == null) {
            device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        }
        if (device == null) {
            showSnackbar("Device does not exist", 1);
            return;
        }
        Intent intent = new Intent(this, MenuCenterActivity.class);
        // onActivityResult reacts only to request code 21, the one used here.
        intent.putExtra("type", 0);
        intent.putExtra("device", device);
        startActivityForResultWithAnim(intent, 21);
    }

    /** Tapping the lock asks again for a request that is still open. */
    final void listenRemoteUnlock() {
        // Skipped while a dialog is already asking, so one request is not asked twice.
        if (wifiLock == null || dialogShowing) {
            return;
        }
        wifiLock.setRemoteUnlockListener(new LockRemoteUnlockReceiver(this));
    }

    /** The dynamic password has expired. */
    final void refreshState() {
        tickerView.setText(NO_PASSWORD);
        expireText.setText("The password has expired");
        dynamicGetText.setEnabled(true);
    }

    final void updateState(int newState) {
        state = newState;
        // The selected look marks a pending request; any state other than 1 clears it.
        parentView.setSelected(newState == 1);
        // A request that reached the app shows that notices arrive.
        if (newState == 1) {
            noPushText.setVisibility(View.GONE);
        }
    }

    /** Answer of the allow/refuse dialog. */
    final void replyRemoteUnlock(final boolean allow) {
        // Cleared because the dialog has been answered, which lets listenRemoteUnlock run again.
        dialogShowing = false;
        showLoading(1);
        wifiLock.replyRemoteUnlock(allow, new IResultCallback() {
            @Override
            public void onSuccess() {
                hideLoading(1);
                // Success and error both return to state 0, so the request no longer shows as
                // pending.
                updateState(0);
                showSnackbar(allow ? "The lock is open" : "Remote unlocking refused", allow ? 0 : 2);
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading(1);
                updateState(0);
                showSnackbar(msg, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the settings screen matters; a rename sends
        // "refresh_mac" and a deletion "delete_mac".
        if (requestCode != 21 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (data.getStringExtra("refresh_mac") != null) {
            device = SwitchDao.getInstance().getSwitchByMac(deviceId);
            if (device != null) {
                mTopBar.setTitle(device.getSwitchName2());
            }
        } else if (data.getStringExtra("delete_mac") != null) {
            // After a deletion this screen closes too, with the delete flag set for the caller.
            finishWithResult(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the result intent is set before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult(boolean delete) {
        Intent intent = new Intent();
        // The caller gets the id in its original case and the delete flag; RESULT_OK is set even
        // when nothing changed.
        intent.putExtra("device_id", deviceId);
        intent.putExtra("delete", delete);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when no lock was found; otherwise the SDK object is released together with the
        // screen.
        if (wifiLock != null) {
            wifiLock.onDestroy();
        }
        super.onDestroy();
    }
}
