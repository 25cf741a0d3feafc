/*
 * Shows the temporary passwords of one Tuya Wi-Fi lock, and lets the user add a password or open
 * one. The device id comes in as an intent extra, initData lower-cases it and builds the list
 * once, and onNetworkAvailable gets the lock handle that loadTempPasswords queries. Each load
 * turns the lock's TempPassword entries into LockCommonBean rows on an IO thread. Back on the main
 * thread it swaps in passIds and then hands the rows to LockTempListLoadAction. Every outcome ends
 * in onSsidUpdated, which hides the loader and shows either the list or the empty view, and the
 * add and delete screens report back through request code 2, which starts a reload.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.LockCommonBean;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.TempPassword;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LockTempListActivity extends RxBaseActivity {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.lock_recycle)
    WanRecycleView wanRecycleView;
    @BindView(R.id.empty_content)
    TextView emptyText;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    private RecyclerView recyclerView;

    /**
     * Read from the "device_id" extra in onCreate. initData closes the activity when it is null;
     * otherwise it lower-cases it before any lock call or extra uses it.
     */
    private String deviceId;
    /**
     * Lock handle set by onNetworkAvailable. Every load goes through it, and onDestroy releases
     * it.
     */
    private ITuyaWifiLock wifiLock;
    private ITuyaLockManager lockManager;
    SceneGalleryAdapter adapter;
    private List<LockCommonBean> tempPasswords;
    /**
     * Maps a row position to the lock's password id for that row. Each load rebuilds it whole, and
     * the item click reads it to pass "pass_id".
     */
    SparseIntArray passIds;
    private final String tag = "LockTempListActivityPPP";

    /**
     * Status codes reported by the lock, which getTempPasswordStatus turns into labels.
     */
    final int statusRemoved = 0;
    final int statusInvalid = 1;
    final int statusToBePublished = 2;
    final int statusWorking = 3;
    final int statusToBeDeleted = 4;
    final int statusExpired = 5;

    /**
     * Tapping the empty text or the retry button shows the loader and reloads; onSsidUpdated hides
     * the loader again on every outcome.
     */
    @OnClick({R.id.empty_try_again, R.id.empty_content})
    void onClick() {
        showLoading(1);
        loadTempPasswords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null is allowed here; the null check and lower-casing happen in initData.
        deviceId = getIntent().getStringExtra("device_id");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.lock_record_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.addRightImageButton(R.drawable.black_add, R.id.toolbar_right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddTempPassword();
            }
        });
        mTopBar.setTitle("Temporary password");
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Without a device id there is no lock to ask, so the screen closes at once.
        if (deviceId == null) {
            showSnackbar("DeviceID Null", 1);
            finish();
            return;
        }
        deviceId = deviceId.toLowerCase();
        wanRecycleView
                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);  // only support pull from start

        wanRecycleView.setOnRefreshListener(new PullToRefreshBase.OnPullListener<RecyclerView>() {

            @Override
            public final void onPullFromStart() {
                // reload on pull from start
                loadTempPasswords();
            }

            @Override
            public final void onPullFromEnd() {
                // not supported
            }
        });

        // Makes sure the adapter, its listener and the recycler settings are created only once,
        // even if initData runs again.
        if (tempPasswords == null) {
            tempPasswords = new ArrayList<>();
            adapter = new SceneGalleryAdapter<LockCommonBean>(this, tempPasswords, new SceneGalleryAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(int index, Object selected) {
                    if (selected == null)
                        return;
                    if (!(selected instanceof LockCommonBean))
                        return;
                    LockCommonBean bean = (LockCommonBean) selected;
                    selectedPosition = index;
                    // A position with no entry falls back to 0 through the default argument.
                    int passId = passIds.get(index, 0);
                    Intent intent = new Intent(LockTempListActivity.this, LockTempDeleteActivity.class);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("pass_id", passId);
                    // The row's center text, the effective~invalid time range built in
                    // loadTempPasswords, is passed on as "time".
                    intent.putExtra("time", bean.getCenter());
                    // Request code 2 is shared with the add screen, so onActivityResult handles
                    // both.
                    startActivityForResultWithAnim(intent, 2);
                }
            });
            adapter.setViewType(9);

            recyclerView = wanRecycleView.getRefreshableView();
            recyclerView.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(LockTempListActivity.this, LinearLayoutManager.VERTICAL, false);

            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(layoutManager);

            // The first load starts only here, after the adapter exists, because load results are
            // shown through it.
            onNetworkAvailable();
        }
    }

    @Override
    public final void onNetworkAvailable() {
        // The loader is hidden on every exit: here when no lock is found, otherwise by
        // onSsidUpdated after the load.
        showLoading(1);
        lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
        wifiLock = lockManager.getWifiLock(deviceId);
        // A null lock handle ends the screen, so loadTempPasswords can rely on wifiLock being set.
        if (wifiLock == null) {
            hideLoading(1);
            showSnackbar("Get device info failed, please check network and retry", 1);
            finish();
            return;
        }
        loadTempPasswords();
    }

    final void openAddTempPassword() {
        // Opens nothing while DeviceUtils.isIntervalElapsed() returns false.
        if (!DeviceUtils.isIntervalElapsed())
            return;
        Intent intent = new Intent(LockTempListActivity.this, LockAddTempPwdActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivityForResultWithAnim(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the child returns OK with an "add" or "delete" flag set. A cancelled
        // or unchanged return leaves the list as it is.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                boolean delete = data.getBooleanExtra("delete", false);
                boolean add = data.getBooleanExtra("add", false);
                if (add || delete) {
                    showLoading(1);
                    loadTempPasswords();
                }
            }
        }

    }

    private int selectedPosition = -1;

    private void loadTempPasswords() {
        wifiLock.getTempPasswords(new ITuyaResultCallback<List<TempPassword>>() {
            @Override
            public void onSuccess(final List<TempPassword> passwords) {
                // A null list leaves any existing rows in place and only updates the loader and
                // the empty-view state.
                if (passwords == null) {
                    onSsidUpdated(null);
                    return;
                } else if (passwords.size() <= 0) {
                    // The lock holds none (any more, e.g. after a delete): the rows shown go.
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                    onSsidUpdated(null);
                    return;
                }

                // Ids of this load; they replace passIds on the main thread together with the rows.
                final SparseIntArray newIds = new SparseIntArray();
                // The chain is bound until DESTROY, so a result that arrives after the activity is
                // destroyed is not delivered.
                Observable.just(true)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Boolean, Observable<List<LockCommonBean>>>() {
                            @Override
                            public Observable<List<LockCommonBean>> call(Boolean hasLoaded) {
                                List<LockCommonBean> items = new ArrayList<>();
                                // Filled into a map of its own, so ids from an earlier load can't
                                // attach to the new rows.
                                newIds.clear();
                                int i = 0;
                                // The row counter i moves on only for non-null entries, so it
                                // matches the row's adapter position. For example, passwords with
                                // ids 7, null and 9 give rows 0 and 1 and passIds {0:7, 1:9}.
                                for (TempPassword tempPassword : passwords) {
                                    if (tempPassword == null)
                                        continue;
                                    // debug text, never printed
                                    new StringBuilder("pwdId:").append(tempPassword.id).append(",num:").append(tempPassword.sequenceNumber);
                                    DeviceUtils.init();
                                    newIds.put(i, tempPassword.id);
                                    LockCommonBean item = new LockCommonBean();
                                    item.setTitle(tempPassword.name);
                                    // The center text is "effective~invalid", with each time
                                    // formatted by DeviceUtils.formatTimestamp using false; the
                                    // create time at the bottom right uses true.
                                    String content = DeviceUtils.formatTimestamp(tempPassword.effectiveTime, false) + "~" + DeviceUtils.formatTimestamp(tempPassword.invalidTime, false);
                                    item.setCenter(content);
                                    item.setBotLeft(getTempPasswordStatus(tempPassword.status));
                                    item.setBotRight(DeviceUtils.formatTimestamp(tempPassword.createTime, true));
                                    items.add(item);
                                    i++;
                                }
                                return Observable.just(items);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<List<LockCommonBean>>() {
                            @Override
                            public void call(List<LockCommonBean> items) {
                                // Assigned before the subscriber receives the rows, so a tap on a
                                // new row never reads ids from the previous load.
                                passIds = newIds;
                            }
                        })
                        .subscribe(new LockTempListLoadAction(LockTempListActivity.this));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The error message goes to onSsidUpdated, which shows it as a snackbar when it is
                // non-empty and keeps any existing rows on screen.
                onSsidUpdated(errorMessage);
            }
        });
    }

    @Override
    public final void onSsidUpdated(String ssid) {
        DeviceUtils.init();
        if (!TextUtils.isEmpty(ssid))
            showSnackbar(ssid, 1);
        hideLoading(1);
        wanRecycleView.onRefreshComplete();
        if (adapter != null && adapter.getItemCount()>0) {
            wanRecycleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            wanRecycleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("No temporary password found");
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the screen closed before a lock handle was obtained.
        if (wifiLock != null)
            wifiLock.onDestroy();
        super.onDestroy();
    }

    /**
     * Maps the lock's status codes 0 to 5 to labels. For example, 3 gives "Working", and any other
     * value, such as 6 or -1, gives "Unknown".
     */
    private String getTempPasswordStatus(int status) {
        switch (status) {
            case statusRemoved:
                return "Removed";
            case statusInvalid:
                return "Invalid";
            case statusToBePublished:
                return "To Be Publish";
            case statusWorking:
                return "Working";
            case statusToBeDeleted:
                return "To Be Delete";
            case statusExpired:
                return "Expired";
            default:
                return "Unknown";
        }
    }

}
