/*
 * Lists the users of one Tuya Wi-Fi lock and opens the add-user screen, either empty or filled in
 * from a tapped user. initData builds the adapter, with this activity as its item listener, and
 * onNetworkAvailable gets the lock handle that loadUsers queries. loadUsers filters the returned
 * users and then either fills the adapter or shows the empty view, ending the pull refresh and the
 * loader on every path. The add screen returns through request code 2, and onActivityResult
 * reloads when it reports a delete or a type of 0 or 1.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.model.MyUnlockRelation;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;
import com.tuya.smart.optimus.lock.api.bean.WifiLockUser;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

import java.util.ArrayList;
import java.util.List;

public class LockUserActivity extends RxBaseActivity implements SceneGalleryAdapter.ItemSelectListener {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.lock_recycle)
    WanRecycleView wanRecycleView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.empty_content)
    TextView emptyText;

    RecyclerView recyclerView;

    /**
     * Its rows are replaced as a whole by each load that has at least one usable user.
     */
    private SceneGalleryAdapter<WifiLockUser> adapter;
    /**
     * Null until the first load that has a usable user; after that, the filtered list of the
     * latest such load.
     */
    private List<WifiLockUser> users;
    private String deviceId;
    private ITuyaLockManager lockManager;
    private ITuyaWifiLock wifiLock;

    private final String tag = "LockUserActivityPPP";

    @OnClick({R.id.empty_try_again, R.id.empty_content})
    void onClick() {
        showLoading(1);
        loadUsers();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.lock_record_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        deviceId = getIntent().getStringExtra("device_id");
        super.onCreate(savedInstanceState);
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
                openAddUser();
            }
        });
        mTopBar.setTitle("Lock User");
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Without a device id the screen closes before any lock lookup.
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
                loadUsers();
            }

            @Override
            public final void onPullFromEnd() {
                // not supported
            }
        });

        // The activity itself receives row taps through onItemSelected.
        adapter = new SceneGalleryAdapter<WifiLockUser>(this, users, this);

        adapter.setViewType(8);
        adapter.setShowAdminName(true);
        recyclerView = wanRecycleView.getRefreshableView();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(LockUserActivity.this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The empty text is set once here and the empty view starts hidden, so only a load result
        // decides whether it appears.
        emptyText.setText("No user found");
        emptyView.setVisibility(View.GONE);

        onNetworkAvailable();
    }

    @Override
    public final void onNetworkAvailable() {
        // Does nothing without a device id, because no lock can be looked up.
        if (deviceId == null)
            return;
        showLoading(1);
        lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
        wifiLock = lockManager.getWifiLock(deviceId);
        // A null lock handle ends the screen, so loadUsers can rely on wifiLock being set.
        if (wifiLock == null) {
            hideLoading(1);
            showSnackbar("Get device info failed, please check network and retry", 1);
            finish();
            return;
        }
        loadUsers();
    }

    /**
     * Fetches the lock's users. Each success and error path ends the pull refresh, hides the
     * loader, and shows either the list or the empty view.
     */
    private void loadUsers() {
        wifiLock.getLockUsers(new ITuyaResultCallback<List<WifiLockUser>>() {
            @Override
            public void onSuccess(List<WifiLockUser> result) {

                if (result!=null && result.size()>0) {
                    // index goes up for every element, nulls included, so the element at position
                    // 0 is skipped whatever it holds.
                    int index = 0;
                    List<WifiLockUser> esult = new ArrayList<>();
                    for (WifiLockUser lockUser : result) {
                        if (index == 0) {  // skip the first user
                            index++;
                            continue;
                        }
                        if (lockUser == null) {
                            index++;
                            continue;
                        }
                        String name = lockUser.userName;
                        String uid = lockUser.userId;
                        // debug text, never printed
                        new StringBuilder("avatar:").append(lockUser.avatarUrl);
                        DeviceUtils.init();
                        // A user is kept only if both name and id are non-empty. For example, [A,
                        // null, B with an empty name, C] gives a list holding only C.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(uid)) {
                            esult.add(lockUser);
                            index++;
                            continue;
                        }
                        index++;
                    }
                    // Rows are replaced only when at least one user passed the filter. Otherwise
                    // the old rows stay in the adapter but are hidden behind the empty view.
                    if (esult.size() > 0) {
                        wanRecycleView.onRefreshComplete();
                        emptyView.setVisibility(View.GONE);
                        wanRecycleView.setVisibility(View.VISIBLE);
                        hideLoading(1);
                        users = esult;
                        adapter.getItems().clear();
                        adapter.getItems().addAll(users);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!TextUtils.isEmpty(null)) {
                            showSnackbar(null, 1);
                        }
                        wanRecycleView.onRefreshComplete();
                        hideLoading(1);
                        emptyView.setVisibility(View.VISIBLE);
                        wanRecycleView.setVisibility(View.GONE);
                    }
                    return;
                }
                if (!TextUtils.isEmpty(null)) {
                    showSnackbar(null, 1);
                }
                wanRecycleView.onRefreshComplete();
                hideLoading(1);
                emptyView.setVisibility(View.VISIBLE);
                wanRecycleView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The SDK's error message, when present, is shown before switching to the empty
                // view.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showSnackbar(errorMessage, 1);
                }
                wanRecycleView.onRefreshComplete();
                hideLoading(1);
                emptyView.setVisibility(View.VISIBLE);
                wanRecycleView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens the add screen with only the device id; a row tap opens the same screen filled with
     * that user's data.
     */
    final void openAddUser() {
        Intent intent = new Intent(LockUserActivity.this, LockAddUserActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivityForResultWithAnim(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The add screen returns a "delete" flag or a "type" extra. A missing type reads
                // as -1 and causes no reload.
                int type = data.getIntExtra("type", -1);
                boolean delete = data.getBooleanExtra("delete", false);
                // No reload happens before the adapter exists.
                if (adapter == null)
                    return;
                if (delete || type == 0 || type == 1) {
                    showLoading(1);
                    loadUsers();
                }
            }
        }

    }

    private int selectedPosition = 0;

    @Override
    public final void onItemSelected(int index, Object selected) {
        if (selected == null)
            return;
        if (selected instanceof WifiLockUser) {
            selectedPosition = index;
            WifiLockUser item = (WifiLockUser) selected;
            Intent intent = new Intent(this, LockAddUserActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("device_id", deviceId);
            intent.putExtra("name", item.userName);
            intent.putExtra("uid", item.userId);
            intent.putExtra("img_path", item.avatarUrl);
            // Null relations are skipped, and the "unlock_info" extra is left out when the user
            // has none.
            if (item.unlockRelations !=null && item.unlockRelations.size()>0) {
                ArrayList<MyUnlockRelation> list = new ArrayList<>();
                for (UnlockRelation unlockRelation:item.unlockRelations) {
                    if (unlockRelation == null)
                        continue;
                    MyUnlockRelation myUnlockRelation = new MyUnlockRelation();
                    myUnlockRelation.setUnlockNumber(unlockRelation.passwordNumber);
                    myUnlockRelation.setUnlockType(unlockRelation.unlockType);
                    list.add(myUnlockRelation);
                }
                intent.putExtra("unlock_info", list);
            }
            // Uses the same request code 2 as the add path, so onActivityResult handles edits and
            // additions alike.
            startActivityForResultWithAnim(intent, 2);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the screen closed before a lock handle was obtained.
        if (wifiLock != null)
            wifiLock.onDestroy();
        super.onDestroy();
    }

}
