/*
 * Lists the users a device is shared with and lets the user open one of them or add more. initData
 * reads the device's "mac" from the intent and calls loadShareList. That method posts a signed
 * "query_guests" JSON request for the device and, on the main thread, refills familyList, the list
 * the adapter displays. The success and error handlers pass through onSsidUpdated, which closes
 * the loading indicator opened before the request. The top bar's add button leads to
 * openMoreUsers, which hands on the current user ids so the next screen can leave them out, and an
 * OK result from any child started with request code 1 reloads the list.
 */
package com.oblator.module.common;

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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.model.Family;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareDeviceUserActivity extends RxBaseActivity implements SceneGalleryAdapter.ItemClickListener {
    /**
     * Shared with the adapter; loadShareList clears and refills this same instance so that
     * notifyDataSetChanged picks up the rows.
     */
    List<Family> familyList;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.family_recycle)
    RecyclerView recyclerView;
    SceneGalleryAdapter adapter;
    @BindView(R.id.my_own_family_layout)
    LinearLayout ownFamilyLayout;
    @BindView(R.id.my_family_title)
    TextView myFamilyTitle;
    @BindView(R.id.my_own_family)
    TextView ownFamliyText;
    @BindView(R.id.other_family_title)
    TextView otherFamilyTitle;
    @BindView(R.id.empty_content)
    TextView emptyText;
    private MYApplication app;
    private final String tag = "ShareDeviceUserPPP";
    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // app is set before super.onCreate so it is ready whenever loadShareList reads the user's
        // uid and password.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    /**
     * Always hides loading indicator 1; a snackbar is shown only for a non-empty message.
     */
    @Override
    public void onSsidUpdated(String message) {
        hideLoading(1);
        if (message != null && !TextUtils.isEmpty(message)) {
            showSnackbar(message, 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_layout;
    }

    @Override
    public void initViews() {

        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        int closeIcon = R.drawable.gray_back;

        mTopBar.addLeftImageButton(closeIcon, R.id.toolbar_left_view).setOnClickListener(new ShareDeviceUserCloseListener(this));

        int addIcon = R.drawable.black_add;
        // The right-hand add button is wired through a listener object that receives this
        // activity.
        mTopBar.addRightImageButton(addIcon, R.id.toolbar_right_view).setOnClickListener(new ShareDeviceUserMoreClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.device_share));


    }

    /**
     * Collects the distinct, non-null admin uids of the listed entries and passes them as "exist"
     * along with the mac. For entries with uids "a", "a", null and "b" the extra holds ["a", "b"];
     * with an empty list the extra is null. The cast holds because the list is either null or an
     * ArrayList built here. The screen opens only when DeviceUtils.isIntervalElapsed returns true.
     */
    final void openMoreUsers() {
        Intent it = new Intent(ShareDeviceUserActivity.this, ShareDeviceMoreUser.class);

        List<String> existingUids = null;

        if (familyList != null && familyList.size() > 0) {
            existingUids = new ArrayList<String>();
            for (Family fm : familyList) {
                if (fm != null) {
                    String uid = fm.getAdminUid();

                    if (uid != null) {
                        if (!existingUids.contains(uid)) {
                            existingUids.add(uid);
                        }
                    }
                }
            }
        }


        if (DeviceUtils.isIntervalElapsed()) {
            it.putStringArrayListExtra("exist", (ArrayList<String>) existingUids);
            it.putExtra("mac", macAddress);
            startActivityForResultWithAnim(it, 1);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        macAddress = getIntent().getStringExtra("mac");

        // These stay hidden until a response arrives; otherFamilyTitle is shown only when the list
        // has entries.
        ownFamilyLayout.setVisibility(View.GONE);
        myFamilyTitle.setVisibility(View.GONE);
        otherFamilyTitle.setVisibility(View.GONE);
        familyList = new ArrayList<>();
        adapter = new SceneGalleryAdapter(this, familyList, this);
        adapter.setViewType(8);
        adapter.setShowAdminName(false);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        // Opened here for the first load; onActivityResult opens it again before each reload.
        showLoading(1);

        loadShareList();
    }

    private void loadShareList() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("method", "query_guests");
        jsonObject.put("uid", app.getUserUid());
        jsonObject.put("pass", app.getUserPassword());

        // One reading in seconds feeds both "time" and the signed string, so the two always match.
        long currTime = System.currentTimeMillis() / 1000L;
        jsonObject.put("time", currTime);
        AppInitializer.initialize();
        CipherUtil cipherUtil = CipherUtil.getInstance((char[]) null);
        // Without a cipher no request is sent, and the indicator closes with a failure message.
        if (cipherUtil == null) {
            DeviceUtils.init();
            onSsidUpdated("Query data failed");
            return;
        }
        // verCode signs the uid followed by the time: uid "u1" at time 1000 gives the bytes of
        // "u11000". The device's mac is added as "device_id".
        String verification = HashUtil.encode(cipherUtil.encrypt((app.getUserUid() + currTime).getBytes()));
        jsonObject.put("verCode", verification);
        jsonObject.put("device_id", macAddress);

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toJSONString());

        // Lifecycle-bound subscription: the network call runs on an IO thread, and the callbacks
        // run on the main thread, where the views change.
        RetrofitFactory.createService(UserService.class)
                .httpRequestForJsonStr(body)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers
                        .mainThread())
                .subscribe(response -> {

                    if (response == null) {
                        onSsidUpdated("Query data failed");
                        return;
                    }
                    // A failed body read shows "Query data failed" and leaves the list unchanged.
                    String result = null;
                    try {
                        result = response.string();
                        new StringBuilder("result:").append(result);
                        DeviceUtils.init();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onSsidUpdated("Query data failed");
                        return;
                    }

                    if (result != null) {

                        JSONObject jsonRes = JSONObject
                                .parseObject(result);

                        if (jsonRes != null && jsonRes.containsKey("body")) {
                            JSONArray jsonArray = jsonRes.getJSONArray("body");

                            // A "body" key without an array is treated like an empty one: the list
                            // is emptied and the no-share-history text is shown.
                            if (jsonArray == null) {
                                if (familyList != null) {
                                    familyList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getResources().getString(R.string.no_share_history));

                                onSsidUpdated(null);
                                return;
                            }

                            int records = jsonArray.size();
                            if (records <= 0) {
                                if (familyList != null) {
                                    familyList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getResources().getString(R.string.no_share_history));

                                onSsidUpdated(null);
                                return;
                            }

                            if (familyList == null) {
                                familyList = new ArrayList<>();
                            } else {
                                familyList.clear();
                            }

                            // Every non-null record becomes an entry, with name, id and "pow"
                            // copied over; unlike the more-users screen, no ids are filtered out
                            // here.
                            for (int i = 0; i < records; ++i) {
                                JSONObject recObj = jsonArray.getJSONObject(i);
                                if (recObj != null) {
                                    String cuid = recObj.getString("id");
                                    String name = recObj.getString("name");
                                    int ipower = recObj.getInteger("pow");

                                    Family fam = new Family();
                                    fam.setAdminName(name);
                                    fam.setAdminUid(cuid);
                                    fam.setPower(ipower);

                                    familyList.add(fam);
                                }

                            }

                            // Only this branch hides emptyText and shows the have-shared-with
                            // heading, so a reload after an empty result restores the normal view.
                            onSsidUpdated(null);
                            if (adapter != null) {

                                emptyText.setVisibility(View.GONE);
                                otherFamilyTitle.setVisibility(View.VISIBLE);
                                otherFamilyTitle.setText(getResources().getString(R.string.have_shared_with));

                                adapter.notifyDataSetChanged();
                            }
                            return;

                        }
                    }

                    // A null, non-object or body-less response closes the indicator and leaves the
                    // list and texts as they were.
                    onSsidUpdated(null);
                }, e -> {
                    // Any failure of the request shows the timeout text.
                    String desc = getResources().getString(R.string.dotimeout);
                    onSsidUpdated(desc);
                    new StringBuilder("http_error:").append(e.getMessage());
                    DeviceUtils.init();
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DeviceUtils.init();
        // The more-users screen and the user-query screen both use request code 1, so an OK from
        // either one reloads the list with the indicator showing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                DeviceUtils.init();

                showLoading(1);
                loadShareList();
            }
        }
    }

    /**
     * Opens the user-query screen for the tapped entry with type 1, its uid, name and stored
     * power, and the device's mac, but only when the interval check passes.
     */
    @Override
    public void onItemClick(Object data) {
        if (data != null && data instanceof Family) {
            Family family = (Family) data;
            if (family == null)
                return;

            String name = family.getAdminName();
            String uid = family.getAdminUid();

            if (DeviceUtils.isIntervalElapsed()) {
                Intent it = new Intent(ShareDeviceUserActivity.this, ShareQueryUser.class);
                it.putExtra("m_uid", uid);
                it.putExtra("m_name", name);
                it.putExtra("type", 1);
                it.putExtra("mac", macAddress);
                it.putExtra("pow", family.getPower());

                startActivityForResultWithAnim(it, 1);
            }

        }
    }
}
