/*
 * Shows a paged, filterable list of a Tuya Wi-Fi lock's unlock and alarm records, with
 * pull-to-refresh and load-more. initData checks the device_id extra and sets up the refresh
 * listener and the adapter. It then calls onNetworkAvailable, which obtains the ITuyaWifiLock and
 * requests the first page through loadRecords. A page that arrives is turned into list items by
 * LockRecordBuildItemsFunc and LockRecordResultAction, while null results and errors end in
 * showRecords, which switches between list and empty view and completes the pull gesture. The
 * fields recordType, offset, pageSize and allLoaded hold the paging state shared by the refresh
 * listener, the type dialog and loadRecords.
 */
package com.oblator.module.tuya;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.LockCommonBean;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.Record;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LockRecordActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.lock_recycle)
    WanRecycleView wanRecycleView;

    RecyclerView recyclerView;

    SceneGalleryAdapter adapter;

    private List<LockCommonBean> records;

    private String deviceId;
    private ITuyaLockManager lockManager;
    private ITuyaWifiLock wifiLock;
    int recordType = 0;//default load all type

    private final String TAG = "LockRecordActivityPPP";

    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    /**
     * Both the empty-view text and its try-again button re-run the whole lock lookup and page
     * load.
     */
    @OnClick({R.id.empty_content, R.id.empty_try_again})
    void onClick() {
        onNetworkAvailable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read and the status bar styled before super.onCreate, so deviceId is
        // already set if the base class reaches initData from there.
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
    public final void initData(Bundle savedInstanceState) {
        // A missing device_id ends the screen before any view or SDK setup, so later code can
        // assume deviceId is non-null.
        if (deviceId == null) {
            Toaster.showToast("DeviceID Null");
            finish();
            return;
        }
        new StringBuilder("deviceId:").append(deviceId);
        DeviceUtils.debugLog();
        // Every later getWifiLock call uses this lowercased id.
        deviceId = deviceId.toLowerCase();
        new StringBuilder("deviceId2:").append(deviceId);
        DeviceUtils.debugLog();
        wanRecycleView.setMode(PullToRefreshBase.Mode.BOTH);
        wanRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from the first page with the current filter.
                offset = 0;
                loadRecords(getUnlockTypes(recordType), 0, pageSize);

            }

            @Override
            public void onLoadMore() {
                List<LockCommonBean> addList = new ArrayList<>();
                // Load-more is ignored until the adapter exists; it reads from the current offset
                // with a fixed page of 10.
                if (adapter == null) return;
                loadRecords(getUnlockTypes(recordType), offset, 10);
            }
        });
        // The list, adapter and recycler setup run only while records is null, so a repeated
        // initData keeps the existing adapter.
        if (records == null) {
            records = new ArrayList<>();
            // The adapter is handed the same records list and a LockRecordItemToastListener bound
            // to this activity.
            adapter = new SceneGalleryAdapter(this, records, new LockRecordItemToastListener(this));
            adapter.setViewType(9);

            // The pull-to-refresh wrapper's inner view is cast to RecyclerView so the adapter,
            // dividers, animator and vertical layout can be attached to it.
            recyclerView = (RecyclerView) wanRecycleView.getRefreshableView();
            recyclerView.setAdapter(adapter);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(manager);
        }

        onNetworkAvailable();

    }

    @Override
    public final void onNetworkAvailable() {
        // The loading indicator stays up until showRecords or the failure branch below hides it.
        showLoading(1);
        lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
        wifiLock = lockManager.getWifiLock(deviceId);
        // Without a lock object no records can be requested, so the screen reports the failure and
        // closes.
        if (wifiLock == null) {
            hideLoading(1);
            showSnackbar("Get device info failed, please check network and retry", 1);
            finish();
            return;
        }
        // Loads from the current offset field rather than from 0, with a page of 10.
        loadRecords(getUnlockTypes(recordType), offset, 10);
    }


    // Maps the selected record type to the record filter; 0 requests all types.
    static ArrayList<String> getUnlockTypes(int recordType) {
        // Any value outside 1 to 7 also falls to default and yields an empty list; for example 3
        // gives ["unlock_temporary"] and 8 gives [].
        ArrayList<String> types = new ArrayList<>();
        switch (recordType) {
            case 1: {
                types.add("unlock_fingerprint");
                break;
            }
            case 2: {
                types.add("unlock_password");
                break;
            }
            case 3: {
                types.add("unlock_temporary");
                break;
            }
            case 4: {
                types.add("unlock_dynamic");
                break;
            }
            case 5: {
                types.add("unlock_card");
                break;
            }
            case 6: {
                types.add("unlock_key");
                break;
            }
            case 7: {
                types.add("alarm_lock");
                break;
            }
            default: {
                break;
            }
        }
        return types;
    }


    /**
     * Paging state: pageSize is used by refresh and the type dialog, offset is the start of the
     * next request, and allLoaded stops the no-more-data footer from being shown twice.
     */
    int pageSize = 10;
    int offset = 0;
    boolean allLoaded = false;

    private int pendingState = 0;

    /**
     * Requires wifiLock to have been set by onNetworkAvailable. The offset parameter is final so
     * the callbacks can tell a first page (0) from a later one.
     */
    private void loadRecords(ArrayList<String> types, final int offset, int pageSize) {
        new StringBuilder("getRecords,offset:").append(offset).append("lim:").append(pageSize);
        DeviceUtils.debugLog();
        wifiLock.getRecords(types, offset, pageSize, new ITuyaResultCallback<Record>() {
            @Override
            public void onSuccess(final Record records) {
                // A null result past the first page marks the end once; allLoaded keeps
                // showNoMoreData from repeating. A null first page just shows the empty view.
                if (records == null) {
                    if (offset > 0) {
                        if (allLoaded == false) {
                            DeviceUtils.debugLog();
                            allLoaded = true;
                            wanRecycleView.showNoMoreData();
                        }
                    }
                    showRecords(null, true);
                    return;
                }

                // The built items are produced on an IO thread and delivered on the main thread,
                // and the chain is bound until DESTROY so LockRecordResultAction does not run
                // after the activity is gone.
                Observable
                        .just(true)
                        .compose(LockRecordActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .flatMap(new LockRecordBuildItemsFunc(LockRecordActivity.this, records))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LockRecordResultAction(LockRecordActivity.this, offset));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // An error on the first page completes the refresh gesture; an error on a later
                // page completes load-more.
                showRecords(errorMessage, offset == 0);
            }
        });
    }

    public final void showRecords(String msg, boolean showList) {
        // The message is optional; null or empty shows no snackbar but still hides loading.
        if (!TextUtils.isEmpty(msg)) {
            showSnackbar(msg, 1);
        }
        hideLoading(1);
        // With no items the empty view replaces the list and the gesture is left uncompleted,
        // since the list is hidden.
        if (adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            wanRecycleView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        wanRecycleView.setVisibility(View.VISIBLE);
        // showList chooses which gesture to close: true ends pull-to-refresh, false ends
        // load-more.
        if (showList) {
            if (wanRecycleView != null) wanRecycleView.refreshComplete();
        } else {
            if (wanRecycleView != null) wanRecycleView.loadMoreComplete();
        }
    }


    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        mTopBar.setLeftView(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(v -> finish());
        mTopBar.setRightView(R.drawable.black_add, R.id.toolbar_right_view).setOnClickListener(v -> showTypeDialog());
        mTopBar.setTitle("Record");
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK lock object before the activity is torn down.
        if (wifiLock != null) {
            wifiLock.onDestroy();
        }
        super.onDestroy();
    }

    final void showTypeDialog() {
        // The eight entries run in order from position 0 to 7, with "All Records" last.
        AlertView mAlertViewExt = new AlertView("Type Choose",
                null, getResources().getString(R.string.cancel), null, new String[]{"Finger Unlock","PassWord Unlock", "Temporary Password Unlock", "Dynamic Password Unlock", "Card Unlock", "Key Unlock", "Alarm Lock","All Records"}, this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                new StringBuilder("pos:").append(position);
                DeviceUtils.debugLog();
                // A position of -1 is ignored, so the filter and list stay as they were.
                if (position == -1) return;
                // The last entry ("All Records") selects every type
                if (position == 7) {
                    recordType = 0;
                }else{
                    // Positions 0 to 6 map onto types 1 to 7; for example "Card Unlock" at
                    // position 4 becomes recordType 5, which getUnlockTypes turns into
                    // unlock_card.
                    recordType = position + 1;
                }
                // The paging flags and the footer are reset so the new filter starts on page one
                // and can show no-more-data again.
                allLoaded = false;
                wanRecycleView.resetNoMoreData();
                offset = 0;
                showLoading(1);
                // Old rows are cleared at once so records of the previous filter are not mixed
                // with the new ones.
                if (adapter != null && adapter.getItems() != null) {
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
                pageSize = 10;
                loadRecords(getUnlockTypes(recordType), offset, pageSize);
            }

        });
        mAlertViewExt.setCancelable(true).show();

    }
}
