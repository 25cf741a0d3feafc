/*
 * Shows the user's mutual records as a pull-to-refresh list and lets the user create, edit, rename
 * and delete them, choosing the backend from the integer "kind" intent extra: 1 uses
 * DeviceCommandClient with local switch data, 2 queries each host over HTTP and then MQTT, and any
 * other value uses SessionApi. In kind 2 a refresh counts one HTTP reply per host into
 * fetchedInfos, then asks each record's host for its outputs and merges those answers back before
 * publishing. Replies come back as Message codes in onMessageReceived or through the
 * MqttStateListener callbacks. Dialogs store the targeted row in position, pendingInfo and
 * pendingName, and those later replies read these fields to update or remove that row.
 */
package com.oblator.swit.oblator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.MutulAdapter;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.MutulInfo;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own row listener for the adapter (click, delete, rename) and as the MQTT state
 * listener that receives acknowledgements, failures, timeouts and topic results.
 */
public class MutualActivity extends BaseActivity
        implements MutulAdapter.OnMutulItemListener , MqttUtils.MqttStateListener {
    /**
     * Read from the intent with default 0, so an intent without the extra takes the SessionApi
     * paths in loading, deleting and renaming.
     */
    int kind;
    MYApplication app;
    private WanRecycleView refreshView;
    private RecyclerView recyclerView;
    MutulAdapter adapter;
    /**
     * Number of hosts queried in the current kind 2 refresh; handleQueryResponse compares
     * receivedCount against it to detect the last reply.
     */
    int expectedCount = 0;
    /**
     * Incremented once per host reply in handleQueryResponse, including empty or unparsable
     * replies, so a failing host still lets the refresh finish.
     */
    volatile int receivedCount = 0;
    /**
     * Backing list handed to the adapter in onCreate; message handlers later replace this field
     * with the received list and showMutualInfos copies it into the adapter's list.
     */
    private ArrayList<MutulInfo> mutualInfos;
    /**
     * Kind 2 accumulator: reset by loadMutuals, filled by handleQueryResponse, completed by
     * mergeMatchedInfo and published by finishLoading or onTimeout.
     */
    private List<MutulInfo> fetchedInfos = null;
    MyTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        resetStatusBarColor(R.color.white);
        setStateFlag();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finger_log_show_layout);
        kind = getIntent().getIntExtra("kind", 0);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        topBar = (MyTopBar) findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new MutualBackClickListener(this));
        topBar.addRightImageButton(R.drawable.black_add, R.id.toolbar_right_view).setOnClickListener(new MutualAddClickListener(this));
        topBar.setTitle(getResources().getString(R.string.mutual_list));//设置title内容
        TextView titleBelowText = (TextView) findViewById(R.id.title_below_text);
        titleBelowText.setText(getResources().getString(R.string.mutual_list));
        refreshView = (WanRecycleView) findViewById(R.id.finger_log_show_recycle);
        // Only pull-down starts a reload; a pull-up is ended at once in onPullUpToRefresh.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh() {//下拉刷新
                // Before onCreate has built the adapter a pull has nothing to fill, so the refresh
                // indicator is simply closed.
                if (null == adapter) {
                    refreshView.onRefreshComplete();
                    return;
                }
                loadMutuals();
            }

            @Override
            public void onPullUpToRefresh() {
                refreshView.onRefreshComplete();
            }
        });
        // loadMutuals may hide this indicator again straight away, for example when no user is
        // logged in.
        showLoading(1);
        loadMutuals();

        // loadMutuals is called before the adapter exists. The list and adapter are created here,
        // and results that arrive later fill them through adapter.getMutulInfos().
        if (mutualInfos == null) {
            mutualInfos = new ArrayList<MutulInfo>();
            adapter = new MutulAdapter(mutualInfos, this, this);
            recyclerView = refreshView.getRefreshableView();
            recyclerView.setAdapter(adapter);
            LinearLayoutManager linearLayout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

            recyclerView.setLayoutManager(linearLayout);
        }
    }

    /**
     * 选择互动类型后弹出输入名称的对话框
     */
    final void showTypeDialog() {
        if (app.getUserUid() == null || TextUtils.isEmpty(app.getUserUid())) {
            showSnackbar(getResources().getString(R.string.please_login_first), 1);
            return;
        }
        String[] types = {getResources().getString(R.string.light_name),
                getResources().getString(R.string.dimmer_name), getResources().getString(R.string.new_curtain_name)};
        new QMUIDialog.CheckableDialogBuilder(this).setCheckedIndex(0).addItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showNameInputDialog(which);
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Starts one refresh for the current kind; every branch ends by closing the loading state
     * either directly or when its asynchronous reply arrives.
     */
    private void loadMutuals() {
        if (app.getUserUid() == null || TextUtils.isEmpty(app.getUserUid())) {
            showSnackbar("please login first", 1);
            hideLoading(1);
            return;
        }
        if (kind == 1) {
            // Kind 1 merges three switch groups from SwitchDao, skipping any that come back null,
            // and hands the combined list to syncMutuals.
            List<Switch> onoffSws = SwitchDao.getInstance().getKind1To3Switches();
            List<Switch> adjusts = SwitchDao.getInstance().getKind4Switches();
            List<Switch> curSws = SwitchDao.getInstance().getKind8Or16Switches();
            List<Switch> swList = new ArrayList<>();
            if (onoffSws != null)
                swList.addAll(onoffSws);
            if (adjusts != null)
                swList.addAll(adjusts);
            if (curSws != null)
                swList.addAll(curSws);
            if (kind == 1) {
                app.getUserUid();
                DeviceCommandClient.getInstance().syncMutuals(this, swList, handler);
            }
        } else if (kind == 2) {
            // The MQTT client is created here because sendIdsToHost later needs it to ask hosts
            // for each record's outputs.
            if (null == mqttClient)
                mqttClient = connectMqtt(this);

            List<String> macs = SwitchDao.getInstance().getL8HostIds();
            // Counters are reset per refresh so counts from a previous refresh cannot trigger an
            // early sync or publish.
            receivedCount = 0;
            expectedCount = 0;
            matchedCount = 0;
            // With no hosts no query is sent, so loading and the refresh end here.
            if (macs.size() > 0) {
                expectedCount = macs.size();
                // Fresh lists per refresh; usedIds is refilled from the host replies and later
                // drives nextFreeMutualId.
                usedIds = new ArrayList<>();
                fetchedInfos = new ArrayList<>();
                showLoading(1);
                // The host queries run on the io scheduler through MutualQueryAllFunction, bound
                // to the activity lifecycle; no subscriber callbacks are attached here.
                Observable.just(Boolean.TRUE).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(new MutualQueryAllFunction(this, macs)).subscribe();
            } else {
                hideLoading(1);
                refreshView.onRefreshComplete();
            }
        } else {
            // Any kind other than 1 or 2 loads the list from SessionApi by user uid.
            SessionApi.getInstance().queryMutulInfo(this, app.getUserUid(), handler);
        }
    }

    /**
     * Handles one host's query_mutual reply for kind 2. receivedCount is raised first, so every
     * exit path counts; whichever reply brings receivedCount up to expectedCount calls syncMutuals
     * with everything gathered so far. Example: three hosts, two return errors and one returns two
     * records, so the third reply to arrive calls syncMutuals with those two records.
     */
    final void handleQueryResponse(String mac, ResponseBody entity) {
        receivedCount++;
        if (entity == null) {
            if (receivedCount >= expectedCount)
                syncMutuals(fetchedInfos);
            return;
        }
        try {
            String s = entity.string();
            if (s == null) {
                if (receivedCount >= expectedCount)
                    syncMutuals(fetchedInfos);
                return;
            }
            new StringBuilder("result:").append(s);
            DeviceUtils.init();
            // Either brace is enough to attempt JSON parsing; other text only counts toward the
            // total.
            if (s.startsWith("{") || s.endsWith("}")) {
                JSONObject ret = JSONObject.parseObject(s);
                if (ret == null) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                if (!ret.containsKey("method")) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                String method = ret.getString("method");
                if (!"query_mutual".equals(method)) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                if (!ret.containsKey("code")) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                int code = ret.getIntValue("code");
                // Only code 1 counts as a successful query; any other code is treated like an
                // empty reply.
                if (code != 1) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                if (!ret.containsKey("body")) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                String body = ret.getString("body");
                // A body that is only brackets and spaces counts as empty; for example "[ ]"
                // becomes " " after the brackets are removed, then "" after trim.
                if (TextUtils.isEmpty(body) || TextUtils.isEmpty(body.replace("[", "").replace("]", "").trim())) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }
                JSONArray jsonBody = JSONArray.parseArray(body);
                if (jsonBody == null) {
                    if (receivedCount >= expectedCount)
                        syncMutuals(fetchedInfos);
                    return;
                }

                if (jsonBody.size() > 0) {
                    // Each element needs both "name" and "num" or it is skipped; "type" defaults
                    // to 0. Every kept record is stamped with the replying host's id and its num
                    // is recorded in usedIds.
                    for (int j = 0, len = jsonBody.size(); j < len; j++) {
                        JSONObject obj = jsonBody.getJSONObject(j);
                        if (obj == null)
                            continue;
                        String name = null;
                        if (obj.containsKey("name")) {
                            name = obj.getString("name");
                        } else {
                            continue;
                        }
                        int num;
                        if (obj.containsKey("num")) {
                            num = obj.getIntValue("num");
                        } else {
                            continue;
                        }
                        int type = 0;
                        if (obj.containsKey("type")) {
                            type = obj.getIntValue("type");
                        }
                        MutulInfo info = new MutulInfo();
                        info.setHostId(mac);
                        info.setId(num);
                        usedIds.add(num);
                        info.setMutulType(type);
                        info.setMutulName(name);
                        fetchedInfos.add(info);
                    }
                }
                if (receivedCount >= expectedCount)
                    syncMutuals(fetchedInfos);
            } else {
                if (receivedCount >= expectedCount)
                    syncMutuals(fetchedInfos);
            }


        } catch (IOException e) {
            e.printStackTrace();
            if (receivedCount >= expectedCount)
                syncMutuals(fetchedInfos);
        }
    }

    /**
     * With records, the per-record output query runs on io through MutualListFunction; with none,
     * the loading state is ended here, and the refresh indicator is ended on the UI thread because
     * this may run on a background thread.
     */
    private void syncMutuals(final List<MutulInfo> tmp) {
        if (tmp != null && tmp.size() > 0) {
            Observable.just(Boolean.TRUE).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(new MutualListFunction(this, tmp)).subscribe();
        } else {
            hideLoading(1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshView != null)
                        refreshView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Mutual numbers already taken in kind 2, gathered from host replies and new inserts;
     * nextFreeMutualId skips them.
     */
    ArrayList<Integer> usedIds;

    /**
     * Sends one MQTT queryMutuals(hostId, id) per record, sleeping 100 ms between sends, so the
     * calling thread blocks for about 100 ms per record (five records take at least 500 ms). A
     * null entry ends the loop early and skips resetTimeout. The returned Observable always emits
     * TRUE.
     */
    final Observable sendIdsToHost(final List<MutulInfo> infos) {
        DeviceUtils.init();
        if (infos == null || infos.size() <= 0)
            return Observable.just(Boolean.TRUE);
        for (int i = 0; i < infos.size(); i++) {
            MutulInfo info = infos.get(i);
            if (info == null)
                return Observable.just(Boolean.TRUE);
            if (null == mqttClient)
                mqttClient = connectMqtt(this);
            mqttClient.queryMutuals(info.getHostId(), info.getId());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.mqttClient.resetTimeout();
        return Observable.just(Boolean.TRUE);
    }

    /**
     * Counts output answers merged into fetchedInfos; finishLoading publishes only once it equals
     * fetchedInfos.size().
     */
    private volatile int matchedCount = 0;

    /**
     * Synchronized so concurrent answers update fetchedInfos and matchedCount one at a time. Every
     * entry with the same host id and number receives outputs 1 to 3 and raises matchedCount.
     * Example: three fetched records answered once each bring matchedCount to 3.
     */
    final synchronized Observable mergeMatchedInfo(MutulInfo tmp) {
        int num = tmp.getId();
        String mac = tmp.getHostId();
        if (fetchedInfos != null && fetchedInfos.size() > 0) {
            MutulInfo info = null;
            for (int i = 0, len = fetchedInfos.size(); i < len; i++) {
                info = fetchedInfos.get(i);
                if (info == null) continue;
                if (info.getHostId().equals(mac) && info.getId() == num) {
                    matchedCount++;
                    info.setMutul1(tmp.getMutul1());
                    info.setMutul2(tmp.getMutul2());
                    info.setMutul3(tmp.getMutul3());
                }
            }
        }
        return Observable.just(Boolean.TRUE);
    }

    /**
     * Publishes fetchedInfos only when every record has been matched, otherwise it waits and
     * onTimeout publishes the partial list. When nothing was fetched it just ends the loading
     * state.
     */
    final void finishLoading() {
        if (fetchedInfos != null && fetchedInfos.size() > 0) {
            if (matchedCount == fetchedInfos.size()) {
                if (adapter != null) {
                    adapter.getMutulInfos().clear();
                    adapter.getMutulInfos().addAll(fetchedInfos);
                    adapter.notifyDataSetChanged();
                }
                hideLoading(1);
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
            }
        } else {
            if (refreshView != null) {
                refreshView.onRefreshComplete();
            }
            hideLoading(1);
        }
    }

    @Override
    public void onTimeout(String cmd) {
        if (isDestroyed())
            return;
        if (fetchedInfos != null && fetchedInfos.size() > 0) {
            if (adapter != null) {
                adapter.getMutulInfos().clear();
                adapter.getMutulInfos().addAll(fetchedInfos);
                adapter.notifyDataSetChanged();
            }
            if (refreshView != null) {
                refreshView.onRefreshComplete();
            }
            hideLoading(1);
        } else {
            hideLoading(1);
            if (refreshView != null) {
                refreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 84: {
                // This local list shadows the field; only a non-empty result replaces the field
                // and the shown rows, so an empty reply keeps the current rows.
                ArrayList<MutulInfo> mutualInfos = (ArrayList<MutulInfo>) msg.obj;
                if (mutualInfos != null && mutualInfos.size() > 0) {
                    this.mutualInfos = mutualInfos;
                    showMutualInfos();
                }
                refreshView.onRefreshComplete();
                hideLoading(1);
                break;
            }
            case 88:
                refreshView.onRefreshComplete();
                hideLoading(1);
                break;
            case 101:
                hideLoading(1);
                // Removes the row at the position saved by the last click or delete.
                // notifyItemRangeChanged rebinds the rows after it so their positions stay
                // correct; example: five rows, removing index 2 leaves four and rebinds indexes 2
                // and 3.
                if (adapter.getItemCount() > position) {
                    adapter.getMutulInfos().remove(position);
                    adapter.notifyItemRemoved(position);
                    int count = adapter.getItemCount();
                    if (position != count) {
                        adapter.notifyItemRangeChanged(position, count - position);
                    }
                }
                break;
            case 116:
                showSnackbar(getResources().getString(R.string.operationsuccessful), 0);

                // The new name is applied locally only after this success reply; pendingName was
                // set in applyNewName.
                if (pendingInfo != null) {
                    pendingInfo.setMutulName(pendingName);
                    adapter.notifyDataSetChanged();
                }
                refreshView.onRefreshComplete();
                hideLoading(1);
                break;
            case 85:
                showSnackbar("Query failed", 1);
                refreshView.onRefreshComplete();
                hideLoading(1);
                break;
            case 37:
                hideLoading(1);
                showSnackbar("Failed, please try again", 1);
                break;
            case 117:
                showSnackbar(getResources().getString(R.string.operation_failed), 2);
                refreshView.onRefreshComplete();
                hideLoading(1);
                break;
            // Sub-cases are chosen by msg.arg1: 17 checks the devices of pendingInfo, 16 carries a
            // full list, 15 starts polling and 18 confirms a rename.
            case 119: {
                int arg = msg.arg1;
                if (arg == 17) {
                    // The ids list is compared only with the device id before the first underscore
                    // of each output. A match on any of them returns and keeps the row. If nothing
                    // matches, or no output has an id, the row is removed through removePendingRow.
                    ArrayList<String> ids = (ArrayList<String>) msg.obj;
                    if (ids != null && ids.size() > 0) {
                        if (pendingInfo == null) {
                            removePendingRow();
                            return;
                        }
                        String input1 = pendingInfo.getMutul1();
                        String input2 = pendingInfo.getMutul2();
                        String output3 = pendingInfo.getMutul3();
                        String str1 = null;
                        String str2 = null;
                        String str3 = null;
                        if (input1 != null && input1.contains("_")) {

                            String[] array = input1.split("_");//先把MAC地址给取出来
                            str1 = array[0];
                        }
                        if (input2 != null && input2.contains("_")) {
                            String[] array = input2.split("_");//先把MAC地址给取出来
                            str2 = array[0];
                        }
                        if (output3 != null && output3.contains("_")) {
                            String[] array = output3.split("_");//先把MAC地址给取出来
                            str3 = array[0];
                        }
                        if (str1 == null && str2 == null && str3 == null) {
                            removePendingRow();
                            return;
                        }
                        for (String id : ids) {
                            if (str1 != null && str1.equals(id)) //判断MAC地址是否存在，存在的话就不执行下面操作
                            {//如果OutPUT1中的MAC不在返回的MAC列表里面就表示这个局域互动内容是有问题的
                                return;
                            }
                            if (str2 != null && str2.equals(id)) //判断MAC地址是否存在，存在的话就不执行下面操作
                            {//如果OutPUT2中的MAC不在返回的MAC列表里面就表示这个局域互动内容是有问题的
                                return;
                            }
                            if (str3 != null && str3.equals(id)) //判断MAC地址是否存在，存在的话就不执行下面操作
                            {//如果OutPUT3中的MAC不在返回的MAC列表里面就表示这个局域互动内容是有问题的
                                return;
                            }
                        }
                        removePendingRow();
                    } else {
                        removePendingRow();
                    }
                } else if (arg == 16) {
                    // Unlike what 84, an empty list here clears all shown rows.
                    ArrayList<MutulInfo> mutualInfos1 = (ArrayList<MutulInfo>) msg.obj;
                    if (mutualInfos1 != null && mutualInfos1.size() > 0) {
                        this.mutualInfos = mutualInfos1;
                        showMutualInfos();
                    } else {
                        adapter.getMutulInfos().clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshView.onRefreshComplete();
                    hideLoading(1);
                } else if (arg == 15) {
                    // Polls queryMutulDevices using pendingPanId, hostId and timerInfo, which
                    // buildMutualJson set for the row being deleted. The first run comes after
                    // 2000 ms, then every 4000 ms; each run sends its query before counting, so
                    // the fifth run at about 18 s still queries, then raises timeoutTicks to 5 and
                    // cancels with a timeout message. Any previous timer is cancelled first, so
                    // only one poll is active.
                    timeoutTicks = 0;
                    if (pollTimer != null)
                        pollTimer.cancel();
                    pollTimer = new Timer();
                    pollTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            app.getUserUid();
                            DeviceCommandClient.getInstance().queryMutulDevices(MutualActivity.this, pendingPanId, hostId, timerInfo.getId(), handler);

                            timeoutTicks++;
                            if (timeoutTicks > 4) {
                                // The TimerTask runs on the Timer's thread, so the loading state
                                // and snackbar are changed through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading(1);
                                        showSnackbar(getResources().getString(R.string.dotimeout), 2);
                                    }
                                });
                                pollTimer.cancel();
                            }
                        }
                    }, 2000, 4000);
                } else if (arg == 18) {
                    // Same handling as what 116: confirms the rename and applies pendingName to
                    // pendingInfo.
                    showSnackbar(getResources().getString(R.string.operationsuccessful), 0);

                    if (pendingInfo != null) {
                        pendingInfo.setMutulName(pendingName);
                        adapter.notifyDataSetChanged();
                    }
                    refreshView.onRefreshComplete();
                    hideLoading(1);
                }
                break;
            }
            case 120:
                hideLoading(1);
                refreshView.onRefreshComplete();
                break;
            case 153:
                showSnackbar(getResources().getString(R.string.connect_server_failed), 2);
                refreshView.onRefreshComplete();
                hideLoading(1);
                break;
            default:
                break;
        }
    }

    /**
     * Copies mutualInfos into the adapter's own list; before the adapter exists this does nothing.
     */
    private void showMutualInfos() {
        if (adapter != null) {
            adapter.getMutulInfos().clear();
            adapter.getMutulInfos().addAll(mutualInfos);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels polling so no timer task queries devices after the activity is destroyed.
        super.onDestroy();
        if (pollTimer != null)
            pollTimer.cancel();
    }

    @Override
    public void onItemClick(MutulInfo info, int position){
        if (info == null)
            return;
        this.position = position;
        Intent intent = new Intent(MutualActivity.this, MutualEditActivity.class);
        // The whole current list goes along as "data", so the editor receives every row, not only
        // the clicked one.
        intent.putExtra("data", adapter.getMutulInfos());

        String str1 = null;
        String str2 = null;
        String str3 = null;
        String mac1 = null;
        String mac2 = null;
        String mac3 = null;
        if (info != null) {
            str1 = info.getMutul1();
            str2 = info.getMutul2();
            str3 = info.getMutul3();
            String str4 = info.getMutul4();
            new StringBuilder("1:").append(str1);
            DeviceUtils.init();
            new StringBuilder("2:").append(str2);
            DeviceUtils.init();
            new StringBuilder("3:").append(str3);
            DeviceUtils.init();
            if (str1 != null && str1.contains("_")) {
                String[] array = str1.split("_");//先把MAC地址给取出来
                mac1 = array[0];
                if (mac1 != null) {
                    if (!SwitchDao.getInstance().hasSwitch(mac1)) {
                        info.setMutul1(null);
                    }
                }
            }
            if (str2 != null && str2.contains("_")) {
                String[] array = str2.split("_");//先把MAC地址给取出来
                mac2 = array[0];
                if (mac2 != null) {
                    if (!SwitchDao.getInstance().hasSwitch(mac2)) {
                        info.setMutul2(null);
                    }
                }
            }
            if (str3 != null && str3.contains("_")) {
                String[] array = str3.split("_");//先把MAC地址给取出来
                mac3 = array[0];
                if (mac3 != null) {
                    if (!SwitchDao.getInstance().hasSwitch(mac3)) {
                        info.setMutul3(null);
                    }
                }
            }
            if (str4 != null && str4.contains("_")) {
                String[] array = str4.split("_");//先把MAC地址给取出来
                String mac4 = array[0];
                if (mac4 != null) {
                    if (!SwitchDao.getInstance().hasSwitch(mac4)) {
                        info.setMutul4(null);
                    }
                }
            }
        }
        intent.putExtra("obj", info);
        intent.putExtra("kind", kind);
        // Request code 2 is the one onActivityResult acts on.
        startActivityForResultSafely(intent, 2);
    }

    /**
     * Created lazily by connectMqtt from loadMutuals, sendIdsToHost, the kind 2 delete and
     * onResume.
     */
    MqttUtils mqttClient;
    /**
     * Row targeted by the last delete or rename; onAck, onFailure, what 116, what 119 with arg1 17
     * or 18 all read it.
     */
    private MutulInfo pendingInfo;
    /**
     * Name typed in applyNewName, applied to pendingInfo only when a success reply arrives.
     */
    private String pendingName;

    /**
     * Removes the row by the saved position, not by matching pendingInfo, and stops any running
     * poll first so it does not keep querying a deleted record.
     */
    private void removePendingRow() {
        hideLoading(1);
        if (pollTimer != null)
            pollTimer.cancel();
        if (adapter.getItemCount() > position) {
            new StringBuilder("remove:").append(position);
            DeviceUtils.init();
            adapter.getMutulInfos().remove(position);
            adapter.notifyItemRemoved(position);
            int count = adapter.getItemCount();
            if (position != count)
                adapter.notifyItemRangeChanged(position, count - position);
        }
    }

    @Override
    public void onDeleteClick(final MutulInfo info, final int position){
        if (info == null)
            return;
        pendingInfo = info;
        this.position = position;
        new QMUIDialog.MessageDialogBuilder(MutualActivity.this)
                .setTitle("Delete")
                .setMessage("Delete it ?")
                .addAction("cancel", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "yes", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        showLoading(1);
                        if (kind == 1) {
                            if (info == null) {
                                hideLoading(1);
                                return;
                            }
                            // buildMutualJson also stores timerInfo, hostId and pendingPanId,
                            // which the poll started by what 119 with arg1 15 uses.
                            JSONObject obj = buildMutualJson(info);
                            app.getUserUid();
                            DeviceCommandClient.getInstance().sendMutulBody(MutualActivity.this, obj.toJSONString(), handler);
                        }
                        else if (kind == 2) {
                            // Collects each output that splits into exactly three underscore
                            // parts: the first part as the id and the third as a type byte, where
                            // "a" or an unknown letter gives 0x01, "b" gives 0x02 and "c" gives
                            // 0x04.
                            List<String> paddedIds = new ArrayList<>();
                            List<Byte> types = new ArrayList<Byte>();
                            String key1 = info.getMutul1();
                            String key2 = info.getMutul2();
                            String key3 = info.getMutul3();
                            new StringBuilder("mutual1:").append(key1).append(",mutul2:").append(key2).append(",mutual3:").append(key3);
                            DeviceUtils.init();
                            if (!TextUtils.isEmpty(key1) && key1.contains("_")) {
                                String[] array = key1.split("_");
                                if (array != null && array.length == 3) {
                                    int type1 = MutualActivity.parseMutualType(array[2]);
                                    if (type1 == 1) {
                                        types.add((byte) 0x01);
                                    } else if (type1 == 2) {
                                        types.add((byte) 0x02);
                                    } else {
                                        types.add((byte) 0x04);
                                    }
                                    paddedIds.add(array[0]);
                                }
                            }
                            if (!TextUtils.isEmpty(key2) && key2.contains("_")) {
                                String[] array = key2.split("_");
                                if (array != null && array.length == 3) {
                                    int type2 = MutualActivity.parseMutualType(array[2]);
                                    if (type2 == 1) {
                                        types.add((byte) 0x01);
                                    } else if (type2 == 2) {
                                        types.add((byte) 0x02);
                                    } else {
                                        types.add((byte) 0x04);
                                    }
                                    paddedIds.add(array[0]);
                                }
                            }
                            if (!TextUtils.isEmpty(key3) && key3.contains("_")) {
                                String[] array = key3.split("_");
                                if (array != null && array.length == 3) {
                                    int type3 = MutualActivity.parseMutualType(array[2]);
                                    if (type3 == 1) {
                                        types.add((byte) 0x01);
                                    } else if (type3 == 2) {
                                        types.add((byte) 0x02);
                                    } else {
                                        types.add((byte) 0x04);
                                    }
                                    paddedIds.add(array[0]);
                                }
                            }
                            byte[] data2 = null;
                            if (paddedIds.size() > 0) {
                                int len = paddedIds.size();
                                // Layout: byte 0 holds the count, then one 10-byte slot per output
                                // starting at index 1 + 10j, with the type at the slot's first
                                // byte and the id bytes from its fifth byte, which leaves room for
                                // six id bytes; the slot's bytes 2 to 4 stay zero. Example: two
                                // outputs give 21 bytes, with the second type at index 11 and its
                                // id from index 15.
                                data2 = new byte[len * 10 + 1];
                                data2[0] = (byte) len;//个数
                                for (int j = 0; j < len; j++) {
                                    int index1 = j * 10;
                                    data2[index1 + 1] = types.get(j);//功能的类型
                                    byte[] b = DeviceUtils.hexToBytes(paddedIds.get(j));
                                    for (int k = 0, l = b.length; k < l; k++)
                                        data2[index1 + 4 + 1 + k] = b[k];//所有的ID
                                }
                            }
                            if (data2 != null && data2.length > 0) {
                                new StringBuilder("data:").append(Arrays.toString(data2));
                                DeviceUtils.init();
                                if (null == mqttClient)
                                    mqttClient = connectMqtt(MutualActivity.this);
                                // The server-side delete waits for onAck from this host; if
                                // nothing usable was collected, the record is deleted on the
                                // server at once.
                                mqttClient.sendMutualSet(data2, info.getHostId());
                            } else {
                                deleteMutual(info);
                            }
                        } else {
                            // Other kinds delete by name through SessionApi.
                            SessionApi.getInstance().deleteMutual(MutualActivity.this, app.getUserUid(), info.getMutulName(), handler);
                        }
                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    /**
     * Posts delete_mutual with name, num and host id as "mid". On code 1 the row at the saved
     * position is removed; every other outcome shows operation_failed. The final hideLoading runs
     * on every path that does not return early, including success. Stream errors go to
     * MutualFailureAction.
     */
    private void deleteMutual(final MutulInfo info) {
        JSONObject body = new JSONObject();
        body.put("method", "delete_mutual");
        body.put("name", info.getMutulName());
        body.put("num", info.getId());
        body.put("mid", info.getHostId());
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), body.toJSONString());
        RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(reqBody).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (entity == null) {
                        hideLoading(1);
                        showSnackbar(getResources().getString(R.string.operation_failed), 2);
                        return;
                    }
                    try {
                        String result = entity.string();
                        if (result == null || !result.startsWith("{") || !result.endsWith("}")) {
                            hideLoading(1);
                            showSnackbar(getResources().getString(R.string.operation_failed), 2);
                            return;
                        }
                        JSONObject resp = JSONObject.parseObject(result);
                        if (resp == null) {
                            hideLoading(1);
                            showSnackbar(getResources().getString(R.string.operation_failed), 2);
                            return;
                        }
                        if (!resp.containsKey("code")) {
                            hideLoading(1);
                            showSnackbar(getResources().getString(R.string.operation_failed), 2);
                            return;
                        }
                        int code = resp.getIntValue("code");
                        if (code == 1) {
                            if (adapter.getItemCount() > position) {
                                adapter.getMutulInfos().remove(position);
                                adapter.notifyItemRemoved(position);
                                int count = adapter.getItemCount();
                                if (position != count)
                                    adapter.notifyItemRangeChanged(position, count - position);
                            }
                        } else {
                            hideLoading(1);
                            showSnackbar(getResources().getString(R.string.operation_failed), 2);
                        }

                    } catch (IOException e) {
                        hideLoading(1);
                        showSnackbar(getResources().getString(R.string.operation_failed), 2);
                        e.printStackTrace();
                    }
                    hideLoading(1);
                }, new MutualFailureAction(this));
    }

    /**
     * Builds the kind 1 request with sendType 15 and one device entry per non-empty output. Each
     * output is expected to have at least three underscore parts; its third part becomes the
     * device index through parseMutualType and buildDeviceJson, so "b" maps to 2 and "c" maps to
     * 4. A JSONException is printed and the object built so far is returned.
     */
    private JSONObject buildMutualJson(MutulInfo info) {
        JSONObject obj = null;
        try {
            timerInfo = info;
            hostId = info.getHostId();
            obj = new JSONObject();
            obj.put("mutualName", info.getMutulName());
            obj.put("mutualNum", info.getId());
            obj.put("panId", info.getPanId());
            pendingPanId = info.getPanId();
            obj.put("sendType", 15);
            JSONArray array = new JSONArray();

            JSONObject device = null;
            String key1 = info.getMutul1();
            String key2 = info.getMutul2();
            String key3 = info.getMutul3();

            if (key1 != null && !TextUtils.isEmpty(key1)) {
                String[] array1 = key1.split("_");
                device = buildDeviceJson(array1[0], parseMutualType(array1[2]));
                if (device != null)
                    array.add(device);
            }
            if (key2 != null && !TextUtils.isEmpty(key2)) {
                String[] array1 = key2.split("_");
                device = buildDeviceJson(array1[0], parseMutualType(array1[2]));
                if (device != null)
                    array.add(device);
            }
            if (key3 != null && !TextUtils.isEmpty(key3)) {
                String[] arr = key3.split("_");
                device = buildDeviceJson(arr[0], parseMutualType(arr[2]));
                if (device != null)
                    array.add(device);
            }
            obj.put("devices", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Counts poll runs; reset when a poll starts and checked against 4 on each run.
     */
    private int timeoutTicks;

    /**
     * pendingPanId, hostId and timerInfo are set by buildMutualJson and read by the poll task.
     */
    private int pendingPanId;
    private String hostId;
    private MutulInfo timerInfo;
    private Timer pollTimer;

    /**
     * Maps the output letter to a type: "b" gives 2, "c" gives 3, and "a" or any other string
     * gives 1.
     */
    private static int parseMutualType(String type) {
        int flag = 1;
        switch (type) {
            case "b":
                flag = 0x02;
                break;
            case "c":
                flag = 0x03;
                break;
            case "a":
            default:
                flag = 0x01;
                break;
        }
        return flag;
    }

    /**
     * Returns null for an empty id, and callers skip that entry; type 1 gives index 1, type 2
     * gives index 2, type 3 gives index 4, and anything else gives 0, with all three group fields
     * set to 0.
     */
    private JSONObject buildDeviceJson(String mac, int type) {
        if (mac == null || TextUtils.isEmpty(mac))
            return null;
        int out = 0;
        switch (type) {
            case 1:
                out = 1;
                break;
            case 2:
                out = 2;
                break;
            case 3:
                out = 4;
                break;
        }
        JSONObject obj = new JSONObject();
        obj.put("index", out);
        obj.put("deviceId", mac);
        obj.put("group1", 0);
        obj.put("group2", 0);
        obj.put("group3", 0);
        return obj;
    }

    @Override
    public void onRenameClick(MutulInfo info, int position){
        if (info == null)
            return;
        this.position = position;
        pendingInfo = info;
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("Change Name")
                .setPlaceholder("Input new name")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("Cancel", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("Ok", new MutualDialogItemListener(this, builder, info))
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 点击弹窗中的确认按钮后执行的操作
     *
     * @param dialog 在哪一个Dialog中
     */
    final void applyNewName(QMUIDialog.EditTextDialogBuilder builder, MutulInfo info, QMUIDialog dialog) {
        CharSequence text = builder.getEditText().getText();
        if (text != null && text.length() > 0) {
            // A duplicate name returns before dismiss, so the dialog stays open for another
            // attempt.
            if (isNameTaken(text.toString())) {
                showSnackbar("This name has already existed", 1);
                return;
            }
            pendingName = text.toString();
            showLoading(1);
            // Kind 1 sends the name to the device and waits for a what 116 or 119/18 reply to
            // apply pendingName.
            if (kind == 1) {
                app.getUserUid();
                DeviceCommandClient.getInstance().addMutul(MutualActivity.this, pendingName, info.getPanId(), info.getId(), handler);
            } else if (kind == 2) {
                // Kind 2 posts update_insert_mutual and, on code 1, renames the adapter row at the
                // saved position directly instead of using pendingName.
                final String name = pendingName;
                showLoading(1);
                JSONObject body = new JSONObject();
                body.put("method", "update_insert_mutual");
                body.put("name", name);
                body.put("num", info.getId());
                body.put("mid", info.getHostId());
                new StringBuilder("updateName:_num").append(info.getId()).append(",mid:").append(info.getHostId());
                DeviceUtils.init();
                RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), body.toJSONString());
                RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(reqBody).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            if (entity == null) {
                                hideLoading(1);
                                showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                return;
                            }
                            try {
                                String result = entity.string();
                                if (result == null || !result.startsWith("{") || !result.endsWith("}")) {
                                    hideLoading(1);
                                    showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                    return;
                                }
                                JSONObject resp = JSONObject.parseObject(result);
                                if (resp == null) {
                                    hideLoading(1);
                                    showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                    return;
                                }
                                if (!resp.containsKey("code")) {
                                    hideLoading(1);
                                    showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                    return;
                                }
                                int code = resp.getIntValue("code");
                                if (code == 1) {
                                    if (adapter.getItemCount() > position) {
                                        adapter.getMutulInfos().get(position).setMutulName(name);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    hideLoading(1);
                                    showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                }

                            } catch (IOException e) {
                                hideLoading(1);
                                showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                e.printStackTrace();
                            }
                            hideLoading(1);
                        }, new MutualErrorAction(this));
            } else {
                // Other kinds send both the old and the new name to SessionApi.
                SessionApi.getInstance().updateMutulName(MutualActivity.this, app.getUserUid(), info.getMutulName(), pendingName, handler);
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    /*
    *判断mutualname是否已经存在，有就返回true没有就返回false
    */
    public boolean isNameTaken(String name) {
        if (adapter.getMutulInfos() != null && adapter.getMutulInfos().size() > 0) {
            for (MutulInfo switchInfo : adapter.getMutulInfos()) {
                if (switchInfo != null) {
                    String curName = switchInfo.getMutulName();
                    if (curName.equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Index of the row last clicked, deleted or renamed; removals, renames and edit results all
     * act on this index.
     */
    private int position;

    /**
     * 获取另一个界面修改后的状态反馈回来的信息
     *
     * @param requestCode 请求编码
     * @param resultCode  返回编码
     * @param data        从Activity中返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or another request code, leaves the list unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            MutulInfo info = (MutulInfo) data.getSerializableExtra("back");
            boolean insert = data.getBooleanExtra("insert", false);
            // A new record is appended, its number is added to app.codes so nextFreeCode skips it,
            // and in kind 2 it is also added to usedIds so nextFreeMutualId skips it.
            if (insert) {
                if (info != null) {
                    DeviceUtils.init();
                    adapter.getMutulInfos().add(info);
                    app.codes.add(info.getId());
                    if (kind == 2) {
                        if (usedIds == null)
                            usedIds = new ArrayList<>();
                        usedIds.add(info.getId());
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (adapter.getItemCount() > position) {
                    // Both lists are updated because the adapter holds its own copy of
                    // mutualInfos's entries after showMutualInfos.
                    adapter.getMutulInfos().set(position, info);
                    if (mutualInfos != null && mutualInfos.size() > position)
                        mutualInfos.set(position, info);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Reconnects before super.onResume if kind 2 has no MQTT client yet.
        if (kind == 2 && null == mqttClient)
            mqttClient = connectMqtt(this);
        super.onResume();
    }

    @Override
    public void onAck(Object mac) {
        // Only an acknowledgement whose value is the String host id of pendingInfo completes the
        // delete through deleteMutual; any other value is ignored.
        if (pendingInfo != null) {
            if (mac != null && mac instanceof String) {
                if (mac.equals(pendingInfo.getHostId())) {
                    deleteMutual(pendingInfo);
                }
            }
        }
    }

    @Override
    public void onFailure(Object mac) {
        // The failing host id is not checked; any failure while a row is pending shows
        // operation_failed.
        if (pendingInfo != null) {
            hideLoading(1);
            showSnackbar(getResources().getString(R.string.operation_failed), 2);
        }
    }

    @Override
    public void onTopicResult(String topic, Object msg) {
        // Messages whose obj is a MutulInfo are handed to MutualInfoFunction on io, and
        // MutualRefreshAction then runs on the main thread.
        if (msg != null && msg instanceof Message) {
            Message msg1 = (Message) msg;
            MutulInfo info = (MutulInfo) msg1.obj;
            if (info != null)
                Observable.just(Boolean.TRUE).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).flatMap(new MutualInfoFunction(this, info)).observeOn(AndroidSchedulers.mainThread()).subscribe(new MutualRefreshAction(this));
        }
    }

    /**
     * 输入互动名称后按类型选择主机或直接进入编辑界面
     */
    private void showNameInputDialog(final int type) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.mutual))
                .setPlaceholder(getResources().getString(R.string.input_custom_name))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(getResources().getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.cancel();
                    }
                })
                .addAction(getResources().getString(R.string.dialog_ok), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Empty input only closes the dialog; a duplicate keeps it open, and the
                        // stored name is trimmed.
                        CharSequence text = builder.getEditText().getText();
                        if (text != null && text.length() > 0) {
                            if (isNameTaken(text.toString())) {
                                showSnackbar("This name has already existed", 1);
                                return;
                            }
                            dialog.cancel();
                            MutulInfo info = new MutulInfo();
                            info.setMutulName(text.toString().trim());
                            info.setMutulType(type);
                            if (kind == 1) {
                                // Kind 1 gets its number from nextFreeCode before the pan id
                                // check, then lets the user pick a pan id.
                                ArrayList<Integer> panIds = SwitchDao.getInstance().getPanIds();
                                info.setId(nextFreeCode());
                                if (panIds == null || panIds.size() <= 0) {
                                    showSnackbar("cannot find the host switch", 1);
                                    return;
                                }
                                showPanIdDialog(panIds, info);
                            } else if (kind == 2) {
                                // Kind 2 gets its number from usedIds and lets the user pick one
                                // of the hosts from SwitchDao.
                                info.setId(nextFreeMutualId());
                                showHostDialog(SwitchDao.getInstance().getL8HostIds(), info);
                            } else {
                                Intent intent = new Intent(MutualActivity.this, MutualEditActivity.class);
                                intent.putExtra("data", adapter.getMutulInfos());
                                intent.putExtra("obj", info);
                                intent.putExtra("kind", kind);
                                intent.putExtra("insert", true);
                                startActivityForResultSafely(intent, 2);
                            }
                        } else {
                            dialog.cancel();
                        }
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 从17开始找一个未被使用的编号，找不到就返回17
     */
    private int nextFreeCode() {
        // Scans 17 to 254 inclusive against app.codes; example: with 17 and 18 taken, the result
        // is 19.
        for (int i = 17; i <= 254; i++) {
            if (!app.codes.contains(i)) {
                return i;
            }
        }
        return 17;
    }

    /**
     * Lists the pan ids as decimal text; the chosen one is set on the new record before the editor
     * opens in insert mode.
     */
    private void showPanIdDialog(final ArrayList<Integer> panIds, final MutulInfo info) {
        String[] items = new String[panIds.size()];
        for (int i = 0; i < panIds.size(); i++) {
            items[i] = String.valueOf(panIds.get(i));
        }
        new QMUIDialog.CheckableDialogBuilder(this).setCheckedIndex(0).addItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MutualActivity.this, MutualEditActivity.class);
                info.setPanId(panIds.get(which));
                intent.putExtra("data", adapter.getMutulInfos());
                intent.putExtra("obj", info);
                intent.putExtra("kind", kind);
                intent.putExtra("insert", true);
                startActivityForResultSafely(intent, 2);
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * 从17开始找一个不在usedIds里的互动编号，最大到255
     */
    private int nextFreeMutualId() {
        // Stops at 255 even if 255 is itself in usedIds; example: used numbers 17, 18 and 20 give
        // 19, and with no used numbers the result is 17.
        int id = 17;
        boolean hasUsedIds = usedIds != null && usedIds.size() > 0;
        while (id < 255 && hasUsedIds && usedIds.contains(id)) {
            id++;
        }
        return id;
    }

    /**
     * Lists the host ids; the chosen one becomes the new record's host id before the editor opens
     * in insert mode.
     */
    private void showHostDialog(final List<String> hostIds, final MutulInfo info) {
        String[] items = new String[hostIds.size()];
        for (int i = 0; i < hostIds.size(); i++) {
            items[i] = String.valueOf(hostIds.get(i));
        }
        new QMUIDialog.CheckableDialogBuilder(this).setCheckedIndex(0).addItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MutualActivity.this, MutualEditActivity.class);
                info.setHostId(hostIds.get(which));
                intent.putExtra("data", adapter.getMutulInfos());
                intent.putExtra("obj", info);
                intent.putExtra("kind", kind);
                intent.putExtra("insert", true);
                startActivityForResultSafely(intent, 2);
            }
        }).create(R.style.QMUI_Dialog).show();
    }
}
