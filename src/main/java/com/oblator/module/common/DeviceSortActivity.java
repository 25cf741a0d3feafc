/*
 * Lets the user change which switches belong to a group by moving them between an "added" list
 * (the group's current switches) and an "unadded" list (ungrouped switches whose permit is 0),
 * rename the group, and save. Switches are read from SwitchDao on an IO thread after the first
 * window focus change, and both lists then get their adapters on the main thread. Every move goes
 * through moveListener, which shifts the shared Switch objects between the two lists and records
 * switches taken out of the group in changedSwitches. buildSaveRequest turns addedSwitches and
 * changedSwitches into one JSResult, and saveChanges posts the request it obtains as JSON. On a
 * zero result the changes are written to SwitchDao and the group name is handed back to the
 * calling screen.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.ItemDragCallback;
import com.oblator.utils.views.MyLayoutManager;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceSortActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.added_recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.no_add_recycle_view)
    RecyclerView recyclerView2;

    @BindView(R.id.group_name)
    TextView groupNameText;

    @BindView(R.id.out_group)
    TextView outText;

    @BindView(R.id.group_name_layout)
    LinearLayout groupNameLayout;

    private MYApplication app;
    private SceneGalleryAdapter addedAdapter;
    private SceneGalleryAdapter unaddedAdapter;

    private List<Switch> groupSwitches;
    private List<Switch> addedSwitches;
    private List<Switch> unaddedSwitches;

    //touch helper
    private ItemTouchHelper addedTouchHelper;
    private ItemTouchHelper unaddedTouchHelper;

    private String groupName; //组名

    private final String logTag = "DeviceSortPPP";
    /**
     * Switches removed from the group during this session, keyed by MAC. It is created lazily on
     * the first move event, so it stays null if the user never moves anything. A switch that is
     * removed and then added back is dropped from the map again, so only net removals reach the
     * save request.
     */
    private HashMap<String, Switch> changedSwitches = null;
    /**
     * True when no group name was passed in; buildSaveRequest uses it to pick
     * "update_device_group_order" instead of "update_device_order".
     */
    private boolean creatingGroup = false; //是否是新建组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        app = (MYApplication) MYApplication.getAppContext()
                .getApplicationContext();
        //获取上个页面传递的groupName
        Intent intent = getIntent();
        groupName = intent.getStringExtra("name");
        // A missing or empty "name" extra both count as a new group, because TextUtils.isEmpty is
        // true for null and for "".
        if (TextUtils.isEmpty(groupName)) {
            creatingGroup = true;
        } else {
            creatingGroup = false;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Guards the one-time load, because onWindowFocusChanged fires on every focus gain and loss,
     * not only the first.
     */
    boolean loaded = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!loaded) {
            loaded = true;
            showLoading(1);
            groupNameText.setText(groupName);
            outText.setText(getResources().getString(R.string.no_added_device));
            // load switches in the background, then set up the lists on the main thread
            Observable.just(true)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .flatMap(result -> {
                        // Runs on the IO scheduler because it makes two SwitchDao queries;
                        // setupRecyclerViews must wait for the main thread, since it builds
                        // adapters and touches views.
                        loadSwitches();
                        return Observable.just(result);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> setupRecyclerViews());
        }
    }

    final void loadSwitches() {
        groupSwitches = SwitchDao.getInstance().getSwitchesByGroupName(groupName);
        // addedSwitches is a separate list, so moves do not change groupSwitches, but both lists
        // hold the same Switch objects, so the zeroed value below also shows in groupSwitches.
        addedSwitches = new ArrayList<Switch>(groupSwitches);
        if (addedSwitches != null && addedSwitches.size() > 0) {
            for (Switch switch1 : addedSwitches) {
                switch1.setSwitchValue(0);
            }
        }
        //init unadded
        unaddedSwitches = SwitchDao.getInstance().getUngroupedSwitches();
        List<Switch> unaddeds = new ArrayList<>();
        if (unaddedSwitches != null && unaddedSwitches.size() > 0) {
            for (Switch switch1 : unaddedSwitches) {
                switch1.setSwitchValue(0);
                // Only switches with permit 0 are offered for adding; the rest of the ungrouped
                // switches are dropped here and never shown.
                if (switch1.getPermit() == 0) {
                    unaddeds.add(switch1);
                }
            }
        }
        // From here on unaddedSwitches is the filtered copy, and it is the list that moveListener
        // and onDestroy work on.
        unaddedSwitches = unaddeds;
    }

    final void setupRecyclerViews() {
        hideLoading(1);
        // The drag callback starts a drag only once addedTouchHelper exists, so a press that
        // arrives before the helper is created on the lines below is ignored instead of failing.
        addedAdapter = new SceneGalleryAdapter(this, addedSwitches, viewHolder -> {
            if (viewHolder != null && addedTouchHelper != null) {
                addedTouchHelper.startDrag((RecyclerView.ViewHolder) viewHolder);
            }
        });
        addedAdapter.setViewType(11);
        addedAdapter.setSwitchListener(moveListener);
        recyclerView.setItemViewCacheSize(-1);
        recyclerView.setAdapter(addedAdapter);
        MyLayoutManager manager = new MyLayoutManager(DeviceSortActivity.this, 2);
        manager.disableScrolling(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The helper is attached only to the added list, so only the group's own switches can be
        // reordered by dragging, and their order in addedSwitches is what buildSaveRequest sends.
        ItemDragCallback touchHelperCallback = new ItemDragCallback(addedAdapter, true);
        addedTouchHelper = new ItemTouchHelper(touchHelperCallback);
        addedTouchHelper.attachToRecyclerView(recyclerView);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //setup unadded recyclerView
        unaddedAdapter = new SceneGalleryAdapter(this, unaddedSwitches, viewHolder1 -> {
            DeviceUtils.init();
            if (viewHolder1 != null && unaddedTouchHelper != null) {
                unaddedTouchHelper.startDrag((RecyclerView.ViewHolder) viewHolder1);
            }
        });
        // The unadded adapter shares moveListener with the added adapter, and view types 11 and 12
        // match the event types that moveListener handles.
        unaddedAdapter.setViewType(12);
        unaddedAdapter.setSwitchListener(moveListener);
        recyclerView2.setItemViewCacheSize(-1);
        recyclerView2.setAdapter(unaddedAdapter);
        MyLayoutManager manager2 = new MyLayoutManager(DeviceSortActivity.this, 2);
        manager2.disableScrolling(false);
        recyclerView2.setLayoutManager(manager2);
        recyclerView2.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);
        // Renaming is only possible after the lists are set up, because the click listener is
        // attached at the end of setup.
        groupNameLayout.setOnClickListener(new DeviceSortRenameClickListener(this));
    }

    /**
     * Builds the rename dialog, prefilled with the name on screen and limited to 40 characters.
     * The OK button starts in the blue color, and DeviceSortNameTextWatcher then switches its
     * color and clickability as the text becomes empty or non-empty.
     */
    final void showRenameDialog() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        String groupName = groupNameText.getText().toString().trim();
        View contentView = LayoutInflater.from(this).inflate(R.layout.input_name_layout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
        final EditText nameEdit = (EditText) contentView.findViewById(R.id.input_name_edit);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        LinearLayout ok = (LinearLayout) contentView.findViewById(R.id.input_name_ok);
        LinearLayout cancel = (LinearLayout) contentView
                .findViewById(R.id.input_name_cancel);
        TextView okText = (TextView) contentView.findViewById(R.id.input_ok_textview);
        //设置弹出框title
        TextView diaTitle = (TextView) contentView.findViewById(R.id.input_dialog_titile);
        diaTitle.setText(getResources().getString(R.string.input_custom_name));

        okText.setTextColor(ContextCompat.getColor(this, R.color.blue_btn_bg_color));
        openKeyBoard(nameEdit);
        nameEdit.setText(groupName);
        nameEdit.addTextChangedListener(new DeviceSortNameTextWatcher(this, okText, ok));

        ok.setOnClickListener(new DeviceSortEditConfirmListener(this, nameEdit, dialog));
        cancel.setOnClickListener(new DeviceSortDialogClickListener(dialog));
        dialog.setOnDismissListener(new DeviceSortDismissListener(this, nameEdit));
    }

    /**
     * An empty or all-blank entry returns early, so the dialog stays open and the old name is
     * kept. A rename only changes the label and the groupName field; nothing is sent until
     * saveChanges, where buildSaveRequest copies the new name onto every added switch.
     */
    final void saveGroupName(EditText nameEdit, Dialog dialog1) {
        String newName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        groupNameText.setText(newName);
        groupName = newName;
        dialog1.cancel();
    }

    static final void cancelDialog(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.group_new_manage_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(DeviceSortActivity.this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back,
                R.id.toolbar_left_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.addRightTextButton(R.string.save_label,
                R.id.toolbar_right_view)
                .setOnClickListener(new DeviceSortSaveClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.room_manage));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
    }

    //switch move listener
    private SceneGalleryAdapter.SwitchEventListener moveListener = new SceneGalleryAdapter
            .SwitchEventListener() {

        // Event 11 moves a switch out of the group and event 12 moves one into it. Both cases
        // update both backing lists and then call notifyDataSetChanged on both adapters, so the
        // two lists stay in step with the data.
        @Override
        public final void onSwitchEvent(int eventType, Object eventVlue) {
            if (changedSwitches == null)
                changedSwitches = new HashMap<String, Switch>();
            if (eventType == 11) {
                //remove switch from added
                Switch removedSwitch = (Switch) eventVlue;
                String swtichMac = removedSwitch.getSwtichMac();
                // A removed switch is given the group name "Device"; that name is what
                // buildSaveRequest sends for it and what updateGroupName writes after a successful
                // save.
                removedSwitch.setGroupName("Device");
                unaddedSwitches.add(removedSwitch);
                addedSwitches.remove(eventVlue);
                // The first removal is kept. For example, removing switch A, adding it back and
                // removing it again leaves one entry for A: the re-add deletes it and the second
                // removal puts it back.
                if (!changedSwitches.containsKey(swtichMac)) {
                    changedSwitches.put(swtichMac, removedSwitch);
                }
                addedAdapter.notifyDataSetChanged();
                unaddedAdapter.notifyDataSetChanged();
            } else if (eventType == 12) {
                //add switch from unadded
                Switch addedSwitch = (Switch) eventVlue;
                String swtichMac = addedSwitch.getSwtichMac();
                addedSwitch.setGroupName(groupName);
                new StringBuilder("SetGroupName:").append(groupName);
                DeviceUtils.init();
                // A switch moved back into the group is no longer a pending removal, so its entry
                // is dropped; it will be sent through addedSwitches instead.
                if (changedSwitches.containsKey(swtichMac)) {
                    changedSwitches.remove(swtichMac);
                }
                addedSwitches.add(addedSwitch);
                unaddedSwitches.remove(eventVlue);
                addedAdapter.notifyDataSetChanged();
                unaddedAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onSwitchAction(int eventTpe, int eventAction, Object eventVlue) {
        }
    };

    /**
     * Refuses to save without a group name, which can happen for a new group that was never named.
     * The response subscriber runs on IO, so UI work from it goes through runOnUiThread, and the
     * server call's results are observed on the main thread.
     */
    final void saveChanges() {
        if (TextUtils.isEmpty(groupName)) {
            showSnackbar(getResources().getString(R.string.name_empty), 1);
            return;
        }
        showLoading(1);
        Observable.just(true)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(new DeviceSortSaveRequestFunc(this))
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                    JSResult result = (JSResult) response;
                    // An empty switch list means no request is sent at all; the loading indicator
                    // is still hidden on the UI thread and the screen stays open.
                    if (result.getSwitchList() == null
                            || result.getSwitchList().size() <= 0) {
                        // nothing to send
                        runOnUiThread(() -> onSsidUpdated(null));
                        return;
                    }
                    //request
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                            JSON.toJSONString(result));
                    DeviceService apiservice = RetrofitFactory.createService(DeviceService.class);
                    apiservice.dataOperation(requestBody)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .doOnNext((Action1<JSResult>) result1 -> {
                                // Local database writes happen only when the server returns 0, and
                                // they run on the IO thread before the result reaches the
                                // main-thread subscriber.
                                if (result1 != null && result1.getResult() == 0) {
                                    // local updates
                                    if (addedSwitches != null && addedSwitches.size() > 0) {
                                        for (Switch switch1 : addedSwitches) {
                                            if (switch1.getPermit() == 0) {
                                                Switch dbSwitch = SwitchDao.getInstance()
                                                        .getSwitchByMac(switch1.getSwtichMac());
                                                if (dbSwitch != null) {
                                                    // The switch value that loadSwitches set to 0 is
                                                    // copied back from the stored record before that
                                                    // record is deleted and saved again. This keeps the
                                                    // saved value from becoming 0. A switch with no
                                                    // stored record is saved as it is.
                                                    switch1.setSwitchValue(dbSwitch.getSwitchValue());
                                                    SwitchDao.getInstance().deleteSwitch(
                                                            switch1.getSwtichMac());
                                                }
                                                //save
                                                SwitchDao.getInstance().saveSwitch(switch1);
                                            }
                                        }
                                    }
                                    // Removed switches are not deleted; only their stored group
                                    // name is rewritten, to the "Device" value set when they were
                                    // moved out.
                                    if (changedSwitches != null && !changedSwitches.isEmpty()) {
                                        for (Map.Entry<String, Switch> switch1 : changedSwitches.entrySet()) {
                                            Switch changedSwitch = switch1.getValue();
                                            if (changedSwitch.getPermit() == 0) {
                                                SwitchDao.getInstance().updateGroupName(changedSwitch.getSwtichMac(),
                                                        changedSwitch.getGroupName());
                                            }
                                        }
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(saveResult -> {
                                // cancel progress dialog
                                if (saveResult == null) {
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                    return;
                                }
                                int state = saveResult.getResult();
                                // Result 0 is success; 20 and 18 hide the loading indicator and
                                // show the time error dialog, and any other value shows the
                                // generic error message.
                                if (state == 0) {
                                    onSsidUpdated(null);
                                    // The result Intent carries "update" and the possibly renamed
                                    // group in "name", so the calling screen can refresh its
                                    // switches.
                                    app.state = -1;
                                    // return the result so the caller refreshes its switches
                                    Intent intent = new Intent();
                                    intent.putExtra("update", true);
                                    intent.putExtra("name", groupName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (state == 20 || state == 18) {
                                    onSsidUpdated(null);
                                    DeviceUtils.showTimeErrorDialog(DeviceSortActivity.this);
                                } else {
                                    // unknown error
                                    onSsidUpdated(getResources().getString(R.string.never_know_error));
                                }
                            }, new DeviceSortNetworkErrorCall(this));
                });
    }

    final void showNetworkError() {
        onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
    }

    /**
     * A null or empty message means success. The loading indicator is hidden in every case, and a
     * snackbar is shown only when there is an error text.
     */
    @Override
    public final void onSsidUpdated(String errorMessage) {
        hideLoading(1);
        if (TextUtils.isEmpty(errorMessage))
            return;
        showSnackbar(errorMessage, 1);
    }


    /**
     * Each switch with permit 0 and a non-null MAC becomes one JSSwitch. Its switch value and
     * group name come from the in-memory Switch, because those are what this screen edits, and
     * every other field comes from the stored record found by MAC. The added switches come first,
     * followed by the removed switches from changedSwitches.
     */
    final Observable buildSaveRequest() {
        JSResult result = new JSResult();
        result.setUserUid(app.getUserUid());
        result.setUserPass(app.getUserPassword());
        List<JSSwitch> changedSwitches = new ArrayList<>();
        //1、request added switches
        if (addedSwitches != null && addedSwitches.size() > 0) {
            for (Switch addedSwitch : addedSwitches) {
                if (addedSwitch.getPermit() == 0) {
                    // This copies the current group name, including any rename, onto each added
                    // switch; the doOnNext step in saveChanges later saves these objects.
                    addedSwitch.setGroupName(groupName);
                    String swtichMac = addedSwitch.getSwtichMac();
                    if (swtichMac != null) {
                        JSSwitch jsSwitch = new JSSwitch();
                        Switch dbSwitch = SwitchDao.getInstance().getSwitchByMac(swtichMac);
                        if (addedSwitch != null) {
                            jsSwitch.setSwitchValue(addedSwitch.getSwitchValue());
                        }
                        new StringBuilder("query_groupName:").append(addedSwitch.getGroupName());
                        DeviceUtils.init();
                        jsSwitch.setGroupName(addedSwitch.getGroupName());
                        jsSwitch.setSwitchMac(dbSwitch.getSwtichMac());
                        jsSwitch.setSwitchKind(dbSwitch.getSwtichKind());
                        jsSwitch.setHostId(dbSwitch.getHostId());
                        jsSwitch.setImgUrl(dbSwitch.getImgUrl());
                        jsSwitch.setImgUrl1(dbSwitch.getImgUrl1());
                        jsSwitch.setImgUrl2(dbSwitch.getImgUrl2());
                        jsSwitch.setImgUrl3(dbSwitch.getImgUrl3());
                        jsSwitch.setImgId(String.valueOf(dbSwitch.getImageKind()));
                        jsSwitch.setImgId1(String.valueOf(dbSwitch.getImageId1()));
                        jsSwitch.setImgId2(String.valueOf(dbSwitch.getImageId2()));
                        jsSwitch.setImgId3(String.valueOf(dbSwitch.getImageId3()));
                        jsSwitch.setSwitchName1(dbSwitch.getSwitchName1());
                        jsSwitch.setSwitchName2(dbSwitch.getSwitchName2());
                        jsSwitch.setSwitchName3(dbSwitch.getSwitchName3());
                        jsSwitch.setSwitchState(dbSwitch.getSwtichState());
                        jsSwitch.setGroupKind(dbSwitch.getGroupKind());
                        jsSwitch.setPushFlag(dbSwitch.isPushFlag());
                        jsSwitch.setLockFlag(dbSwitch.isLockFlag());
                        changedSwitches.add(jsSwitch);
                    }
                }
            }
        }

        //2、request changed switches
        int moveSwtichesSize = this.changedSwitches == null ? 0 : this.changedSwitches.size();
        // The local list declared above hides the field of the same name, so this.changedSwitches
        // here means the map of removed switches.
        if (moveSwtichesSize > 0) {
            for (Map.Entry<String, Switch> switch1 : this.changedSwitches.entrySet()) {
                Switch mSwitch = switch1.getValue();
                if (mSwitch.getPermit() == 0) {
                    String swtichMac = mSwitch.getSwtichMac();
                    if (swtichMac != null) {
                        JSSwitch jsSwitch = new JSSwitch();
                        Switch dbSwitch = SwitchDao.getInstance().getSwitchByMac(swtichMac);
                        if (mSwitch != null) {
                            jsSwitch.setSwitchValue(mSwitch.getSwitchValue());
                        }
                        jsSwitch.setGroupName(mSwitch.getGroupName());
                        jsSwitch.setSwitchMac(dbSwitch.getSwtichMac());
                        jsSwitch.setSwitchKind(dbSwitch.getSwtichKind());
                        jsSwitch.setHostId(dbSwitch.getHostId());
                        jsSwitch.setImgUrl(dbSwitch.getImgUrl());
                        jsSwitch.setImgUrl1(dbSwitch.getImgUrl1());
                        jsSwitch.setImgUrl2(dbSwitch.getImgUrl2());
                        jsSwitch.setImgUrl3(dbSwitch.getImgUrl3());
                        jsSwitch.setImgId(String.valueOf(dbSwitch.getImageKind()));
                        jsSwitch.setImgId1(String.valueOf(dbSwitch.getImageId1()));
                        jsSwitch.setImgId2(String.valueOf(dbSwitch.getImageId2()));
                        jsSwitch.setImgId3(String.valueOf(dbSwitch.getImageId3()));
                        jsSwitch.setSwitchName1(dbSwitch.getSwitchName1());
                        jsSwitch.setSwitchName2(dbSwitch.getSwitchName2());
                        jsSwitch.setSwitchName3(dbSwitch.getSwitchName3());
                        jsSwitch.setSwitchState(dbSwitch.getSwtichState());
                        jsSwitch.setGroupKind(dbSwitch.getGroupKind());
                        jsSwitch.setPushFlag(dbSwitch.isPushFlag());
                        jsSwitch.setLockFlag(dbSwitch.isLockFlag());
                        changedSwitches.add(jsSwitch);
                    }
                }
            }
        }
        result.setSwitchList(changedSwitches);
        // creatingGroup was fixed in onCreate and a rename does not change it, so a group that was
        // opened by name is always sent with "update_device_order".
        if (creatingGroup) {
            result.setMethod("update_device_group_order");
        } else {
            result.setMethod("update_device_order");
        }
        return Observable.just(result);
    }

    @Override
    protected void onDestroy() {
        // addedSwitches is not cleared here; it is a separate list from groupSwitches, so clearing
        // groupSwitches leaves it untouched.
        if (groupSwitches != null) {
            groupSwitches.clear();
            groupSwitches = null;
        }
        if (unaddedSwitches != null) {
            unaddedSwitches.clear();
            unaddedSwitches = null;
        }
        super.onDestroy();
    }
}
