/*
 * Lists the locally stored switches in a two-column grid, lets the user mark all or none of them,
 * and deletes the marked ones. Loading runs on an io thread and showDevices then renders whatever
 * the switches list holds on the main thread. The select-all button flips selectMode and sets
 * every switch's state to 1 or 0, which collectSelected later reads to build the deletion list.
 * Without a user uid, the marked switches are deleted from the local database while they are
 * collected and the screen closes. With a uid, a confirmation dialog leads to a delete_device
 * request, and only a result of 0 removes the switches locally before closing.
 */
package com.oblator.module.common;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class DevicesManagerActivity extends RxBaseActivity implements SceneGalleryAdapter.ItemClickListener {
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.edit_all_select)
    TextView selectAll;
    /*
    * empty view
    * */
    @BindView(R.id.empty_View)
    CustomEmptyView emptyView;

    private final String tag = "DevManagerPPP";
    /**
     * Application object read for serverAddress, the user uid and password, and the enabled flag
     * set before the screen finishes after a deletion.
     */
    MYApplication app12;
    /**
     * Shared by the io-thread work and the main-thread rendering; loadSwitches replaces it with a
     * new list on each load.
     */
    private List<Switch> switches;
    private SceneGalleryAdapter adapter;
    /**
     * True while every switch is marked; the select-all label then reads "cancel" so the next tap
     * unmarks them.
     */
    private boolean selectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        app12 = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        selectAll.setText(getResources().getString(R.string.btnSelectALL));
        onNetworkAvailable();
    }



    @Override
    public final void onNetworkAvailable() {
        showLoading(1);
        // The chain is bound until DESTROY so showDevices never runs on a destroyed activity; the
        // work in doOnNext runs on io, and showDevices is observed on the main thread because it
        // touches views.
        Observable.just(true)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new DevicesManagerLoadCall(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> showDevices());
    }

    /**
     * Resets each switch's state and value to 0 as it is copied, so no switch starts out marked
     * and collectSelected finds nothing until select-all is used.
     */
    final void loadSwitches() {
        switches = new ArrayList<>();
        List<Switch> allSwitches = SwitchDao.getInstance().getPermittedSwitches();
        for (Switch it : allSwitches) {
            if (allSwitches != null) {
                it.setSwtichState(0);
                it.setSwitchValue(0);
                switches.add(it);
            }
        }
    }


    /**
     * The adapter is built even when the list is empty, so a later select-all tap still has an
     * adapter to work with. The select-all listener is attached only here, so taps before the
     * first load completes do nothing.
     */
    final void showDevices() {
        hideLoading(1);
        //Show devices and support click to select some of them.
        if (switches != null && switches.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyImage(R.drawable.empty_view);
            emptyView.setEmptyText(getResources().getString(R.string.only_sup_own_account_dev));
            recyclerView.setVisibility(View.GONE);
        }

        adapter = new SceneGalleryAdapter(this, switches, this);
        adapter.setViewType(14);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        //Animations
        ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        selectAll.setOnClickListener(new DevicesManagerSelectAllClickListener(this));
    }

    /**
     * The mode and label flip before the list check, so with no switches the label still
     * alternates but no state changes. Example: first tap sets selectMode true and every switch's
     * state to 1; the second sets both back to false and 0.
     */
    final void toggleSelectAll() {
        if (!selectMode) {
            selectMode = true;
            selectAll.setText(getResources().getString(R.string.cancel));
        } else {
            selectMode = false;
            selectAll.setText(getResources().getString(R.string.btnSelectALL));
        }
        // A local copy is handed to the background work so it applies the mode from this tap even
        // if selectMode changes again before it runs.
        boolean setMode = selectMode;
        if (adapter != null && switches != null && switches.size() > 0) {
            showLoading(1);
            Observable.just(true)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new DevicesManagerFlagCall(this, setMode))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DevicesManagerRefreshCall(this));
        }
    }

    /**
     * State 1 means marked for deletion and 0 means unmarked; this is the only place in this class
     * that sets a switch to 1.
     */
    final void setAllSwitchState(boolean setMode) {
        for (Switch switch1 : switches) {
            switch1.setSwtichState(setMode ? 1 : 0);
        }
    }

    /**
     * Called on the main thread after the marking work so the grid redraws with the new states.
     */
    final void refreshAdapter() {
        hideLoading(1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The check-mark button starts the deletion flow through deleteSelected.
        mTopBar.addRightImageButton(R.drawable.check_yes, R.id.toolbar_right_view).setOnClickListener(new DevicesManagerDeleteClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.delete));
    }

    final void deleteSelected() {
        // Returns at once when DeviceUtils.isIntervalElapsed() reports false, so repeated taps in
        // quick succession do nothing.
        if (!DeviceUtils.isIntervalElapsed()) return;
        // Deletion is refused whenever serverAddress is set; the user is told to switch to their
        // own account.
        if (app12.serverAddress != null) {
            showSnackbar(getResources().getString(R.string.change_to_your_own_account), 1);
            return;
        }
        // With no switches, nothing happens and no loading indicator is shown.
        if (switches != null && switches.size() > 0) {
            showLoading(1);
            //Collect the switches marked as selected.
            boolean hasUser = false;
            if (app12.getUserUid() != null) {
                hasUser = true;
            }
            // hasUser is reassigned above, so it is not effectively final; this copy lets the
            // lambda below use it.
            boolean finalHasUser = hasUser;
            Observable.just(true)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new DevicesManagerCollectFunc(this, hasUser))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // The list holds only the marked switches. Without a user they were
                        // already deleted locally in collectSelected, so the screen closes without
                        // a dialog. With a user, cancelling the dialog only hides the loading
                        // indicator and leaves the marks in place. An empty list closes the screen
                        // without deleting anything.
                        List list = (List) result;
                        if (list.size() > 0) {
                            if (!finalHasUser) {
                                app12.enabled = true;
                                finish();
                                return;
                            }
                            String tip = getResources().getString(R.string.delete_tip);
                            new QMUIDialog.MessageDialogBuilder(this).setTitle(getResources().getString(R.string.delete))
                                    .setMessage(tip)
                                    .addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public final void onClick(QMUIDialog dialog, int index) {
                                            hideLoading(1);
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, getResources().getString(R.string.softkey_ok),
                                            new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public final void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            //Delete the selected switches on the server
                                            DevicesManagerActivity.deleteOnServer(DevicesManagerActivity.this, list);
                                        }
                                    })
                                    .create(R.style.QMUI_Dialog).show();
                        } else {
                            hideLoading(1);
                            finish();
                        }
                    });
        }
    }

    /**
     * Builds one JSSwitch per marked switch, carrying only its MAC and kind. When hasUser is
     * false, each switch is deleted from the local database here, before any confirmation. The
     * list is wrapped in a single-item Observable so it fits the flatMap in deleteSelected.
     */
    final Observable collectSelected(boolean hasUser) {
        List<JSSwitch> collection = new ArrayList<>();
        for (Switch switchObj : switches) {
            if (switchObj != null && switchObj.getSwtichState() == 1) {
                //Remove from local database
                if (!hasUser) SwitchDao.getInstance().deleteSwitch(switchObj.getSwtichMac());
                JSSwitch jsSwitch = new JSSwitch();
                jsSwitch.setSwitchMac(switchObj.getSwtichMac());
                jsSwitch.setSwitchKind(switchObj.getSwtichKind());
                collection.add(jsSwitch);
            }
        }
        return Observable.just(collection);
    }

    /**
     * Deletes by MAC and skips null entries and entries with a null MAC; an empty list deletes
     * nothing.
     */
    static final void removeSwitchesLocally(List list) {
        if (list.size() > 0) {
            for (Object obj : list) {
                if (obj != null) {
                    JSSwitch jsSwitch = (JSSwitch) obj;
                    String mac = jsSwitch.getSwitchMac();
                    if (mac != null) {
                        SwitchDao.getInstance().deleteSwitch(mac);
                    }
                }
            }
        }
    }

    /**
     * Sets the application's enabled flag before finishing, as deleteSelected does on its
     * local-only path.
     */
    final void finishWithResult() {
        app12.enabled = true;
        hideLoading(1);
        finish();
    }

    /**
     * Result 0 means the server deleted the switches: the local rows are removed on an io thread,
     * and the return skips the hideLoading at the end. Result 10 shows invalid_account, 1 shows
     * pass_error, and any other value or a null response shows never_know_error. After any of
     * those, the loading indicator is hidden.
     */
    final void onDeleteResult(List list, JSResult response) {
        if (response != null) {
            new StringBuilder("delete_result:").append(JSON.toJSONString(response));
            DeviceUtils.init();
            int result = response.getResult();
            if (result == 0) {
                DeviceUtils.init();
                //Remove the deleted switches from the local database.
                if (list != null) {
                    Observable.just(true)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new DevicesManagerListCall(list))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DevicesManagerFinishCall(this));
                }
                return;
            }
            if (result == 10) {
                showSnackbar(getResources().getString(R.string.invalid_account), 2);
            } else if (result == 1) {
                showSnackbar(getResources().getString(R.string.pass_error), 2);
            } else {
                showSnackbar(getResources().getString(R.string.never_know_error), 2);
            }
        } else {
            DeviceUtils.init();
            showSnackbar(getResources().getString(R.string.never_know_error), 2);
        }
        hideLoading(1);
    }

    /**
     * Static and given the activity explicitly; the dialog callback calls it with
     * DevicesManagerActivity.this. A blank uid or a null list only hides the loading indicator and
     * sends nothing.
     */
    static void deleteOnServer(DevicesManagerActivity activity, List list) {
        if (activity.app12.getUserUid() == null || TextUtils.isEmpty(activity.app12.getUserUid())) {
            activity.hideLoading(1);
            return;
        }
        if (list == null) {
            activity.hideLoading(1);
            return;
        }
        // The request body is a JSResult carrying the uid, password, method name and the JSSwitch
        // list, serialized with fastjson and posted as application/json.
        JSResult deleteSwitches = new JSResult();
        deleteSwitches.setUserUid(activity.app12.getUserUid());
        deleteSwitches.setUserPass(activity.app12.getUserPassword());
        deleteSwitches.setMethod("delete_device");
        deleteSwitches.setSwitchList(list);
        String body = JSONObject.toJSONString(deleteSwitches);
        RequestBody op = RequestBody.create(MediaType.parse("application/json"), body);
        activity.showLoading(1);
        // The response is handled on the main thread by onDeleteResult; errors go to
        // DevicesManagerUnknownErrorCall.
        RetrofitFactory.createService(DeviceService.class).dataOperation(op).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(response -> activity.onDeleteResult(list, response),
                new DevicesManagerUnknownErrorCall(activity));
    }

    /**
     * Item taps reach this callback and are ignored here.
     */
    @Override
    public final void onItemClick(Object item) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.devices_manager_layout;
    }

}
