/*
 * Shows the list of groups with their switch counts and lets the user reorder groups, open one
 * group's sort screen, or delete a group by moving its switches into the "Device" group.
 * reloadGroupList rebuilds rows from SwitchDao, and refreshList pushes them into the adapter and
 * the title. The adapter reports each user action through one callback, whose value type picks
 * what happens. Reordering and deleting both build a JSResult from local switches and post it as
 * JSON through DeviceService. On result 0 they update SwitchDao and the list, and set dataChanged
 * so that closing the screen returns RESULT_OK.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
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
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.recycleview.ItemDragCallback;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupManagerActivity extends RxBaseActivity {

    private final String tag = "GroupManagerPPP";
    private SceneGalleryAdapter adapter;
    /**
     * Rows of {group name, switch count as text}, filled by reloadGroupList; null until the first
     * reload, and passed to the adapter when it is built.
     */
    private List<String[]> groupRows = null;
    @BindView(R.id.group_manage_recycle)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    MyTopBar mTopBar;
    @BindView(R.id.add_btn)
    ImageButton addBtn;
    /**
     * Returned as the "name" extra by exitWithResult; reset at creation and whenever a changed
     * group order is about to be saved.
     */
    private String selectedName = null;
    TextView editButton;
    private int pendingPosition = -1;
    /**
     * Name of the group last opened on the sort screen.
     */
    private String deviceName = null;
    /**
     * Adapter row to remove once a delete request succeeds; set from the delete message's arg2
     * before the confirmation dialog opens.
     */
    private int deletePosition = 0;
    /**
     * Set after any successful server update on this screen; makes exitWithResult return RESULT_OK
     * with the "update" flag, and is then reset.
     */
    private boolean dataChanged = false;
    int editMode = -1;
    /**
     * Drag helper attached to the list in setupAdapter; drags start from view holders the adapter
     * hands back through its callback.
     */
    private android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
    private MYApplication app;

    @Override
    public final int getLayoutId() {
        return R.layout.group_manage_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        selectedName = null;
        // The application object must be in place before any request is built, since every request
        // reads the user id and password from it.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNetworkAvailable() {
        // Shows the loading state, runs the reload step on an io thread, then hands control to the
        // refresh step on the main thread. bindToLifecycle ties the chain to the activity so it
        // stops with the screen.
        showLoading(1);
        Observable.just(Boolean.valueOf(true)).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .doOnNext(new GroupManagerReloadCall(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new GroupManagerRefreshCall(this));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // The adapter is built before the first load, so refreshList later finds it and only
        // copies rows into it.
        addBtn.setOnClickListener(new GroupManagerOpenSortClickListener(this));
        setupAdapter();
        onNetworkAvailable();
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
                .setOnClickListener(new GroupManagerBackClickListener(this));
        // Kept as a field because edit mode switches its text between the edit and finish strings.
        editButton = mTopBar.addRightTextButton(R.string.editer, R.id.toolbar_right_view);
        editButton.setOnClickListener(new GroupManagerEditClickListener(this));
    }

    /**
     * Ends the loading state, then either builds the adapter or refills its existing list from
     * groupRows. Finally it shows the row count in the title: three rows give the room_list string
     * followed by "(3)". When groupRows is still null, an existing adapter keeps what it already
     * shows.
     */
    final void refreshList() {
        hideLoading(1);

        if (adapter == null) {
            setupAdapter();
        } else {
            if (groupRows != null) {
                List<String[]> items = adapter.getItems();
                if (items == null) {
                    adapter.setItems(groupRows);
                } else {
                    // The adapter's own list is refilled in place rather than replaced, then the
                    // whole list is redrawn.
                    items.clear();
                    adapter.getItems().addAll(groupRows);
                }
                adapter.notifyDataSetChanged();
            }
        }
        int count = 0;
        // A missing adapter or a null item list counts as zero rows in the title.
        if (adapter != null && adapter.getItems()!=null) {
            count = adapter.getItemCount();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.room_list)).append("(").append(count).append(")");
        mTopBar.setTitle(sb.toString());
    }

    final void showNetworkError() {
        // onSsidUpdated also ends the loading state before the message is shown.
        onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
    }

    private void setupAdapter() {
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal, non-reversed
        // item order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Every user action in the list arrives through this one callback. A String opens the sort
        // screen, an Integer 0 enters edit mode, a ViewHolder starts a drag, and a Message may ask
        // to delete a group.
        adapter = new SceneGalleryAdapter(this, groupRows, value -> {
            if (value instanceof String) {
                // The sort screen opens only when DeviceUtils.isIntervalElapsed() returns true;
                // otherwise the tap is ignored.
                if (!DeviceUtils.isIntervalElapsed()) {
                    return;
                }

                deviceName = (String) value;

                Intent intent = new Intent(GroupManagerActivity.this, DeviceSortActivity.class);
                intent.putExtra("name", deviceName);
                // Request code 2 is matched in onActivityResult, which reloads the list when the
                // sort screen returns RESULT_OK.
                startActivityForResultWithAnim(intent, 2);
            } else if (value instanceof Integer) {
                int position = ((Integer) value).intValue();
                // Integers other than 0 are ignored. The add button is made invisible, so it
                // keeps its space.
                if (position == 0 && adapter != null) {
                    addBtn.setVisibility(View.INVISIBLE);
                    adapter.setEditable(true);
                    editButton.setText(getResources().getString(R.string.finish));
                    adapter.notifyDataSetChanged();
                }
            } else if (value instanceof RecyclerView.ViewHolder) {
                if (itemTouchHelper != null) {
                    // The passed view holder is handed to the touch helper, which then moves that
                    // row with the user's finger.
                    itemTouchHelper.startDrag((RecyclerView.ViewHolder) value);
                }
            } else if (value instanceof Message) {
                DeviceUtils.init();
                Message msg = (Message) value;
                if (msg != null) {
                    DeviceUtils.init();
                    // Only arg1 == 1 is handled. For it, obj holds the group name and arg2 its row
                    // position; other actions do nothing.
                    int action = msg.arg1;
                    if (action == 1) {
                        DeviceUtils.init();
                        final String groupName = (String) msg.obj;
                        final int position = msg.arg2;
                        // Remembered so that the row can be removed once the server accepts the
                        // delete.
                        deletePosition = position;

                        // The cancel action only dismisses the dialog, so the list and the stored
                        // switches stay unchanged.
                        new QMUIDialog.MessageDialogBuilder(GroupManagerActivity.this).setTitle(getResources().getString(R.string.delectall))
                                .setMessage("Are you sure to delete this Room?")
                                .addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public final void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                }).addAction(0, getResources().getString(R.string.softkey_ok), new QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                showLoading(1);
                                // Confirming runs the device order step for groupName on an io
                                // thread and passes its output to sendOrderRequest, which
                                // therefore runs off the main thread. The chain is dropped if the
                                // activity is destroyed.
                                Observable.just(Boolean.valueOf(true))
                                        .compose(GroupManagerActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(new GroupManagerDeviceOrderFunc(GroupManagerActivity.this, groupName))
                                        .observeOn(Schedulers.io()).subscribe(data -> sendOrderRequest(data));
                            }
                        }).create(R.style.QMUI_Dialog).show();
                    }
                }
            }
        });

        adapter.setViewType(2);
        ItemDragCallback callback = new ItemDragCallback(adapter, false);
        // The touch helper drives drag reordering through ItemDragCallback, which holds the
        // adapter it rearranges.
        itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
        // Attaching hooks the helper into the list's touch events. The next step turns off change
        // animations so rows redrawn by notify calls don't cross-fade; its cast needs the list's
        // animator to be a SimpleItemAnimator.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setAdapter(adapter);
    }

    final void onBackClicked() {
        // Same exit path as the hardware back key.
        exitWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the sort screen's request code. A cancelled sort leaves the list alone.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            onNetworkAvailable();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds an "update_group_order" request. For each adapter row in order, it lists every switch
     * of that group with permit 0 and a MAC. For rows [A, B], where A holds s1 and s2 and B holds
     * s3, the list is s1, s2, s3. With no rows it emits null; the subscriber in toggleEditMode
     * then only hides the loading state.
     */
    final Observable buildGroupOrderRequest() {
        JSResult result = null;
        // This SwitchDao step runs before the rows are read, and runs even when no request is
        // built.
        SwitchDao.getInstance().deleteKind10Switches();

        List<String[]> groups = null;
        if (adapter != null) {
            groups = adapter.getItems();
        }
        if (groups != null && groups.size() > 0) {
            result = new JSResult();
            result.setMethod("update_group_order");
            result.setUserUid(app.getUserUid());
            result.setUserPass(app.getUserPassword());

            List<JSSwitch> jsSwitches = new ArrayList<>();
            for (String[] row : groups) {
                List<Switch> list = SwitchDao.getInstance().getSwitchesByGroupName(row[0]);
                if (list != null && list.size() > 0) {
                    for (Switch item : list) {
                        // Switches with a nonzero permit or no MAC are left out of the request.
                        if (item.getPermit() != 0) continue;
                        String mac = item.getSwtichMac();
                        if (mac == null) continue;

                        JSSwitch jsSwitch = new JSSwitch();
                        // Most fields come from a fresh lookup by MAC rather than from the group
                        // list entry; only switchValue is taken from the list entry.
                        Switch dbSwitch = SwitchDao.getInstance().getSwitchByMac(mac);
                        if (item != null) {
                            jsSwitch.setSwitchValue(item.getSwitchValue());
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("query_groupName:").append(item.getGroupName());
                        DeviceUtils.init();
                        jsSwitch.setGroupName(dbSwitch.getGroupName());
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
                        jsSwitches.add(jsSwitch);
                    }
                }
            }
            // The list may still be empty if no switch passed the filter; the request is sent with
            // an empty list then.
            result.setSwitchList(jsSwitches);
        }
        return Observable.just(result);
    }

    /**
     * Builds an "update_device_order" request that moves every switch of groupName into the
     * "Device" group, using the same permit and MAC filter as buildGroupOrderRequest. A group with
     * no stored switches yields an Observable of null, which sendOrderRequest treats as nothing to
     * send.
     */
    final Observable buildDeviceOrderRequest(String groupName) {
        JSResult result = null;
        List<Switch> sortedSwitches = SwitchDao.getInstance().getSwitchesByGroupName(groupName);
        if (sortedSwitches != null && sortedSwitches.size() > 0) {
            result = new JSResult();
            result.setUserUid(app.getUserUid());
            result.setUserPass(app.getUserPassword());

            List<JSSwitch> jsSwitches = new ArrayList<>();
            for (Switch item : sortedSwitches) {
                if (item.getPermit() != 0) continue;
                String mac = item.getSwtichMac();
                if (mac == null) continue;

                JSSwitch jsSwitch = new JSSwitch();
                jsSwitch.setSwitchValue(item.getSwitchValue());
                // Only the request carries the new group name at this point; the stored switches
                // are renamed after the server answers 0.
                jsSwitch.setGroupName("Device");
                jsSwitch.setSwitchMac(item.getSwtichMac());
                jsSwitch.setSwitchKind(item.getSwtichKind());
                jsSwitch.setHostId(item.getHostId());
                jsSwitch.setImgUrl(item.getImgUrl());
                jsSwitch.setImgUrl1(item.getImgUrl1());
                jsSwitch.setImgUrl2(item.getImgUrl2());
                jsSwitch.setImgUrl3(item.getImgUrl3());
                jsSwitch.setImgId(String.valueOf(item.getImageKind()));
                jsSwitch.setImgId1(String.valueOf(item.getImageId1()));
                jsSwitch.setImgId2(String.valueOf(item.getImageId2()));
                jsSwitch.setImgId3(String.valueOf(item.getImageId3()));
                jsSwitch.setSwitchName1(item.getSwitchName1());
                jsSwitch.setSwitchName2(item.getSwitchName2());
                jsSwitch.setSwitchName3(item.getSwitchName3());
                jsSwitch.setSwitchState(item.getSwtichState());
                jsSwitch.setGroupKind(item.getGroupKind());
                jsSwitch.setPushFlag(item.isPushFlag());
                jsSwitch.setLockFlag(item.isLockFlag());
                jsSwitches.add(jsSwitch);
            }
            result.setSwitchList(jsSwitches);
            result.setMethod("update_device_order");
        } else {
            DeviceUtils.init();
        }
        return Observable.just(result);
    }

    /**
     * Posts a device order request as JSON. On result 0 it renames the listed switches to "Device"
     * in SwitchDao and removes the row at deletePosition. It can be called off the main thread, so
     * the null case hides the loading state through runOnUiThread.
     */
    final void sendOrderRequest(Object rxData) {
        if (rxData == null) {
            runOnUiThread(new GroupManagerHideLoadingRunnable(this));
            return;
        }
        final JSResult result = (JSResult) rxData;
        // fastjson turns the JSResult into the JSON body, sent with the application/json media
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(result));
        RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                // On success, the moved switches are stored locally under the "Device" group
                .flatMap((Func1<JSResult, Observable<?>>) serverResult -> {
                    if (result != null && serverResult != null && serverResult.getResult() == 0) {
                        List<JSSwitch> list = result.getSwitchList();
                        if (list != null && list.size() > 0) {
                            for (JSSwitch switchItem : list) {
                                String mac = switchItem.getSwitchMac();
                                if (mac == null) continue;
                                SwitchDao.getInstance().updateGroupName(mac, "Device");
                            }
                        } else {
                            // A successful reply whose request listed no switches becomes null,
                            // which the subscriber reports as an unknown error.
                            return Observable.just((Object) null);
                        }
                    }
                    // Every other reply, including a non-zero result, passes through unchanged to
                    // the main thread.
                    return Observable.just(serverResult);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    JSResult serverResult = (JSResult) data;
                    if (serverResult == null) {
                        onSsidUpdated(getResources().getString(R.string.never_know_error));
                        return;
                    }
                    // 0 is success, 20 and 18 open the time error dialog, and any other code shows
                    // the generic error.
                    int resultCode = serverResult.getResult();
                    if (resultCode == 0) {
                        onSsidUpdated((String) null);
                        // On success app.enabled is set to true, as in toggleEditMode, and
                        // dataChanged makes the exit return an update result.
                        app.enabled = true;
                        dataChanged = true;
                        if (adapter != null && deletePosition >= 0 &&
                                deletePosition < adapter.getItemCount()) {
                            // With 5 rows and deletePosition 1, 4 rows remain, so rows 1 to 3 are
                            // rebound and their positions refresh. Deleting the last row, position
                            // 4, leaves nothing below it, so no range update is sent.
                            adapter.getItems().remove(deletePosition);
                            adapter.notifyItemRemoved(deletePosition);
                            int itemCount = adapter.getItemCount();
                            if (deletePosition != itemCount) {
                                adapter.notifyItemRangeChanged(deletePosition, itemCount - deletePosition);
                            }
                            // The title shows the count after removal, in the same form as
                            // refreshList.
                            mTopBar.setTitle(getResources().getString(R.string.room_list) + "(" + itemCount + ")");
                        }
                    } else if (resultCode == 20 || resultCode == 18) {
                        onSsidUpdated((String) null);
                        DeviceUtils.showTimeErrorDialog(GroupManagerActivity.this);
                    } else {
                        onSsidUpdated(getResources().getString(R.string.never_know_error));
                    }
                }, new GroupManagerNetworkErrorCall(GroupManagerActivity.this));
    }

    @Override
    public final void onSsidUpdated(String error) {
        hideLoading(1);
        if (TextUtils.isEmpty(error)) {
            return;
        }
        showSnackbar(error, 1);
    }

    /**
     * Returns RESULT_OK with "update" set to true and the current selectedName only when a server
     * update succeeded on this screen. Otherwise the activity finishes with the default result.
     * dataChanged is reset once the result is set.
     */
    private void exitWithResult() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("update", true);
            intent.putExtra("name", selectedName);
            setResult(RESULT_OK, intent);
            dataChanged = false;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still goes on to super after the result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches the list between browsing and edit mode. Leaving edit mode after the order changed
     * builds and posts the group order, and restores the button text, add button and adapter only
     * when the server answers 0. Leaving without changes restores them at once, and entering edit
     * mode hides the add button and makes rows editable.
     */
    final void toggleEditMode() {
        if (adapter == null) return;

        if (adapter.isEditable()) {
            // Editing is turned off before any request is sent.
            adapter.setEditable(false);
            if (adapter.isSortChanged()) {
                selectedName = null;
                showLoading(1);
                Observable.just(Boolean.valueOf(true))
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .flatMap(new GroupManagerGroupOrderFunc(this))
                        .observeOn(Schedulers.io())
                        .subscribe(data -> {
                            if (data == null) {
                                // A null request means there was nothing to send. This subscriber
                                // runs on an io thread, so the loading state is hidden on the main
                                // thread.
                                runOnUiThread(new GroupManagerGroupOrderHideLoadingRunnable(GroupManagerActivity.this));
                                return;
                            }

                            final JSResult result = (JSResult) data;
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                                                JSON.toJSONString(result));

                            RetrofitFactory.createService(DeviceService.class)
                                    .dataOperation(body)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribeOn(Schedulers.io())
                                    // Replaces the local switches of every group with the new order
                                    .doOnNext((Action1<JSResult>) serverResult -> {
                                        // On result 0 every listed group is cleared locally, apart
                                        // from the switches left out of the request. The
                                        // stored switches are then rebuilt from the request that
                                        // was sent, not from the server reply, so they take on the
                                        // new order.
                                        if (serverResult != null && serverResult.getResult() == 0 && adapter != null) {
                                            List<String[]> items = adapter.getItems();
                                            for (String[] row : items) {
                                                List<Switch> kept = new ArrayList<>();
                                                List<Switch> stored = SwitchDao.getInstance().getSwitchesByGroupName(row[0]);
                                                if (stored != null) {
                                                    for (Switch s : stored) {
                                                        if (s.getPermit() != 0 || s.getSwtichMac() == null) kept.add(s);
                                                    }
                                                }
                                                SwitchDao.getInstance().deleteSwitchesByGroup(row[0]);
                                                for (Switch s : kept) {
                                                    SwitchDao.getInstance().saveSwitch(s);
                                                }
                                            }
                                        }
                                        List<JSSwitch> switches = result.getSwitchList();
                                        if (switches != null && switches.size() > 0) {
                                            for (JSSwitch item : switches) {
                                                String mac = item.getSwitchMac();
                                                if (mac == null) continue;

                                                Switch switchItem = new Switch();
                                                int switchKind = item.getSwitchKind();
                                                switchItem.setSwitchValue(item.getSwitchValue());
                                                switchItem.setGroupName(item.getGroupName());
                                                switchItem.setSwtichMac(item.getSwitchMac());
                                                switchItem.setSwtichKind(item.getSwitchKind());
                                                switchItem.setHostId(item.getHostId());
                                                switchItem.setImgUrl(item.getImgUrl());
                                                switchItem.setImgUrl1(item.getImgUrl1());
                                                switchItem.setImgUrl2(item.getImgUrl2());
                                                switchItem.setImgUrl3(item.getImgUrl3());

                                                // Image ids arrive as strings, and only numeric ones
                                                // are parsed; a missing or non-numeric id leaves the
                                                // new Switch's default value. The image kind is
                                                // stored as parsed, without a range check.
                                                if (item.getImgId() != null && DeviceUtils.isNumeric(item.getImgId())) {
                                                    switchItem.setImageKind(Integer.parseInt(item.getImgId()));
                                                }
                                                // For the three secondary ids, the switch kind picks
                                                // the allowed range. State kinds keep 0 to 49, scene
                                                // kinds keep 0 or 50 to 56, and other kinds keep the
                                                // raw number; a scene switch with "53" keeps 53, but
                                                // with "7" it gets 0.
                                                if (item.getImgId1() != null && DeviceUtils.isNumeric(item.getImgId1())) {
                                                    int raw = Integer.parseInt(item.getImgId1());
                                                    if (DeviceUtils2.isStateKind(switchKind)) {
                                                        switchItem.setImageId1(clampDeviceImageId(raw));
                                                    } else if (DeviceUtils2.isSceneKind(switchKind)) {
                                                        switchItem.setImageId1(clampGroupImageId(raw));
                                                    } else {
                                                        switchItem.setImageId1(raw);
                                                    }
                                                }
                                                // Same kind-based range as the first image id.
                                                if (item.getImgId2() != null && DeviceUtils.isNumeric(item.getImgId2())) {
                                                    int raw = Integer.parseInt(item.getImgId2());
                                                    if (DeviceUtils2.isStateKind(switchKind)) {
                                                        switchItem.setImageId2(clampDeviceImageId(raw));
                                                    } else if (DeviceUtils2.isSceneKind(switchKind)) {
                                                        switchItem.setImageId2(clampGroupImageId(raw));
                                                    } else {
                                                        switchItem.setImageId2(raw);
                                                    }
                                                }
                                                // Same kind-based range as the first image id.
                                                if (item.getImgId3() != null && DeviceUtils.isNumeric(item.getImgId3())) {
                                                    int raw = Integer.parseInt(item.getImgId3());
                                                    if (DeviceUtils2.isStateKind(switchKind)) {
                                                        switchItem.setImageId3(clampDeviceImageId(raw));
                                                    } else if (DeviceUtils2.isSceneKind(switchKind)) {
                                                        switchItem.setImageId3(clampGroupImageId(raw));
                                                    } else {
                                                        switchItem.setImageId3(raw);
                                                    }
                                                }
                                                switchItem.setSwitchName1(item.getSwitchName1());
                                                switchItem.setSwitchName2(item.getSwitchName2());
                                                switchItem.setSwitchName3(item.getSwitchName3());
                                                switchItem.setSwtichState(item.getSwitchState());
                                                switchItem.setGroupKind(item.getGroupKind());
                                                switchItem.setPushFlag(item.getPushFlag());
                                                switchItem.setLockFlag(item.getLockFlag());
                                                // Each rebuilt switch is saved separately, in
                                                // request order, so each group's stored switches
                                                // follow the order that was sent.
                                                SwitchDao.getInstance().saveSwitch(switchItem);
                                            }
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> {
                                        JSResult serverResult = (JSResult) response;
                                        if (serverResult == null) {
                                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                                            return;
                                        }
                                        // Same result codes as sendOrderRequest; only 0 restores
                                        // the browsing state and marks the data as changed.
                                        int resultCode = serverResult.getResult();
                                        if (resultCode == 0) {
                                            hideLoading(1);
                                            editButton.setText(getResources().getString(R.string.editer));
                                            // The add button comes back only here, after the
                                            // server accepted the new order.
                                            addBtn.setVisibility(View.VISIBLE);

                                            if (adapter == null) return;
                                            adapter.clearSortChanged(false);
                                            adapter.setEditable(false);
                                            adapter.notifyDataSetChanged();
                                            app.enabled = true;
                                            dataChanged = true;
                                        } else if (resultCode == 20 || resultCode == 18) {
                                            onSsidUpdated((String) null);
                                            DeviceUtils.showTimeErrorDialog(GroupManagerActivity.this);
                                        } else {
                                            onSsidUpdated(getResources().getString(R.string.never_know_error));
                                        }
                                    }, new GroupManagerNetworkErrorCall(GroupManagerActivity.this));
                        });
                // Returns here, so after a changed order the browsing state is restored only by
                // the success path above.
                return;
            }
            // No order change: back to browsing without contacting the server.
            addBtn.setVisibility(View.VISIBLE);
            editButton.setText(getResources().getString(R.string.editer));
            adapter.notifyDataSetChanged();
        } else {
            // Entering edit mode: the add button is hidden but keeps its space, and the top button
            // now ends editing.
            addBtn.setVisibility(View.INVISIBLE);
            editButton.setText(getResources().getString(R.string.finish));

            if (adapter == null) return;

            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds groupRows in place from SwitchDao, with one row per group name in the order
     * getGroupNames returns. Each row holds the name and the group's switch count as text, so a
     * group with three switches becomes {name, "3"}, and one whose lookup returns null gets "0".
     * getGroupNames must return a list, since its size is read without a null check.
     */
    final void reloadGroupList() {
        if (groupRows == null) {
            // Created on the first reload; later reloads clear and refill the same list instance.
            groupRows = new ArrayList<>();
        } else {
            groupRows.clear();
        }
        List<String> groupNames = SwitchDao.getInstance().getGroupNames();
        if (groupNames.size() > 0) {
            int count = groupNames.size();
            for (int i = 0; i < count; i++) {
                List<Switch> switches = SwitchDao.getInstance().getSwitchesByGroupName(groupNames.get(i));
                String[] row = new String[]{
                    groupNames.get(i),
                    switches == null ? "0" : "" + switches.size()
                };
                groupRows.add(row);
            }
        }
    }

    // Image ids outside 0..49 fall back to 0
    private static int clampDeviceImageId(int imgId) {
        // 0x31 is 49, so 12 stays 12, while 50 or -1 become 0.
        return (imgId < 0 || imgId > 0x31) ? 0 : imgId;
    }

    // Image ids other than 0 or 50..56 fall back to 0
    private static int clampGroupImageId(int imgId) {
        // 0 is let through on its own, since it lies below the 50 to 56 range.
        if (imgId == 0) return imgId;
        // 0x32 to 0x38 is 50 to 56, so 55 stays 55, while 57 or 20 become 0.
        return (imgId < 0x32 || imgId > 0x38) ? 0 : imgId;
    }
}
