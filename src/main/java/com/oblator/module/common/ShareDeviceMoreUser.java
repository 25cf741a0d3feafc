/*
 * Shows a list of users that a device can still be shared with, and lets the user pick one of them
 * or add a new one. initData reads the device's "mac" and an "exist" list of user ids from the
 * intent, then sends a signed "query_all_guests" JSON request. On the main thread it refills
 * familyList, which the adapter displays, leaving out any ids already in "exist". The success and
 * error handlers end in onSsidUpdated, which closes the loading indicator opened before the
 * request. Picking an entry or the add row starts a child screen with request code 1, and an OK
 * result from it finishes this screen with OK.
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
import butterknife.OnClick;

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

public class ShareDeviceMoreUser extends RxBaseActivity implements SceneGalleryAdapter.ItemClickListener {
    /**
     * Same list instance the adapter was built with; the response handler clears and refills it in
     * place so that notifyDataSetChanged shows the new rows.
     */
    List<Family> familyList;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.family_recycle)
    RecyclerView recyclerView;
    SceneGalleryAdapter adapter;
    @BindView(R.id.add_member_layout)
    LinearLayout addLayout;
    @BindView(R.id.member_delete)
    TextView deleteText;
    @BindView(R.id.add_memer_text)
    TextView addMemberText;
    @BindView(R.id.my_family_layout)
    LinearLayout myFamilyLayout;
    @BindView(R.id.my_family_text_title)
    TextView myFamilyTitle;
    @BindView(R.id.my_family_text)
    TextView myFamilyText;
    @BindView(R.id.member_title)
    TextView memberTitle;
    @BindView(R.id.empty_content)
    TextView emptyText;
    private MYApplication app;
    private final String tag = "ShareDeviceMoreUserPPP";
    private String macAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // app must be set before initData reads the user's uid and password from it, so it is
        // assigned here ahead of super.onCreate, together with the white, dark-icon status bar.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    /**
     * Common exit for the request: it always hides loading indicator 1 and shows a snackbar only
     * for a non-empty message, so null means the work is done with nothing to report.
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
        return R.layout.family_set_layout;
    }

    @Override
    public void initViews() {

        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        int closeIcon = R.drawable.gray_back;


        mTopBar.addLeftImageButton(closeIcon, R.id.toolbar_left_view).setOnClickListener(new ShareDeviceMoreUserCloseListener(this));

        mTopBar.setTitle(getResources().getString(R.string.device_share));


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        macAddress = getIntent().getStringExtra("mac");

        // Ids of users the device is already shared with; when the caller sent none this is null
        // and no response entry is filtered out.
        existingUids = getIntent().getStringArrayListExtra("exist");

        deleteText.setVisibility(View.GONE);
        myFamilyLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // Cleared now and filled only when the response leaves at least one user to show.
        memberTitle.setText("");

        addMemberText.setText(getResources().getString(R.string.add_user));


        familyList = new ArrayList<>();
        adapter = new SceneGalleryAdapter(this, familyList, this);
        adapter.setViewType(8);
        adapter.setShowAdminName(false);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        // Opened here and closed through onSsidUpdated on each outcome, including the early return
        // when no cipher is available.
        showLoading(1);

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("method", "query_all_guests");
        jsonObject.put("uid", app.getUserUid());
        jsonObject.put("pass", app.getUserPassword());

        // Seconds, not milliseconds; the same value goes into "time" and into the signed string,
        // so both must come from this one reading.
        long currTime = System.currentTimeMillis() / 1000L;
        jsonObject.put("time", currTime);
        AppInitializer.initialize();
        CipherUtil cipherUtil = CipherUtil.getInstance((char[]) null);
        if (cipherUtil == null) {
            DeviceUtils.init();
            onSsidUpdated("Query data failed");
            return;
        }
        // verCode signs the uid followed by the time: uid "u1" at time 1000 gives the bytes of
        // "u11000", which are encrypted and then encoded by HashUtil.
        String verification = HashUtil.encode(cipherUtil.encrypt((app.getUserUid() + currTime).getBytes()));
        jsonObject.put("verCode", verification);

        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, jsonObject.toJSONString());

        // bindToLifecycle ties the subscription to this activity; the request runs on an IO thread
        // and both callbacks run on the main thread, where the views are changed.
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
                    // If reading the body throws, the spinner closes with "Query data failed".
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

                            // A "body" key that holds no array only closes the indicator, and the
                            // list keeps what it had.
                            if (jsonArray == null) {
                                onSsidUpdated(null);
                                return;
                            }

                            int records = jsonArray.size();
                            // An empty array empties the list and refreshes the adapter before the
                            // indicator closes.
                            if (records <= 0) {
                                if (familyList != null) {
                                    familyList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                onSsidUpdated(null);
                                return;
                            }

                            if (familyList == null) {
                                familyList = new ArrayList<>();
                            } else {
                                familyList.clear();
                            }

                            // Each record needs an "id"; records without one are skipped, and so
                            // are ids found in existingUids. With existingUids ["a"] and a body of
                            // {id:"a"}, {id:"b"}, {name:"x"}, only "b" is added. Every added entry
                            // gets power 0.
                            for (int i = 0; i < records; ++i) {
                                JSONObject recObj = jsonArray.getJSONObject(i);
                                if (recObj != null) {
                                    String cuid = recObj.getString("id");
                                    String name = recObj.getString("name");

                                    if (cuid == null) {
                                        continue;
                                    }

                                    if (existingUids != null) {
                                        if (existingUids.contains(cuid)) {
                                            continue;
                                        }
                                    }

                                    Family fam = new Family();
                                    fam.setAdminName(name);
                                    fam.setAdminUid(cuid);
                                    fam.setPower(0);

                                    familyList.add(fam);
                                }

                            }

                            // The heading appears only when a user survived the filter; emptyText
                            // stays hidden on every path of this screen.
                            if (familyList.size() > 0) {
                                memberTitle.setVisibility(View.VISIBLE);
                                memberTitle.setText(getResources().getString(R.string.may_want_share));
                                emptyText.setVisibility(View.GONE);
                            }

                            onSsidUpdated(null);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return;

                        }
                    }

                    // Reached when the body is null, is not a JSON object, or has no "body" key;
                    // the list is left as it was.
                    onSsidUpdated(null);
                }, e -> {
                    // Any request failure is reported with the timeout text.
                    String desc = getResources().getString(R.string.dotimeout);
                    onSsidUpdated(desc);
                    new StringBuilder("http_error:").append(e.getMessage());
                    DeviceUtils.init();
                });
    }


    /**
     * Set in initData before the request starts, then read by the response handler.
     */
    List<String> existingUids = null;

    /**
     * Opens the name-entry screen for this device with share_type 1. It does so only when
     * DeviceUtils.isIntervalElapsed returns true, so quick repeat taps may start nothing.
     */
    @OnClick(R.id.add_member_layout)
    void addMember() {
        if (DeviceUtils.isIntervalElapsed()) {
            Intent it = new Intent(ShareDeviceMoreUser.this, FamilyMemNameEditActivity.class);
            it.putExtra("dev_id", macAddress);
            it.putExtra("share_type", 1);
            startActivityForResultWithAnim(it, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DeviceUtils.init();
        // Both child screens use request code 1, so an OK result from either one closes this
        // screen and returns OK to the screen that opened it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                DeviceUtils.init();

                setResult(RESULT_OK, new Intent());
                finishWithoutAnim();
            }
        }
    }

    /**
     * Opens the user-query screen for the tapped user with type 0 and the device's mac; unlike the
     * already-shared list, no power value is passed.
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
                Intent it = new Intent(this, ShareQueryUser.class);
                it.putExtra("m_uid", uid);
                it.putExtra("m_name", name);
                it.putExtra("type", 0);
                it.putExtra("mac", macAddress);

                startActivityForResultWithAnim(it, 1);
            }
        }
    }
}
