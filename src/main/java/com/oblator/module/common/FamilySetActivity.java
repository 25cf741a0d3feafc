/*
 * Shows the members of one family, lets its owner add members or disband the family, and lets any
 * other member leave it. initData reads the family id and name from the launching intent, treats
 * the user as admin when the family id equals the signed-in uid, and starts queryMembers.
 * queryMembers posts a signed JSON request and rebuilds the member list from the reply.
 * deleteOrRemove opens a confirmation dialog; disbandFamily and quitFamily take that dialog, post
 * similar requests and finish the screen on success. The members are reloaded when a Family_Notice
 * or Member_Notice broadcast arrives or when a member detail screen returns RESULT_OK, and every
 * request outcome ends in hideLoading or onSsidUpdated.
 */
package com.oblator.module.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.oblator.shimmer.LoadingDialog;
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

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class FamilySetActivity extends RxBaseActivity implements SceneGalleryAdapter.ItemClickListener {

    private final String logTag = "FamilySetPPP";

    /**
     * True only when the family id from the intent equals the signed-in user's uid; it decides
     * between disband and quit and whether the add-member row is shown.
     */
    private boolean isAdmin = false;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.family_recycle)
    RecyclerView recyclerView;

    /**
     * Member rows given to the adapter in initData; queryMembers clears and refills this list and
     * then notifies the adapter.
     */
    List<Family> familyList;

    SceneGalleryAdapter adapter;

    @BindView(R.id.add_member_layout)
    LinearLayout addLayout;



    @BindView(R.id.member_delete)
    TextView deleteText;

    private MYApplication app;

    /**
     * Family id from the "id" extra; sent as m_uid when querying members and compared with the
     * user's uid and with app.serverAddress.
     */
    private String familyId;
    /**
     * Family name from the "name" extra; shown on screen and sent as admin_name when quitting.
     */
    private String familyName;

    /**
     * Either action reloads the member list; both are added to the receiver's filter and checked
     * again in onReceive.
     */
    private final String memberNoticeAction = "Member_Notice";
    private final String familyNoticeAction = "Family_Notice";
    private FamilyNoticeReceiver noticeReceiver;

    @BindView(R.id.my_family_text_title)
    TextView myFamilyTitle;

    @BindView(R.id.my_family_text)
    TextView myFamilyText;

    @BindView(R.id.member_title)
    TextView memberTitle;

    @BindView(R.id.add_memer_text)
    TextView addMemberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();

        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // whole life of the activity.
        noticeReceiver = new FamilyNoticeReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 only affects ordering among receivers of ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction(familyNoticeAction);
        filter.addAction(memberNoticeAction);

        this.registerReceiver(noticeReceiver, filter);

        // app is assigned before super.onCreate, so it is already set if the base class's onCreate
        // leads into initData, which reads the user's uid from it.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.family_set_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing "name" extra leaves familyName null; it is still shown and sent as admin_name.
        familyName = getIntent().getStringExtra("name");
        mTopBar.setTitle(getResources().getString(R.string.family_manage));

        familyId = getIntent().getStringExtra("id");
        // Example: id "u1" with signed-in uid "u1" makes the user admin; a null id or any other
        // value takes the member branch.
        if ((familyId != null) && familyId.equals(app.getUserUid())) {
            isAdmin = true;
            addLayout.setVisibility(View.VISIBLE);

            deleteText.setText(getResources().getString(R.string.disband_family));
        } else {
            isAdmin = false;
            addLayout.setVisibility(View.GONE);

            deleteText.setText(getResources().getString(R.string.quit_family));
        }
        myFamilyTitle.setText(getResources().getString(R.string.family_name));
        myFamilyText.setText(familyName);
        addMemberText.setText(getResources().getString(R.string.add_member));


        // Stays invisible until queryMembers receives at least one member.
        memberTitle.setVisibility(View.INVISIBLE);


        new StringBuilder("f_name:").append(familyName).append(",f_id:").append(familyId);
        DeviceUtils.init();


        familyList = new ArrayList<>();
        adapter = new SceneGalleryAdapter<>(this, familyList, this);
        adapter.setViewType(8);

        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // The loading indicator started here is hidden by queryMembers on every outcome, through
        // hideLoading or onSsidUpdated.
        showLoading(1);
        queryMembers();

    }

    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        View backButton = mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view);
        backButton.setOnClickListener(new FamilySetFinishClickListener(this));
    }

    @OnClick(R.id.add_member_layout)
    void addMember() {
        // Taps are ignored unless DeviceUtils.isIntervalElapsed() returns true.
        if (DeviceUtils.isIntervalElapsed()) {
            Intent intent = new Intent(this, FamilyMemNameEditActivity.class);
            // The add-member screen gets the family id and share_type 0.
            intent.putExtra("family_id", familyId);
            intent.putExtra("share_type", 0);
            startActivityWithAnim(intent);
        }
    }


    @OnClick(R.id.member_delete)
    void deleteOrRemove() {
        // Admins are asked to confirm disbanding and other members to confirm leaving; each dialog
        // gets its own cancel and confirm listener objects.
        if (isAdmin) {
            LoadingDialog dialog = new LoadingDialog(FamilySetActivity.this, LoadingDialog.WARNING_TYPE);
            dialog.setTitleText(getResources().getString(R.string.alert_title))
                    .setContentText("Are you sure to disband your family and all your devices will be not available to your members ?")
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setCancelClickListener(new FamilySetCancelDialogListener(dialog))
                    .setConfirmText(getResources().getString(R.string.confirm)).setConfirmClickListener(new FamilySetDisbandDialogListener(FamilySetActivity.this, dialog)).show();
        } else {
            LoadingDialog dialog = new LoadingDialog(FamilySetActivity.this, LoadingDialog.WARNING_TYPE);
            dialog.setTitleText(getResources().getString(R.string.alert_title))
                    .setContentText("Are you sure to quit this family and you won't be able to use all of this family's devices ?")
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setCancelClickListener(new FamilySetDismissDialogListener(dialog))
                    .setConfirmText(getResources().getString(R.string.confirm)).setConfirmClickListener(new FamilySetQuitDialogListener(FamilySetActivity.this, dialog)).show();
        }
    }

    /**
     * Posts a delete_family request for the signed-in user. time is the current Unix time in whole
     * seconds (5999 ms gives 5), and verCode is the cipher output for the uid followed by that
     * time (uid "ab", time 5 gives "ab5"), encoded by HashUtil. The dialog is dismissed right
     * after the request starts, not when the reply arrives.
     */
    final void disbandFamily(LoadingDialog dialog) {
        showLoading(1);
        JSONObject params = new JSONObject();
        params.put("method", "delete_family");
        params.put("uid", app.getUserUid());
        params.put("pass", app.getUserPassword());
        long time = System.currentTimeMillis() / 1000L;
        params.put("time", time);
        AppInitializer.ensureInitialized();
        // When no cipher instance is returned, nothing is sent: the error is shown and the dialog
        // closed.
        CipherUtil cipher = CipherUtil.getInstance((char[]) null);
        if (cipher == null) {
            DeviceUtils.init();
            onSsidUpdated("Unknown error");
            dialog.dismiss();
            return;
        }

        params.put("verCode", HashUtil.encode(cipher.encrypt((app.getUserUid() + time).getBytes())));
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, params.toJSONString());
        // The call runs on an io thread and its callbacks on the main thread, and bindToLifecycle
        // ties the subscription to the activity's lifecycle.
        RetrofitFactory.createService(UserService.class).httpRequestForJsonStr(body)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response == null) {
                                onSsidUpdated("Query data failed");
                                return;
                            }

                            String res = null;
                            try {
                                // Reading the body can throw IOException, which is reported as a
                                // query failure.
                                res = response.string();
                                new StringBuilder("res:").append(res);
                                DeviceUtils.init();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                onSsidUpdated("Query data failed");
                                return;
                            }

                            // A null body only hides the loading indicator, because onSsidUpdated
                            // shows nothing for a null message.
                            if (res == null) {
                                onSsidUpdated(null);
                                return;
                            }
                            JSONObject resObject = JSONObject.parseObject(res);
                            // A reply without a code field is treated as an unknown error.
                            if (resObject == null || !resObject.containsKey("code")) {
                                onSsidUpdated("Unknown error");
                                return;
                            }
                            int code = resObject.getIntValue("code");

                            // Any non-zero code only hides the loading indicator, shows no message
                            // and keeps the screen open.
                            if (code != 0) {
                                hideLoading(1);
                                return;
                            }
                            onSsidUpdated(null);
                            // Code 0 closes this screen without setting a result.
                            finish();
                        },
                        e1 -> {
                            // Any stream error, including a timeout, shows the dotimeout string.
                            onSsidUpdated(getResources().getString(R.string.dotimeout));
                            new StringBuilder("http_error:").append(e1.getMessage());
                            DeviceUtils.init();

                        });
        dialog.dismiss();
    }

    /**
     * Posts a remove_from_family request with the family name as admin_name and type 0, signed the
     * same way as disbandFamily. Unlike disbandFamily, a non-zero code shows the server's error
     * text, and success returns RESULT_OK to the caller.
     */
    final void quitFamily(LoadingDialog dialog) {
        showLoading(1);

        JSONObject params = new JSONObject();
        params.put("method", "remove_from_family");
        params.put("admin_name", familyName);
        params.put("uid", app.getUserUid());
        params.put("pass", app.getUserPassword());
        params.put("type", 0);
        long time = System.currentTimeMillis() / 1000L;
        params.put("time", time);
        AppInitializer.ensureInitialized();
        CipherUtil cipher = CipherUtil.getInstance((char[]) null);
        if (cipher == null) {
            DeviceUtils.init();
            onSsidUpdated("Unknown error");
            dialog.dismiss();
            return;
        }

        params.put("verCode", HashUtil.encode(cipher.encrypt((app.getUserUid() + time).getBytes())));
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, params.toJSONString());
        RetrofitFactory.createService(UserService.class).httpRequestForJsonStr(body)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response == null) {
                                onSsidUpdated("Query data failed");
                                return;
                            }

                            String res = null;
                            try {
                                res = response.string();
                                new StringBuilder("res:").append(res);
                                DeviceUtils.init();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                onSsidUpdated("Query data failed");
                                return;
                            }

                            if (res == null) {
                                onSsidUpdated(null);
                                return;
                            }
                            JSONObject resObject = JSONObject.parseObject(res);
                            // As in disbandFamily, a reply without a code field is an unknown
                            // error.
                            if (resObject == null || !resObject.containsKey("code")) {
                                onSsidUpdated("Unknown error");
                                return;
                            }
                            int code = resObject.getIntValue("code");

                            if (code != 0) {


                                // The reply's error field is shown as it is; without one the
                                // message is Unknown error.
                                if (resObject.containsKey("error")) {

                                    onSsidUpdated(resObject.containsKey("error") ? resObject.getString("error") : "Unknown error");

                                } else {
                                    onSsidUpdated("Unknown error");
                                }
                                return;
                            }
                            onSsidUpdated(null);


                            // Only a successful quit sets RESULT_OK, with an empty intent.
                            setResult(RESULT_OK, new Intent());

                            // startMode becomes 1 only when the application's serverAddress equals
                            // this family's id; a null serverAddress skips this.
                            if (app.serverAddress != null && app.serverAddress.equals(familyId)) {
                                app.startMode = 1;
                            }

                            finish();
                        },
                        e1 -> {
                            onSsidUpdated(getResources().getString(R.string.dotimeout));
                            new StringBuilder("http_error:").append(e1.getMessage());
                            DeviceUtils.init();

                        });
        dialog.dismiss();
    }

    /**
     * Both static helpers only dismiss the dialog they are given.
     */
    static final void dismissDialog(LoadingDialog dialog) {
        dialog.dismiss();
    }

    static final void dismissOnCancel(LoadingDialog dialog) {
        dialog.dismiss();
    }


    /**
     * Loads the family's members by posting query_members with m_uid set to familyId, signed like
     * the other requests, and rebuilds familyList from the reply's body array. It has no dialog to
     * close and does not start the loading indicator itself, so each caller calls showLoading
     * first.
     */
    private void queryMembers() {
        JSONObject params = new JSONObject();
        params.put("method", "query_members");
        params.put("m_uid", familyId);

        params.put("uid", app.getUserUid());
        params.put("pass", app.getUserPassword());
        long time = System.currentTimeMillis() / 1000L;
        params.put("time", time);
        AppInitializer.ensureInitialized();
        CipherUtil cipher = CipherUtil.getInstance((char[]) null);
        if (cipher == null) {
            DeviceUtils.init();
            onSsidUpdated("Unknown error");
            return;
        }

        // verCode is built from the signed-in uid and time, not from familyId.
        params.put("verCode", HashUtil.encode(cipher.encrypt((app.getUserUid() + time).getBytes())));
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, params.toJSONString());
        RetrofitFactory.createService(UserService.class).httpRequestForJsonStr(body)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response == null) {

                                onSsidUpdated("Query data failed");
                                return;
                            }

                            String res = null;
                            try {
                                res = response.string();
                                new StringBuilder("res:").append(res);
                                DeviceUtils.init();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                onSsidUpdated("Query data failed");
                                return;
                            }

                            if (res == null) {
                                onSsidUpdated(null);
                                return;
                            }
                            JSONObject resObject = JSONObject.parseObject(res);
                            // A missing body or body array ends quietly: the loading indicator is
                            // hidden, no message is shown and the list keeps its rows.
                            if (resObject == null || !resObject.containsKey("body")) {

                                onSsidUpdated(null);
                                return;
                            }
                            JSONArray resArray = resObject.getJSONArray("body");
                            if (resArray == null) {
                                onSsidUpdated(null);
                                return;
                            }
                            int resSize = resArray.size();
                            // An empty array clears the shown list so that removed members
                            // disappear, then hides the loading indicator.
                            if (resSize <= 0) {
                                if (familyList != null) {
                                    familyList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                onSsidUpdated(null);
                                return;
                            }
                            // Example: a body of two entries, one of them null, leaves familyList
                            // with one Family.
                            if (familyList == null) {
                                familyList = new ArrayList<>();
                            } else {
                                familyList.clear();
                            }

                            for (int j = 0; j < resSize; ++j) {
                                JSONObject detailObj = resArray.getJSONObject(j);
                                if (detailObj == null) continue;
                                // Each member's memberName, memberId and power become the admin
                                // name, admin uid and power of a Family row, the values
                                // onItemClick later passes on.
                                String m_id = detailObj.getString("memberId");
                                String m_name = detailObj.getString("memberName");
                                int m_power = detailObj.getInteger("power");
                                Family family = new Family();
                                family.setAdminName(m_name);
                                family.setAdminUid(m_id);
                                family.setPower(m_power);
                                familyList.add(family);

                            }
                            // hideLoading is called directly because there is no message to show.
                            hideLoading(1);
                            if (adapter != null) {
                                // The member title appears only after at least one member has
                                // loaded.
                                memberTitle.setVisibility(View.VISIBLE);
                                memberTitle.setText(getResources().getString(R.string.members_info));
                                adapter.notifyDataSetChanged();
                            }
                        },
                        e1 -> {
                            // On failure the list keeps its previous rows and the timeout message
                            // is shown.
                            onSsidUpdated(getResources().getString(R.string.dotimeout));
                            new StringBuilder("http_error:").append(e1.getMessage());
                            DeviceUtils.init();

                        });

    }

    @Override
    public void onSsidUpdated(String message) {
        hideLoading(1);
        if (message == null || TextUtils.isEmpty(message)) return;
        showSnackbar(message, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DeviceUtils.init();
        // Request code 1 matches the member detail screen started in onItemClick; only a RESULT_OK
        // from it reloads the members.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                DeviceUtils.init();
                showLoading(1);
                queryMembers();
            }
        }
    }

    @Override
    public void onItemClick(Object item) {
        if (item != null) {
            if (item instanceof Family) {

                Family f = (Family) item;
                String adminName = f.getAdminName();
                String adminUid = f.getAdminUid();

                if (!DeviceUtils.isIntervalElapsed()) {
                    return;
                }
                Intent intent = new Intent(this, FamilyQueryUser.class);
                intent.putExtra("m_uid", adminUid);
                intent.putExtra("m_name", adminName);
                intent.putExtra("type", 1);
                intent.putExtra("f_id", familyId);
                intent.putExtra("pow", f.getPower());
                startActivityForResultWithAnim(intent, 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check matches the registration in onCreate; unregistering stops broadcasts from
        // reaching a destroyed activity.
        if (noticeReceiver != null) {
            this.unregisterReceiver(noticeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reloads the member list, with the loading indicator, for either notice action and ignores
     * any other action.
     */
    private final class FamilyNoticeReceiver extends BroadcastReceiver {

        private FamilyNoticeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (familyNoticeAction.equals(intent.getAction())
                    || memberNoticeAction.equals(intent.getAction())) {
                showLoading(1);
                queryMembers();
            }
        }

    }

}
